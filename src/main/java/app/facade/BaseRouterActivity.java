package app.facade;

import android.app.Activity;
import com.app.activity.CoreActivity;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import app.bridge.ApiLocator;
import app.bridge.AppHost;
import app.bridge.BridgeFactory;
import app.bridge.DeviceBridge;
import app.bridge.LocalStore;
import app.image.BasePresenter;
import cache.DataCache;
import callback.DialogCallback;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import permission.PermissionChecker;
import picture.PlayEvent;
import weex.WeexCallback;
/**
 * 路由：打开各页面，处理客户端地址；也是共享数据缓存（DataCache）与宿主能力（DeviceBridge）的实现。
 * 具体页面与弹窗由子类 RoomOverlayController / PageNavigator 给出。
 */
public abstract class BaseRouterActivity implements DataCache, DeviceBridge {
    public BasePresenter presenter;
    public View parentView;
    private DialogCallback dialogListener;
    private DialogCallback pendingListener;
    private final Map<String, Integer> red = new HashMap<>();
    private final LocalStore localStore = new LocalStore();

    public AppHost getNavigator() {
        return BridgeFactory.createAppHost();
    }

    /**
     * 审核版界面
     */
    public boolean isAuMode() {
        AuthVersion authVersion = getNavigator().readStoredValue("auth_version", false);
        return authVersion != null && authVersion.isIs_auth_version();
    }

    // ── 打开页面 ────────────────────────────────────

    public void openActivityWithoutForm(Class<? extends Activity> cls) {
        getNavigator().startActivityFromActivity(null, cls, null, false, -1);
    }

    public void openActivity(Class<? extends Activity> cls, boolean closeCurrent) {
        getNavigator().startActivityFromActivity(null, cls, null, closeCurrent, -1);
    }

    public void openActivityWithFlags(Class<? extends Activity> cls, int flags) {
        getNavigator().startActivityFromActivity(null, cls, null, false, flags);
    }

    public void openActivityWithFormNoFinish(Class<? extends Activity> cls, Object form) {
        getNavigator().putValue("intent_form", form);
        getNavigator().startActivityFromActivity(null, cls, null, false, -1);
    }

    public void openActivityWithFormAndFlags(Class<? extends Activity> cls, Object form, int requestCode) {
        getNavigator().putValue("intent_form", form);
        getNavigator().startActivityForResult(cls, requestCode);
    }

    public void openActivityWithUrl(Class<? extends Activity> cls, String str) {
        getNavigator().startActivityWithString(cls, str);
    }

    public void openActivityWithRequestCode(Class<? extends Activity> cls, int requestCode) {
        getNavigator().startActivityForResult(cls, requestCode);
    }

    public void openActivityForResult(Class<? extends Activity> cls, String str, int requestCode) {
        getNavigator().startActivityForResultWithString(cls, str, requestCode);
    }

    // ── 客户端地址 ──────────────────────────────────

    /**
     * 处理 app:// 地址；处理了返回 true
     */
    public boolean handleAppScheme(String curUrl, String scheme, WeexCallback weexCallback) {
        if ("url".equals(scheme) || "http".equals(scheme) || "https".equals(scheme)) {
            // url://m/... 是服务器上的网页
            openWebUrlContent("url".equals(scheme) ? curUrl.substring("url://".length()) : curUrl, false);
            return true;
        }
        if (!"app".equals(scheme)) {
            return false;
        }
        android.net.Uri uri = android.net.Uri.parse(curUrl);
        String id = uri.getQueryParameter("id");
        switch (uri.getHost() + uri.getPath()) {
            case "users/complete_profile": clearNotifications(); return true;
            case "chats/send": openChat(Integer.parseInt(uri.getQueryParameter("receiver_id"))); return true;
            case "users/chat": openChat(Integer.parseInt(uri.getQueryParameter("user_id"))); return true;
            case "users/detail": setTabPosition(Integer.parseInt(uri.getQueryParameter("user_id"))); return true;
            case "feeds/detail": setButtonText(id); return true;
            case "families/auth": openFamilyApply(uri.getQueryParameter("family_id")); return true;
            case "families/chat": openFamilyChat(Integer.parseInt(uri.getQueryParameter("family_id")), ""); return true;
            case "families/detail": openFamilyDetail(uri.getQueryParameter("family_id")); return true;
            case "groups/chat":
                ApiLocator.getGroupChatApi().loadGroupChat(uri.getQueryParameter("group_id"), "", new RequestDataCallback<GroupChat>() {
                    @Override
                    public void dataCallback(GroupChat groupChat) {
                        if (groupChat != null && groupChat.isErrorNone()) {
                            openGroupChat(groupChat);
                        }
                    }
                });
                return true;
            case "guards":
                if (uri.getQueryParameter("user_id") != null) {
                    setSeatIndex(Integer.parseInt(uri.getQueryParameter("user_id")));
                } else {
                    hideEmptyState();
                }
                return true;
            case "meet_permission_setting": hideToolbar(); return true;
            case "permission_setting": openPurviewSetting(); return true;
            case "p2p_video": shareCurrent(); return true;
            case "say_hello": openSettings(); return true;
            case "speed_dating": showMessageText(uri.getQueryParameter("type")); return true;
            case "cover_video": disableButtons(); return true;
            case "video_goddess": openVideoGoddess(); return true;
            case "users/album": reloadFamily(); return true;
            case "users/bind_mobile": refreshAll(); return true;
            case "users/write_off":
            case "users/cancel_account": showLoginPage(); return true;
            case "users/edit_info": closeDialog(); return true;
            case "users/fee_set": openFeeSetting(); return true;
            case "dialogs/detail": {
                // 通话通知：主页的 HomePresenter 取通话详情，再显示通话框
                android.app.Activity main = RuntimeData.getInstance().getCurrentActivity();
                android.view.View widget = main == null ? null : main.findViewById(com.bravatro.assemble.R.id.widget);
                if (!(widget instanceof com.bravatro.assemble.widget.MainTabWidget)) return false;
                ((com.bravatro.assemble.widget.MainTabWidget) widget).presenter.handleUrl(curUrl);
                return true;
            }
            case "users/feedback": stopLoadingView(); return true;
            case "users/goddess_setting": showEmptyPage(); return true;
            case "users/notification_setting": lockScreen(); return true;
            case "users/real_name": showErrorMessage("normal_verify"); return true;
            case "users/real_person": showLoadingView(); return true;
            case "users/setting": openMySetting(); return true;
            case "users/visitors": startAuth(); return true;
            default: return false;
        }
    }

    @Override
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (pendingListener != null && pendingListener.shouldIntercept(url)) {
            return;
        }
        String scheme = url.contains("://") ? url.substring(0, url.indexOf("://")) : "";
        handleAppScheme(url, scheme, null);
        if (pendingListener != null) {
            pendingListener.onAccept(url);
        }
    }

    @Override
    public void onRedirectUrl(String url) {
        openUrl(url);
    }

    public void openErrorUrl(String url) {
        openUrl(url);
    }

    // ── 会话 ────────────────────────────────────────

    @Override
    public void onSessionInvalid(String sid, String url) {
        if (!TextUtils.isEmpty(sid)) {
            HTTPCaller.Instance().updateCommonField("sid", sid);
            SPManager.getInstance().putString("sid", sid);
        } else {
            onLoginRequired();
        }
    }

    @Override
    public void onLoginRequired() {
        saveCredential("", "");
    }

    @Override
    public void onAccountBanned() {
        saveCredential("", "");
    }

    /**
     * 退出登录：清掉会话
     */
    public void saveCredential(String uid, String password) {
        HTTPCaller.Instance().updateCommonField("sid", null);
        SPManager.getInstance().putString("sid", "");
    }

    public void dismissDialogs() {
    }

    public void onMedalUpdate(MedalWS data) {
    }

    public void onInterActionClick(InterAction interAction) {
    }

    @Override
    public void clearCacheFiles() {
        deleteChildren(getNavigator().getContext().getCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }

    // ── 共享数据 ────────────────────────────────────

    @Override
    public void onDynamicChanged(String key, Dynamic dynamic) {
        putDynamic(key, dynamic);
    }

    @Override
    public void setDialogListener(DialogCallback listener) {
        dialogListener = listener;
    }

    @Override
    public void setPendingListener(DialogCallback listener) {
        pendingListener = listener;
    }

    @Override
    public void clearPendingListener() {
        pendingListener = null;
    }

    @Override
    public void updateRed(Map<String, Integer> red) {
        this.red.putAll(red);
    }

    // ── 宿主能力 ────────────────────────────────────

    @Override
    public void init() {
    }

    @Override
    public void loadStartupConfig(RequestDataCallback<GeneralResultP> callback) {
        HTTPCaller.Instance().get(GeneralResultP.class, RuntimeData.getInstance().getURL("/api/app/startup"), callback);
    }

    @Override
    public void checkAppUpdate(boolean force, RequestDataCallback<UpdateP> callback) {
        HTTPCaller.Instance().get(UpdateP.class, RuntimeData.getInstance().getURL("/api/app/check_update"), callback);
    }

    @Override
    public void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        requestProtocolUrls(callback);
    }

    @Override
    public void loadThemes(RequestDataCallback<ClientThemesP> callback) {
        requestClientThemes(callback);
    }

    @Override
    public void shareContent(ShareB share) {
        share(share);
    }

    @Override
    public boolean isPermissionGranted(String permission) {
        return PermissionChecker.getInstance().hasPermission(permission);
    }

    @Override
    public void openThirdLoginPage(ThirdLogin thirdLogin, String type, WeexCallback callback) {
        openUrl(type);
    }

    @Override
    public void clearSession() {
        saveCredential("", "");
    }

    @Override
    public void resetDeviceState() {
        red.clear();
    }

    @Override
    public void configureAnalytics(boolean enable, String appKey, String channel, String userId) {
        MLog.i("analytics", enable + " " + channel);
    }

    @Override
    public void showNotification(int code, String message) {
        showToast(message);
    }

    @Override
    public void startBackgroundService() {
        getNavigator().clearSession();
    }

    @Override
    public boolean isNetworkAvailable() {
        return Util.isNetworkAvailable();
    }

    @Override
    public void openWebPage(String url, WeexCallback callback) {
        openUrl(url);
    }

    @Override
    public void setPushEnabled(String type, boolean enable) {
        SPManager.getInstance().putBoolean("push_" + type, enable);
    }

    @Override
    public void saveDeviceToken(String type, String token, String p2, String p3, RequestDataCallback<GeneralResultP> callback) {
        SPManager.getInstance().putString("push_token_" + type, token);
    }

    @Override
    public void applyLocale(String language) {
        HTTPCaller.Instance().updateCommonField("lang", language);
    }

    @Override
    public void openDeepLink(String url, WeexCallback callback) {
        openUrl(url);
    }

    @Override
    public void postNotification(Notification notification) {
        android.app.NotificationManager manager = (android.app.NotificationManager) getNavigator().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notification.hashCode(), notification);
        }
    }

    @Override
    public void launchPayment(String url, RequestDataCallback<PaymentsP> callback) {
        openUrl(url);
    }

    @Override
    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getNavigator().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    @Override
    public void requestStoragePermission() {
    }

    @Override
    public void logEvent(String event) {
        MLog.i("event", event);
    }

    @Override
    public boolean isDarkMode() {
        int mode = getNavigator().getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Override
    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Activity activity = getNavigator().getCurrentActivity();
        if (activity != null) {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    @Override
    public void checkNotificationEnabled(boolean enable, RequestDataCallback<Boolean> callback) {
        callback.dataCallback(androidx.core.app.NotificationManagerCompat.from(getNavigator().getContext()).areNotificationsEnabled());
    }

    @Override
    public void restartApp() {
        getNavigator().finishActivity(getNavigator().getCurrentActivity());
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getNavigator().getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void vibrateDevice() {
        Vibrator vibrator = (Vibrator) getNavigator().getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    @Override
    public boolean isAppInstalled(String packageName) {
        try {
            getNavigator().getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public LocalStore getLocalStore() {
        return localStore;
    }

    @Override
    public void loadLocation(RequestDataCallback<Location> callback) {
        getNavigator().requestLocation(callback);
    }

    @Override
    public void finishActivity() {
        Activity activity = getNavigator().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }









    // ── 各页面用的路由名 ──
public void toPhoneLogin() { resetFilters(); }
public void login() { resetFilters(); }
public void toCompleteProfile() { clearNotifications(); }
public void openCompleteProfile() { clearNotifications(); }
public void openMainPage(android.content.Context context, int flags) { showCaption(""); }
public void openHome(String page, int flags) { showCaption(page); }
public void openUserPage(User user) { onUserLoaded(user); }
public void openAgreement(int type) { openPolicyPage(type); }
/** 1 用户协议，2 隐私政策 */
public void openPolicyPage(int type) { openActivityWithUrl(com.bravatro.assemble.activity.UserAgreementActivity.class, String.valueOf(type)); }
/** 已登录时退到后台（BaseApplication.enterBackground）：没有要关的界面 */
public void onEnterBackground(Object extra) { }

public void handleUrl(String url) { openUrl(url); }
public void openClientUrl(String url) { openUrl(url); }
public void openFullUrl(String url) { openUrl(url); }
/** 页面正等着某个结果时（setPendingListener）拦下这个地址 */
public boolean interceptUrl(String url) { return pendingListener != null && pendingListener.shouldIntercept(url); }

public void openDialog(AgoraDialog agoraDialog) { executor.AppExecutors.getInstance().mainThread().execute(() -> onAgoraDialog(agoraDialog)); }
public void showFullDialog(AgoraDialog agoraDialog) { executor.AppExecutors.getInstance().mainThread().execute(() -> onAgoraDialog(agoraDialog)); }
public void showGiftAnimation(Gift gift) { executor.AppExecutors.getInstance().mainThread().execute(() -> onGiftSent(gift)); }
public void showRedPacket(RedPacket redPacket) { executor.AppExecutors.getInstance().mainThread().execute(() -> sendRedPacket(redPacket)); }
public void showDailyBonus(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> onDailyBonus(interAction)); }
public void showBlockLogin(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> onInterActionNotify(interAction)); }
public void showDisturb(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> onInterAction(interAction)); }
public void showCharmUpgradePopup(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> onInterActionClick(interAction)); }
public void showRedpacketRain(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> handleAction(interAction)); }
/** today_fate / rab_throw_ball / free_chat_card: the first commit has no page for these; PN.onInterActionReceived is their (empty) handler */
public void showTodayFate(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> onInterActionReceived(interAction)); }
public void showRabThrowBall(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> onInterActionReceived(interAction)); }
public void showFreeChatCard(InterAction interAction) { executor.AppExecutors.getInstance().mainThread().execute(() -> onInterActionReceived(interAction)); }
public void showFamilyRecommend(Family family) { executor.AppExecutors.getInstance().mainThread().execute(() -> bindFamilyView(family)); }
public void showNotify(Notify notify) { executor.AppExecutors.getInstance().mainThread().execute(() -> onNotify(notify)); }
public void showMedalLightUp(MedalWS medal) { executor.AppExecutors.getInstance().mainThread().execute(() -> onMedalUpdate(medal)); }
public void showNobleMedalLightUp(MedalWS medal) { executor.AppExecutors.getInstance().mainThread().execute(() -> onMedalNotify(medal)); }



    // 打开客户端地址（首页菜单、任务、排行入口）
    public void open(String url) { openUrl(url); }

    public void showTipPopup(TipPopup tipPopup) { onTipPopup(tipPopup); }

    // 速配匹配中页面（type: video | audio）
    public void openSpeedDating(String type) { showMessageText(type); }

    public void showThrowBallDialog(ThrowBallDialogInfo dialogInfo) { showThrowBall(dialogInfo); }

    public void openGroupChat(GroupChat groupChat) { showGroupDialog(groupChat); }

    // 私信
    public void openChat(int userId) { fillForm(new UserForm(userId, "", "")); }

    public void sendCall(UserForm form) { fillForm(form); }

    // 用户资料页
    public void openProfile(int userId) { setTabPosition(userId); }

    public void openUserProfile(int userId) { setTabPosition(userId); }

    // 发起通话（type video|audio，from 来源）
    public void callUser(User user, String type, String from) { handleProfileClick(user, type, from); }

    public void startCall(User user, String type, String from) { handleProfileClick(user, type, from); }

    // 通话中不播放视频
    public boolean canPlayVideo() { return !app.call.dialog.CallDialogManager.getInstance().isBusyNow(); }

    public void openCoverVideoPage() { disableButtons(); }

    public void openRealPersonAuthPage() { showLoadingView(); }

    public void openAlbumPage() { reloadFamily(); }

    // 选头像（结果码 15 回到当前页面）
    public void openAvatarPage() { com.app.util.PictureSelectUtil.selectAvatar(); }

    // 列表交给上下翻页详情：按页面名缓存
    public void cacheList(String tag, UserListP list) { onUserList(tag, list); }

    public void cacheUserList(String tag, UserListP list) { onUserList(tag, list); }

    public boolean hasCachedList(String tag) { return isOpenDirectly(tag); }

    public boolean hasCachedUserList(String tag) { return isOpenDirectly(tag); }

    public UserListP getCachedList(String tag) { return getUserList(tag); }

    public UserListP getCachedUserList(String tag) { return getUserList(tag); }

    public void removeCachedList(String tag) { onAppFeedback(tag); }

    public void removeCachedUserList(String tag) { onAppFeedback(tag); }

    public void openUserDialog() { refreshList(); }

    public void showUserListDialog() { refreshList(); }



    // 动态入口（详情）只在非青少年模式下开放：青少年模式 ⇔ "<uid>teenages_pwd_key" 有值
    public boolean canShowDynamic() {
        return android.text.TextUtils.isEmpty(com.app.util.SPManager.getInstance()
                .getString(com.app.model.BaseRuntimeData.getInstance().getUserId() + "teenages_pwd_key"));
    }

    // 看动态的图片（图片预览页，请求码 25）
    public void post(PlayEvent event) { setListener(event); }

    public void trackEvent(PlayEvent event) { setListener(event); }

    // 全屏播放动态的视频
    public void openVideo(VideoForm video) { shareVideo(video); }

    public void openUserInfo(int userId) { setTabPosition(userId); }

    public void openUserDetail(int userId) { setTabPosition(userId); }

    public void openPersonInfo(int userId) { setTabPosition(userId); }

    // 举报用户页
    public void reportUser(int userId) { setTabIndex(userId); }

    public void report(int userId) { setTabIndex(userId); }



    /** 打开用户资料表单：举报用户（from "report_user"）去举报页，否则去私聊 */
    public void openUserForm(UserForm form) {
        if (form != null && TextUtils.equals(form.getFrom(), "report_user")) {
            bindUserForm(form);
        } else {
            fillForm(form);
        }
    }

    public void openChatWith(int userId) {
        openChat(userId);
    }

    public void openChatUser(int userId) {
        openChat(userId);
    }

    /** 进家族群聊 */
    public void openFamily(Family family) {
        bindFamilyHeader(family);
    }

    public void openFamilyChat(Family family) {
        bindFamilyHeader(family);
    }

    /** 举报用户 */
    public void openReport(int userId) {
        setTabIndex(userId);
    }

    /** 快捷语音页（参数 "open_dialog" 进页即录制），结果码 31 */
    public void openDialog(String action) {
        setNickname(action);
    }

    /** 常用语页，结果码 28，extra "str" */
    public void openCommonWords() {
        resetState();
    }

    /** 通话记录（审核版）；PageNavigator.openCallLog 打开 CallLogActivity */
    public void openCallRecord() {
        openCallLog();
    }

    public void openCallLog() {
    }

    /** 权限设置页 */
    public void openPurviewSetting() {
        hideToolbar();
    }

    /** 消息页里打开的页面（"dear_friend_fragment" 亲密关系） */
    public void openFragment(String target) {
        setDescription(target);
    }

    /** 消息页头部菜单的地址 */
    public void openMenuUrl(String url) {
        openUrl(url);
    }

    /** 处理一个客户端动作地址 */
    public void handleAction(String url) {
        openUrl(url);
    }

    /** 和聊天对象视频/语音通话（type video|audio） */
    public void shareUser(User user, String type) {
        openCallDialog(user, type);
    }

    /** 顶层浮层（礼物连击按钮放在这里） */
    public View getTopView() {
        return getHeaderView();
    }

    /** 收到或送出戒指类礼物时播特效 */
    public void playRing(Ring ring, boolean isSending) {
        onRingChanged(ring, isSending);
    }

    /** 悄悄看权限不够时的提示弹窗 */
    public void showSecretlySee(TipPopup tipPopup) {
        onTipPopup(tipPopup);
    }

    /** 聊天页打开时清掉上一页留下的弹窗回调（null） */
    public void setTitleCallback(DialogCallback listener) {
        setDialogListener(listener);
    }

    /** 聊天页关闭：放掉它设的回调 */
    public void release() {
        setDialogListener(null);
        clearPendingListener();
    }


// 家族聊天（id + 入口红包）: PN.setBadge
public void openFamilyChat(int familyId, String redPacketId) { setBadge(familyId, redPacketId); }
public void enterFamily(Family family) { bindFamilyHeader(family); }
public void openFamilyDetail(Family family) { bindFamilyHeader(family); }
// 家族详情页（按 id）: PN.showToast2 -> FamilyDetailActivityCMM
public void openFamily(String familyId) { showToast2(familyId); }
public void openFamilyDetail(String familyId) { showToast2(familyId); }
// 家族语音房整页: PN.setLevel / PN.showNotice -> PelteLorLantaRenActivity
public void openLantaRen(int familyId) { setLevel(familyId); }
public void openFamilyLantaRen(Family family) { showNotice(family.getId(), family.getRedPacketId()); }
public void showUserInfo(int userId) { validateForm(new UserForm(userId, "", "")); }
public void openUserProfile(UserForm form) { fillForm(form); }
public void openPrivateChat(UserForm form) { fillForm(form); }
// 回首页: PN.showCaption
public void openHome(String tab) { showCaption(tab); }
public void openRecharge(Recharge recharge) { onRecharge(recharge); }
// 红包（发/看详情/推送来的红包）: RoomOverlayController.sendRedPacket
public void openRedPacket(RedPacket redPacket) { sendRedPacket(redPacket); }
public void dispatchRedPacket(RedPacket redPacket) { sendRedPacket(redPacket); }
// 群聊推送线程上来的礼物：动画在主线程建
public void dispatchGift(Gift gift) { executor.AppExecutors.getInstance().mainThread().execute(() -> onGiftReceived(gift)); }
public void openLiveRoom(LiveRoomP liveRoomP) { onLiveRoom(liveRoomP); }
public void openGroupSettings(GroupChat groupChat) { showGroupChat(groupChat); }
// 群聊房间列表: PN.clearSelection -> GroupChatListActivityCMM
public void openGroupChatList() { clearSelection(); }
// 家族管理页: PN.showFamilyInfo -> FamilyManagementActivityCMM；改家族资料: PN.updateFamilyItem -> FamilyUpdateActivityCMM
public void openFamilyManagement(Family family) { showFamilyInfo(family); }
public void openFamilyUpdate(Family family) { updateFamilyItem(family, 30); }
// 建家族: PN.refreshBadge -> CreateFamilyActivityCMM；家族广场整页: PN.setTitleText -> FamilyListPageActivityCMM
public void openCreateFamily() { refreshBadge(); }
public void openFamilySquare(String title) { setTitleText(title); }
// 审核 / 黑名单 / 入族条件 / 成员: PN.setUserName / setHint / bindFamilyDetail / selectFamilyDetail
public void openFamilyApply(String familyId) { setUserName(familyId); }
public void openFamilyBlack(String familyId) { setHint(familyId); }
public void openFamilyJoinCondition(Family family) { bindFamilyDetail(family); }
public void openFamilyMembers(Family family) { selectFamilyDetail(family); }
public void releaseGroupChat() { }
public void stopSubscriptions() { }



    // 语音房用户卡片：查看资料 (LantaRenWidget)
    public void findUser(int userId) { setTabPosition(userId); }

    // 语音房用户卡片：举报 (LantaRenWidget)
    public void sendUserForm(UserForm form) { bindUserForm(form); }

    // 语音房设置：房间背景 (LantaRenWidget)
    public void updateLantaRenStatus(FamilyVoiceRoomP room) { bindLantaRen(room); }

    // 语音房设置：房间管理 (LantaRenWidget)
    public void setCurrentUser(User userWithFamily) { bindUserProfile(userWithFamily); }

    // 语音房顶栏：排行榜/在线列表 (LantaRenWidget)
    public void openRoomSetting(VoiceRoomBaseP room) { openLantaRenRank(room); }

    // 离开语音房去直播间 (LantaRenWidget)
    public void setLiveRoom(LiveRoomP liveRoomP) { onLiveRoom(liveRoomP); }

    // 语音房底栏：消息列表 (LantaRenSettingView)
    public void openChat() { showChatListDialog(); }

    // 语音房礼物推送：全屏礼物动画 (FamilyLantaRenPresenter)
    public void addGift(Gift gift) { onGiftReceived(gift); }

    // 语音房页面停下：排队中的礼物动画不再补播 (FamilyLantaRenPresenter.onStop)
    public void clearGifts() { onDetailRefresh(); }

    // 语音房页面销毁：放掉挂着的弹窗回调 (LantaRenWidget.onDestroy)
    public void releaseCallbacks() { clearPendingListener(); setDialogListener(null); }

    // 点悬浮球回到家族语音房 (drabelor.FloatWindowManager)
    public void openFamilyRoom(int familyId) { showNotice(familyId, ""); }

public void navigateTo(String page, String from) { MLog.i("router", "navigate " + page + " from " + from); }  // GiftView 充值按钮（统计钩子，无页面）
public void openUrl(String url, boolean inApp) { openUrl(url); }  // RechargeDialog iv_more / web pay url
public void openWebPage(Class<? extends Activity> cls, String url, boolean immersive) { openActivityWithUrl(cls, url); }  // RoomOverlayController.openWebUrlContent
public abstract void showRechargeDialog(Recharge recharge);  // PN already has it (public final; a final method may implement it)
    // 通话结束后的评价页（参数：通话 id）
    public void showCommentDialog(String dialogId) {
        setSubtitle(dialogId);
    }

    // 我的设置 → 通话设置（app://users/fee_set）
    public void openFeeSetting() {
        showEmptyState();
    }

    // 关掉当前页面的加载框
    public void hideLoading() {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (activity != null) {
            activity.hideProgress();
        }
    }

    // 第三方美颜相机（FaceUnity）通道：本应用没有美颜插件，走声网自带采集
    public base.ChannelConfig getChannelConfig() {
        return null;
    }

    // 第三方美颜接管画面时不用声网美颜：没有美颜插件，恒为 false
    public boolean isBlocked() {
        return false;
    }

    public boolean hasCameraPermission() {
        return PermissionChecker.getInstance().hasPermission(android.Manifest.permission.CAMERA);
    }



    // 关注/粉丝/好友/密友列表（follow_fragment|fans_fragment|friends_fragment|dear_friend_fragment）
    public void openRelationPage(String target) { setDescription(target); }

    // 编辑自己的资料
    public void openEditInfo() { closeDialog(); }

    public void openEditUserInfo() { closeDialog(); }

    // 查看别人的资料（只读）
    public void openUserInfo(User user) { bindUser(user); }

    // 审核版：改昵称
    public void openEditNickname(int userId) { applyOption(null, BaseRuntimeData.getInstance().getUser() == null ? "" : BaseRuntimeData.getInstance().getUser().getNickname()); }

    // 真人认证
    public void openRealPersonAuth() { showLoadingView(); }

    public void openLivingCamera() { stopTimer(); }

    public void startRealPersonAuth(RealPersonAuth auth) { openLivingCertifResult(auth); }

    // 实名认证（normal_verify | ali_face_verify）
    public void openRealNameAuthentication(String type) { showErrorMessage(type); }

    // 勋章、家族、直播间
    public void openMedals(UserForm form) { fillUserForm(form); }

    // 设置里的页面
    public void openFeedback() { stopLoadingView(); }

    public void openBindMobile() { refreshAll(); }

    public void openDeleteAccount() { showLoginPage(); }

    // 回到主界面某个标签
    public void openPersonalPage(String tab) { showCaption(tab); }

    // 客户端地址 / 网页（url://m/... 为网页）
    public void openWeb(String url) { openUrl(url); }

    public void goUrl(String url, boolean closeCurrent) { openUrl(url); }

    // 在线客服：网页
    public void openOnlineService(int type) { openUrl("url://m/customer_services?type=" + type); }



    // 设置页各入口
    public void openAboutMe() { aboutMe(); }
    public void openBlacklist() { copyToClipboard(); }
    public void openTeenagerMode() { selectFamily(); }
    public void openNobleSetting() { showLoading(); }
    public void openAccountSetting() { leaveFamilyView(); }
    public void openGeneralSetting() { showContent(); }
    public void openCoverVideo() { disableButtons(); }
    public void openNotificationSetting() { lockScreen(); }
    public void openGoddessSetting() { showEmptyPage(); }

    // 账号与安全（AccountSettingPresenter.getActions()）
    public void bindMobile() { refreshAll(); }
    public void writeOff() { showLoginPage(); }
    public void openMenu(String url) { openUrl(url); }

    // 退出登录：设置页（SettingPresenter）与隐私页两处都走同一退出（RoomOverlayController.saveCredential）
    public void onLogout() {
        User user = BaseRuntimeData.getInstance().getUser();
        saveCredential(user == null ? "" : String.valueOf(user.getId()), "");
    }
    public void openLogout() { onLogout(); }
    // 退出框里的选项：没有具名选项
    public void handleLogoutOption(int optionId) { }

    // 关于我们：拨打客服电话、按 UID 打开用户主页
    public void callPhone(String tel) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + tel));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        getNavigator().getContext().startActivity(intent);
    }
    public void openUserHome(int userId) { setTabPosition(userId); }

    // 青少年模式
    public void openDialog(Form form) { openTeenagersPassword(form); }
    public void openPasswordLock() {
        teenagersmodel.TeenagersPasswordParam param = new teenagersmodel.TeenagersPasswordParam();
        param.setMode(teenagersmodel.TeenagersPasswordParam.CLOSE_MODE);
        openTeenagersPassword(param);
    }
    public void openTeenagerHome() { dismissLoadingDialog(); }
    // 青少年状态页返回（已设密码时）：交给宿主刷新会话（AppHost.refreshSession 记 appExit、RuntimeData.exit）
    public void exitApp() { getNavigator().refreshSession(); }



public void showUserDetail(int userId) { setTabPosition(userId); }

    // 注销账号（恢复账号对话框里选择仍要注销）
    public void cancelAccount(String userId) {
        ApiLocator.getAccountApi().cancelAccount(userId, new RequestDataCallback<com.app.model.protocol.BaseProtocol>() {
        });
    }

    // ── 各页面用的路由名完 ──

    // ── 由子类给出 ──────────────────────────────────

    public abstract Map<String, Dynamic> getDynamics();
    public abstract void onGiftSent(Gift gift);
    public abstract void onAppFeedback(String tag);
    public abstract void onUserList(String tag, UserListP userList);
    public abstract void onAgoraDialog(AgoraDialog agoraDialog);
    public abstract String getSourceTag();
    public abstract void onInterAction(InterAction interAction);
    public abstract void onInterActionChanged(InterAction interAction);
    public abstract void sendRedPacket(RedPacket redPacket);
    public abstract void onDetailRefresh();
    public abstract void handleProfileClick(User user, String eventName, String time);
    public abstract void openWebUrlContent(String url, boolean isImmersiveMode);
    public abstract boolean isWebActivityOpen();
    public abstract void saveInterAction(InterAction interAction);
    public abstract boolean isFamilyVerified();
    public abstract void onAlertMessage(String message);
    public abstract void onGiftReceived(Gift gift);
    public abstract void onDailyBonus(InterAction interAction);
    public abstract View getHeaderView();
    public abstract Dynamic getDynamicByKey(String key);
    public abstract void onRingChanged(Ring ring, boolean isSending);
    public abstract UserListP getUserList(String tag);
    public abstract boolean isOpenDirectly(String tag);
    public abstract void openCallDialog(User user, String tag);
    public abstract void onInterActionNotify(InterAction interAction);
    public abstract void putDynamic(String key, Dynamic dynamic);
    public abstract void onOverlayIdle();
    public abstract void requestClientThemes(RequestDataCallback<ClientThemesP> callback);
    public abstract void onAppReady();
    public abstract void registerWeexCallback(String name, WeexCallback callback);
    public abstract void onMedalNotify(MedalWS data);
    public abstract void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);
    public abstract void refreshConfig();
    public abstract void onPushMessage(String type, String content);
    public abstract void share(ShareB share);
    public abstract void stopServices();
    public abstract void clearNotifications();
    public abstract void pauseVideo();
    public abstract void setNickname(String account);
    public abstract void submitForm(UserForm form);
    public abstract void fillUserForm(UserForm form);
    public abstract void showTips();
    public abstract void refreshList();
    public abstract void setListener(PlayEvent listener);
    public abstract void setDescription(String target);
    public abstract void showSharePanel(ShareParam param);
    public abstract void setUserName(String name);
    public abstract void updateFamilyItem(Family family, int position);
    public abstract void setProgressValue(int value);
    public abstract void showText(String target);
    public abstract void showGroupDialog(GroupChat groupChat);
    public abstract void showNotice(int id, String redPacketId);
    public abstract void bindFamilyView(Family family);
    public abstract void showThrowBall(ThrowBallDialogInfo dialogInfo);
    public abstract boolean canSendRedPacket(RedPacket redPacket);
    public abstract void applyOption(UserOptionP option, String nickName);
    public abstract void onRecharge(Recharge recharge);
    public abstract void aboutMe();
    public abstract void onMedalAdded(MedalWS medal);
    public abstract void onUserAction(User user, String source, String tag);
    public abstract void showCaption(String name);
    public abstract void fillForm(UserForm form);
    public abstract void showLoginPage();
    public abstract void setSubtitle(String title);
    public abstract void onDefaultEvent();
    public abstract void shareCurrent();
    public abstract void showEmptyState();
    public abstract void bindUser(User user);
    public abstract void copyToClipboard();
    public abstract void resumeVideo();
    public abstract void handleAction(InterAction item);
    public abstract void showDialogText(String signature);
    public abstract void selectFamily();
    public abstract void disableButtons();
    public abstract void showLoading();
    public abstract void clearSelection();
    public abstract void onRoomStateChanged();
    public abstract void showGroupChat(GroupChat groupChat);
    public abstract void hideTabs();
    public abstract void stopTimer();
    public abstract void shareVideo(VideoForm video);
    public abstract void joinLantaRen();
    public abstract void hideEmptyState();
    public abstract void setTitleText(String title);
    public abstract void onUserLoaded(User user);
    public abstract void refreshAll();
    public abstract void refreshBadge();
    public abstract void resetFilters();
    public abstract void resetScroll();
    public abstract void openCreateDynamic();
    public abstract void setBadge(int id, String redPacketId);
    public abstract void setSeatIndex(int userId);
    public abstract void hideToolbar();
    public abstract void showEmptyPage();
    public abstract void bindFamilyDetail(Family family);
    public abstract void selectFamilyDetail(Family family);
    public abstract void showWarningMessage(String message);
    public abstract void resetState();
    public abstract void bindShareParam(ShareParam shareParam);
    public abstract void enableGroupChat();
    public abstract void stopLoadingView();
    public abstract void openSettings();
    public abstract void setHint(String chat_number);
    public abstract void setTabIndex(int position);
    public abstract void showErrorMessage(String msg);
    public abstract void showMessageText(String msg);
    public abstract void showContent();
    public abstract void validateForm(UserForm form);
    public abstract void showLoadingView();
    public abstract void openLivingCertifResult(RealPersonAuth auth);
    public abstract void bindUserForm(UserForm form);
    public abstract void reloadFamily();
    public abstract void bindUserProfile(User user);
    public abstract void leaveFamilyView();
    public abstract void bindFamilyHeader(Family family);
    public abstract void onNotify(Notify entity);
    public abstract void setTabPosition(int position);
    public abstract void lockScreen();
    public abstract void startAuth();
    public abstract void onHeaderRefresh();
    public abstract void closeDialog();
    public abstract void setHeader(String roomId);
    public abstract void dismissLoadingDialog();
    public abstract void openTeenagersPassword(Form form);
    public abstract void clearInput();
    public abstract void onTipPopupShown(TipPopup tipPopup);
    public abstract void showToast2(String userId);
    public abstract void setLevel(int roomTabPosition);
    public abstract void showFamilyInfo(Family familyInfo);
    public abstract void bindLantaRen(FamilyVoiceRoomP familyLantaRenP);
    public abstract void openLantaRenRank(VoiceRoomBaseP p);
    public abstract void enableButtons();
    public abstract void setButtonText(String button_text);
    public abstract void openVideoGoddess();
    public abstract void openMySetting();
    public abstract void openPrivacySetting();
    public abstract boolean showChatListDialog();
    public abstract void onTipPopup(TipPopup tipPopup);
    public abstract void onLiveRoom(LiveRoomP p);
    public abstract void onInterActionReceived(InterAction action);}
