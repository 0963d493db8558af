package c.m.m.privacysetting;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 隐私设置页的基类
 */
public class PrivacySettingBaseActivityCMM extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "PrivacySettingActivity";
        super.onAfterCreate(savedInstanceState);
    }
}
