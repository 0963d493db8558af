/*
 * Hosts two tabs in a ViewPager: the auth chat list and a follow list, with a clear button shown
 * only on the first tab. onCreateContent creates the pager adapter and both child fragments and
 * binds the tab strip to the pager, and addViewAction then attaches the clear button and the page
 * listener. Changes in this fragment's visibility are passed on to both children. Clearing goes
 * through a confirmation dialog to chatFragment.clearMessages.
 */
package t.m.chatauthlist;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseFragment;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

import t.m.chatauthlist.myfollow.MyFollowFragmentAuCMM;

import app.dialog.ConfirmDialog;
import app.ui.adapter.SimpleFragmentPagerAdapter;

public class CmmMailboxAuthFragment extends BaseFragment implements View.OnClickListener {
    public ViewPager viewPager;
    public SlidingTabLayout tabLayout;
    public SimpleFragmentPagerAdapter pagerAdapter;
    public CmmAuthChatListFragment chatFragment;
    public MyFollowFragmentAuCMM followFragment;


    /**
     * Page 0 is the chat tab because it is added first. Other pages hide the clear button with
     * INVISIBLE, which keeps its layout space.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                setVisibility(R.id.tv_clear, View.VISIBLE);
            } else {
                setVisibility(R.id.tv_clear, View.INVISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_clear) {
                // Returns before any dialog is shown if the chat fragment was not created.
                // Confirming clears that fragment's messages.
                CmmAuthChatListFragment temp = chatFragment;
                if (temp == null) {
                    return;
                }
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getResString(R.string.confirm_clear_message), "clear_message", new ConfirmDialog.Callback() {
                    @Override
                    public void onCancel(String extra) {

                    }

                    @Override
                    public void onConfirm(String title, String content) {
                        chatFragment.clearMessages();
                    }
                });
                dialog.show();
            }
        }
    };

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.tv_clear, clearClickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.cmm_fragment_mailbox_auth);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        tabLayout = (SlidingTabLayout) this.findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) this.findViewById(R.id.viewpager);
        pagerAdapter = new SimpleFragmentPagerAdapter(getChildFragmentManager());
        chatFragment = new CmmAuthChatListFragment();
        // The order of addFragment sets the tab indexes: chat is 0 and follow is 1, which matches
        // the position check in onPageSelected.
        pagerAdapter.addFragment(chatFragment, "信箱");
        followFragment = new MyFollowFragmentAuCMM();
        pagerAdapter.addFragment(followFragment, "关注");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFragmentVisibleChange(boolean b) {
        super.onFragmentVisibleChange(b);
        if (chatFragment != null) {
            chatFragment.onFragmentVisibleChange(b);
        }
        if (followFragment != null) {
            followFragment.onFragmentVisibleChange(b);
        }
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
