package facade;

import android.text.TextUtils;

import weex.WeexCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.CustomerProgress;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.UserAgreement;
import com.app.util.MLog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.bridge.AppConfigApi;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 应用配置、菜单、横幅、分享、红包、订单与文件上传的服务端调用
public class AppConfigApiImpl extends BaseApiImpl implements AppConfigApi {
    private static final String UPLOAD_PATH = "/api/files/upload";
    private static OkHttpClient uploadClient;

    // 名字误导：UserAgreementPresenter.loadPrivacy 用它取隐私政策
    @Override
    public void loadUserAgreement(RequestDataCallback<UserAgreement> callback) {
        get(UserAgreement.class, "/api/product_channels/privacy", null, callback);
    }

    @Override
    public void loadRedPacketByCode(String code, RequestDataCallback<RedPacket> callback) {
        get(RedPacket.class, "/api/red_packets/code", params("code", code), callback);
    }

    @Override
    public void loadProductChannels(RequestDataCallback<ProductChannels> callback) {
        get(ProductChannels.class, "/api/product_channels", null, callback);
    }

    // 名字误导：UserAgreementPresenter.loadUserAgreement 用它取用户协议
    @Override
    public void loadPrivacyAgreement(RequestDataCallback<UserAgreement> callback) {
        get(UserAgreement.class, "/api/product_channels/agree", null, callback);
    }

    @Override
    public void loadRedPacketDetail(String id, RequestDataCallback<RedPacket> callback) {
        get(RedPacket.class, "/api/red_packets/receivers", params("id", id), callback);
    }

    // 实为把我的家族分享给该用户（FansPresenter.removeFamily）
    @Override
    public void submitFeedback(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/families/share", params("user_id", userId), callback);
    }

    @Override
    public void loadRedPacketList(String sceneId, RequestDataCallback<RedPacket> callback) {
        get(RedPacket.class, "/api/red_packets/records", params("scene_id", sceneId), callback);
    }

    @Override
    public void saveNotificationSettings(boolean open, String key, String type, String scene) {
        post(GeneralResultP.class, "/api/users/notification_settings",
                params("status", open ? "1" : "0", "key", key, "type", type, "scene", scene), null);
    }

    @Override
    public void updateProfileField(String field, String value, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/update_field", params("field", field, "value", value), callback);
    }

    @Override
    public void reportContent(String targetId, String type, String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/reports/create",
                params("target_id", targetId, "type", type, "content", content), callback);
    }

    @Override
    public void loadLoveStories(String type, RequestDataCallback<LoveStoryListP> callback) {
        get(LoveStoryListP.class, "/api/love_stories", params("type", type), callback);
    }

    @Override
    public void loadInviteShare(String type, String familyId, String roomId, RequestDataCallback<InviteShareP> callback) {
        get(InviteShareP.class, "/api/shares/invite",
                params("type", type, "family_id", familyId, "room_id", roomId), callback);
    }

    @Override
    public void loadAppMenus(String code, RequestDataCallback<AppMenusP> callback) {
        get(AppMenusP.class, "/api/app_menus", params("code", code), callback);
    }

    @Override
    public void loadInviteLink(String type, String id, RequestDataCallback<InviteShareP> callback) {
        get(InviteShareP.class, "/api/shares/link", params("type", type, "id", id), callback);
    }

    @Override
    public void submitVerification(String name, String idNumber, String frontUrl, String backUrl,
                                   RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/verification",
                params("name", name, "id_number", idNumber, "front_url", frontUrl, "back_url", backUrl), callback);
    }

    @Override
    public void loadPaymentChannels(String scene, RequestDataCallback<PaymentsP> callback) {
        get(PaymentsP.class, "/api/payments/channels", params("scene", scene), callback);
    }

    @Override
    public void loadBanners(RequestDataCallback<BannerListP> callback) {
        get(BannerListP.class, "/api/banners", params("position", "nearby"), callback);
    }

    @Override
    public void cancelOrder(String id, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/orders/cancel", params("id", id), callback);
    }

    // 实为异步上传文件：回调 weexCallback(地址, null)，失败时地址为 ""；不报告进度
    @Override
    public void bindCustomerProgress(final String path, final String dir, final WeexCallback callback, CustomerProgress progress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileUrl = upload(path, dir);
                if (callback != null) {
                    callback.weexCallback(fileUrl, null);
                }
            }
        }, "upload").start();
    }

    // 实为同步上传文件（在工作线程调用），返回存储后的地址，失败返回 ""
    @Override
    public String signRequest(String origin, String appId) {
        return HTTPCaller.checkRequest(origin, Collections.singletonList(new NameValuePair("app_id", appId)), true, HTTPCaller.Instance());
    }

    @Override
    public String uploadFile(String path, String dir) {
        return upload(path, dir);
    }

    @Override
    public void sendRedPacket(String scene, String sceneId, String amount, String num, String title, String password,
                              int type, RequestDataCallback<RedPacket> callback) {
        post(RedPacket.class, "/api/red_packets/create",
                params("scene", scene, "scene_id", sceneId, "amount", amount, "num", num, "title", title,
                        "password", password, "type", String.valueOf(type)), callback);
    }

    @Override
    public void payOrder(String channel, String productId, String fr, RequestDataCallback<PaymentsP> callback) {
        post(PaymentsP.class, "/api/orders/create",
                params("payment_channel", channel, "product_id", productId, "fr", fr), callback);
    }

    // 实为把我当前的直播间/语音房分享给该用户（FansPresenter.removeLive）
    @Override
    public void checkUpdate(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/rooms/share", params("user_id", userId), callback);
    }

    @Override
    public void loadPurviewNotifications(int code, int type, RequestDataCallback<PurviewNotify> callback) {
        get(PurviewNotify.class, "/api/purviews/notify",
                params("online", String.valueOf(code), "push", String.valueOf(type)), callback);
    }

    @Override
    public void loadPurviewGuide(RequestDataCallback<PurviewGuide> callback) {
        get(PurviewGuide.class, "/api/purviews/guide", null, callback);
    }

    @Override
    public void loadClientConfig(RequestDataCallback<ClientConfigP> callback) {
        get(ClientConfigP.class, "/api/app/client_config", null, callback);
    }

    @Override
    public void grabRedPacket(String id, String num, RequestDataCallback<RedPacket> callback) {
        post(RedPacket.class, "/api/red_packets/grab", params("id", id, "num", num), callback);
    }

    @Override
    public void loadTelevisionList(String lastId, RequestDataCallback<TelevisionsListP> callback) {
        get(TelevisionsListP.class, "/api/televisions", params("last_id", lastId), callback);
    }

    @Override
    public void cancelSubscription(String id, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/subscriptions/cancel", params("id", id), callback);
    }

    @Override
    public void openRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        post(RedPacket.class, "/api/red_packets/open", params("id", id), callback);
    }

    @Override
    public void loadBannersByPosition(String position, RequestDataCallback<BannerListP> callback) {
        get(BannerListP.class, "/api/banners", params("position", position), callback);
    }

    @Override
    public void reportEvent(String type, String id, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/events/report", params("type", type, "id", id), callback);
    }

    // 上传本地文件（multipart：file、dir），应答 {error, error_reason, url}
    private static String upload(String path, String dir) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("dir", dir == null ? "" : dir)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        Request request = new Request.Builder().url(RuntimeData.getInstance().getURL(UPLOAD_PATH, true)).post(body).build();
        try (Response response = getUploadClient().newCall(request).execute()) {
            String text = response.body() == null ? null : response.body().string();
            if (!response.isSuccessful() || text == null) {
                MLog.e("upload", path + " " + response.code());
                return "";
            }
            JSONObject answer = JSON.parseObject(text);
            if (answer == null || answer.getIntValue("error") != 0) {
                return "";
            }
            String fileUrl = answer.getString("url");
            return fileUrl == null ? "" : fileUrl;
        } catch (IOException | RuntimeException e) {
            MLog.e("upload", path + " " + e);
            return "";
        }
    }

    private static synchronized OkHttpClient getUploadClient() {
        if (uploadClient == null) {
            uploadClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return uploadClient;
    }
}
