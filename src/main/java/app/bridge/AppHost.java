/*
 * Declares the host capabilities the bridge layer calls: requests answered through
 * RequestDataCallback, key/value storage and Intent reads, the session, messages and activity
 * navigation, context, config and initialization. The default methods add no state; each one
 * forwards to an abstract member, so an implementation supplies only the abstract methods and gets
 * the aliases with them. getRouter and getMemoryCache both depend on getUserSession returning an
 * object that is a BaseRouterActivity.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.facade.BaseRouterActivity;
import cache.DataCache;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

/**
 * 宿主能力接口。
 */
public interface AppHost {

    // ── 数据 ────────────────────────────────────────
    void requestData(String url, RequestDataCallback<GeneralResultP> callback);
    /**
     * The four inputs are positional; trackEvent reuses this slot order for its own arguments, so
     * reordering parameters here changes what trackEvent passes.
     */
    void requestWithParams(String url, String method, String params, int type, RequestDataCallback<GeneralResultP> callback);
    @Deprecated void requestLegacy(String type, int position, RequestDataCallback<GeneralResultP> callback);
    void requestGeneralResult(RequestDataCallback<GeneralResultP> callback);
    void requestLocation(RequestDataCallback<Location> callback);
    void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback);

    // ── 取值 ────────────────────────────────────────
    void putValue(String key, Object value);
    String getStringValue(String key);
    <T> T getIntentValue(Intent intent);
    String readIntentString(Intent intent);
    String getPreference(String key, boolean flag);
    <T> T readStoredValue(String key, boolean flag);

    // ── 会话 ────────────────────────────────────────
    DeviceBridge getUserSession();
    void refreshSession();

    // ── 通知与导航 ──────────────────────────────────
    void showMessage(Context context, int type, String message);
    void showToast(String message);
    void startActivityFromActivity(Activity activity, Class<? extends Activity> cls, Form form, boolean isFinish, int requestCode);
    void startActivityForResult(Class<? extends Activity> cls, int requestCode);
    void startActivityForResultWithString(Class<? extends Activity> cls, String key, int requestCode);
    void startActivityForResultWithForm(Class<? extends Activity> cls, Form form, int requestCode);
    void startActivityWithString(Class<? extends Activity> cls, String key);
    void startActivityWithForm(Intent intent, Form form);
    void startActivityWithFormFlags(Class<? extends Activity> cls, Form form, boolean extra, int flags);
    void finishActivity(Activity activity);
    void setStatusFlags(boolean clearTop, boolean singleTop);
    void setLoading(boolean loading);
    AppCompatActivity getCurrentActivity();

    // Context/config accessors
    Context getContext();
    AppConfig getAppConfig();

    // 初始化 & session
    void initialize(Context context, AppConfig config, RuntimeData runtimeData);
    void clearSession();
    String resolveUrl(String type);

    // 路由即宿主能力的实现（AppConfig.appFunctionRouter），也是共享数据缓存
    default BaseRouterActivity getRouter() {
        // Casts the session object: a null session yields null, while a session that is not a
        // BaseRouterActivity throws ClassCastException here.
        return (BaseRouterActivity) getUserSession();
    }

    default DataCache getMemoryCache() {
        // Returns the same object as getRouter, viewed as a DataCache, so it shares that cast and
        // its failure.
        return getRouter();
    }

    default <T> T getSavedObject(String key, boolean remove) {
        // The remove argument is handed to readStoredValue as its flag, and T is inferred at the
        // call site, so no type check happens in this method.
        return readStoredValue(key, remove);
    }

    // 暂存值与上报的其他叫法
    default <T> T getData(String key, boolean remove) {
        // Same forwarding as getSavedObject; both names reach readStoredValue with identical
        // arguments.
        return readStoredValue(key, remove);
    }

    default void putData(String key, Object value) {
        putValue(key, value);
    }

    /**
     * putData and putExtra are both plain aliases of putValue.
     */
    default void putExtra(String key, Object value) {
        putValue(key, value);
    }

    default void trackEvent(String userId, String type, String from, int status, RequestDataCallback<GeneralResultP> callback) {
        // Arguments map by position: trackEvent("u1", "call", "home", 2, cb) becomes
        // requestWithParams("u1", "call", "home", 2, cb), so userId lands in url, type in method,
        // from in params and status in type.
        requestWithParams(userId, type, from, status, callback);
    }
}
