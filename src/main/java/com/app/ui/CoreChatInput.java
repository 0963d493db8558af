package com.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import app.detect.DetectManager;

public class CoreChatInput extends FrameLayout {

    public CoreChatInput(Context context) {
        super(context);
    }

    public CoreChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreChatInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindClickById(int id, OnClickListener listener) {
        bindClickListener(findViewById(id), listener);
    }

    @Override
    public void findViewsWithText(ArrayList<View> outViews, CharSequence searchedText, int flags) {
        outViews.remove(this);
    }

    public void setAccessibilityDelegate(View view) {
        DetectManager.obtainShared().setAccessibilityGuard(view);
    }

    public void bindClickListener(View view, OnClickListener listener) {
        if (view == null) {
            return;
        }
        setAccessibilityDelegate(view);
        view.setOnClickListener(listener);
    }

}
