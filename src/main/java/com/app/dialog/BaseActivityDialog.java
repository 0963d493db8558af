/*
 * Base for activities shown as dialogs. Subclasses supply a layout id, and the gravity, size and
 * touch-outside fields are applied to the window once the content is set. The fields are read only
 * in applyWindowLayout, so changes made after creation take effect only if that method is called
 * again.
 */
package com.app.dialog;

import kotlin.Unit;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.activity.BaseActivity;
import com.app.base.R;

/**
 * 弹窗Activity
 */

public abstract class BaseActivityDialog extends BaseActivity {

    public int gravity = Gravity.CENTER;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public boolean touchOutsideFinish = true;

    public final void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public final void setTouchOutsideFinish(boolean touchOutsideFinish) {
        this.touchOutsideFinish = touchOutsideFinish;
    }

    public abstract int getLayoutId();

    public void setRequestedOrientation() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The dialog theme is set before super.onCreate so it is in place before the base activity
        // builds its window.
        setTheme(R.style.activity_dialog_style);
        super.onCreate(savedInstanceState);
        // Provisional value; applyWindowLayout later replaces it with touchOutsideFinish.
        setFinishOnTouchOutside(true);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before the parent's content setup and before the window is sized.
        setContentView(getLayoutId());
        super.onCreateContent(savedInstanceState);
        applyWindowLayout();
    }

    public void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = width;
            layoutParams.height = height;
            Unit result = Unit.INSTANCE;
            window.setAttributes(layoutParams);
            window.setGravity(gravity);
            window.setLayout(width, height);
        }
        setFinishOnTouchOutside(touchOutsideFinish);
    }
}
