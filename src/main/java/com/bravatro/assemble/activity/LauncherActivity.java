/*
 * Startup screen that sets its own layout and leaves the rest of startup to the base launcher. It
 * changes two steps. A user with a stored teen-mode password closes the screen without the base
 * handling. SDK setup adds the face renderer, crash reporting and the login auth helper after the
 * base setup.
 */
package com.bravatro.assemble.activity;

import app.bridge.BridgeFactory;
import login.LoginManager;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.BaseLauncherActivity;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.faceunity.FURenderer;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravatro.assemble.R;

public class LauncherActivity extends BaseLauncherActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);
    }

    /**
     * 客户端配置已取到：设了青少年密码的用户先进青少年模式页，否则进主页
     */
    @Override
    public void setUser(User user) {
        // The key is the user id followed by teenages_pwd_key. A non-empty stored value dismisses
        // the loading dialog and finishes here, so super.setUser is never reached for that user.
        if (!TextUtils.isEmpty(SPManager.getInstance().getString(user.getId() + "teenages_pwd_key"))) {
            BridgeFactory.createAppHost().getRouter().dismissLoadingDialog();
            finish();
            return;
        }
        super.setUser(user);
    }

    @Override
    public void registerSDK() {
        super.registerSDK();
        FURenderer.initFURenderer(this);
        initBugly();
        LoginManager.getInstance().initAuthHelper(RuntimeData.getInstance().getContext());
    }

    public final void initBugly() {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        // Crash reporting starts only when the config has a non-empty buglyId. The strategy
        // carries the version name, package name and channel, and the config's debug flag goes to
        // initCrashReport.
        if (!TextUtils.isEmpty(appConfig.buglyId)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(RuntimeData.getInstance().getContext());
            strategy.setAppVersion(appConfig.version_name + "");
            strategy.setAppPackageName(RuntimeData.getInstance().getContext().getPackageName());
            strategy.setAppChannel(appConfig.channel);
            boolean isDebug = appConfig.getDebug();
            CrashReport.initCrashReport(RuntimeData.getInstance().getContext(), appConfig.buglyId, isDebug, strategy);
        }
    }
}
