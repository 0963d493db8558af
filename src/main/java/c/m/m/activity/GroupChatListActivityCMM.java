/*
 * Shows a group chat list screen built around RjshGroupChatListWidget. Before creation it calls
 * setShowAd(false) right after the base onBeforeCreate. onCreateContent then inflates the layout
 * holding the widget, and onCreateWidget finds it and starts it with this activity. Finally
 * onAfterCreate sets the title and a back arrow that finishes.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import osb.yzxo.pnckmh.list.RjshGroupChatListWidget;

public class GroupChatListActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.hi_everybody);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Called after the base step, so this false value is the one left in place for the later
        // creation steps rather than anything the base step sets.
        setShowAd(false);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_chat_list_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        RjshGroupChatListWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
