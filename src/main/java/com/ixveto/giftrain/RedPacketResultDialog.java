package com.ixveto.giftrain;

import app.image.ImageLoader;
import app.dialog.CoreDialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.RedPacket;

public class RedPacketResultDialog extends CoreDialog {

    public DismissListener listener;

    public ImageLoader imageLoader;


    /**
     * 金额
     */
    public TextView amountText;

    public ImageView bgImage;

    /**
     * 关闭
     */
    public View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
            dismiss();
        }
    };

    @Override
    public synchronized void dismiss() {
        if (null != this.listener) {
            listener.dismiss();
        }
        super.dismiss();
    }


    public RedPacketResultDialog(Context context, RedPacket redPacket, DismissListener listener) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_giftrain_result);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.0f;
        window.setAttributes(params);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.listener = listener;
        if (redPacket == null) {
            dismiss();
            return;
        }
        imageLoader = new ImageLoader();
        //关闭按钮
        findViewById(R.id.iv_close).setOnClickListener(closeListener);
        //金额
        amountText = findViewById(R.id.tv_amount);
        //背景图
        bgImage = findViewById(R.id.iv_bg);
        if (!TextUtils.isEmpty(redPacket.getBg_url())) {
            imageLoader.displayImage(redPacket.getBg_url(), bgImage);
        }
        setAmountText(redPacket.getAmount());
    }

    public void setAmountText(String amount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(amount + " 钻石");
        ssb.setSpan(new AbsoluteSizeSpan(29, true), 0, String.valueOf(amount).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(ssb);
    }

    public interface DismissListener {
        void dismiss();
    }
}
