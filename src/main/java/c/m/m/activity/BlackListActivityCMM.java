package c.m.m.activity;

import listener.ClickListener;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

/**
 * 黑名单（第一版没有列表内容，只显示空页面）
 */
public class BlackListActivityCMM extends BaseActivity {
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("黑名单");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_black_list_cmm);
        super.onCreateContent(savedInstanceState);
    }
}
