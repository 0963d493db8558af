package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseActivity;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

import app.bridge.ApiLocator;
import app.kiwi.adapter.MedalAdapter;
import listener.ClickListener;

//荣耀殿堂：某个用户获得的勋章
public class MedalActivity extends BaseActivity {
    public RecyclerView medalList;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_medal_cmm);
        super.onCreateContent(savedInstanceState);
        medalList = findViewById(R.id.rv_medals);
        medalList.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("荣耀殿堂");
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        UserForm form = getParam();
        if (form == null) {
            finish();
            return;
        }
        ApiLocator.getAccountApi().loadUserProfile(String.valueOf(form.getUserid()), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                if (user == null || !user.isSuccess() || isFinishing()) {
                    return;
                }
                int num = user.getMedals() == null ? 0 : user.getMedals().size();
                ((TextView) findViewById(R.id.tv_medal_count)).setText("已收集" + num + "枚");
                if (num > 0) {
                    medalList.setAdapter(new MedalAdapter(MedalActivity.this, user.getMedals()));
                }
            }
        });
    }
}
