package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.model.protocol.bean.Recharge;
import com.bravatro.kiwi.R;

import app.bridge.ApiLocator;
import app.dialog.CoreDialog;

/**
 * 网页充值弹窗：在底部弹窗里打开充值页（recharge_url），页内的 app:// 地址交给路由
 */
public class WebRechargeDialog extends CoreDialog {
    public Recharge recharge;
    public View parentView;
    public WebView webView;

    public WebRechargeDialog(Activity activity) {
        super(activity, R.style.bottom_dialog);
        setContentView(R.layout.dialog_web_recharge);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(true);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith("app://")) {
                    ApiLocator.getLocator().openUrl(url);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        if (recharge != null && !TextUtils.isEmpty(recharge.getRecharge_url())) {
            webView.loadUrl(recharge.getRecharge_url());
        }
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }
}
