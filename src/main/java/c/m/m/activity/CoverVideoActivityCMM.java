package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import c.m.covervideo.CMMCoverVideoWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

//视频封面
public class CoverVideoActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.cover_video_title);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cover_video_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        CMMCoverVideoWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
