/*
 * Shows the goddess setting screen built on CMMGoddessSettingWidget. The layout inflated in
 * onCreateContent must contain that widget under id widget; onCreateWidget finds it and starts it
 * with this activity. onAfterCreate then sets the title string resource and a back arrow that
 * finishes the activity.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import c.m.setting.CMMGoddessSettingWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class GoddessSettingActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.goddess_setting);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goddess_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CMMGoddessSettingWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
