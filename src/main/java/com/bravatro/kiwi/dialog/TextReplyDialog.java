package com.bravatro.kiwi.dialog;

import android.app.Activity;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;

import chatdialog.InputDialog;

/**
 * 快捷语音页：改一条快捷语音的备注
 */
public class TextReplyDialog extends InputDialog {
    public final OnSubmitListener listener;
    public QuickReply quickReply;

    /** 提交新备注 */
    public interface OnSubmitListener {
        void onSubmit(String remark, ChatMsgDM message, QuickReply quickReply);
    }

    public TextReplyDialog(Activity activity, OnSubmitListener listener) {
        super(activity);
        this.listener = listener;
        setTitle("修改备注");
    }

    public void setLengthLimits(String tip, int maxLength, int minLength) {
        setLimits(tip, maxLength, minLength);
    }

    public void setRemark(String remark) {
        setInput(remark);
    }

    public void setQuickReply(QuickReply quickReply) {
        this.quickReply = quickReply;
    }

    @Override
    public void onConfirm(String text) {
        if (listener != null && quickReply != null) {
            listener.onSubmit(text, null, quickReply);
        }
    }
}
