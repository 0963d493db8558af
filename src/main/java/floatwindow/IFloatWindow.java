package floatwindow;

import android.view.View;

/**
 * 一个已建好的悬浮窗
 */
public abstract class IFloatWindow {

    public abstract boolean isShowing();

    /**
     * 建窗时交给悬浮窗保管的视频画面（setSurface），没有为 null
     */
    public abstract View getSurface();

    abstract void dismiss();
}
