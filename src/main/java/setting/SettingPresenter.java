/*
 * Drives the settings screen: sign-out, WeChat binding, the plugin-update check, the teenager-mode
 * query, and forwarding menu taps to the view. Network results are reported as toasts through the
 * view or the router. A successful WeChat bind copies the new fields into the current user and
 * asks the view to refresh, so rows such as the bind_weixin state can be redrawn from that user.
 */
package setting;

import android.text.TextUtils;

import c.m.m.mysetting.R;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;

import app.view.BaseView;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;

import app.image.BasePresenter;

public class SettingPresenter extends BasePresenter {

	public SettingView view;

	public ProfileApi userApi;

	public SettingPresenter(SettingView view) {
		this.view = view;
		userApi = ApiLocator.getAccountApi();
	}

	public void logout() {
		// The progress shown here is ended by requestDataFinish when the callback arrives.
		view.showProgress(R.string.please_wait, true, true);
		ApiLocator.getAccountApi().signOut(new RequestDataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP result) {
				//获取数据完成
				view.requestDataFinish();
				// A null result means no usable response, so a fixed failure message is shown.
				if (result == null) {
					view.showToast("退出登录失败");
					return;
				}
				// On success the router handles logout. The server's error_reason is shown as a
				// toast whether or not the call succeeded.
				if (result.isSuccess()) {
					getRouter().onLogout();
				}
				view.showToast(result.getError_reason());
			}

		});
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * 绑定微信信息
	 * @param type 平台类型
	 * @param openid 第三方平台ID
	 * @param access_token 用户授权的token
	 */
	public void bindWeixin(String type, final String openid, String access_token){
		// Binding reuses the third-party login call. The response is shown only if checkResponse
		// accepts it, and on success only the nickname and bound flag are copied into the cached
		// user.
		userApi.loginByThirdParty(type, openid, access_token, new
				RequestDataCallback<User>() {
            @Override
			public void dataCallback(User user) {
                if(SettingPresenter.this.checkResponse(user, true)) {
					view.showToast(user.getError_reason());
                	if(user.isSuccess()){
						getUser().setWeixin_nickname(user.getWeixin_nickname());
						getUser().setIs_bind_weixin(user.isIs_bind_weixin());
						view.refreshUserInfo();
					}
                }
			}
        });
	}

	public void checkPluginUpdate(){
        userApi.checkPluginUpdate("", new RequestDataCallback<PluginUpdateP>(this){
            @Override
            public void dataCallback(PluginUpdateP param) {
                super.dataCallback(param);
                // A toast appears only when the response passes checkResponse and carries a
                // non-empty reason.
                if(SettingPresenter.this.checkResponse(param, true)) {
                    if (!TextUtils.isEmpty(param.getError_reason())) {
                        getRouter().showToast(param.getError_reason());
                    }
                }
            }
        });
    }

	/**
	 * 青少年模式是否开启
	 */
	public boolean isTeenagerMode() {
		// Delegates to TeenagersPasswordPresenter using the current user.
		return teenagerspwd.TeenagersPasswordPresenter.isTeenagerMode(getUser());
	}

	/**
	 * Called by SettingMenuAdapter on a row tap; the view decides what the menu opens.
	 */
	public void onMenuSelected(Menu menu) {
		view.onMenuClicked(menu);

	}

}
