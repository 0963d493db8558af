/*
 * Hosts a full-screen picture preview: the activity inflates its layout, darkens the status bar,
 * and hands control to the preview widget it finds in that layout, returning it as the screen's
 * core widget.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.bravatro.kiwi.view.PicturePreviewWidget;

/**
 * 图片预览界面
 */
public class PicturePreviewActivityCMM extends BaseActivity {

    public PicturePreviewWidget previewWidget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate so the name is already in place while the base
        // method runs.
        className = "PreviewActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview_cmm);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.background_dark, false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        previewWidget = findViewById(R.id.preview_widget);
        previewWidget.start(this);
        return previewWidget;
    }
}
