package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.module.voiceroom.finish.LantaRenFinishWidget;

import listener.ClickListener;

/**
 * 语音房结束：本场贡献榜
 */
public class LantaRenFinishActivityCmm extends BaseActivity {

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("语音房已结束");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lantaren_finish_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        LantaRenFinishWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
