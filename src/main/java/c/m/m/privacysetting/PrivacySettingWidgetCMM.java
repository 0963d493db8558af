/*
 * Shows four privacy switches plus an about-me row and a logout row. Charm, gift and my-guard each
 * call their own presenter setter, and the matching onHide…Result callback sets the switch to the
 * inverse of the reported status. The cupid switch goes through updateSwitch with the
 * "close_chat_matching" key and is refreshed from the User on success. The presenter is created
 * lazily in getPresenter, and every other method dereferences it.
 */
package c.m.m.privacysetting;

import listener.ClickListener;

import privacysettingmvp.PrivacySettingView;
import privacysettingmvp.PrivacySettingPresenter;

import app.image.BasePresenter2;

import app.bridge.ApiLocator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import c.m.m.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 隐私设置界面
 */
public class PrivacySettingWidgetCMM extends BaseWidget implements PrivacySettingView {
    /**
     * Null until getPresenter first runs.
     */
    public PrivacySettingPresenter presenter;
    /**
     * Assigned in onCreateContent; null before it runs.
     */
    public SwitchButton hideCharmSwitch, hideMyGuardSwitch, hideCupidSwitch, hideGiftSwitch;
    public PrivacySettingWidgetCMM(Context context) {
        super(context);
    }

    public PrivacySettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacySettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_privacy_setting_cmm);
        hideCharmSwitch = findViewById(R.id.sb_hide_charm);
        hideGiftSwitch = findViewById(R.id.sb_hide_gift);
        hideMyGuardSwitch = findViewById(R.id.sb_hide_my_guard);
        hideCupidSwitch = findViewById(R.id.sb_hide_cupid);
    }

    @Override
    public void onSwitchSettingResult(String settingName, boolean isOn, boolean error) {
        // On error the cupid switch keeps the position the user gave it. Otherwise only the cupid
        // switch is re-read from the User, where 1 means on.
        if (error) return;
        User user = presenter.getUser();
        hideCupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
    }

    @Override
    public void onSaveResult(boolean isSuccess) {

    }

    @Override
    public void onMyGuardTipChanged(boolean isVisible) {
        // The tip view is hidden when isVisible is true and shown when it is false.
        setVisibility(R.id.ll_hide_my_guard_tip, isVisible? GONE : VISIBLE);
    }

    @Override
    public void onHideMyGuardResult(boolean status) {
        // The switch shows the negation of status: true leaves it off and false turns it on. The
        // charm and gift callbacks below follow the same rule, and all three use the NoEvent
        // setter so they do not fire switchListener.
        hideMyGuardSwitch.setCheckedImmediatelyNoEvent(!status);
    }

    @Override
    public void onHideCharmResult(boolean status) {
        hideCharmSwitch.setCheckedImmediatelyNoEvent(!status);
    }

    @Override
    public void onUpdateResult(boolean isSuccess) {

    }

    @Override
    public void onHideGiftResult(boolean status) {
        hideGiftSwitch.setCheckedImmediatelyNoEvent(!status);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Charm, gift and my-guard read boolean User flags, while cupid reads an int that counts
        // as on only when it equals 1.
        hideCharmSwitch.setCheckedImmediatelyNoEvent(presenter.getUser().isHiddenFraction());
        hideGiftSwitch.setCheckedImmediatelyNoEvent(presenter.getUser().isHiddenGift());
        hideMyGuardSwitch.setCheckedImmediatelyNoEvent(presenter.getUser().isHiddenMyGuard());
        hideCupidSwitch.setCheckedImmediatelyNoEvent(presenter.getUser().getClose_chat_matching() == 1);

        // The cupid row is shown only when the free-close-matching flag is true, the reverse of
        // the noble settings widget.
        if (presenter.getUser().isIs_free_close_matching()) {
            setVisibility(R.id.rl_hide_cupid, VISIBLE);
        } else {
            setVisibility(R.id.rl_hide_cupid, GONE);
        }
        // The tip starts visible only when my-guard is not hidden; after that, onMyGuardTipChanged
        // controls it.
        if(!presenter.getUser().isHiddenMyGuard()){
            findViewById(R.id.ll_hide_my_guard_tip).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.ll_hide_my_guard_tip).setVisibility(GONE);
        }
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.rl_about_me, clickListener);
        setViewOnClick(R.id.tv_logout, clickListener);
        // All four switches share one listener, which tells them apart by view id.
        hideCharmSwitch.setOnCheckedChangeListener((switchListener));
        hideGiftSwitch.setOnCheckedChangeListener(switchListener);
        hideMyGuardSwitch.setOnCheckedChangeListener(switchListener);
        hideCupidSwitch.setOnCheckedChangeListener(switchListener);
    }

    public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Three of the switches call dedicated presenter setters, and their results come back
            // through the onHide…Result callbacks. Only the cupid switch uses the generic
            // updateSwitch key path.
            if (buttonView.getId() == R.id.sb_hide_charm) {
                presenter.setHideCharm(isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_gift) {
                presenter.setHideGift(isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_my_guard) {
                presenter.setHideMyGuard(isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_cupid) {
                presenter.updateSwitch("close_chat_matching", isChecked);
            }
        }
    };

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.rl_about_me) {
                presenter.getRouter().openAboutMe();
            } else if (v.getId() == R.id.tv_logout) {
                // signOut is called with a null argument before the router opens the logout
                // screen.
                ApiLocator.getAccountApi().signOut(null);
                presenter.getRouter().openLogout();
            }
        }
    };

    @Override
    public BasePresenter2 getPresenter() {
        // Created once and reused; passes this so the presenter can reach the PrivacySettingView
        // callbacks.
        if (presenter == null) {
            presenter = new PrivacySettingPresenter(this);
        }
        return presenter;
    }

}
