/*
 * Shared presenter base that reads session state and saved config objects, keeps a per-user cache
 * of dynamic counters, and routes server protocol results. Server replies pass through
 * checkProtocol into handleBaseProtocol, which sends special error codes to the API locator,
 * stores the page expiry in expireTime and updates red-dot data before the base check.
 * mergeDynamic marks cached dynamics as changed, and notifyIfDynamicChanged later posts one event
 * if any are marked. initPush reads push credentials from the client config and uploads the token
 * it receives.
 */
package app.image;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import cache.DataCache;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.PushContext;
import com.app.util.MLog;

import callback.DialogCallback;
import channel.PushChannelHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BasePresenter extends BasePresenter2 {
    /**
     * Expiry in epoch seconds, since isExpired compares it with currentTimeMillis divided by 1000;
     * 0 means no expiry is set.
     */
    public long expireTime = 0;

    /**
     * Posts the integer event 18 at most once per call, stopping at the first changed entry; the
     * changed flags are left as they are, so a later call posts again.
     */
    public synchronized void notifyIfDynamicChanged() {
        for (Map.Entry<String, com.app.model.protocol.bean.Dynamic> entry : getDataCache().getDynamics().entrySet()) {
            if (entry.getValue() != null && entry.getValue().isChanged()) {
                EventBus.getDefault().post(18);
                break;
            }
        }
    }

    public boolean isCurrentUser(int user_id) {
        return BaseRuntimeData.getInstance().getUser().getId() == user_id;
    }

    /**
     * Null dynamics and dynamics without an id are ignored, because the id forms part of the cache
     * key.
     */
    public void mergeDynamic(com.app.model.protocol.bean.Dynamic dynamic) {
        if (dynamic == null || TextUtils.isEmpty(dynamic.getId()))
            return;
        // Key is user id, underscore, dynamic id; for user 7 and dynamic "42" it is "7_42", so
        // each user keeps separate counters.
        String key = getUser2().getId() + "_" + dynamic.getId();
        com.app.model.protocol.bean.Dynamic dynamic1 = getDataCache().getDynamicByKey(key);
        // A fresh object gets only the four fields copied below plus the changed flag.
        if (dynamic1 == null) dynamic1 = new com.app.model.protocol.bean.Dynamic();
        dynamic1.setLike_num(dynamic.getLike_num());
        dynamic1.setIs_like(dynamic.isIs_like());
        dynamic1.setComment_num(dynamic.getComment_num());
        dynamic1.setIs_ringed(dynamic.isIs_ringed());
        // Marking it changed is what lets notifyIfDynamicChanged report this entry.
        dynamic1.setChanged(true);

        getDataCache().onDynamicChanged(key, dynamic1);
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void updateExpiredAt(long expireTime) {
        setExpireTime(expireTime);
    }

    public void setExpiredAt(long expireTime) {
        setExpireTime(expireTime);
    }

    /**
     * @param diamonds 设置钻石
     */
    public void setDiamondAmount(int diamonds) {
        // Does nothing when there is no user or no diamond info.
        com.app.model.protocol.bean.User user = getUser2();
        if (user != null && user.getDiamond_info() != null)
            user.getDiamond_info().setAmount(diamonds);
    }

    @Override
    public boolean checkProtocol(com.app.model.protocol.CoreProtocol protocol, boolean showToast) {
        // BaseProtocol replies get the login-aware handling with an empty url; any other protocol
        // goes straight to the base check.
        if (protocol instanceof com.app.model.protocol.BaseProtocol)
            return handleBaseProtocol((com.app.model.protocol.BaseProtocol) protocol, showToast, "");

        return super.checkProtocol(protocol, showToast);
    }

    public boolean isFamilyTouristSupported() {
        com.app.model.protocol.ClientConfigP clientP = getClientConfig();
        // No saved config counts as unsupported.
        return clientP == null ? false : clientP.isIs_support_family_tourist();
    }

    public Class getMainActivityClass() {
        return RuntimeData.getInstance().getAppConfig().mainActivity;
    }

    public DataCache getDataCache() {
        // The navigator's memory cache must be a DataCache, or this cast throws
        // ClassCastException.
        return (DataCache) getNavigator().getMemoryCache();
    }

    public boolean isAuthVersionOn() {
        com.app.model.protocol.bean.AuthVersion authVersion = (com.app.model.protocol.bean.AuthVersion) getNavigator()
                .getSavedObject("auth_version", false);
        // Reads the saved "auth_version" object and treats a missing one as off.
        return authVersion != null ? authVersion.isIs_auth_version() : false;
    }

    public void fetchConfig(String url) {
        // Passing null clears any dialog listener left from an earlier fetch.
        fetchConfigWithCallback(url, null);
    }

    public void fetchConfigWithCallback(String url, DialogCallback listener) {
        // The listener is set on the cache before the url is opened, so it is in place by the time
        // that request reports back.
        getDataCache().setDialogListener(listener);
        openUrl(url);
    }

    public void initPush() {
        ClientConfigP clientConfigP = getClientConfig();
        // Push is set up only when the config carries a push context.
        if (clientConfigP != null && clientConfigP.getPush_context() != null) {
            PushContext pushContext = clientConfigP.getPush_context();

            // Credentials depend on the channel: the first two channel kinds use app id and key,
            // the third uses key and secret; for any other channel none are set before
            // registering.
            push.PushConfig mi2 = new push.PushConfig(MLog.debug);
            if (PushChannelHelper.isAppIdChannel()) {
                mi2.setAppIdAndKey(pushContext.getApp_id(), pushContext.getApp_key());
            } else if (PushChannelHelper.isAppIdSubChannel()) {
                mi2.setAppIdAndKey(pushContext.getApp_id(), pushContext.getApp_key());
            } else if (PushChannelHelper.isAppSecretChannel()) {
                mi2.setAppKeyAndSecret(pushContext.getApp_key(), pushContext.getApp_secret());
            }
            push.PushManager.getInstance().register(RuntimeData.getInstance().getContext(), new listener.TokenCallback() {
                @Override
                public void onToken(String token) {
                    MLog.i("start", "push token: " + token);
                    // Each token the push manager delivers is bound on the server through
                    // uploadPushToken.
                    uploadPushToken(token);
                }
            }, mi2);
        }
    }

    public final void uploadPushToken(String token) {
        // A null or empty token is dropped without any request.
        if (TextUtils.isEmpty(token))
            return;
        // Logged-in users bind the token to their account; otherwise it is bound as a guest token.
        // Both callbacks only defer to the default handling.
        if (RuntimeData.getInstance().getLoginStatus()) {
            ApiLocator.getAccountApi().bindPushToken(token, new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP result) {
                    super.dataCallback(result);
                }
            });
        } else {
            ApiLocator.getAccountApi().bindGuestPushToken(token, new RequestDataCallback<GeneralResultP>() {
                @Override
                public void dataCallback(GeneralResultP result) {
                    super.dataCallback(result);
                }
            });
        }
    }

    /**
     * 审核策略
     */
    public com.app.model.protocol.bean.Strategy getStrategy() {
        // Falls back to a new default Strategy, so callers never receive null.
        com.app.model.protocol.bean.AuthVersion authVersion = (com.app.model.protocol.bean.AuthVersion) getNavigator()
                .getSavedObject("auth_version", false);
        if (authVersion != null && authVersion.getStrategy() != null) {
            return authVersion.getStrategy();
        }
        return new com.app.model.protocol.bean.Strategy();
    }

    public boolean isAuthBlockDistrict() {
        com.app.model.protocol.bean.AuthVersion authVersion = (com.app.model.protocol.bean.AuthVersion) getNavigator()
                .getSavedObject("auth_version", false);
        // Reads the same saved "auth_version" object as isAuthVersionOn; missing means false.
        return authVersion != null ? authVersion.isIs_auth_block_district() : false;
    }

    public com.app.model.protocol.bean.User getUser2() {
        // getCurrentUser, getUser and getSelfUser all return this same runtime user.
        return BaseRuntimeData.getInstance().getUser();
    }

    public com.app.model.protocol.bean.User getCurrentUser() {
        return getUser2();
    }

    public com.app.model.protocol.bean.User getUser() {
        return getUser2();
    }

    public com.app.model.protocol.bean.User getSelfUser() {
        return getUser2();
    }

    /**
     * 登录入口（路由的 login：换号码登录页）
     */
    public app.facade.BaseRouterActivity getLoginController() {
        return getRouter();
    }

    public boolean isExpired() {
        // Zero means never expires; otherwise an expiry of 1000 is expired once the current time
        // reaches 1001 seconds.
        if (expireTime == 0) {
            return false;
        }

        return expireTime < System.currentTimeMillis() / 1000;
    }

    @Override
    public void onDestroy() {
        // Both listener slots on the data cache are cleared before the base teardown, so it keeps
        // no callback into this presenter.
        getDataCache().clearPendingListener();
        getDataCache().setDialogListener(null);
        super.onDestroy();
    }

    public boolean handleBaseProtocol(com.app.model.protocol.BaseProtocol p, boolean showToast, String url) {
        if (p != null) {
            // The error-code handling below runs only for a logged-in session; logged-out replies
            // only check for -104.
            if (RuntimeData.getInstance().isLogin) {
                if (p.getRed() != null) {
                    // Red-dot data is stored whatever the error code turns out to be.
                    getDataCache().updateRed(p.getRed());
                }
                // -401 and -402 start the recharge flow and return false, so callers skip their
                // success handling.
                if (p.getError() == -401 || p.getError() == -402) {
                    ApiLocator.getLocator().onRecharge(p.getRecharge());
                    return false;
                } else if (p.getError() == -403) {//真人认证
                    MLog.i("ERROR_REAL_NAME", "真人认证 " + getClass().getSimpleName());
                    ApiLocator.getLocator().onTipPopupShown(p.getTip_popup());
                    return false;
                } else if (p.getError() == 0 && !TextUtils.isEmpty(p.getError_url())) {
                    ApiLocator.getLocator().openErrorUrl(p.getError_url());
                    return super.checkProtocol(p, showToast);
                } else if (p.isFirstPage()) {
                    // Only first-page replies reset the expiry, so later pages keep the value from
                    // page one.
                    expireTime = p.getExpired_at();
                }
            } else if (p.getError() == -104) {
                // For a logged-out reply with -104 the protocol object itself is handed over as
                // the user, and false is returned.
                ApiLocator.getLocator().onUserLoaded((com.app.model.protocol.bean.User) p);
                return false;
            }
            // A tip-popup error shows its popup but still falls through to the base check.
            if (p.isTipPopupError()) {
                ApiLocator.getLocator().onTipPopup(p.getTip_popup());
            }
        }
        return super.checkProtocol(p, showToast);
    }

    public void registerCallback(DialogCallback listener) {
        // Stored in a separate slot from the dialog listener set by fetchConfigWithCallback;
        // onDestroy clears both.
        getDataCache().setPendingListener(listener);
    }

    public ClientConfigP getClientConfig() {
        return (com.app.model.protocol.ClientConfigP) getNavigator().getSavedObject("auth_version", false);
    }

}
