package login;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录结果回调（都在主线程）
 */
public interface LoginCallback {

    /**
     * 取到运营商 token
     */
    void onSuccess(String accessToken);

    /**
     * 授权页上自定义布局创建好了
     */
    void onViewReady(View itemView);

    /**
     * 一键登录失败（预取号失败、取 token 失败）
     */
    void onError(String errorMessage);

    /**
     * 本次一键登录流程结束（成功、失败或用户返回）
     */
    void onFinish();

    /**
     * 授权页上的点击：自定义控件为 AuthRegisterItem 里登记的类型（switch、wechat），
     * SDK 控件为其事件码（700002 登录按钮，data 为 json 串；700003 复选框，data 为是否勾选）
     */
    void onUiAction(String type, Object data, PhoneNumberAuthHelper helper);
}
