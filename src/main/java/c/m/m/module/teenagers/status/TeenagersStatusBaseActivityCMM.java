/*
 * Hosts the teenager-mode status page as an activity with ads turned off before creation and a
 * fixed class name set before the base setup finishes.
 */
package c.m.m.module.teenagers.status;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import teenagerstatus.TeenagersStatusPageView;

public class TeenagersStatusBaseActivityCMM extends BaseActivity implements TeenagersStatusPageView {

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Set before the base call so that the call can read it.
        className = "TeenagersStatusActivity";
        super.onAfterCreate(savedInstanceState);
    }
}
