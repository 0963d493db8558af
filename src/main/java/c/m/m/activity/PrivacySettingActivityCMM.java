/*
 * Shows the privacy settings screen: a titled page with a back arrow that closes it, whose content
 * comes from the privacy-setting widget found in the inflated layout and started with this
 * activity.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import c.m.m.privacysetting.PrivacySettingBaseActivityCMM;
import c.m.m.privacysetting.PrivacySettingWidgetCMM;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class PrivacySettingActivityCMM extends PrivacySettingBaseActivityCMM {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.privacy_setting);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // findViewById in onCreateWidget can only locate R.id.widget once this layout is the
        // content view.
        setContentView(R.layout.activity_privacy_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        PrivacySettingWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
