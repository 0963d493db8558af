package com.bravatro.assemble.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.UserAgreement;
import com.bravatro.assemble.R;

import app.image.BasePresenter2;
import app.image.UserAgreementPresenter;
import app.view.UserAgreementView;

/**
 * 协议正文：页面参数 "2" 取隐私政策，其余取用户协议
 */
public class UserAgreementWidget extends BaseWidget implements UserAgreementView {
    public UserAgreementPresenter presenter;
    public TextView contentView;

    public UserAgreementWidget(Context context) {
        super(context);
    }

    public UserAgreementWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserAgreementWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static boolean isPrivacy(String type) {
        return TextUtils.equals("2", type);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserAgreementPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_user_agreement);
        contentView = findViewById(R.id.tv_agreement_content);
    }

    @Override
    public void onAfterCreate() {
        if (isPrivacy(getParamStr())) {
            presenter.loadPrivacy();
        } else {
            presenter.loadUserAgreement();
        }
    }

    @Override
    public void userAgreement(UserAgreement agreement) {
        showContent(agreement);
    }

    @Override
    public void privacy(UserAgreement agreement) {
        showContent(agreement);
    }

    public final void showContent(UserAgreement agreement) {
        String content = agreement.getContent();
        contentView.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
    }
}
