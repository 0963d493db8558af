package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.dynamicnotify.CMMDynamicNotifyWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import listener.ClickListener;

//动态消息
public class DynamicNotifyActivityCMM extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.dynamic_notify_title);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_notify_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CMMDynamicNotifyWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
