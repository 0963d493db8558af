package alipay;

import android.content.Context;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;

import wxpay.WeChatPayManager;

/**
 * 支付宝支付：支付宝 SDK 不在本工程里，拉不起支付宝付款，按取消处理（广播 action.pay.cancel）
 */
public class AlipayManager {
    private static final AlipayManager instance = new AlipayManager();

    public static AlipayManager getInstance() {
        return instance;
    }

    public void pay(PaymentsP payments) {
        Context context = RuntimeData.getInstance().getContext();
        MLog.i("AlipayManager", "alipay sdk not available, pay cancelled");
        WeChatPayManager.notifyCancel(context);
    }
}
