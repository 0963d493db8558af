/*
 * Main screen that picks one of two layouts by isAuthBlockDistrict. It then starts the view with
 * id widget as a BaseWidget and hands it to the base as the screen's widget, with ads and
 * statistics turned off.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class MainActivity extends BaseActivity {

    @Override
    public void customBus(Object tag) {
        super.customBus(tag);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setNeedStatistical(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Both layouts must hold a BaseWidget with id widget, because onCreateWidget looks it up
        // the same way in either case.
        if (isAuthBlockDistrict()) {
            setContentView(R.layout.activity_main_a);
        } else {
            setContentView(R.layout.activity_main);
        }

        super.onCreateContent(savedInstanceState);
        setShowAd(false);
        StatusBarHelper.setStatusBarColor(this, R.color.transparent, true);
    }


    @Override
    public CoreWidget onCreateWidget() {
        BaseWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
