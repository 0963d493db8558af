/*
 * Full-screen, non-cancelable permission prompt. The open button asks the listener to open
 * settings, while the close icon and cancel button ask it to close and then dismiss. Every click
 * goes through the listener, so the listener must be set before the user can act.
 */
package com.app.dialog;

import app.dialog.CoreDialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

public class RequestPermissionDialog extends CoreDialog {
    public RequestPermissionListener listener;

    public RequestPermissionDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public RequestPermissionDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_request_permission);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置宽度
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT; // 设置高度
        window.setAttributes(lp);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Marks the open button selected from the start, so its selected-state appearance shows
        // without a touch.
        findViewById(R.id.tv_open_start).setSelected(true);

        TextView contentText = (TextView) findViewById(R.id.tv_content);
        TextView tvContentLocation = (TextView) findViewById(R.id.tv_content_location);

        View ll_phone_permission = findViewById(R.id.ll_phone_permission);

        findViewById(R.id.tv_open_start).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 判空处理
            if (listener == null) {
                return;
            }
            if (v.getId() == R.id.tv_open_start) {
                // The dialog is not dismissed on this path, so it stays on screen when the user
                // comes back from settings unless it is dismissed elsewhere.
                listener.onOpenSettings();
            } else if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_cancel) {
                // close runs before dismiss, so the listener is called while the dialog is still
                // showing.
                listener.close();
                dismiss();
            }
        }
    };

    // 声明一个类似于点击监听的接口
    public interface RequestPermissionListener {
        void onOpenSettings();

        void close();
    }
}
