package com.module.voiceroom.create;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.module.lantaren.R;

import app.bridge.ApiLocator;
import app.image.BasePresenter2;
import lantaren.FamilyLantaRenPresenter;
import lantaren.FamilyLantaRenView;
import listener.ClickListener;

/**
 * 创建家族语音房：房间名、话题、介绍、麦位数
 */
public class CreateLantaRenWidget extends BaseWidget implements FamilyLantaRenView {
    public FamilyLantaRenPresenter presenter;
    public int micCount = 8;

    public CreateLantaRenWidget(Context context) {
        super(context);
    }

    public CreateLantaRenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateLantaRenWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyLantaRenPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_create_voice_room);
        setSelected(R.id.tv_mic_8, true);
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_mic_4, clickListener);
        setViewOnClick(R.id.tv_mic_8, clickListener);
        setViewOnClick(R.id.tv_create, clickListener);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.tv_mic_4 || v.getId() == R.id.tv_mic_8) {
                micCount = v.getId() == R.id.tv_mic_4 ? 4 : 8;
                setSelected(R.id.tv_mic_4, micCount == 4);
                setSelected(R.id.tv_mic_8, micCount == 8);
            } else if (v.getId() == R.id.tv_create) {
                String name = ((EditText) findViewById(R.id.et_name)).getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    showToast("请输入房间名称");
                    return;
                }
                presenter.setRoomName(name);
                presenter.setRoomTopic(((EditText) findViewById(R.id.et_topic)).getText().toString().trim());
                presenter.createLantaRen(((EditText) findViewById(R.id.et_content)).getText().toString().trim(), 1, micCount);
            }
        }
    };

    @Override
    public void onLantaRenCreated(FamilyVoiceRoomP lantaRenP) {
        if (lantaRenP.getFamily_id() > 0) {
            ApiLocator.getLocator().showNotice(lantaRenP.getFamily_id(), "");
        }
        finish();
    }
}
