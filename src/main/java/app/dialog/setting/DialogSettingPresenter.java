/*
 * Sends dialog setting changes and price-option lookups through the account API and hands each
 * asynchronous answer to a DialogSettingView. The three update methods each fill the shared params
 * table with a single key and send it through loadUserByFilter. loadPriceOptions instead asks
 * loadUserOptions for one option type. Every callback first passes its result to checkProtocol and
 * only then reads the success or error fields. Each answer goes back to the view together with the
 * state or type the caller asked for.
 */
package app.dialog.setting;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;

import java.util.Hashtable;
import java.util.List;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;

public class DialogSettingPresenter extends BasePresenter {

    public DialogSettingView view;
    public ProfileApi service;

    public DialogSettingPresenter(DialogSettingView view) {
        this.view = view;
        service = ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Request body reused by every update call. It is created on first use and cleared before each
     * request, so it never carries a key left over from an earlier update.
     */
    public Hashtable<String, String>  params;

    /**
     * 更新用户视频状态
     */
    public void updateVideoStatus(final boolean state) {
        if(params == null) {
            params = new Hashtable();
        } else {
            params.clear();
        }
        // The flag is sent as text: "1" for on and "0" for off.
        params.put("dialog_video_status", state ? "1" : "0");

        service.loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                // Any non-empty error reason is shown whatever the outcome. Success or failure is
                // then reported with the requested state, and a result rejected by checkProtocol
                // also counts as failure.
                if (checkProtocol(result, true)) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                    if (result.isSuccess()) {
                        // 设置视频状态成功
                        view.setVideoStatusSuccess(state);
                    } else {
                        // 设置视频状态失败
                        view.setVideoStatusFail(state);
                    }
                } else {
                    view.setVideoStatusFail(state);
                }
            }
        });
    }

    /**
     * 获取收费选项
     */
    public void loadPriceOptions(final String type) {
        service.loadUserOptions(type, new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP result) {
                // A result rejected by checkProtocol ends here without telling the view anything.
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (result.isErrorNone()) {
                    // The type is passed back with the list so the view knows which option set it
                    // received.
                    List<UserOptionP.Price> options = result.getPrice_options();
                    view.showPriceOptions(type, options);
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 更新收费金额
     */
    public void updatePrice(final String type, UserOptionP.Price price) {
        if(params == null) {
            params = new Hashtable();
        } else {
            params.clear();
        }
        // The option type itself is the request key and the price is sent as text, so a price of
        // 50 goes under that type's key as "50".
        params.put(type, "" + price.getPrice());
        service.loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                if (checkProtocol(result, true)) {
                    // Both the full user result and its error reason go to the view, with no
                    // separate success or failure branch.
                    view.showPriceUpdateResult(type, result);
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 更新用户语音状态
     */
    public void updateAudioStatus(final boolean state) {
        if(params == null) {
            params = new Hashtable();
        } else {
            params.clear();
        }
        params.put("dialog_audio_status", state ? "1" : "0");

        service.loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User result) {
                if (checkProtocol(result, true)) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                    if (result.isSuccess()) {
                        // 设置语音状态成功
                        view.setAudioStatusSuccess(state);
                    } else {
                        // 设置语音状态失败
                        view.setAudioStatusFail(state);
                    }
                } else {
                    // 设置语音状态失败
                    view.setAudioStatusFail(state);
                }
            }
        });
    }
}
