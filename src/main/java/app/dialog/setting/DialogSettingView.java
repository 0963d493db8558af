/*
 * Callbacks the dialog setting presenter uses to report price option lists, price update results,
 * and the success or failure of audio and video status changes, each tagged with the requested
 * type or state.
 */
package app.dialog.setting;

import app.view.BaseView;

import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;

import java.util.List;

public interface DialogSettingView extends BaseView {

    /**
     * 显示收费选项
     */
    void showPriceOptions(String type, List<UserOptionP.Price> options);

    /**
     * 显示价格更新结果
     */
    void showPriceUpdateResult(String type, User price);

    /**
     * 设置语音状态失败
     */
    void setAudioStatusFail(boolean state);

    /**
     * 设置语音状态成功
     */
    void setAudioStatusSuccess(boolean state);

    /**
     * 设置视频状态失败
     */
    void setVideoStatusFail(boolean state);

    /**
     * 设置视频状态成功
     */
    void setVideoStatusSuccess(boolean state);
}
