package wxpay;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.wechat.WeChatHelper;

import com.app.model.RuntimeData;
import com.app.model.protocol.PaymentsP;
import com.app.util.MLog;

/**
 * 微信支付：交给微信客户端付款；付完由服务端推送订单（ws order），失败或取消时广播 action.pay.cancel
 */
public class WeChatPayManager {
    private static final WeChatPayManager instance = new WeChatPayManager();

    public static WeChatPayManager getInstance() {
        return instance;
    }

    public void pay(PaymentsP payments) {
        Context context = RuntimeData.getInstance().getContext();
        if (!WeChatHelper.getInstance(context).isWeChatInstalled()) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            notifyCancel(context);
            return;
        }
        // 下单应答（PaymentsP）里只有支付页地址，没有微信 SDK 需要的预支付参数：无法拉起微信付款
        MLog.i("WeChatPayManager", "no prepay params, pay cancelled");
        notifyCancel(context);
    }

    public static void notifyCancel(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action.pay.cancel"));
    }
}
