package presenter;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;
import app.view.callback.PaymentView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.PaymentsP;

/**
 * 充值弹窗：按选中的商品与支付方式下单，拿到支付参数或支付页地址交给界面
 */
public class RechargePresenter extends BasePresenter {
    public PaymentView view;

    public RechargePresenter(PaymentView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * @param channelId 支付方式
     * @param productId 商品
     * @param feeFr     充值来源
     */
    public void requestPayment(String channelId, String productId, String feeFr) {
        ApiLocator.getMediaApi().payOrder(channelId, productId, feeFr, new RequestDataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP p) {
                if (view == null) {
                    return;
                }
                view.hideProgress();
                if (checkProtocol(p, true)) {
                    if (p.getError() == 0) {
                        view.showPayments(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public void release() {
        onDestroy();
        view = null;
    }
}
