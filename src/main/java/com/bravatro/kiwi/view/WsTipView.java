package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 推送连接状态提示条：1 连接断开（正在重连），2 网络不佳；其余隐藏
 */
public class WsTipView extends TextView {
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_DISCONNECTED = 1;
    public static final int STATE_NET_BAD = 2;
    public int state = STATE_HIDDEN;

    public WsTipView(Context context) {
        this(context, null);
    }

    public WsTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setPadding(0, 16, 0, 16);
        setVisibility(GONE);
    }

    /**
     * @param state 1 断开、2 网络不佳、其余隐藏
     * @param code  断开时的错误码（-1 没有）
     */
    public void setState(int state, int code) {
        this.state = state;
        if (state == STATE_DISCONNECTED) {
            setBackgroundColor(Color.parseColor("#FFF1F0"));
            setTextColor(Color.parseColor("#F5222D"));
            setText(code > 0 ? "连接已断开（" + code + "），正在重连…" : "连接已断开，正在重连…");
            setVisibility(VISIBLE);
        } else if (state == STATE_NET_BAD) {
            setBackgroundColor(Color.parseColor("#FFFBE6"));
            setTextColor(Color.parseColor("#FA8C16"));
            setText("当前网络不佳，请检查网络设置");
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
