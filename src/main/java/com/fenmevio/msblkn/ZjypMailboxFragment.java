package com.fenmevio.msblkn;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.SimpleFragmentPagerAdapter;
import app.bridge.ApiLocator;
import app.dialog.ConfirmDialog;

import c.m.m.module.dearfriend.DearFriendFragmentCMM;

import com.app.activity.BaseFragment;
import com.app.util.DisplayHelper;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * desc   :  消息
 */
public class ZjypMailboxFragment extends BaseFragment implements View.OnClickListener {

    public SlidingTabLayout tabLayout;

    public ViewPager viewPager;

    public SimpleFragmentPagerAdapter pagerAdapter;

    public BgzfChatListFragment chatListFragment;
    public DearFriendFragmentCMM dearFriendFragment;

    public static String resolveDynamicString(ZjypMailboxFragment fragment, int resId) {
        return fragment.getResString(resId);
    }

    public static BgzfChatListFragment getChatListFragment(ZjypMailboxFragment fragment) {
        return fragment.chatListFragment;
    }

    public static void showChildView(ZjypMailboxFragment fragment, int viewId, int visibility) {
        fragment.setVisibility(viewId, visibility);
    }

    public static String resolveMessageString(ZjypMailboxFragment fragment, int resId) {
        return fragment.getResString(resId);
    }

    public static void hideClearView(ZjypMailboxFragment fragment, int viewId, int visibility) {
        fragment.setVisibility(viewId, visibility);
    }

    public static void hideChildView(ZjypMailboxFragment fragment, int viewId, int visibility) {
        fragment.setVisibility(viewId, visibility);
    }

    public static void showContactView(ZjypMailboxFragment fragment, int viewId, int visibility) {
        fragment.setVisibility(viewId, visibility);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_mailbox_taj);
        super.onCreateContent(savedInstanceState);
        EventBus.getDefault().register(this);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        LinearLayout llNetworkConn = (LinearLayout) findViewById(R.id.ll_network_connecting);
        pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager());
        chatListFragment = new BgzfChatListFragment();
        pagerAdapter.addFragment(chatListFragment, getResString(R.string.message));
        chatListFragment.setMailboxFragment(this);
        dearFriendFragment = new DearFriendFragmentCMM();
        pagerAdapter.addFragment(dearFriendFragment, "亲密关系");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        setNeedStatistical(false);
    }


    public void setUnreadCount(int count) {
        final TextView titleView = tabLayout.getTitleView(0);
        if (null != titleView) {
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    String suffix;
                    if (count > 0) {
                        suffix = count > 99 ? "(99+)" : "(" + count + ")";
                    } else {
                        suffix = "";
                    }
                    SpannableString spannableString = new SpannableString(
                            resolveMessageString(ZjypMailboxFragment.this, R.string.message) + suffix);
                    spannableString.setSpan(
                            new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)),
                            resolveMessageString(ZjypMailboxFragment.this, R.string.message).length(),
                            spannableString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannableString);
                }
            });
        }
    }

    @Override
    public void addViewAction() {

        findViewById(R.id.iv_contact_person).setOnClickListener(this);
        findViewById(R.id.tv_clear_all_message).setOnClickListener(this);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);

        if (ApiLocator.getAccountApi().getCurrentUser().getNew_follow_me_num() > 0) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clear_all_message) {
            new ConfirmDialog(getContext(), getResString(R.string.confirm_clear_message), "clear_message", new ConfirmDialog.Listener() {
                @Override
                public void onCancel(String s) {

                }

                @Override
                public void onConfirm(String type, String params) {
                    ZjypMailboxFragment.getChatListFragment(ZjypMailboxFragment.this).refreshPresenterData();
                }
            }).show();
        } else if (v.getId() == R.id.iv_contact_person) {
            ApiLocator.getLocator().openFragment("dear_friend_fragment");
        }
    }

    @Subscribe
    public void onEventMainThread(Integer event) {
        if (event == 27) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
        } else if (event == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        } else if (event == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (null != chatListFragment) {
            chatListFragment.onFragmentVisibleChange(isVisible);
        }

        if (null != dearFriendFragment) {
            dearFriendFragment.onFragmentVisibleChange(isVisible);
        }


    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (0 == position && null != getChatListFragment(ZjypMailboxFragment.this)) {
                showChildView(ZjypMailboxFragment.this, R.id.tv_clear_all_message, View.VISIBLE);
                hideChildView(ZjypMailboxFragment.this, R.id.iv_contact_person, View.GONE);
            } else {
                hideClearView(ZjypMailboxFragment.this, R.id.tv_clear_all_message, View.GONE);
                showContactView(ZjypMailboxFragment.this, R.id.iv_contact_person, View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void refreshCurrentPage() {
        if (null != viewPager && 0 == viewPager.getCurrentItem()) {
            chatListFragment.scrollToUnreadOnResume();
        }
    }
}
