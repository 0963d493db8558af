/*
 * Dialog for editing a notice, with an input field, a live character count, and cancel and confirm
 * buttons. The text watcher strips spaces as they are typed and cuts text beyond maxLength.
 * Confirm passes the text to the callback only if it differs from initialText, then closes the
 * dialog. Any other dismiss with changed text first asks for confirmation through a ConfirmDialog.
 * The saved flag carries state between the click handler and dismiss. setInitialText should run
 * before show, because show loads initialText into the field.
 */
package app.lantaren.dialog;

import listener.ClickListener;

import app.dialog.ConfirmDialog;
import app.dialog.CoreDialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.module.lantaren.R;

/**
 * describe：输入公告对话框
 */
public class InputNoticeDialog extends CoreDialog {
    //公告最大长度
    public int maxLength = 500;
    public EditText inputView;
    public TextView countView;
    public OnTextSaveListener callback;
    public String initialText;

    /**
     * Set by confirm, or by accepting the discard prompt, so the next dismiss skips the
     * unsaved-changes check; it is reset to false when the dialog really closes, so a reopened
     * dialog prompts again.
     */
    public boolean saved;

    public InputNoticeDialog(Context context, OnTextSaveListener callback) {
        super(context, R.style.base_dialog);
        this.callback = callback;
        setContentView(R.layout.dialog_voice_room_input_notice);
        Window mywindow = this.getWindow();
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0f;
        mywindow.setAttributes(lp);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        countView = findViewById(R.id.tv_num);
        inputView = findViewById(R.id.et_content);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        inputView.addTextChangedListener(textWatcher);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText below re-enters this watcher; on that second pass no space remains, so it
            // only updates the count. Example: "ab c" becomes "abc". String.split drops only empty
            // trailing parts, so every non-space character is kept.
            if (s.toString().contains(" ")) {
                String[] str = s.toString().split(" ");
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < str.length; i++) {
                    stringBuffer.append(str[i]);
                }
                inputView.setText(stringBuffer.toString());
                inputView.setSelection(start);
            }
            // Shows the current length against the limit, e.g. "(12/500)".
            countView.setText(String.format("(%d/%d)", inputView.getText().length(), maxLength));
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                return;
            }
            // The limit is checked on trimmed text, but the cut keeps the first maxLength
            // characters of the raw text; setText re-enters the watcher with the shorter text.
            int length = s.toString().trim().length();
            if (length > maxLength) {
                inputView.setText(s.subSequence(0, maxLength));
                showToast(String.format("最多输入%d个字", maxLength));
                inputView.setSelection(inputView.getText().length());
            }
        }
    };

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_confirm) {
                // TextUtils.equals compares character content, so an unchanged text skips the
                // callback, but the dialog still closes.
                if (callback != null && !TextUtils.equals(inputView.getText(), initialText)) {
                    callback.onTextSaved(inputView.getText().toString());
                }
                saved = true;
                dismiss();
            }
        }
    };

    @Override
    public synchronized void dismiss() {
        // With unsaved changes, the dialog stays open and asks first; confirming sets saved and
        // calls dismiss again, which then takes the else branch.
        if (inputView != null && !saved && !TextUtils.equals(inputView.getText(), initialText)) {
            new ConfirmDialog(getContext(), "", "您还未保存，确定要退出吗？", "", new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(String content, String type) {
                    saved = true;
                    dismiss();
                }
            }).show();
        } else {
            saved = false;
            super.dismiss();
        }
    }

    /**
     * 传入初始文案
     */
    public void setInitialText(String initialText) {
        // A null becomes "" so that an empty field counts as unchanged.
        if (initialText == null) {
            initialText = "";
        }
        this.initialText = initialText;
    }

    @Override
    public synchronized void show() {
        super.show();
        if (inputView != null) {
            // Each show reloads the initial text, which drops earlier unsaved edits, and puts the
            // cursor at the end.
            inputView.setText(initialText);
            inputView.setSelection(inputView.getText().length());
        }
        if (countView != null) {
            int length = inputView != null? inputView.getText().length() : 0;
            countView.setText(String.format("("+length+"/%d)", maxLength));
        }
    }

    /**
     * Called with the confirmed text only when it differs from the initial text.
     */
    public interface OnTextSaveListener {
        void onTextSaved(String text);
    }
}
