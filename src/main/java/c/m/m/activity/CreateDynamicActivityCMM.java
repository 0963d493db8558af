package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.createdynamic.CMMCreateDynamicWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import listener.ClickListener;

//发动态
public class CreateDynamicActivityCMM extends BaseActivity {
    public CMMCreateDynamicWidget widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.dynamic_create_title);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        setRightText(R.string.dynamic_publish, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                publish();
            }
        });
    }

    public void publish() {
        widget.publish();
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        super.onCreateContent(savedInstanceState);
    }

    public int getLayoutId() {
        return R.layout.activity_create_dynamic_cmm;
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
