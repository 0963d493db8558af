package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.au.minedynamic.CMMMineDynamicWidgetAuth;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import listener.ClickListener;

//我的动态（审核版）
public class MineDynamicActivityCMMAu extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.dynamic_mine_title);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_dynamic_cmm_au);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CMMMineDynamicWidgetAuth widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
