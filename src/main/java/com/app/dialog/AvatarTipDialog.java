/*
 * Bottom-anchored, full-width confirmation sheet with OK and cancel buttons. Both buttons dismiss
 * it, and only OK then calls the confirm callback, passing the dialog itself. The listener reads
 * the callback field at click time, so the callback can be set any time before the click.
 */
package com.app.dialog;

import app.dialog.CoreDialog;

import listener.ClickListener;
import listener.ConfirmCallback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.base.R;

/**
 * 头像提示框
 */
public class AvatarTipDialog extends CoreDialog {
	public ConfirmCallback confirmCallback;

	public AvatarTipDialog(Context context) {
		this(context, R.style.bottom_dialog);
	}

	public AvatarTipDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_editinfo_avatartip);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM); //显示在底部
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; //设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
		window.setAttributes(lp);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.tv_ok).setOnClickListener(clickListener);
		findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
	}

	public void setConfirmCallback(ConfirmCallback confirmCallback) {
		this.confirmCallback = confirmCallback;
	}

	public ClickListener clickListener = new ClickListener() {
		@Override
		public void onNormalClick(View v) {
			// Dismiss runs before the callback, so the callback always runs on an
			// already-dismissed dialog; a null callback makes OK behave like cancel.
			if (v.getId() == R.id.tv_ok) {
				dismiss();
				if (confirmCallback != null) {
					confirmCallback.confirm(AvatarTipDialog.this);
				}
			} else if (v.getId() == R.id.tv_cancel) {
				dismiss();
			}
		}
	};
}
