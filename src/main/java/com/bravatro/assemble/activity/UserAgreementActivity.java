package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.bravatro.assemble.widget.UserAgreementWidget;

import listener.ClickListener;

/**
 * 用户协议（参数 "1"）/ 隐私政策（参数 "2"）页
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_agreement);
        super.onCreateContent(savedInstanceState);
        setTitle(UserAgreementWidget.isPrivacy(getParamStr()) ? R.string.privacy_policy : R.string.user_agreement);
    }

    @Override
    public void addViewAction() {
        setLeftPic(R.mipmap.icon_phonelogin_back, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public CoreWidget onCreateWidget() {
        UserAgreementWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
