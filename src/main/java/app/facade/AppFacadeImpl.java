/*
 * Implements the AppHost bridge as one shared instance that handles screen navigation, a small
 * cache for passing values between screens, HTTP requests and app-wide actions such as update
 * checks and service start-up. Navigation methods take the current activity from RuntimeData. When
 * there is none, they start the screen from the application context with new-task flags instead.
 * Any Form is stored in cacheMap before the start, so the target screen can take it back out with
 * getIntentValue or readStoredValue. Request methods build their URLs through RuntimeData.getURL
 * and pass them to HTTPCaller or to the DeviceBridge held in AppConfig. Most methods read state
 * that initialize installs into RuntimeData.
 */
package app.facade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.AppConfig;
import com.app.model.LocationManager;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bridge.AppHost;
import app.bridge.DeviceBridge;
import listener.ConfirmCallback;
import app.update.UpdateManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 门面类
 *
 */
public class AppFacadeImpl implements AppHost {
    /**
     * Filled by getInstance; it is public and not final, so other code can also assign it
     * directly.
     */
    public static AppFacadeImpl instance;
    /**
     * Stays null until the first putValue call; readStoredValue and showToast treat null as an
     * empty cache. Keys are an intent's action, "intent_form", "service_mode" or keys chosen by
     * callers.
     */
    public HashMap<String, Object> cacheMap = null;
    /**
     * Created on the first requestLocation call and reused by every later call.
     */
    public LocationManager locationManager = null;


    /**
     * Creates the instance on the first call and returns the same one afterwards; the null check
     * takes no lock.
     */
    public static AppFacadeImpl getInstance() {
        if (instance == null) {
            instance = new AppFacadeImpl();
        }
        return instance;
    }

    public AppFacadeImpl() {

    }

    @Override
    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    /**
     * 暂存表单并以本地广播发送intent
     */
    @Override
    public void startActivityWithForm(Intent intent, Form vo) {
        // FLAG_INCLUDE_STOPPED_PACKAGES exists from API 12. setFlags replaces any flags the caller
        // had already put on the intent.
        if (Build.VERSION.SDK_INT >= 12) {
            intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        // When the intent has an action, the form is stored under that action, so the receiver
        // must read it with readStoredValue(action, ...), not with getIntentValue.
        attachForm(vo, intent);
        // The intent goes out as a local broadcast. It reaches receivers registered with
        // LocalBroadcastManager in this process and does not start an activity.
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
    }

    /**
     * 启动Activity
     */
    @Override
    public void startActivityWithFormFlags(Class<? extends Activity> nextActivity, Form vo,
                                           boolean closeCurrent, int flags) {
        // A null activity makes startActivityFromActivity use the current activity; flags of -1 or
        // lower keep the flags it works out itself.
        startActivityFromActivity(null, nextActivity, vo, closeCurrent,
                flags);
    }

    /**
     * 启动为result
     */
    @Override
    public void startActivityForResultWithForm(Class<? extends Activity> nextActivity, Form vo,
                                               int requestCode) {
        Activity cur = getCurrentActivity();
        // startActivityForResult needs an Activity, so with no current activity the call does
        // nothing.
        if (cur == null) {
            return;
        }
        Intent i = new Intent();
        i.setClass(cur, nextActivity);
        // An intent built with setClass has no action, so the form is stored under "intent_form",
        // where getIntentValue looks for it.
        attachForm(vo, i);
        cur.startActivityForResult(i, requestCode);
    }

    /**
     * 启动为result
     */
    @Override
    public void startActivityForResult(Class<? extends Activity> nextActivity,
                                       int requestCode) {
        // An empty string adds no extras, so readIntentString on the target screen returns "".
        startActivityForResultWithString(nextActivity, "", requestCode);
    }

    @Override
    public void startActivityForResultWithString(Class<? extends Activity> nextActivity, String str, int requestCode) {
        Activity cur = getCurrentActivity();
        if (cur == null) {
            return;
        }
        Intent i = new Intent();
        i.setClass(cur, nextActivity);
        if (!TextUtils.isEmpty(str)) {
            Bundle b = new Bundle();
            b.putString("str", str);
            i.putExtras(b);
        }
        cur.startActivityForResult(i, requestCode);
    }

    /**
     * 启动新的Activity
     */
    @Override
    public void startActivityFromActivity(Activity activity, Class<? extends Activity> nextActivity,
                                          Form vo, boolean closeSelf, int flags) {
        // 携带参数启动Activity
        Intent intent = new Intent();
        // The activity passed in comes first, then the current activity, and the application
        // context only when both are null.
        if (activity == null) {
            activity = getCurrentActivity();
        }
        Context ctx = activity;
        if (ctx == null) {
            ctx = RuntimeData.getInstance().getContext();
            // Starting an activity from a non-activity context needs NEW_TASK; CLEAR_TASK also
            // removes any task left over from before.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (RuntimeData.getInstance().getBack()) {
            // Adds NEW_TASK whenever RuntimeData.getBack() is true, even when a real activity is
            // used.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (flags > -1) {
            // A non-negative value replaces every flag set above, including the ones for the
            // application context. For example, flags 0 leaves the intent with no flags at all.
            intent.setFlags(flags);
        }
        // These flags are added after the override, so isOpenNewTask still works when the caller
        // passes explicit flags.
        if (null != vo && vo.isOpenNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setClass(ctx, nextActivity);
        // The form is stored before the start, so it is already in cacheMap when the target screen
        // reads it.
        attachForm(vo, intent);
        ctx.startActivity(intent);
        // activity is still null only when the application context was used, and that context
        // cannot be finished.
        if (activity == null) {
            // 没有可关闭的当前页面
            return;
        }
        if (!closeSelf) {
            // Even when closeSelf is false, the form can ask for the current page to close through
            // closeCurrentPage.
            if (vo != null && vo.closeCurrentPage) {
                if (activity instanceof CoreActivity) {
                    ((CoreActivity) activity).finish();
                } else {
                    activity.finish();
                }
            }
            return;
        }
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).finish();
        } else {
            activity.finish();
        }
    }

    @Override
    public void startActivityWithString(Class<? extends Activity> nextActivity, String str) {
        // 携带参数启动Activity
        Intent intent = new Intent();
        // Uses the same "str" key that readIntentString reads.
        if (!TextUtils.isEmpty(str)) {
            Bundle b = new Bundle();
            b.putString("str", str);
            intent.putExtras(b);
        }
        Context curr = getCurrentActivity();
        // Unlike startActivityFromActivity, this method does not check RuntimeData.getBack().
        if (curr == null) {
            curr = RuntimeData.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.setClass(curr, nextActivity);
        curr.startActivity(intent);
    }

    @Override
    public String readIntentString(Intent send) {
        Bundle bu = send.getExtras();
        // Returns "" when the intent has no extras, but null when there are extras without a "str"
        // entry.
        if (bu == null) {
            return "";
        }
        String str = bu.getString("str");
        return str;
    }

    @Override
    public <T> T getIntentValue(Intent send) {
        // The intent argument is not used. The form stored under "intent_form" is removed as it is
        // read, so a second call returns null. The cast to T is unchecked.
        return readStoredValue("intent_form", true);
    }

    public final void attachForm(Form form, Intent to) {
        // A null form stores nothing. A second form under the same key replaces one that has not
        // been read yet.
        if (null != form) {
            String action = to.getAction();
            String key;
            if (!TextUtils.isEmpty(action)) {
                key = action;
            } else {
                key = "intent_form";
            }
            putValue(key, form);
        }
    }

    @Override
    public void putValue(String key, Object value) {
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
        cacheMap.put(key, value);
    }

    @Override
    public <T> T readStoredValue(String key, boolean current) {
        if (cacheMap == null) {
            return null;
        } else {
            Object data = null;
            // A true value for current makes the read one-time by removing the entry; false only
            // looks at it. A wrong type T fails with ClassCastException where the caller assigns
            // the result.
            if (current) {
                data = cacheMap.remove(key);
            } else {
                data = cacheMap.get(key);
            }
            if (data != null) {
                return (T) (data);
            }
        }
        return null;
    }

    /********************************************/
    /*********
     * request
     **********/
    /********************************************/

    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        if (locationManager == null) {
            locationManager = new LocationManager(
                    RuntimeData.getInstance().getContext());
        }
        locationManager.start(callback);
        NUtil.reset(8);
    }

    @Override
    public void requestLegacy(String action, int type,
                              RequestDataCallback<GeneralResultP> callback) {
        // The arguments are passed on in order. For example, requestLegacy("upgrade", 0, cb) posts
        // type=popup, from=upgrade, status=0 with no user_id.
        requestWithParams(null, null, action, type, callback);
    }

    @Override
    public void requestUrlList(RequestDataCallback<ProtocolUrlListP> callback) {
        getUserSession().loadProtocolUrls(callback);
    }

    @Override
    public void requestGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        getUserSession().loadStartupConfig(callback);
    }

    @Override
    public void requestWithParams(String user_id, String force_register,
                                  String type, int from,
                                  RequestDataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/report");
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // user_id is sent only when it is not empty.
        if (!TextUtils.isEmpty(user_id)) {
            nvps.add(new NameValuePair("user_id", user_id));
        }
        // An empty or null force_register is sent as type "popup".
        if (TextUtils.isEmpty(force_register)) {
            nvps.add(new NameValuePair("type", "popup"));
        } else {
            nvps.add(new NameValuePair("type", force_register));
        }
        // The String parameter named type is sent as "from", and the int parameter named from is
        // sent as text under "status".
        nvps.add(new NameValuePair("from", type));
        nvps.add(new NameValuePair("status", "" + from));
        HTTPCaller.Instance().post(GeneralResultP.class, url, nvps, callback);
    }

    @Override
    public String getPreference(String preference, boolean join) {
        return RuntimeData.getInstance().getURL(preference, join);
    }

    @Override
    public String resolveUrl(String path) {
        return RuntimeData.getInstance().getURL(path);
    }

    @Override
    public void requestData(String url, RequestDataCallback<GeneralResultP> callback) {
        url = RuntimeData.getInstance().getURL(url);
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback, false);
    }

    @Override
    public String getStringValue(String url) {
        url = RuntimeData.getInstance().getURL(url);
        String result;
        // Only logged-in users get support_sdks added; both branches then make the same
        // checkRequest call.
        if (RuntimeData.getInstance().getLoginStatus()) {
            // Starts from the configured list. For example, sdks "alipay" with WeChat installed
            // becomes "alipay,weixin", and a second "alipay" is not added.
            String sdk = getAppConfig().sdks;
            if (Util.isWeChatAppInstalled(RuntimeData.getInstance().getContext())) {
                sdk = appendSdk(sdk, "weixin");
            }
            if (Util.isInstallAliPAy(RuntimeData.getInstance().getContext())) {
                sdk = appendSdk(sdk, "alipay");
            }
            if (!TextUtils.isEmpty(sdk) && !TextUtils.isEmpty(url)) {
                // The separator depends on whether the URL already has a query. For example,
                // "/pay?id=3" becomes "/pay?id=3&support_sdks=weixin", and "/pay" becomes
                // "/pay?support_sdks=weixin".
                if (url.contains("?")) {
                    url = url + "&" + "support_sdks=" + sdk;
                } else {
                    url = url + "?" + "support_sdks=" + sdk;
                }
            }
            result = HTTPCaller.checkRequest(url, null, true, HTTPCaller.Instance());
        } else {
            result = HTTPCaller.checkRequest(url, null, true, HTTPCaller.Instance());
        }
        MLog.i("rowan", "拼接之后的url:" + result);
        return result;
    }


    /**
     * Needs a non-null sdk. An entry is added only when no comma-separated item matches it
     * exactly. "".split(",") gives [""], so appendSdk("", "weixin") returns "weixin" with no
     * leading comma.
     */
    public final String appendSdk(String sdk, String append) {
        String[] sdks = sdk.split(",");
        boolean exist = false;
        for (String item : sdks) {
            if (item.equals(append)) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            if (sdk.length() > 0) {
                sdk += ",";
            }
            sdk += append;
        }
        return sdk;
    }

    /********************************************/
    /*********
     * process
     **********/
    /********************************************/

    @Override
    public void refreshSession() {
        MLog.e("appExit");
        // Calls exit on RuntimeData, then passes "checkUpdate_doing" to showToast, which here only
        // removes that key from cacheMap.
        RuntimeData.getInstance().exit();
        showToast("checkUpdate_doing");
    }

    @Override
    public void finishActivity(Activity activity) {
        MLog.i("rowan", "appRestart");
        // Marks the runtime as not initialised, then relaunches the configured start activity in a
        // new, cleared task and finishes the given activity. A null activity falls back to the
        // current one.
        RuntimeData.getInstance().isInit = false;
        startActivityFromActivity(activity,
                RuntimeData.getInstance().getAppConfig().startActivity, null, true,
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void setStatusFlags(final boolean showProgress, final boolean forceUpdate) {
        // The progress indicator is shown only for a check with showProgress true; the callback
        // hides it again.
        if (showProgress) {
            CoreActivity coreActivity = getCoreActivity();
            if (coreActivity != null) {
                coreActivity.showProgress("正在检查更新...");
            }
        }
        getUserSession().checkAppUpdate(showProgress,
                new RequestDataCallback<UpdateP>() {

                    @Override
                    public void dataCallback(UpdateP updateP) {
                        if (showProgress) {
                            CoreActivity coreActivity = getCoreActivity();
                            if (coreActivity != null) {
                                coreActivity.hideProgress();
                            }
                        }
                        // A null result does nothing beyond hiding the progress indicator.
                        if (updateP != null) {
                            if (updateP.isErrorNone()) {
                                // A successful manual check with no file_url shows the server's
                                // error_reason. A silent check with no file_url goes to the else
                                // branch and shows the dialog only when the update is forced.
                                if (TextUtils.isEmpty(updateP.file_url) && showProgress) {
                                    CoreActivity activity = getCoreActivity();
                                    if (activity != null) {
                                        activity.showToast(updateP.getError_reason());
                                    }
                                } else {
                                    if (forceUpdate) {
                                        // forceUpdate overrides whatever force_update value the
                                        // server sent.
                                        updateP.force_update = 1;
                                    }
                                    // A forced update shows the dialog. A manual check that is not
                                    // forced shows it with isManualDownload set. A silent check
                                    // that is not forced starts the download directly, and only
                                    // when file_url is present.
                                    if (1 == updateP.force_update || showProgress) {
                                        if (0 == updateP.force_update) {
                                            updateP.isManualDownload = true;
                                        }
                                        UpdateManager.showUpdateDialog(AppFacadeImpl.this, updateP, dialogCallback);
                                    } else {
                                        if (!TextUtils.isEmpty(updateP.file_url)) {
                                            UpdateManager.startDownload(AppFacadeImpl.this, updateP);
                                        }
                                    }

                                }
                            } else {
                                // Server errors are shown whether or not the check was manual.
                                CoreActivity activity = getCoreActivity();
                                if (activity != null) {
                                    activity.showToast(updateP.getError_reason());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Confirm does nothing here. Cancel reports through requestLegacy("upgrade", 0, null), which
     * posts type=popup, from=upgrade, status=0 with no callback.
     */
    public ConfirmCallback dialogCallback = new ConfirmCallback() {

        @Override
        public void confirm(Dialog dialog) {

        }

        @Override
        public void cancel(Dialog dialog) {
            requestLegacy("upgrade", 0, null);
        }
    };

    @Override
    public void initialize(Context context, AppConfig config,
                           RuntimeData manager) {
        // The supplied manager is installed first, so init and every later
        // RuntimeData.getInstance() call work on it.
        RuntimeData.setInstance(manager);
        initRuntime(context, config);
    }

    public void initRuntime(Context context, AppConfig config) {
        RuntimeData.getInstance().init(context, config);
    }

    @Override
    public void setLoading(boolean status) {
        // true runs a manual update check with a progress indicator; false runs a silent one.
        // Neither is forced.
        setStatusFlags(status, false);
    }

    /********************************************/
    /********
     * logic manager
     ********/
    /********************************************/
    @Override
    public AppCompatActivity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public void showToast(String str) {
        // Shows nothing here; it only removes the cache entry whose key equals str.
        if (cacheMap != null) {
            cacheMap.remove(str);
        }
    }

    @Override
    public AppConfig getAppConfig() {
        return RuntimeData.getInstance().getAppConfig();
    }

    @Override
    public DeviceBridge getUserSession() {
        // Several request and update methods reach their DeviceBridge calls through this method.
        return RuntimeData.getInstance().getAppConfig().appFunctionRouter;
    }

    public CoreActivity getCoreActivity() {
        Activity activity = getCurrentActivity();
        // Returns null when the current screen is missing or is not a CoreActivity, so callers
        // skip progress and toasts.
        if (activity instanceof CoreActivity) {
            return (CoreActivity) activity;
        }
        return null;
    }

    @Override
    public void showMessage(Context context, int iconId, String className) {
        // The "shortcut" preference limits this to one attempt. It is set before the broadcast is
        // sent, so a broadcast the launcher ignores is never retried.
        if (SPManager.getInstance().getBoolean("shortcut")) {
            return;
        }
        SPManager.getInstance().putBoolean("shortcut", true);
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷方式名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                Util.getAppName(context));
        // 不允许重复创建快捷方式
        addShortcutIntent.putExtra("duplicate", false);

        // The shortcut opens className as a launcher MAIN entry.
        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.setClassName(context, className);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, iconId));
        context.sendBroadcast(addShortcutIntent);
    }

    @Override
    public void clearSession() {
        // With no service configured, nothing is started.
        if (RuntimeData.getInstance().getAppConfig().service == null) {
            return;
        }

        Context ctx = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(ctx, RuntimeData.getInstance()
                .getAppConfig().service);
        // The service is started with the extra "type" set to 0.
        intent.putExtra("type", 0);
        if (RuntimeData.getInstance().getAppConfig().isForegroundService) {
            // From Android O a foreground-service start is needed; any failure is caught and
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ctx.startForegroundService(intent);
                } catch (Exception e) {
                }
            } else {
                ctx.startService(intent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // From Android O, starting a background service while the app is in the background
                // throws. The catch then retries as a foreground service, and "service_mode" is
                // recorded only after a plain start succeeds.
                ctx.startService(intent);
                putValue("service_mode", "back_service");
            } catch (Exception e) {
                // 后台启动服务失败时改为前台服务
                try {
                    ctx.startForegroundService(intent);
                } catch (Exception ex) {
                }
            }
        } else {
            // Before Android O a plain start is always allowed, so it is recorded as
            // "back_service" straight away.
            ctx.startService(intent);
            putValue("service_mode", "back_service");
        }
    }
}
