/*
 * Shows three notification switches (receive, vibrate, sound) and a help row. The switches are
 * filled from the presenter's User in onAfterCreate, each toggle is sent to the presenter under a
 * setting key, and onNotifySettingFailed puts a switch back when the presenter reports that the
 * change failed. The presenter is created lazily in getPresenter, and every other method
 * dereferences it.
 */
package c.m.m.notificationsetting;

import listener.ClickListener;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import c.m.m.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

import notificationsettingmvp.NotificationSettingView;
import notificationsettingmvp.NotificationSettingPresenter;
import resource.ResourceTextHelper;

/**
 * 新消息通知设置
 */
public class NotificationSettingWidgetCMM extends BaseWidget implements NotificationSettingView {
    /**
     * Null until getPresenter first runs.
     */
    public NotificationSettingPresenter presenter;
    /**
     * Assigned in onCreateContent; onAfterCreate and addViewAction use them and need it to have
     * run first.
     */
    public SwitchButton receiveNotificationSwitch, shakeNotificationSwitch, voiceNotificationSwitch;

    public NotificationSettingWidgetCMM(Context context) {
        super(context);
    }

    public NotificationSettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_notification_setting_cmm);
        receiveNotificationSwitch = findViewById(R.id.sb_receive_notification);
        shakeNotificationSwitch = findViewById(R.id.sb_shake_notification);
        voiceNotificationSwitch = findViewById(R.id.sb_voice_notification);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // A switch is on only when its User int equals 1. The NoEvent setter keeps this initial
        // fill from reaching switchListener.
        User user = presenter.getUser();
        receiveNotificationSwitch.setCheckedImmediatelyNoEvent(user.getBackend_notify_status() == 1);
        shakeNotificationSwitch.setCheckedImmediatelyNoEvent(user.getNotify_vibration_status() == 1);
        voiceNotificationSwitch.setCheckedImmediatelyNoEvent(user.getNotify_sound_status() == 1);

        // The help text is the app name joined directly to the tip string resource, with no
        // separator added.
        setText(R.id.tv_help_notification, ResourceTextHelper.getAppName() + getString(R.string.notification_setting_tip));
    }

    @Override
    public void onNotifySettingFailed(String settingName, boolean isOn) {
        // Revert the switch to its previous state
        if ("backend_notify_status".equals(settingName)) {
            // Sets the switch to the opposite of the state that was requested; for example, a
            // failed ("notify_sound_status", true) turns the voice switch off. Setting names other
            // than these three are ignored, and the NoEvent setter keeps the revert from sending
            // another update.
            receiveNotificationSwitch.setCheckedImmediatelyNoEvent(!isOn);
        } else if ("notify_vibration_status".equals(settingName)) {
            shakeNotificationSwitch.setCheckedImmediatelyNoEvent(!isOn);

        } else if ("notify_sound_status".equals(settingName)) {
            voiceNotificationSwitch.setCheckedImmediatelyNoEvent(!isOn);
        }
    }

    @Override
    public void onNotifySettingResult(String msg, boolean isSuccess) {

    }

    @Override
    public void addViewAction() {
        // clickListener acts only on the help row; state changes on the three switches reach the
        // presenter through switchListener.
        setViewOnClick(R.id.rl_receive_notification, clickListener);
        setViewOnClick(R.id.rl_shake_notification, clickListener);
        setViewOnClick(R.id.rl_voice_notification, clickListener);
        setViewOnClick(R.id.rl_help_notification, clickListener);
        receiveNotificationSwitch.setOnCheckedChangeListener(switchListener);
        shakeNotificationSwitch.setOnCheckedChangeListener(switchListener);
        voiceNotificationSwitch.setOnCheckedChangeListener(switchListener);
    }


    /**
     * Uses the same key strings that onNotifySettingFailed matches on, so a failure report can
     * find its switch; for example, sb_shake_notification sends "notify_vibration_status".
     */
    public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_receive_notification) {
                presenter.updateSwitch("backend_notify_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_shake_notification) {
                presenter.updateSwitch("notify_vibration_status", isChecked);
            } else if (buttonView.getId() == R.id.sb_voice_notification) {
                presenter.updateSwitch("notify_sound_status", isChecked);
            }

        }
    };

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_help_notification) {
                // Routes to a fixed in-app URL through the presenter's router.
                presenter.getRouter().openUrl("url://m/product_channels/use_skills", true);
            }

        }
    };

    @Override
    public BasePresenter2 getPresenter() {
        // Created once and reused; passes this so the presenter can call the
        // NotificationSettingView methods.
        if (presenter == null) {
            presenter = new NotificationSettingPresenter(this);
        }
        return presenter;
    }

}
