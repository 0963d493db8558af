/*
 * Hosts the family chat widget under a transparent status bar with dark-mode styling. The widget
 * field set in onCreateWidget drives back handling. While it is present, back presses go to its
 * onBackClick instead of the default, so closing the screen is left to the widget.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import bzq.vnui.pccnth.chat.LwulFamilyChatWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class FamilyChatActivityCMM extends BaseActivity {

    public LwulFamilyChatWidget widget;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_chat_cmm);
        super.onCreateContent(savedInstanceState);
        // Status bar styling is applied after the layout is inflated and the base content step has
        // run.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    public boolean hideKeyboard(View v, MotionEvent event) {
        // Returns false for every touch, overriding the base decision on hiding the keyboard.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (null != widget) {
            widget.onBackClick();
        } else {
            // The default back behaviour is used only when no widget was ever assigned.
            super.onBackPressed();
        }
    }
}
