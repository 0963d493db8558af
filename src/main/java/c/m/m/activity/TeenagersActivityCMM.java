/*
 * Teen-mode lock screen: the back key is ignored, and the only exit offered is the logout text,
 * whose click opens the password lock supplied by the base class.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.m.module.teenagers.TeenagersBaseActivityCMM;

import com.bravatro.assemble.R;

public class TeenagersActivityCMM extends TeenagersBaseActivityCMM {


    /**
     * Does not call super.addViewAction, so only this listener is attached here.
     */
    @Override
    public void addViewAction() {
        findViewById(R.id.tv_logout_teenagers).setOnClickListener(logoutClickListener);
    }

    @Override
    public void onBackPressed() {
        //禁止返回
    }

    public View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_logout_teenagers) {
                showPasswordLock();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_cmm);
        super.onCreateContent(savedInstanceState);
    }
}
