/*
 * Shows the user's relationship lists in three swipeable tabs (following, fans, friends), each
 * backed by a fragment in a pager. onCreateContent finds the views and builds the adapter.
 * onAfterCreate fills the adapter with fragments that are either reused from saved state or newly
 * made, and onSaveInstanceState stores their tags so that reuse is possible. A badge on the fans
 * tab appears when the current user has new followers and is cleared, along with the stored count,
 * when that tab is selected; an optional string parameter picks the starting tab.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.SimpleFragmentPagerAdapter;
import app.bridge.ApiLocator;

import c.m.m.module.fans.FansFragmentCMM;
import c.m.m.module.friends.FriendsFragmentCMM;
import c.m.m.module.myfollow.MyFollowFragmentCMM;

import com.app.activity.BaseActivity;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RelationshipActivityCMM extends BaseActivity {

    public SimpleFragmentPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public ImageView questionIcon;

    public FriendsFragmentCMM friendsFragment;
    public FansFragmentCMM fansFragment;
    public MyFollowFragmentCMM myFollowFragment;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_relationship_cmm);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);

        questionIcon = findViewById(R.id.iv_question);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(clickListener);
        questionIcon.setOnClickListener(clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        List<String> fragmentTag = new ArrayList<>();
        // After recreation the fragment manager still holds the old fragments, so the tags saved
        // in onSaveInstanceState let them be looked up and reused rather than replaced by new
        // instances.
        if (savedInstanceState != null) {
            fragmentTag.add((String) savedInstanceState.getCharSequence("FriendsFragment"));
            fragmentTag.add((String) savedInstanceState.getCharSequence("FansFragment"));
            fragmentTag.add((String) savedInstanceState.getCharSequence("MyFollowFragment"));
            friendsFragment = (FriendsFragmentCMM) getSupportFragmentManager().findFragmentByTag(fragmentTag.get(0));
            fansFragment = (FansFragmentCMM) getSupportFragmentManager().findFragmentByTag(fragmentTag.get(1));
            myFollowFragment = (MyFollowFragmentCMM) getSupportFragmentManager().findFragmentByTag(fragmentTag.get(2));
        }
        // Any fragment that was not restored is created here, which covers every fragment on a
        // first launch.
        if (fansFragment == null) fansFragment = new FansFragmentCMM();
        if (friendsFragment == null) friendsFragment = new FriendsFragmentCMM();
        if (myFollowFragment == null) myFollowFragment = new MyFollowFragmentCMM();

        // Page order fixes the indices used below: 0 is follow, 1 is fans, 2 is friends.
        pagerAdapter.addFragment(myFollowFragment, "关注");
        pagerAdapter.addFragment(fansFragment, "粉丝");
        pagerAdapter.addFragment(friendsFragment, "好友");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive once they are created, so switching tabs does
        // not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setViewPager(viewPager);
        // Index 1 is the fans tab, so a positive new-follower count shows its badge.
        if (ApiLocator.getAccountApi().getCurrentUser().getNew_follow_me_num() > 0) {
            showTabTip(1);
        }
        // Start on the follow tab and sync the tab strip to it; the parameter below can then move
        // to another page, while an unknown or null parameter leaves page 0.
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        String param = getParamStr();
        if ("follow_fragment".equals(param)) {
            viewPager.setCurrentItem(0);
        } else if ("fans_fragment".equals(param)) {
            viewPager.setCurrentItem(1);
        } else if ("friends_fragment".equals(param)) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence("FriendsFragment",
                pagerAdapter.getFragmentTag("FriendsFragmentCMM"));
        outState.putCharSequence("MyFollowFragment",
                pagerAdapter.getFragmentTag("MyFollowFragmentCMM"));
        outState.putCharSequence("FansFragment",
                pagerAdapter.getFragmentTag("FansFragmentCMM"));
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a count-0 message badge on the given tab, with a margin of -12, 0 and dot size 9; an
     * index that is not below the tab count is only logged.
     */
    public final void showTabTip(int index) {
        if (tabLayout.getTabCount() > index) {
            tabLayout.showMsg(index, 0);
            tabLayout.setMsgMargin(index, -12, 0);
            tabLayout.setMsgDotSize(index, 9);
        } else {
            MLog.e("jdoe", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    /**
     * Reverses showTabTip for the tab and restores dot size 8; out-of-range indices are only
     * logged.
     */
    public final void hideTabTip(int index) {
        if (tabLayout.getTabCount() > index) {
            tabLayout.hideMsg(index);
            tabLayout.setMsgDotSize(index, 8);
        } else {
            MLog.e("jdoe", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting fans zeroes the new-follower count that onAfterCreate checks, so the badge
            // is not shown again for the same user object. It also hides the badge and posts event
            // 38 on the default EventBus.
            if (position == 1) {//点击粉丝页面进行红点隐藏
                ApiLocator.getAccountApi().getCurrentUser().setNew_follow_me_num(0);
                hideTabTip(position);
                EventBus.getDefault().post(38);
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.view_top_left) {
                finish();
            } else if (view.getId() == R.id.iv_question) {
                ApiLocator.getLocator().openUrl("url://m/intimacy/rule");
            }
        }
    };

}
