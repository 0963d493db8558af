/*
 * Declares the contract for app-wide configuration and commerce requests, such as agreements,
 * banners, menus, payment channels and orders, red packets, feedback and reports. Most operations
 * return void and deliver their result later through a RequestDataCallback typed to the protocol
 * or bean they produce, so callers must handle results inside the callback. There are four
 * exceptions. bindCustomerProgress reports through a WeexCallback, saveNotificationSettings takes
 * no callback at all, and signRequest and uploadFile return a String directly.
 */
package app.bridge;

import weex.WeexCallback;

import com.app.model.CustomerProgress;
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

public interface AppConfigApi {

    void loadUserAgreement(RequestDataCallback<UserAgreement> callback);
    /**
     * The red-packet operations here all report a RedPacket bean: lookup by code, detail, list,
     * send, grab and open. One result handler type therefore covers the whole set.
     */
    void loadRedPacketByCode(String p0, RequestDataCallback<RedPacket> callback);
    void loadProductChannels(RequestDataCallback<ProductChannels> callback);
    void loadPrivacyAgreement(RequestDataCallback<UserAgreement> callback);
    void loadRedPacketDetail(String p0, RequestDataCallback<RedPacket> callback);
    void submitFeedback(String p0, RequestDataCallback<BaseProtocol> callback);
    void loadRedPacketList(String p0, RequestDataCallback<RedPacket> callback);
    /**
     * It takes no callback and returns nothing, so the caller learns nothing about success or
     * failure from this call.
     */
    void saveNotificationSettings(boolean p0, String p1, String p2, String p3);
    void updateProfileField(String p0, String p1, RequestDataCallback<GeneralResultP> callback);
    void reportContent(String p0, String p1, String p2, RequestDataCallback<BaseProtocol> callback);
    void loadLoveStories(String p0, RequestDataCallback<LoveStoryListP> callback);
    void loadInviteShare(String p0, String p1, String p2, RequestDataCallback<InviteShareP> callback);
    void loadAppMenus(String p0, RequestDataCallback<AppMenusP> callback);
    void loadInviteLink(String p0, String p1, RequestDataCallback<InviteShareP> callback);
    void submitVerification(String p0, String p1, String p2, String p3, RequestDataCallback<GeneralResultP> callback);
    void loadPaymentChannels(String p0, RequestDataCallback<PaymentsP> callback);
    void loadBanners(RequestDataCallback<BannerListP> callback);
    void cancelOrder(String p0, RequestDataCallback<BaseProtocol> callback);
    /**
     * Unlike the other requests, the result comes back through a WeexCallback. The
     * CustomerProgress is passed in as a fourth argument rather than delivered as a result.
     */
    void bindCustomerProgress(String p0, String p1, WeexCallback callback, CustomerProgress p3);
    /**
     * Returns the signature built from origin and appId as a plain String, so the caller waits for
     * the implementation instead of receiving a callback.
     */
    String signRequest(String origin, String appId);
    /**
     * The only int, p6, sits after six String arguments. Because every other parameter is a
     * String, swapping two of them still compiles, so callers must keep the declared order.
     */
    void sendRedPacket(String p0, String p1, String p2, String p3, String p4, String p5, int p6, RequestDataCallback<RedPacket> callback);
    void payOrder(String p0, String p1, String p2, RequestDataCallback<PaymentsP> callback);
    void checkUpdate(String p0, RequestDataCallback<BaseProtocol> callback);
    /**
     * The two ints, code and type, come before the callback. Both share the same type, so passing
     * them in the wrong order compiles without warning.
     */
    void loadPurviewNotifications(int code, int type, RequestDataCallback<PurviewNotify> callback);
    void loadPurviewGuide(RequestDataCallback<PurviewGuide> callback);
    void loadClientConfig(RequestDataCallback<ClientConfigP> callback);
    void grabRedPacket(String p0, String p1, RequestDataCallback<RedPacket> callback);
    void loadTelevisionList(String p0, RequestDataCallback<TelevisionsListP> callback);
    void cancelSubscription(String p0, RequestDataCallback<BaseProtocol> callback);
    void openRedPacket(String p0, RequestDataCallback<RedPacket> callback);
    void loadBannersByPosition(String p0, RequestDataCallback<BannerListP> callback);
    void reportEvent(String type, String id, RequestDataCallback<GeneralResultP> callback);
    // 同步上传文件到服务器的 dir 目录，返回文件地址（失败为空）
    String uploadFile(String path, String dir);
}
