/*
 * Stand-in for the Alipay face-verification (实名认证 / 刷脸) SDK wrapper realname.RealNameApi.
 * The Alipay app and its certify service cannot be had here: startAliVerify tries to open the Alipay
 * app and, when it is not installed, says so; queryAliVerifyResult answers "not passed" (status 2),
 * so the real-name check stays in force.
 */
package realname;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;

public class RealNameApi {
    private static RealNameApi instance;
    private String name;
    private String idCard;

    public static synchronized RealNameApi getInstance() {
        if (instance == null) {
            instance = new RealNameApi();
        }
        return instance;
    }

    // 发起支付宝刷脸认证
    public void startAliVerify(String name, String idCard) {
        this.name = name;
        this.idCard = idCard;
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startapp?appId=20000067"));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请先安装支付宝", Toast.LENGTH_SHORT).show();
        }
    }

    // 查询认证结果：没有认证服务，答未通过
    public void queryAliVerifyResult(final RequestDataCallback<AliverifyP> callback) {
        final AliverifyP result = new AliverifyP();
        result.setError(0);
        result.setStatus(2);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.dataCallback(result);
            }
        });
    }
}
