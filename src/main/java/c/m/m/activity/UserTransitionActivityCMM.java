package c.m.m.activity;

import android.os.Bundle;

import app.bridge.ApiLocator;

import c.m.m.usertransition.UserTransitionWidgetCMM;
import c.m.m.usertransition.UserTransitionWidgetCMMAuth;

import com.app.activity.BaseActivity;
import com.app.player.VideoViewWidget;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

//上下翻看用户视频封面（列表由打开它的页面放在缓存里，键 user_list_key）；审核版用 Auth 页
public class UserTransitionActivityCMM extends BaseActivity {
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(ApiLocator.getLocator().isAuMode()
                ? R.layout.activity_user_transition_cmm_auth : R.layout.activity_user_transition_cmm);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
    }

    @Override
    public CoreWidget onCreateWidget() {
        VideoViewWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
