/*
 * Group members screen with two tabs of selectable members and a gift panel for sending to the
 * selection. onCreateContent finds the views and builds the pager adapter, addViewAction wires the
 * click, page and gift callbacks, and onAfterCreate creates both category fragments from the
 * GroupChat parameter. Each fragment reports selection changes back through updateGiftCount and
 * clearSelectAll, and every button acts on the fragment of the current page.
 */
package osb.yzxo.pnckmh.members;

import app.image.BasePresenter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.flyco.tablayout.SlidingTabLayout;
import com.bravatro.giftview.GiftView;

import groupmembers.MembersWidgetListener;
import groupmembers.MembersWidgetPresenter;

import app.ui.adapter.SimpleFragmentPagerAdapter;

import listener.ClickListener;

import app.gift2.GiftActionsKt;

import java.util.ArrayList;
import java.util.List;

import osb.yzxo.pnckmh.R;

public class UuhgGroupMembersWidget extends BaseWidget implements MembersWidgetListener {


    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SimpleFragmentPagerAdapter pagerAdapter;
    public GiftView giftView;

    public List<UuhgGroupMembersCategoryFragment> fragments;
    public MembersWidgetPresenter presenter;
    public AnsenTextView selectAllView;

    public UuhgGroupMembersWidget(Context context) {
        super(context);
    }

    public UuhgGroupMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UuhgGroupMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateGiftCount() {
        // The label shows the count only when it is nonzero, e.g. 3 selected gives the send_gift
        // text plus "(3)", and 0 gives the plain text.
        UuhgGroupMembersCategoryFragment fragment = fragments.get(viewPager.getCurrentItem());
        setText(R.id.tv_gift,
                getString(R.string.send_gift) + (fragment.getSelectedCount() == 0 ?
                        "" : "(" + fragment.getSelectedCount() + ")"));
    }

    @Override
    public void clearSelectAll() {
        selectAllView.setSelected(false);
    }

    @Override
    public void addViewAction() {
        // viewPager and giftView must already be set by onCreateContent.
        setViewOnClick(R.id.tv_all_select, clickListener);
        setViewOnClick(R.id.rl_send_gift, clickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        giftView.setCallback(giftCallback);


    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MembersWidgetPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        GroupChat groupChat = (GroupChat) getParam();
        // Without a GroupChat nothing is built and fragments stays null, so every later call that
        // uses fragments depends on this step getting past here.
        if (groupChat == null) return;
        User user = presenter.getUser();
        fragments = new ArrayList<>();
        fragments.add(
                UuhgGroupMembersCategoryFragment.newInstance(groupChat.getId(), "0")
                        .setListener(this));
        fragments.add(
                UuhgGroupMembersCategoryFragment.newInstance(groupChat.getId(), "1")
                        .setListener(this));

        pagerAdapter.addFragment(fragments.get(0), "女神");
        pagerAdapter.addFragment(fragments.get(1), "男神");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tabs alive, so each fragment's selection survives switching
        // pages.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Sex 0 keeps the first tab; any other value opens the second.
        if (user.getSex() != 0) {
            //默认展示男神
            viewPager.setCurrentItem(1);
        }

        giftView.init(mActivity, -1, "groupmember",false);
        giftView.setOptionId(String.valueOf(groupChat.getId()));
        giftView.setOptionType("groupmember_batch");
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_members_pqql);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Requires mActivity to be a FragmentActivity; the cast fails otherwise.
        pagerAdapter = new SimpleFragmentPagerAdapter(((androidx.fragment.app.FragmentActivity) mActivity).getSupportFragmentManager());

        selectAllView = (AnsenTextView) findViewById(R.id.tv_all_select);
        giftView = (GiftView) findViewById(R.id.giftview);


    }

    @Override
    public void onDestroy() {
        // Releases the gift panel and drops the reference before the base teardown.
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
        super.onDestroy();

    }


    public void setGiftVisible(boolean visible) {
        setVisibility(R.id.ll_gift, visible);
        setVisibility(R.id.view_send_gift, visible);
        // Applies the same mode to every tab, so both pages switch between selectable and plain
        // together.
        for(int i = 0; i < fragments.size(); i++){
            fragments.get(i).setAllSelected(visible);;
        }
    }

    /**
     * Joins with commas and no trailing one, e.g. ["7","9"] gives "7,9"; an empty list gives an
     * empty string.
     */
    public String joinIds(List<String> ids){
        String str = "";
        for (int i=0; i<ids.size(); i++){
            str += (ids.get(i) + (i == ids.size()-1 ? "" : ","));
        }
        return str;
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Syncs the select-all button and gift count with the newly shown tab, since each tab
            // keeps its own selection.
            selectAllView.setSelected(fragments.get(position).isAllSelected());
            updateGiftCount();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    public GiftView.GiftViewCallback giftCallback = new GiftView.GiftViewCallback() {

        @Override
        public void onGiftUpdated(Gift gift) {
            // After a successful send, the panel is hidden, a toast is shown and the screen is
            // finished.
            giftView.setVisibility(View.GONE);
            showToast("赠送成功");
            finish();
        }

        @Override
        public void onGiftSentTo(Gift arg0, String arg1) {
            // this here is the callback object, not the widget.
            GiftActionsKt.sendGiftAction(this,arg0,arg1);
        }

        @Override
        public void onClosed() {
            GiftActionsKt.resetGiftView(this);
        }
    };

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Both buttons act only on the tab currently shown.
            int index = viewPager.getCurrentItem();
            UuhgGroupMembersCategoryFragment fragment =fragments.get(index);
            if (v.getId() == R.id.tv_all_select) {
                fragment.toggleSelectAll();
                // Unlike updateGiftCount, this always appends the count, so an empty selection
                // shows "(0)".
                setText(R.id.tv_gift,
                        getString(R.string.send_gift) + "(" + fragment.getSelectedCount() + ")");
                selectAllView.setSelected(fragment.isAllSelected());
            } else if (v.getId() == R.id.rl_send_gift) {
                List<String> ids = fragment.getSelectedIds();
                String strs = joinIds(ids);
                //是否全选
                if(fragment.isAllSelected()){
                    giftView.setUserId(0);
                    giftView.setAll(true);
                    giftView.setLeftBottomTip(ids.size() + "个人");
                    giftView.setSex(fragment.getSex());
                }else{
                    if(TextUtils.isEmpty(strs)){
                        showToast("请选择送礼物对象");
                        return;
                    }
                    giftView.setSex("");
                    giftView.setAll(false);
                    giftView.setSelectIds(strs);

                }
                // Overwrites the tip set in the all-selected branch, using the fragment's count
                // instead of the id list size.
                giftView.setLeftBottomTip(fragment.getSelectedCount() + "个人");
                giftView.pullData();
                giftView.show();
            }
        }
    };


}
