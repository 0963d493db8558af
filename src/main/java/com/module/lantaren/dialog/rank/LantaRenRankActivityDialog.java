/*
 * Shows a bottom-anchored dialog with three swipeable pages for a voice room: a fortune ranking, a
 * charm ranking and an online-user list, all built for the room id read from the launch parameter.
 * Tab taps and page swipes both go through updateTabForPosition, which swaps the dialog background
 * and asks the chosen page to reload. The dialog listens on the default EventBus and closes when a
 * User is posted, which the child pages do when a user entry is clicked, or when the Integer 52 is
 * posted.
 */
package com.module.lantaren.dialog.rank;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.SimpleFragmentPagerAdapter;

import com.app.dialog.BaseActivityDialog;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.module.lantaren.R;
import com.module.lantaren.dialog.rank.online.LantaRenOnlineFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Must be launched with a VoiceRoomBaseP parameter; without one it closes at once.
 */
public final class LantaRenRankActivityDialog extends BaseActivityDialog {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public LantaRenRankingFragment fortuneFragment;
    public LantaRenRankingFragment charmFragment;
    public LantaRenOnlineFragment onlineFragment;
    /**
     * Room id from the launch parameter, handed to every page through its newInstance factory.
     */
    public int roomId;
    public SimpleFragmentPagerAdapter pagerAdapter;
    public LinearLayout llRoot;
    public RelativeLayout rootContainer;

        @Override
        public void applyWindowLayout() {
            // Bottom gravity and touch-outside closing are set before the base call, which applies
            // the window layout from them.
            setGravity(Gravity.BOTTOM);
            setTouchOutsideFinish(true);
            super.applyWindowLayout();
        }

        @Override
        public int getLayoutId() {
            return R.layout.dialog_voice_room_rank;
        }

        @Override
        public void onCreateContent(Bundle savedInstanceState) {
            super.onCreateContent(savedInstanceState);
            // Registration comes before the parameter check, so the early-finish path still pairs
            // with the unregister in onDestroy.
            EventBus.getDefault().register(this);
            Object param = getParam();
            if (param == null) {
                finish();
                return;
            }
            // Any other parameter type makes this cast throw ClassCastException.
            VoiceRoomBaseP lantaRenP = (VoiceRoomBaseP) param;
            roomId = lantaRenP.getId();
            tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            llRoot = (LinearLayout) findViewById(R.id.ll_root);
            rootContainer = (RelativeLayout) findViewById(R.id.root_container);
            // Pages are added in a fixed order, and updateTabForPosition relies on it: index 0
            // fortune, 1 charm, 2 online.
            pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
            fortuneFragment = LantaRenRankingFragment.newInstance("fortune", roomId);
            pagerAdapter.addFragment(fortuneFragment, "富豪榜");
            charmFragment = LantaRenRankingFragment.newInstance("charm", roomId);
            pagerAdapter.addFragment(charmFragment, "魅力榜");
            onlineFragment = LantaRenOnlineFragment.newInstance(roomId);
            pagerAdapter.addFragment(onlineFragment, "在线列表");
            viewPager.setAdapter(pagerAdapter);
            // With three pages, a limit of 4 keeps every page alive, so switching tabs never
            // recreates a fragment or re-runs its onCreateContent.
            viewPager.setOffscreenPageLimit(4);
            tabLayout.setViewPager(viewPager);
            tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int i) {
                    // A tab tap and a page swipe both funnel here, so the background and the
                    // reload stay the same whichever way the user switches.
                    updateTabForPosition(i);
                }

                @Override
                public void onTabReselect(int i) {
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float positionOffset,
                        int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateTabForPosition(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            viewPager.setCurrentItem(0, true);
            // Marks the first tab as selected in the tab strip so it matches the page shown.
            tabLayout.onPageSelected(0);
            // Tapping the area around the content closes the dialog, the same as touching outside
            // the window.
            rootContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Consumes clicks on the content so they do not reach the closing container
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }

        @Subscribe
        public void needFinish(Integer code) {
            // Only the exact value 52 closes the dialog; any other posted Integer is ignored.
            if (code == 52) {
                finish();
            }
        }

        @Subscribe
        public void onEventMainThread(User user) {
            // Any non-null User on the default bus closes the dialog, including those posted by
            // LantaRenRankingFragment.onUserClick and LantaRenOnlineFragment.postUserEvent.
            if (user != null) {
                finish();
            }
        }

        /**
         * Any position other than 1 or 2 falls back to the fortune look. For example, position 1
         * sets the charm background and reloads the charm list with tag "charm", while position 2
         * only calls refreshList on the online page.
         */
        public final void updateTabForPosition(int position) {
            if (position == 1) {
                llRoot.setBackgroundResource(R.mipmap.bg_voice_rank_charm);
                charmFragment.setRankType("charm");
            } else if (position == 2) {
                llRoot.setBackgroundResource(R.mipmap.bg_voice_rank_online);
                onlineFragment.refreshList();
            } else {
                llRoot.setBackgroundResource(R.mipmap.bg_voice_rank_fortune);
                fortuneFragment.setRankType("fortune");
            }
        }
}
