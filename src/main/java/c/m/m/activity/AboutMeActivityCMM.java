package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import c.m.m.aboutme.AboutMeWidgetCMM;

import c.m.m.aboutme.AboutMeBaseActivityCMM;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 关于我们
 */
public class AboutMeActivityCMM extends AboutMeBaseActivityCMM {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("关于我们");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_me_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        AboutMeWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
