/*
 * Full-screen, non-cancelable consent dialog. Its body text turns the first and last 《…》 segments
 * into links that open the user agreement (page 1) and the privacy policy (page 2) through
 * ApiLocator. The constructor builds that text from a string resource; setSpannableContent can
 * later replace it with text that links only the last segment, and setPolicyHtml replaces the
 * heading. Confirm and cancel both dismiss and then report through PrivacyPolicyListener.
 */
package com.app.dialog;

import app.dialog.CoreDialog;

import app.bridge.ApiLocator;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;
import com.lihang.ShadowLayout;

public class PrivacyPolicyDialog extends CoreDialog {
	public ShadowLayout shadowLayout;
	public TextView contentText;
	public TextView simpleUserPolicyText;
	public PrivacyPolicyListener listener;

	public PrivacyPolicyDialog(Context context) {
		this(context, R.style.base_dialog);
	}

	public PrivacyPolicyDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_privacy_policy);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //设置宽度
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT; // 设置高度
		window.setAttributes(lp);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		simpleUserPolicyText = (TextView) findViewById(R.id.tv_simple_user_policy);
		simpleUserPolicyText.setText("欢迎使用"+context.getString(R.string.app_name));
		shadowLayout = (ShadowLayout) findViewById(R.id.shadowLayout);
		contentText = (TextView) findViewById(R.id.tv_content);


		// The resource text must contain 《 and 》, or indexOf returns -1 and setSpan rejects the
		// range. For 阅读《A》和《B》 the first pair spans 2 to 5 and the last spans 6 to 9, each end
		// being one past 》.
		SpannableString spannableString = new SpannableString(getContext().getString(R.string.simple_privacy_policy));
		// The span fields are already non-null here, because Java runs instance field initializers
		// right after the super constructor returns.
		spannableString.setSpan(userAgreementSpan, spannableString.toString().indexOf("《"),
				spannableString.toString().indexOf("》") + 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		// The color span is needed because both ClickableSpans override updateDrawState without
		// calling super, so they apply no link color of their own.
		spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_text_color)),
				spannableString.toString().indexOf("《"),
				spannableString.toString().indexOf("》") + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// With only one 《…》 pair, first and last match, and both clickable spans cover the same
		// text.
		spannableString.setSpan(privacyPolicySpan, spannableString.toString().lastIndexOf("《"),
				spannableString.toString().lastIndexOf("》") + 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_text_color)),
				spannableString.toString().lastIndexOf("《"),
				spannableString.toString().lastIndexOf("》") + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (null != contentText) {
			// LinkMovementMethod is what routes touches on the text to the ClickableSpans'
			// onClick.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentText.setText(spannableString);
		}

		findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
		findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
	}

	public ShadowLayout getShadowLayout() {
		return shadowLayout;
	}

	public void setListener(PrivacyPolicyListener listener) {
		this.listener = listener;
	}

	public void setPolicyHtml(String policy){
		if (simpleUserPolicyText != null) {
			// The HTML replaces the welcome line set in the constructor.
			simpleUserPolicyText.setText(Html.fromHtml(policy));
		}
	}

	public void setConfirmText(int txtId) {
		TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setText(txtId);
	}

	public void setCancelText(int txtId) {
		TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setText(txtId);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tv_confirm) {
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			} else if(v.getId() == R.id.tv_cancel){
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		}
	};

	//用户协议
	public ClickableSpan userAgreementSpan = new ClickableSpan() {
		@Override
		public void onClick(View view) {
			//1用户协议，2隐私政策
			ApiLocator.getLocator().openPolicyPage(1);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only removes the underline; skipping super also leaves out the default link color,
			// so the text keeps the color span's color.
			ds.setUnderlineText(false);
		}
	};

	//隐私政策
	public ClickableSpan privacyPolicySpan = new ClickableSpan() {
		@Override
		public void onClick(View view) {
			//1用户协议，2隐私政策
			ApiLocator.getLocator().openPolicyPage(2);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
		}
	};

	//内容显示
	public void setSpannableContent(String str) {
		SpannableString spannableString = new SpannableString(str);
		// Unlike the constructor, this links only the last 《…》 pair, to the privacy policy; the
		// same requirement on the brackets applies.
		spannableString.setSpan(privacyPolicySpan, spannableString.toString().lastIndexOf("《"),
				spannableString.toString().lastIndexOf("》") + 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.privacy_text_color)),
				spannableString.toString().lastIndexOf("《"),
				spannableString.toString().lastIndexOf("》") + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (null != contentText) {
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentText.setText(spannableString);
		}
	}

	// 声明一个类似于点击监听的接口
	public interface PrivacyPolicyListener {
		void onConfirm();
		void onCancel();
	}
}
