package c.m.m.aboutme;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * 关于我们等页面的基类
 */
public class AboutMeBaseActivityCMM extends BaseActivity {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "AboutMeActivity";
        super.onAfterCreate(savedInstanceState);
    }
}
