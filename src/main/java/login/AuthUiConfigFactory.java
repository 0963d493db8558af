package login;

import android.content.Context;

import com.app.model.RuntimeData;
import com.mobile.auth.gatewayauth.AuthUIConfig;

/**
 * 一键登录授权页的基础样式：协议链接、隐藏 SDK 自带的 logo/slogan/切换账号（由自定义布局提供）
 */
public class AuthUiConfigFactory {
    private static AuthUiConfigFactory instance;

    public static synchronized AuthUiConfigFactory getInstance() {
        if (instance == null) {
            instance = new AuthUiConfigFactory();
        }
        return instance;
    }

    public AuthUIConfig.Builder buildAuthUiConfig(Context context) {
        return new AuthUIConfig.Builder()
                .setNavText("")
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setPrivacyBefore("登录即同意")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setAppPrivacyOne("《用户协议》", RuntimeData.getInstance().getURL("/api/product_channels/agree"))
                .setAppPrivacyTwo("《隐私政策》", RuntimeData.getInstance().getURL("/api/product_channels/privacy"));
    }
}
