/*
 * Hosts a full-screen video play widget and sets up no title bar of its own. The layout is
 * inflated before the base content step, and the status bar is switched to dark mode afterwards.
 * The widget is found under video_play_widget rather than widget, kept in a field, and started
 * with this activity.
 */
package c.m.m.activity;

import android.os.Bundle;

import c.m.fullscreenplay.CMMFullScreenPlayWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class FullScreenPlayActivityCMM extends BaseActivity {

    public CMMFullScreenPlayWidget widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before the base onAfterCreate so that base code sees this value.
        className = "FullScreenPlayActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_play_cmm);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.video_play_widget);
        widget.start(this);
        return widget;
    }
}
