package com.bravatro.kiwi.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.kyleduo.switchbutton.SwitchButton;
import com.module.lantaren.R;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ApiLocator;
import app.dialog.BaseDialog;

/**
 * 特效管理：屏蔽礼物特效、屏蔽座驾特效
 */
public class SpecialEffectsManagementDialog extends BaseDialog {
    public SwitchButton giftSwitch;
    public SwitchButton mountSwitch;

    public SpecialEffectsManagementDialog(Activity activity) {
        super(activity, R.style.bottom_dialog, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_special_effects_management;
    }

    @Override
    public void initView() {
        User user = BaseRuntimeData.getInstance().getUser();
        giftSwitch = findViewById(R.id.sb_gift_effects);
        mountSwitch = findViewById(R.id.sb_mount_effects);
        giftSwitch.setCheckedImmediatelyNoEvent(user.isGiftSpecialEffectShieldingClose());
        mountSwitch.setCheckedImmediatelyNoEvent(user.isMountSpecialEffectShieldingClose());
        giftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                update("gift_svga_status", isChecked);
            }
        });
        mountSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                update("mount_svga_status", isChecked);
            }
        });
    }

    // 1 屏蔽，0 打开
    public void update(final String key, final boolean shield) {
        Map<String, String> params = new HashMap<>();
        params.put(key, shield ? "1" : "0");
        ApiLocator.getAccountApi().loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                if (obj == null) {
                    return;
                }
                if (obj.isSuccess()) {
                    User user = BaseRuntimeData.getInstance().getUser();
                    if ("gift_svga_status".equals(key)) {
                        user.setGift_svga_status(shield ? 1 : 0);
                    } else {
                        user.setMount_svga_status(shield ? 1 : 0);
                    }
                } else {
                    ApiLocator.getLocator().showToast(obj.getError_reason());
                }
            }
        });
    }
}
