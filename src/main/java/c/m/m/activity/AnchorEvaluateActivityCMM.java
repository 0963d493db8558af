package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

/**
 * 通话结束后的评价页（参数：通话 id）。评价的选项与提交在第一版代码里没有，页面只有标题
 */
public class AnchorEvaluateActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.anchor_evaluate);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_evaluate_cmm);
        super.onCreateContent(savedInstanceState);
    }
}
