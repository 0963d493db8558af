/*
 * Teen-mode password screen: its content comes from the password widget found under
 * R.id.widget_teenagers_status and started with this activity, and its back arrow's listener
 * finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.m.module.teenagers.pwd.TeenagersPasswordBaseActivityCMM;
import c.m.m.module.teenagers.pwd.TeenagersPasswordBaseWidgetCMM;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 青少年密码
 */
public class TeenagersPasswordActivityCMM extends TeenagersPasswordBaseActivityCMM {

    public TeenagersPasswordBaseWidgetCMM widget;

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishes only when the clicked view is the top-left container, so the listener does
            // nothing if it is attached to another view.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_password_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    public void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }
}
