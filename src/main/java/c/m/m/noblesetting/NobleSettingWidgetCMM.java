/*
 * Shows seven on/off switches that hide or close features for the current user, fills them from
 * the presenter's User object and sends each toggle to the presenter as a setting key plus the new
 * state. The presenter is created lazily in getPresenter, and every other method reads it, so
 * getPresenter must have run first. Switch positions are always written with
 * setCheckedImmediatelyNoEvent, so refilling them does not fire switchListener and send the value
 * back. After a successful update, every switch is re-read from the User rather than only the one
 * that changed.
 */
package c.m.m.noblesetting;

import app.image.BasePresenter2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import c.m.m.mysetting.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;

import noblesettingmvp.NobleSettingPresenter;
import noblesettingmvp.NobleSettingView;

/**
 * 贵族隐藏设置类
 *
 */
public class NobleSettingWidgetCMM extends BaseWidget implements NobleSettingView {
    /**
     * Null until getPresenter first runs; switchListener and all the lifecycle methods below
     * dereference it.
     */
    public NobleSettingPresenter presenter;
    /**
     * Assigned in onCreateContent, so addViewAction and onSwitchSettingResult need that method to
     * have run first or they hit null.
     */
    public SwitchButton hideDistanceSwitch, hideAccessRecordSwitch, hideCupidSwitch, hideGuardianSwitch, hideLivingEnterSwitch, hideThrowBallSwitch, hideRankingSwitch;

    public NobleSettingWidgetCMM(Context context) {
        super(context);
    }

    public NobleSettingWidgetCMM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NobleSettingWidgetCMM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps the id of the toggled switch to the key string given to presenter.updateSwitch; for
     * example, turning sb_hide_cupid on sends ("close_chat_matching", true). Ids not listed fall
     * through and send nothing.
     */
    public CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.sb_hide_distance) {
                presenter.updateSwitch("hidden_location", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_access_record) {
                presenter.updateSwitch("hidden_visit", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_cupid) {
                presenter.updateSwitch("close_chat_matching", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_guardian) {
                presenter.updateSwitch("hidden_guard", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_living_enter) {
                presenter.updateSwitch("hidden_enter", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_throw_ball) {
                presenter.updateSwitch("close_receive_ball", isChecked);
            } else if (buttonView.getId() == R.id.sb_hide_ranking) {
                presenter.updateSwitch("hidden_ranking", isChecked);
            }

        }
    };

    @Override
    public void onCreateContent() {
        // The layout must be inflated before the findViewById calls below, or they return null.
        loadLayout(R.layout.widget_noble_setting_cmm);
        hideDistanceSwitch = findViewById(R.id.sb_hide_distance);
        hideAccessRecordSwitch = findViewById(R.id.sb_hide_access_record);
        hideCupidSwitch = findViewById(R.id.sb_hide_cupid);
        hideGuardianSwitch = findViewById(R.id.sb_hide_guardian);
        hideLivingEnterSwitch = findViewById(R.id.sb_hide_living_enter);
        hideThrowBallSwitch = findViewById(R.id.sb_hide_throw_ball);
        hideRankingSwitch = findViewById(R.id.sb_hide_ranking);

        // Each User flag is an int where only 1 turns the switch on; 0 or any other value leaves
        // it off.
        User user = presenter.getUser();
        hideDistanceSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        hideAccessRecordSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        hideCupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        hideGuardianSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        hideLivingEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
        hideThrowBallSwitch.setCheckedImmediatelyNoEvent(user.getClose_receive_ball() == 1);
        hideRankingSwitch.setCheckedImmediatelyNoEvent(user.getHidden_ranking() == 1);
    }

    @Override
    public void onSwitchSettingResult(String settingName, boolean isOn, boolean error) {
        // On error nothing is redrawn, so the toggled switch keeps the position the user gave it.
        // On success settingName and isOn are ignored, and all seven switches show whatever the
        // User now holds.
        if (error) return;
        User user = presenter.getUser();
        hideDistanceSwitch.setCheckedImmediatelyNoEvent(user.getHidden_location() == 1);
        hideAccessRecordSwitch.setCheckedImmediatelyNoEvent(user.getHidden_visit() == 1);
        hideCupidSwitch.setCheckedImmediatelyNoEvent(user.getClose_chat_matching() == 1);
        hideGuardianSwitch.setCheckedImmediatelyNoEvent(user.getHidden_guard() == 1);
        hideLivingEnterSwitch.setCheckedImmediatelyNoEvent(user.getHidden_enter() == 1);
        hideThrowBallSwitch.setCheckedImmediatelyNoEvent(user.getClose_receive_ball() == 1);
        hideRankingSwitch.setCheckedImmediatelyNoEvent(user.getHidden_ranking() == 1);
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // The cupid row is hidden when the free-close-matching flag is true. The privacy widget
        // below applies the opposite rule to its own cupid row.
        if (presenter.getUser().isIs_free_close_matching()) {
            setVisibility(R.id.rl_hide_cupid, GONE);
        } else {
            setVisibility(R.id.rl_hide_cupid, VISIBLE);
        }

        // The throw-ball row is shown only when getSex() returns exactly 1; any other value hides
        // it.
        if (presenter.getUser().getSex() == 1) {
            setVisibility(R.id.rl_throw_ball, VISIBLE);
        } else {
            setVisibility(R.id.rl_throw_ball, GONE);
        }
    }

    @Override
    public void addViewAction() {
        // One listener serves all seven switches and tells them apart by view id.
        hideDistanceSwitch.setOnCheckedChangeListener(switchListener);
        hideAccessRecordSwitch.setOnCheckedChangeListener(switchListener);
        hideCupidSwitch.setOnCheckedChangeListener(switchListener);
        hideGuardianSwitch.setOnCheckedChangeListener(switchListener);
        hideLivingEnterSwitch.setOnCheckedChangeListener(switchListener);
        hideThrowBallSwitch.setOnCheckedChangeListener(switchListener);
        hideRankingSwitch.setOnCheckedChangeListener(switchListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Built once and reused on later calls; passing this lets the presenter call back into the
        // NobleSettingView methods above.
        if (presenter == null) {
            presenter = new NobleSettingPresenter(this);
        }
        return presenter;
    }
}
