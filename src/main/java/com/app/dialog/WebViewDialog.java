package com.app.dialog;

import app.dialog.CoreDialog;

import app.bridge.BridgeFactory;

import callback.DialogCallback;

import executor.AppExecutors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.activity.CoreActivity;
import com.app.base.R;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.webwidget.CustomWebView;

/**
 * 服务端URL弹窗
 */

public class WebViewDialog extends CoreDialog {
    public String logTag = "WebViewDialog";
    public CustomWebView webView;
    public DialogCallback jsCallback;
    /**
     * Registered as the script-side name of this dialog only once, during construction, so
     * assigning a new value afterwards does not change the name pages see.
     */
    public String jsInterfaceName = "JsCallback";
    /**
     * Starts true at construction and is cleared only by dismiss, so isDisplayed reports true even
     * before show has been called.
     */
    public boolean visible = true;

    public WebViewDialog(Context context) {
        super(context, R.style.base_dialog);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = 0.5f;
        // Width and height match the display, so the dialog covers the whole screen behind a
        // half-strength dim.
        params.width = DisplayHelper.getWidthPixels();
        params.height = DisplayHelper.getHeightPixels();
        dialogWindow.setAttributes(params);

        DisplayHelper.getWidthPixels();
        DisplayHelper.getHeightPixels();
        webView = new CustomWebView(context);
        webView.setTransparent(true);
        // Must follow the assignment above, because configureWebView reads its settings through
        // the webView field rather than through its argument.
        configureWebView(webView);
        setContentView(webView);
        visible = true;
    }

    public boolean isDisplayed() {
        return isShowing() || visible;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("all")
    public final void configureWebView(WebView paramWebView) {
        paramWebView.setWebViewClient(new NativeWebViewClient());

        paramWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        paramWebView.requestFocus(View.FOCUS_DOWN);
        paramWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        paramWebView.setSoundEffectsEnabled(true);
        paramWebView.setNetworkAvailable(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // Caps the application cache at 8 MiB (8 × 1024 × 1024 bytes), kept in the app's cache
        // directory.
        webSetting.setAppCacheMaxSize(8388608L);
        webSetting.setAppCachePath(RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath());
        webSetting.setAppCacheEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true); // 可以读取文件缓存
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSavePassword(false);
        webSetting.setGeolocationEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // Mixed content mode exists only from API 21; with this setting, pages loaded over https
        // cannot pull in http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Exposes this dialog's @JavascriptInterface methods, such as getClientUrl, to page
        // scripts under jsInterfaceName.
        paramWebView.addJavascriptInterface(this, jsInterfaceName);
    }


    public class NativeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap) {
            {
                MLog.i(logTag, "请求: " + paramString);
            }
        }

        @Override
        public void onPageFinished(WebView paramWebView, String paramString) {
            MLog.i(logTag, " onPageFinished paramString " + paramString);
            super.onPageFinished(paramWebView, paramString);
            // The dialog is shown only once loading succeeds, after the current activity's
            // progress indicator is hidden; exceptions from show are ignored.
            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(activity)) {
                activity.hideProgress();
            }
            try {
                WebViewDialog.this.show();
            } catch (Exception localRuntimeException) {
            }
        }

        @Override
        public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError) {
            MLog.i("cody", "onReceivedSslError error " + paramSslError);
            hideProgress();
            // The load is refused rather than continued, and the dialog is closed.
            paramSslErrorHandler.cancel();

            try {
                WebViewDialog.this.dismiss();
            } catch (Exception localRuntimeException) {
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
            MLog.e(logTag, "shouldOverrideUrlLoading " + paramString);
            if (!TextUtils.isEmpty(paramString) && !"app://popup/close".equals(paramString)) {
                ClientUrl clientUrl=new ClientUrl(paramString);
                String close_popup= clientUrl.getQuery("close_popup");
                if(TextUtils.isEmpty(close_popup)||TextUtils.equals("1",close_popup )){//默认关闭弹窗
                    dismiss();
                }
                if(BridgeFactory.createAppHost().getRouter().interceptUrl(paramString)){
                    return true;
                }
                // Any non-web scheme is handled natively: the callback is asked first, otherwise
                // the router opens it, and returning true stops the web view from loading it.
                if (!(paramString.startsWith("http://")||paramString.startsWith("https://"))) {
                    if (jsCallback != null) {
                        if(jsCallback.shouldIntercept(paramString)){
                            return true;
                        }
                    }
                    BridgeFactory.createAppHost().getRouter().openClientUrl(paramString);
                    return true;
                }
                // Plain http and https links load inside the web view as usual.
                return super.shouldOverrideUrlLoading(paramWebView, paramString);
            }
            // An empty URL or the close URL only closes the dialog.
            dismiss();
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (MLog.debug) {
                MLog.e(logTag, "NativeWebViewClient onFormResubmission");
            }
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MLog.i(logTag, "<<<<<<<<onReceivedError>>>>>> errorCode=" + errorCode + " description=" + description + " failingUrl=" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            {
                // A load error closes the dialog and tells the user the network is unstable,
                // through the current activity's toast.
                try {
                    WebViewDialog.this.dismiss();
                } catch (Exception localRuntimeException) {
                }
                CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
                if (Util.isActivityUseable(activity)) {
                    activity.showToast("当前网络不稳定");
                }
            }
        }
    }

    public final String resolveUrl(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return "";
        }
        boolean isClientUrl = paramString.startsWith("popup://");
        if (isClientUrl) {
            paramString = paramString.replace("popup://", "/");
            return HTTPCaller.checkRequest(RuntimeData.getInstance().getURL(paramString), null, true, HTTPCaller.Instance());
        }
        return "";
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared straight after the window is dismissed, so isDisplayed turns false at once.
        visible = false;
        if (webView != null) {
            // Detaching and destroying the web view is posted to its queue, so it runs after the
            // WebViewClient or script callback that triggered dismiss has returned; failures there
            // are ignored.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewParent parent = webView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(webView);
                        }
                        webView.removeAllViews();
                        webView.destroy();
                    } catch (Exception e) {
                    }
                }
            });
        }

        // onCancel fires on each dismiss, whether the user closed the popup or a link was routed,
        // and always runs on the main thread with an empty argument.
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (jsCallback != null) {
                    jsCallback.onCancel("");
                }
            }
        });
    }

    /**
     * Called by page scripts on a WebView background thread, so routing and conditional dismissal
     * are moved to the main thread. Unlike shouldOverrideUrlLoading, an intercepted URL closes the
     * popup only when close_popup is exactly 1. Without an intercepting callback the popup always
     * closes and the router opens the URL. Returns the same marker string on every path.
     */
    @JavascriptInterface
    public String getClientUrl(final String clientUrl) {
        MLog.e("webviewdialog", "getClientUrl " + clientUrl);
        // An empty argument or the close URL closes the dialog directly on the calling thread.
        if (TextUtils.isEmpty(clientUrl) || "app://popup/close".equals(clientUrl)) {
            dismiss();
            return "JsCallback";
        }

        ClientUrl clientUrlCamp = new ClientUrl(clientUrl);
        final boolean closePopup = TextUtils.equals("1", clientUrlCamp.getQuery("close_popup"));
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (jsCallback != null && jsCallback.shouldIntercept(clientUrl)) {
                    if (closePopup) {
                        WebViewDialog.this.dismiss();
                    }
                } else {//default client
                    WebViewDialog.this.dismiss();
                    BridgeFactory.createAppHost().getRouter().openClientUrl(clientUrl);
                }
            }
        });
        return "JsCallback";
    }

    public void loadServerUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return;
        }
        serverUrl = resolveUrl(serverUrl);
        MLog.i(logTag, "serverUrl:" + serverUrl);
        webView.loadUrl(serverUrl);
    }

    public void setJsCallback(DialogCallback jsCallback) {
        // The callback is read only when events arrive, so it may be set before or after loading;
        // while it is null, non-web URLs are not offered to any callback.
        this.jsCallback = jsCallback;
    }
}
