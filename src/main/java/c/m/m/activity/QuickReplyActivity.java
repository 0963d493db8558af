/*
 * Quick voice-reply screen titled "快捷语音": it tints the title bar, shows a back arrow and hands its
 * content to the widget in its layout. Leaving by either the arrow or the hardware back key
 * reports RESULT_OK to the caller.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 快捷语音
 */
public class QuickReplyActivity extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "QuickReplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("快捷语音");
        View titleBar = findViewById(R.id.layout_title);
        // The title bar view may be absent from the layout, so the tint is applied only when it is
        // found.
        if (titleBar != null) {
            titleBar.setBackgroundColor(Color.parseColor("#F5F6F9"));
        }
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_reply);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        BaseWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * Only the result is recorded here; the key event still goes on to super.onKeyDown, which
     * decides what happens next.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
