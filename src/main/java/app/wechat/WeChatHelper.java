package app.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.app.model.ShareB;
import com.app.util.MLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import executor.AppExecutors;
import weex.WeexCallback;

/**
 * 微信登录/绑定授权与分享（微信开放平台 SDK）；没装微信时提示并不再往下走
 */
public class WeChatHelper {
    public static final String TAG = "WeChatHelper";
    // 微信开放平台 AppID（开放平台生成，未随代码提供）
    public static final String APP_ID = "";
    public static final int THUMB_SIZE = 150;

    private static WeChatHelper instance;

    public Context context;
    public IWXAPI api;
    // true 登录，false 绑定（授权结果交给 callback）
    public boolean loginMode = true;
    public WeexCallback callback;

    private WeChatHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static synchronized WeChatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatHelper(context);
        }
        return instance;
    }

    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 拉起微信授权；授权结果（code）由微信回到本应用后交给 callback
     */
    public void login(WeexCallback callback) {
        if (!isWeChatInstalled()) {
            showNotInstalled();
            return;
        }
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = loginMode ? "login" : "bind";
        if (!api.sendReq(req)) {
            MLog.e(TAG, "send auth request failed");
        }
    }

    /**
     * 分享图片：isMements 为朋友圈，否则为好友
     */
    public void shareImage(ShareB share) {
        if (!isWeChatInstalled()) {
            showNotInstalled();
            return;
        }
        Bitmap bitmap = share.getImg_bitmap();
        if (bitmap == null) {
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true));
        send("img", msg, share.isMements());
    }

    /**
     * 分享网页：标题、描述、链接，缩略图为 compress_bitmap
     */
    public void shareWebpage(boolean isMements, ShareB share) {
        if (!isWeChatInstalled()) {
            showNotInstalled();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = share.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = share.getTitle();
        msg.description = share.getContent();
        Bitmap thumb = share.getCompress_bitmap();
        if (thumb != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        send("webpage", msg, isMements);
    }

    public void release() {
        callback = null;
        api.detach();
        synchronized (WeChatHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public final void send(String type, WXMediaMessage msg, boolean isMements) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = isMements ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (!api.sendReq(req)) {
            MLog.e(TAG, "send share request failed");
        }
    }

    public final void showNotInstalled() {
        MLog.i(TAG, "wechat not installed");
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
