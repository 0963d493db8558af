/*
 * A dialog that lists rechargeable products and payment channels, lets the user pick one of each,
 * and starts a payment. setRecharge stores the data, sets the grid column counts and whether the
 * dialog can be cancelled, then builds the adapters. A purchase tap or a channel pick calls
 * submitPurchase, which asks the presenter for payment details. The presenter answers through
 * showPayments, which either hands the details to an in-app pay manager or opens a web URL. A
 * local broadcast receiver, registered in the constructor and unregistered on detach, reports
 * success (which dismisses the dialog) or cancellation.
 */
package com.bravatro.kiwi.dialog;

import app.view.callback.PaymentView;

import app.kiwi.adapter.PaymentChannelAdapter;
import app.kiwi.adapter.ProductAdapter;

import app.dialog.CoreDialog;

import app.call.dialog.CallDialogManager;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;

import app.image.BasePresenter2;

import presenter.RechargePresenter;

import wxpay.WeChatPayManager;

import alipay.AlipayManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PaymentChannel;
import com.app.model.protocol.bean.Product;
import com.app.model.protocol.bean.Recharge;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.kiwi.R;

import java.util.List;

public class RechargeDialog extends CoreDialog implements PaymentView {

    /**
     * productList is laid out as a 2- or 3-column grid and paymentList as a single column, both in
     * configureViews.
     */
    private RecyclerView productList, paymentList;
    private PaymentChannelAdapter paymentAdapter;
    private ProductAdapter productAdapter;
    /**
     * Created only in getController, yet submitPurchase and dismiss call it without a null check.
     */
    private RechargePresenter presenter;
    private Recharge recharge;
    /**
     * Registered in the constructor and unregistered in onDetachedFromWindow, so results arrive
     * only while the dialog is attached.
     */
    private PayResultReceiver payResultReceiver = null;

    public RechargeDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public RechargeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_recharge);
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.CENTER;
        window.setAttributes(wl);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        findViewById(R.id.iv_more).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        productList = findViewById(R.id.rv_money);
        paymentList = findViewById(R.id.rv_payment_channel);

        payResultReceiver = new PayResultReceiver();
        LocalBroadcastManager router = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter();
        // PayResultReceiver treats the first action as a successful payment and the second as a
        // cancelled one.
        filter.addAction("action.com.google.web.load");
        filter.addAction("action.pay.cancel");
        router.registerReceiver(payResultReceiver, filter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_purchase) {
                RuntimeData.getInstance().addStatisticalEvent("recharge", "app_dialog");
                submitPurchase();
            } else if (view.getId() == R.id.iv_close) {
                dismiss();
                // Closing the dialog also brings back the floating call window.
                CallDialogManager.getInstance().restoreFloatWindow();
            } else if (view.getId() == R.id.iv_more) {
                // The more button opens the web recharge page only once data is set and the URL is
                // non-empty; otherwise the tap does nothing.
                if (recharge != null && !TextUtils.isEmpty(recharge.getRecharge_url())) {
                    RuntimeData.getInstance().addStatisticalEvent("recharge", "app_web");
                    BridgeFactory.createAppHost().getRouter()
                            .openUrl(recharge.getRecharge_url(), true);
                }
            }
        }
    };

    @Override
    public void showPayments(PaymentsP p) {
        // 微信、支付宝
        if (TextUtils.isEmpty(p.getUrl())) {
            // The channel is read again from the adapter, so it reflects the selection when the
            // response arrives. A channel that is neither type starts no payment here.
            PaymentChannel channel = paymentAdapter.getSelectedChannel();
            if (channel.isWeixin()) {
                RuntimeData.getInstance().addStatisticalEvent("recharge", "weixinpay");
                WeChatPayManager.getInstance().pay(p);
            } else if (channel.isAlipay()) {
                // 支付宝
                AlipayManager.getInstance().pay(p);
                RuntimeData.getInstance().addStatisticalEvent("recharge", "alipay");
            }
        } else {// 网页支付 scheme
            // A non-empty URL takes priority over the selected channel.
            RuntimeData.getInstance().addStatisticalEvent("recharge", "app_web");
            ApiLocator.getLocator().openUrl(p.getUrl(), true);
        }
    }

    @Override
    public synchronized void dismiss() {
        // Every dismissal, including the one from a success broadcast, releases the presenter
        // before the window closes.
        presenter.release();
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MLog.i("devtag", "RechargeDialog onDetachedFromWindow");
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(payResultReceiver);
        }
    }

    private void configureViews() {
        // Unless all three are present, nothing is changed here and neither list gets a layout
        // manager.
        if(null != recharge &&
           null != recharge.getProducts() &&
           null != recharge.getPayment_channels()) {
            // "in_dialog" keeps the dialog dismissible. Otherwise, a first banner with a
            // description makes it modal. With neither, the constructor's cancelable settings
            // stay.
            if ("in_dialog".equals(recharge.getFee_fr())) {
                setCancelable(true);
                setCanceledOnTouchOutside(true);
            } else if (null != recharge.getBanners() && 0 < recharge.getBanners().size() && !TextUtils.isEmpty(recharge
                    .getBanners().get(0).getDescription())) {
                setCancelable(false);
                setCanceledOnTouchOutside(false);
            }

            // With two or fewer products, the more icon gets a 20dp right margin.
            if (recharge.getProducts().size() <= 2) {
                ImageView maxMoney = findViewById(R.id.iv_more);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                        maxMoney.getLayoutParams();
                layoutParams.rightMargin = DisplayHelper.dp2px(20);
                maxMoney.setLayoutParams(layoutParams);


            }
            productList.setLayoutManager(new GridLayoutManager(getContext(), // 商品多于 2 个时 3 列，否则 2 列
                    recharge.getProducts().size() > 2 ? 3 : 2));
            paymentList.setLayoutManager(new GridLayoutManager(getContext(), 1));
        }
    }

    private void bindRechargeLists(Recharge recharge) {
        // This local list shadows the productList field, so the RecyclerView is reached through
        // this.productList.
        List<Product> productList = recharge.getProducts();
        // A missing or empty list leaves productAdapter null, and submitPurchase then returns at
        // once.
        if (productList != null && productList.size() > 0) {
            this.productAdapter = new ProductAdapter(getContext(), productList);
            // 设置充值金币角标文字
            productAdapter.setTagText(recharge.getProduct_type());
            this.productList.setAdapter(productAdapter);
        }
        List<PaymentChannel> paymentChannelList = recharge.getPayment_channels();
        if (paymentChannelList != null && paymentChannelList.size() > 0) {
            this.paymentAdapter = new PaymentChannelAdapter(paymentChannelList);
            this.paymentList.setAdapter(paymentAdapter);
            // Choosing a channel submits right away with whichever product is currently selected.
            paymentAdapter.setListener(new PaymentChannelAdapter.OnChannelSelectedListener() {
                @Override
                public void onChannelSelected() {
                    submitPurchase();
                }
            });
        }
    }

    /**
     * The data must be non-null: configureViews tolerates null, but bindRechargeLists calls
     * getProducts directly.
     */
    public void setRecharge(Recharge data) {
        recharge = data;
        configureViews();
        bindRechargeLists(recharge);
    }

    public void submitPurchase() {
        if (productAdapter == null) return;
        if (paymentAdapter == null) return;
        // A missing product or a missing channel is logged under the same "nopaymentchannel"
        // event.
        Product selectedProduct = productAdapter.getSelectedProduct();
        PaymentChannel channel = paymentAdapter.getSelectedChannel();
        if (selectedProduct == null || channel == null) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "nopaymentchannel");
            return;
        }
        // A missing WeChat app blocks only the WeChat channel; other channels go ahead.
        if (!Util.isWeChatAppInstalled(getContext()) && channel.isWeixin()) {
            RuntimeData.getInstance().addStatisticalEvent("recharge", "noweixin");
            showToast(R.string.phone_isweixinavilible);
            return;
        }

        // The progress indicator is shown before the request, and the presenter replies through
        // showPayments.
        showProgress();
        presenter.requestPayment(channel.getId(),
                selectedProduct.getId(), recharge.getFee_fr());
        // The floating call window is restored right after the request is sent, without waiting
        // for the payment result.
        CallDialogManager.getInstance().restoreFloatWindow();
    }

    @Override
    public synchronized void show() {
        super.show();
        MLog.i("devtag", "RechargeDialog show");
    }

    @Override
    public BasePresenter2 getController() {
        // Created lazily on the first call, and the same instance is returned after that.
        if (this.presenter == null)
            this.presenter = new RechargePresenter(this);
        return this.presenter;
    }

    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On success the dialog shows a toast and dismisses, which also releases the
            // presenter.
            if (action.equals("action.com.google.web.load")) {
                MLog.i("devtag", "支付成功");
                showToast(R.string.wxpay_success);
                dismiss();
            } else if (action.equals("action.pay.cancel")) {
                MLog.i("devtag", "支付取消");
                showToast(R.string.wxpay_cancel);
            }
        }
    }
}
