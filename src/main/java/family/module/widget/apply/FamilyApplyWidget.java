package family.module.widget.apply;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.SimpleFragmentPagerAdapter;

import bzq.vnui.pccnth.R;
import bzq.vnui.pccnth.joinapply.OmhzFamilyApplyListFragment;

import com.app.activity.BaseWidget;
import com.flyco.tablayout.SlidingTabLayout;

/**
 * 入族审核页：待审核、已处理两个分类，每个分类一个申请列表（家族 id 为页面参数）
 */
public class FamilyApplyWidget extends BaseWidget {
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SimpleFragmentPagerAdapter pagerAdapter;

    public FamilyApplyWidget(Context context) {
        super(context);
    }

    public FamilyApplyWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyApplyWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_family_apply);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void onAfterCreate() {
        String familyId = getParamStr();
        pagerAdapter = new SimpleFragmentPagerAdapter(((FragmentActivity) getActivity()).getSupportFragmentManager());
        pagerAdapter.addFragment(new OmhzFamilyApplyListFragment(familyId, "wait"), getString(R.string.family_apply_wait));
        pagerAdapter.addFragment(new OmhzFamilyApplyListFragment(familyId, "done"), getString(R.string.family_apply_done));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }
}
