/*
 * Shows the family blacklist screen. It is built around FamilyBlackWidgetCMM, which onCreateWidget
 * looks up in the inflated layout and starts with this activity. onAfterCreate sets className
 * before calling the base method. It then gives the title bar a fixed title and a back arrow that
 * finishes the activity without further checks.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.module.family_black.FamilyBlackWidgetCMM;
import com.bravatro.assemble.R;

public class FamilyBlackActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "FamilyBlackActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("家族黑名单");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cmm_family_black);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        FamilyBlackWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
