/*
 * Shows the feedback screen. FeedBackWidgetCMM is looked up from the inflated layout and started
 * with this activity. onAfterCreate assigns className ahead of the base call, then sets the
 * feedback title and a back arrow that finishes the activity. The layout must contain a view of
 * that type under id widget, or the lookup in onCreateWidget fails.
 */
package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import c.m.m.feedback.FeedBackWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

//意见反馈
public class FeedBackActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        className = "FeedBackActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.feedback);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        FeedBackWidgetCMM widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
