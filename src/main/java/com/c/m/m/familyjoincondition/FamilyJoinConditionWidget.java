package com.c.m.m.familyjoincondition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import bzq.vnui.pccnth.R;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;

import listener.ClickListener;

/**
 * 家族加入条件：是否需要审核；改了未保存时页面退出前要确认
 */
public class FamilyJoinConditionWidget extends BaseWidget {
    public Family family;
    public CompoundButton needAuthView;
    public boolean initialNeedAuth = true;

    public FamilyJoinConditionWidget(Context context) {
        super(context);
    }

    public FamilyJoinConditionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyJoinConditionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_join_condition);
        needAuthView = findViewById(R.id.cb_need_auth);
    }

    @Override
    public void onAfterCreate() {
        family = getParam();
        needAuthView.setChecked(initialNeedAuth);
        setViewOnClick(R.id.tv_save, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                initialNeedAuth = needAuthView.isChecked();
                showToast(R.string.save_success);
                finish();
            }
        });
    }

    /**
     * 条件有没有改过
     */
    public boolean isModified() {
        return needAuthView != null && needAuthView.isChecked() != initialNeedAuth;
    }
}
