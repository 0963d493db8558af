package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;

import chatdialog.InputDialog;

/**
 * 把自己发的一条语音设为快捷语音：填备注
 */
public class VoiceRemarkDialog extends InputDialog {
    public final VoiceRemarkListener listener;
    public ChatMsgDM message;

    /** 备注填好 */
    public interface VoiceRemarkListener {
        void onVoiceRemark(String remark, ChatMsgDM message, QuickReply item);
    }

    public VoiceRemarkDialog(Activity activity, VoiceRemarkListener listener) {
        super(activity);
        this.listener = listener;
    }

    public void setRemarkConfig(String tip, int maxLength, int minLength) {
        setLimits(tip, maxLength, minLength);
    }

    public void setMessage(ChatMsgDM message) {
        this.message = message;
        setInput("");
    }

    @Override
    public void onConfirm(String text) {
        if (listener != null && message != null) {
            listener.onVoiceRemark(text, message, null);
        }
    }
}
