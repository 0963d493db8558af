package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 输入栏的根布局：按窗口可见区域判断软键盘弹出/收起并告诉监听者
 */
public class KeyboardLayout extends FrameLayout {
    public KeyboardListener keyboardListener;
    public boolean keyboardShowing;
    public int keyboardHeight;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            getWindowVisibleDisplayFrame(visible);
            int screenHeight = getRootView().getHeight();
            int height = screenHeight - visible.bottom;
            boolean showing = screenHeight > 0 && height > screenHeight / 5;
            if (showing != keyboardShowing) {
                keyboardShowing = showing;
                keyboardHeight = showing ? height : 0;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(showing, keyboardHeight);
                }
            }
        }
    };

    /** 软键盘显示状态变化 */
    public interface KeyboardListener {
        void onKeyboardChanged(boolean showing, int keyboardHeight);
    }

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public boolean isKeyboardShowing() {
        return keyboardShowing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }
}
