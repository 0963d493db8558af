/*
 * Base activity for the teenager password screen: it sets className to "TeenagersPasswordActivity"
 * before the base onAfterCreate runs and turns off ads after the base onBeforeCreate.
 */
package c.m.m.module.teenagers.pwd;

import android.os.Bundle;

import com.app.activity.BaseActivity;

import teenagerspwd.TeenagersPasswordView;

public class TeenagersPasswordBaseActivityCMM extends BaseActivity implements TeenagersPasswordView {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersPasswordActivity";
        super.onAfterCreate(savedInstanceState);
    }


    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
