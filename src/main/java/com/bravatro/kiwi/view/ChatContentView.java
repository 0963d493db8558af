package com.bravatro.kiwi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

import app.image.ImageLoader;
import emoticonutil.FamilyRoomView;

/**
 * 私聊的文字气泡：表情图片、贵族气泡角标；对方“正在输入”时显示输入中
 */
public class ChatContentView extends TextView {
    private static ImageLoader imageLoader;

    public ChatContentView(Context context) {
        super(context);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessage(String text, Map<String, Emoticon> emoticons, int nobleLevel, ImageView nobleView,
                           String nobleIconUrl, boolean self) {
        setText(FamilyRoomView.buildEmoticonText(getContext(), text, emoticons, (int) getTextSize()));
        bindNoble(nobleLevel, nobleView, nobleIconUrl);
    }

    /**
     * @param inputState 1 为“对方正在输入”的占位消息
     */
    public void setMessageWithInputState(String text, Map<String, Emoticon> emoticons, int nobleLevel, ImageView nobleView,
                                         String nobleIconUrl, boolean self, int inputState) {
        if (inputState == 1) {
            setText("对方正在输入...");
            bindNoble(nobleLevel, nobleView, nobleIconUrl);
            return;
        }
        setMessage(text, emoticons, nobleLevel, nobleView, nobleIconUrl, self);
    }

    private void bindNoble(int nobleLevel, ImageView nobleView, String nobleIconUrl) {
        if (nobleView == null) {
            return;
        }
        if (nobleLevel > 0 && !TextUtils.isEmpty(nobleIconUrl)) {
            nobleView.setVisibility(View.VISIBLE);
            if (imageLoader == null) {
                imageLoader = new ImageLoader(-1);
            }
            imageLoader.displayImage(nobleIconUrl, nobleView);
        } else {
            nobleView.setVisibility(View.GONE);
        }
    }
}
