/*
 * Hosts a tabbed screen of family member lists. onCreateContent inflates the layout, finds the tab
 * strip and pager, and creates the pager adapter. onAfterCreate then reads the Family passed as
 * the screen parameter, fills the adapter with one or two list fragments and binds pager and tabs.
 * The first tab lists members with the count in its title; a guest tab is added only outside
 * transfer mode and when the presenter reports guests. The back area closes the screen.
 */
package bzq.vnui.pccnth.members;

import familymembers.FamilyRoomView;
import familymembers.FamilyMembersPresenter;

import listener.ClickListener;

import app.image.BasePresenter2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import bzq.vnui.pccnth.R;
import bzq.vnui.pccnth.members.list.LcvjFamilyMemberListFragment;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.Family;
import com.flyco.tablayout.SlidingTabLayout;

import app.ui.adapter.SimpleFragmentPagerAdapter;

/**
 * 家族成员页面
 */
public class LcvjFamilyMembersWidget extends BaseWidget implements FamilyRoomView {

    /**
     * Created lazily by getPresenter; onAfterCreate calls hasGuestMembers on it directly.
     */
    public FamilyMembersPresenter presenter;

    /**
     * 布局组件
     */
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SimpleFragmentPagerAdapter pagerAdapter;
    /**
     * guestFragment stays null when no guest tab is added.
     */
    public LcvjFamilyMemberListFragment memberFragment, guestFragment;

    public LcvjFamilyMembersWidget(Context context) {
        super(context);
    }

    public LcvjFamilyMembersWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LcvjFamilyMembersWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        // The listener checks the clicked id, so it reacts only to this back area.
        setViewOnClick(R.id.view_top_left, backClickListener);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (null == presenter) {
            presenter = new FamilyMembersPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_title_back);

        Family family = null;
        // A missing or wrong-typed parameter is swallowed here, leaving family null so the screen
        // closes before any fragment is built.
        try {
            family = (Family) getParam();
        } catch (Exception e) {

        }

        if (null == family) {
            finish();
            return;
        }

        memberFragment = new LcvjFamilyMemberListFragment();
        // Type 1 selects the member list; the fragment builds its own presenter inside setParams.
        memberFragment.setParams(1, family);
        pagerAdapter.addFragment(memberFragment, "家族成员(" + family.getUser_num() + "人)");

        // In transfer mode, or when there are no guests, only one tab exists, so the indicator is
        // hidden by giving it zero height.
        if (TextUtils.isEmpty(family.getAction())
                || !TextUtils.equals("transfer", family.getAction())) {
            if (presenter.hasGuestMembers()) {
                guestFragment = new LcvjFamilyMemberListFragment();
                guestFragment.setParams(2, family);
                pagerAdapter.addFragment(guestFragment, "游客成员");
            } else {
                // 隐藏指示器
                tabLayout.setIndicatorHeight(0);
            }
        } else {
            tabLayout.setIndicatorHeight(0);
        }

        // All fragments must be added before the adapter is set; setViewPager comes last because
        // the tab strip reads its titles from the pager's adapter.
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both tab pages alive when switching between them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);



    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_person_smur);

        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The cast assumes the host activity is a FragmentActivity.
        pagerAdapter = new SimpleFragmentPagerAdapter(((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager());
    }

    public ClickListener backClickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };
}
