/*
 * Presents the fee settings screen on top of FeeSettingBaseActivityCMM. The layout is inflated
 * before the base content step. The FeeSettingWidgetCMM inside it is found and started with this
 * activity. After the base onAfterCreate, the title bar gets the fee setting title and a back
 * arrow that finishes.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import c.m.m.feesetting.FeeSettingBaseActivityCMM;
import c.m.m.feesetting.FeeSettingWidgetCMM;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class FeeSettingActivityCMM extends FeeSettingBaseActivityCMM {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.fee_setting);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fee_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        FeeSettingWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
