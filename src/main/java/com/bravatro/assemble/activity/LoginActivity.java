/*
 * Login screen that hosts the LoginWidget from its layout and forwards user updates to it.
 * onCreateWidget fills in the widget reference, and ads are turned off and the status bar made
 * transparent after the base content setup.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.login.LoginWidget;
import com.bravatro.assemble.R;

public class LoginActivity extends BaseActivity {


    public LoginWidget widget;

    public void updateUser(User user) {
        // Calls made before onCreateWidget has stored the widget are dropped.
        if (widget != null) {
            widget.applyUser(user);
        }
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_au);
        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);

    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
