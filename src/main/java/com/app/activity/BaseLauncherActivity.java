package com.app.activity;

import android.os.Bundle;

import com.app.dialog.PrivacyPolicyDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;
import app.image.ConfigCachePresenter;
import app.view.ConfigCacheView;

/**
 * 启动页基类：先征得隐私协议同意，再 registerSDK，然后看会话：
 * 已登录就刷新自己的资料、取客户端配置后进主页；未登录进登录页
 */
public class BaseLauncherActivity extends BaseActivity implements ConfigCacheView {
    public ConfigCachePresenter presenter;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (RuntimeData.getInstance().hasShownPrivacyPolicyDialog()) {
            start();
            return;
        }
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setListener(new PrivacyPolicyDialog.PrivacyPolicyListener() {
            @Override
            public void onConfirm() {
                RuntimeData.getInstance().setShownPrivacyPolicyDialog(true);
                start();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 初始化第三方 SDK，在用户同意隐私协议之后调用
     */
    public void registerSDK() {
    }

    public final void start() {
        registerSDK();
        if (!RuntimeData.getInstance().getLoginStatus()) {
            openLogin();
            return;
        }
        ApiLocator.getAccountApi().loadSelfInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user == null || !user.isErrorNone()) {
                    if (user != null && user.isNeedLogin()) {
                        BaseRuntimeData.getInstance().setLoginStatus(false);
                    }
                    openLogin();
                    return;
                }
                BaseRuntimeData.getInstance().setUser(user);
                if (presenter == null) {
                    presenter = new ConfigCachePresenter(BaseLauncherActivity.this);
                }
                presenter.fetchConfig(user);
            }
        });
    }

    /**
     * 客户端配置已取到：进主页
     */
    @Override
    public void setUser(User user) {
        BridgeFactory.createAppHost().getRouter().showCaption("");
        finish();
    }

    public final void openLogin() {
        BridgeFactory.createAppHost().getRouter().hideTabs();
        finish();
    }
}
