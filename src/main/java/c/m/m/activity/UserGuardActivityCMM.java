package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import listener.ClickListener;

import c.m.guard.CMMGuardFragment;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

//某个用户的守护者（参数：用户 id），只看不改
public class UserGuardActivityCMM extends BaseActivity {
    public static final String TYPE_USER_GUARD = "user_guard";

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_guard_cmm);
        super.onCreateContent(savedInstanceState);
        String param = getParamStr();
        int userId = TextUtils.isEmpty(param) || !TextUtils.isDigitsOnly(param) ? 0 : Integer.parseInt(param);
        if (userId <= 0) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            CMMGuardFragment fragment = new CMMGuardFragment();
            fragment.setGuardType(TYPE_USER_GUARD);
            fragment.getPresenter();
            fragment.presenter.setUserId(userId);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.user_guard_title);
        setLeftPic(R.mipmap.icon_back_black, new ClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
