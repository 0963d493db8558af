package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import oto.ndqt.hzlqbq.EwkoPermissionSettingWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 权限设置
 */
public class PermissionSettingActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("权限设置");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        EwkoPermissionSettingWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
