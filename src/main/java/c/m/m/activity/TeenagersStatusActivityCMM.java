/*
 * Teen-mode status screen: the status widget supplies the content, and the top-left back action
 * closes the page. Before closing, it first calls the locator's exitApp when a teen-mode password
 * is stored for the current user. The hardware back key is routed to that same top-left view, so
 * both paths share one check.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.bridge.ApiLocator;

import c.m.m.module.teenagers.status.TeenagersStatusBaseActivityCMM;
import c.m.m.module.teenagers.status.TeenagersStatusBaseWidgetCMM;

import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 青少年模式
 */
public class TeenagersStatusActivityCMM extends TeenagersStatusBaseActivityCMM {

    public TeenagersStatusBaseWidgetCMM widget;


    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                // 已设置青少年密码时，先交给应用处理再关闭页面
                String token = ApiLocator.getAccountApi().getCurrentUser().getId() + "teenages_pwd_key";
                // The key is the user's id followed by a fixed suffix, e.g. id 1001 gives
                // "1001teenages_pwd_key"; a null or empty stored value means no password is set.
                String tokenr = SPManager.getInstance().getString(token);
                if (!TextUtils.isEmpty(tokenr)) {
                    ApiLocator.getLocator().exitApp();
                }
                finish();
            }
        }
    };

    @Override
    public void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.teenagers_status_title);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_status_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    public boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // performClick runs whatever click listener the top-left view has, and returning true
            // stops the key from reaching super.onKeyDownWidget.
            case KeyEvent.KEYCODE_BACK:
                findViewById(R.id.view_top_left).performClick();
                return true;
        }
        return super.onKeyDownWidget(keyCode, event);
    }
}
