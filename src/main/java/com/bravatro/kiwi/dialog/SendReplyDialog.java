package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.CoreDialog;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.QuickReply;
import com.bravatro.kiwi.R;

import listener.ClickListener;

/**
 * 录好语音后填写备注再提交
 */
public class SendReplyDialog extends CoreDialog {
    public ReplyListener listener;
    public EditText remarkEdit;
    public TextView tipView;
    public int minLength;

    public SendReplyDialog(Context context, ReplyListener listener) {
        super(context, R.style.base_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_send_reply);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        remarkEdit = findViewById(R.id.et_content);
        tipView = findViewById(R.id.tv_tip);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    /**
     * @param tip       提示
     * @param maxLength 备注最多字数
     * @param minLength 备注最少字数
     */
    public void setHints(String tip, int maxLength, int minLength) {
        this.minLength = minLength;
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
            remarkEdit.setHint(tip);
        }
        if (maxLength > 0) {
            remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.tv_cancel) {
                dismiss();
                return;
            }
            String content = remarkEdit.getText().toString().trim();
            if (content.length() < minLength || content.isEmpty()) {
                showToast("请至少输入" + Math.max(minLength, 1) + "个字");
                return;
            }
            if (listener != null) {
                listener.onSend(content, null, null);
            }
        }
    };

    public interface ReplyListener {
        void onSend(String content, ChatMsgDM chatMsgDM, QuickReply quickReply);
    }
}
