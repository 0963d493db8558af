/*
 * Declares the device and host-platform services the app calls on, such as storage and cache,
 * permissions, notifications, sharing, clipboard, web and deep-link navigation, payment launch and
 * update checks. The calls come in three styles. Queries return a boolean or a LocalStore
 * directly, requests answer through a RequestDataCallback, and page-opening calls answer through a
 * WeexCallback. The on-prefixed methods return nothing and take no callback, so they only pass
 * notifications one way into the implementation.
 */
package app.bridge;

import android.app.Notification;

import weex.WeexCallback;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;

public interface DeviceBridge {
    void loadStartupConfig(RequestDataCallback<GeneralResultP> callback);
    void clearCacheFiles();
    void saveCredential(String key, String value);
    void checkAppUpdate(boolean force, RequestDataCallback<UpdateP> callback);
    boolean isPermissionGranted(String permission);
    void loadThemes(RequestDataCallback<ClientThemesP> callback);
    void openThirdLoginPage(ThirdLogin p0, String p1, WeexCallback callback);
    void clearSession();
    void resetDeviceState();
    void configureAnalytics(boolean enable, String p0, String p1, String p2);
    void showNotification(int code, String message);
    void startBackgroundService();
    boolean isNetworkAvailable();
    void openWebPage(String url, WeexCallback callback);
    void setPushEnabled(String p0, boolean enable);
    void saveDeviceToken(String p0, String p1, String p2, String p3, RequestDataCallback<GeneralResultP> callback);
    void applyLocale(String p0);
    void openDeepLink(String p0, WeexCallback callback);
    /**
     * Takes a full Android Notification built by the caller, whereas showNotification takes only
     * an int code and message text.
     */
    void postNotification(Notification p0);
    void launchPayment(String p0, RequestDataCallback<PaymentsP> callback);
    void copyToClipboard(String text);
    void requestStoragePermission();
    void loadProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);
    void logEvent(String event);
    boolean isDarkMode();
    void shareText(String text);
    /**
     * Although a boolean goes in, the answer still arrives as a Boolean through the callback, not
     * as a return value.
     */
    void checkNotificationEnabled(boolean enable, RequestDataCallback<Boolean> callback);
    void restartApp();
    void showToast(String message);
    void vibrateDevice();
    boolean isAppInstalled(String p0);
    LocalStore getLocalStore();
    void loadLocation(RequestDataCallback<Location> callback);
    void shareContent(ShareB p0);
    void finishActivity();

    void onSessionInvalid(String sid, String url);
    void onLoginRequired();
    void onAccountBanned();
    void onRedirectUrl(String url);
    void openUrl(String url);
    void init();
}
