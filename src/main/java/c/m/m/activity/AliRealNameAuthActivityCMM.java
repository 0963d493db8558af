package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import ckw.kwlh.qskhvn.NeeyRealNameAuthenticationBaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import listener.ClickListener;
import ckw.kwlh.qskhvn.NeeyRealNameAuthenticationWidget;

//实名认证
public class AliRealNameAuthActivityCMM extends NeeyRealNameAuthenticationBaseActivity {
    public NeeyRealNameAuthenticationWidget widget;

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("实名认证");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_realname_authentication_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
