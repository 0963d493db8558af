/*
 * Base activity for teenager mode screens: it sets className to "TeenagersActivity" before the
 * base onAfterCreate runs and turns off ads after the base onBeforeCreate. showPasswordLock opens
 * the password lock through a presenter's router.
 */
package c.m.m.module.teenagers;

import app.view.BaseView;

import app.image.BasePresenter;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class TeenagersBaseActivityCMM extends BaseActivity {

    public void showPasswordLock() {
        // A presenter without a view is only used to reach the router
        new BasePresenter() {
            @Override
            public BaseView getView() {
                return null;
            }
        }.getRouter().openPasswordLock();
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before calling super, so the base class already sees this name while it runs.
        className = "TeenagersActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
