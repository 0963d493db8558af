/*
 * Full-screen phone-number login that hosts a PhoneLoginWidget and passes user updates to that
 * widget's presenter. onCreateWidget finds and starts the widget, then gives it this activity as
 * its view. The top-left back icon finishes the screen.
 */
package com.bravatro.assemble.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginWidget;
import com.bravatro.assemble.R;

public class PhoneLoginActivity extends BaseActivity {
    /**
     * Stays null until onCreateWidget runs, which is why updateUser checks it first.
     */
    public PhoneLoginWidget widget = null;


    public void updateUser(User user) {
        if (widget != null) {
            widget.presenter.handleUser(user);
        }
    }


    @Override
    public void addViewAction() {
        setLeftPic(R.mipmap.icon_phonelogin_back, leftClickListener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phonelogin_au);
        setShowAd(false);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.fullScreen(this);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = (PhoneLoginWidget) findViewById(R.id.widget_phonelogin);
        widget.start();
        widget.setWidgetView(this);
        return widget;
    }

    /**
     * As a field initializer it already exists when addViewAction passes it to setLeftPic. It
     * finishes the screen only for clicks on view_top_left.
     */
    public ClickListener leftClickListener = new ClickListener(false) {
        @Override
        public void onNormalClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

}
