/*
 * Shows the family application review screen. onCreateContent inflates the layout, and
 * onCreateWidget finds the FamilyApplyWidget in it and starts it with this activity. onAfterCreate
 * gives the title bar a fixed title and a back arrow that only finishes the activity.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import family.module.widget.apply.FamilyApplyWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class FamilyApplyActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before the base onAfterCreate, so the value is already in place when that base
        // method runs.
        className = "FamilyApplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("审核");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_apply_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        FamilyApplyWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
