/*
 * Picker screen for friends titled "亲密", reusing the about-me base activity: it sets a back arrow
 * that finishes and hands the list to the select-friend widget found in its layout and started
 * with this activity.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import c.m.m.aboutme.AboutMeBaseActivityCMM;
import c.m.m.module.selectfriends.SelectFriendListWidgetCMM;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class SelectFriendListActivityCMM extends AboutMeBaseActivityCMM {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle("亲密");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout must be the content view before onCreateWidget can find R.id.widget in it.
        setContentView(R.layout.activity_select_friend_list_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        SelectFriendListWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
