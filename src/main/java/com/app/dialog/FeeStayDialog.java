/*
 * Non-cancelable, content-sized dialog that shows a caller-supplied message with confirm and
 * cancel buttons. Each button closes the dialog and reports the choice through FeeStayListener.
 * Back presses and outside touches do not cancel it, so the buttons are the only way out.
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

public class FeeStayDialog extends CoreDialog {
	public TextView contentText;
	public FeeStayListener listener;

	public FeeStayDialog(Context context) {
		this(context, R.style.base_dialog);
	}

	public FeeStayDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_fee_stay);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; //设置宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
		window.setAttributes(lp);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		// Kept in a field so setContentText can change the message after construction.
		contentText = (TextView) findViewById(R.id.tv_content);

		findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
		findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
	}

	public void setListener(FeeStayListener listener) {
		this.listener = listener;
	}

	public void setContentText(String contentText){
		this.contentText.setText(contentText);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissal comes first for both buttons, so the dialog closes even when no listener
			// is set.
			dismiss();
			if (v.getId() == R.id.tv_confirm) {
				if (listener != null) {
					listener.onConfirm();
				}
			} else if(v.getId() == R.id.tv_cancel){
				if (listener != null) {
					listener.onCancel();
				}
			}
		}
	};

	// 声明一个类似于点击监听的接口
	public interface FeeStayListener {
		void onConfirm();
		void onCancel();
	}
}
