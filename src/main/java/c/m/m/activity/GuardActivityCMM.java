package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.dialog.TipDialog;
import app.ui.adapter.SimpleFragmentPagerAdapter;
import listener.ClickListener;

import c.m.guard.CMMGuardFragment;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.GuardInfo;
import com.bravatro.assemble.R;
import com.flyco.tablayout.SlidingTabLayout;

//守护：我守护的人 / 守护我的人
public class GuardActivityCMM extends BaseActivity {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView backIcon;
    public ImageView questionIcon;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guard_cmm);
        super.onCreateContent(savedInstanceState);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        backIcon = findViewById(R.id.iv_back);
        questionIcon = findViewById(R.id.iv_question);

        SimpleFragmentPagerAdapter adapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(createFragment(GuardInfo.MY_GUARD), getString(R.string.guard_tab_my_guard));
        adapter.addFragment(createFragment(GuardInfo.GUARD_ME), getString(R.string.guard_tab_guard_me));
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    public CMMGuardFragment createFragment(String type) {
        CMMGuardFragment fragment = new CMMGuardFragment();
        fragment.setGuardType(type);
        fragment.bindHeaderViews(tabLayout, backIcon, questionIcon);
        return fragment;
    }

    @Override
    public void addViewAction() {
        backIcon.setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            } else if (v.getId() == R.id.iv_question) {
                new TipDialog(GuardActivityCMM.this, getString(R.string.guard_rule_title), getString(R.string.guard_rule_content)).show();
            }
        }
    };
}
