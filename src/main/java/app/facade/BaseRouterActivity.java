package app.facade;

import android.app.Activity;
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
        return false;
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
