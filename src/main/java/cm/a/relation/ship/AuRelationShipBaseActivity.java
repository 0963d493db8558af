/*
 * Shows three relation lists (visitors, fans and follows, at positions 0, 1 and 2) in a ViewPager
 * bound to a SlidingTabLayout. onCreateContent finds the views and builds the adapter, and
 * onAfterCreate fills it and picks the starting tab from the parameter string. The page listener
 * clears the fans tab's new-follower badge when that tab is selected.
 */
package cm.a.relation.ship;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cm.a.relation.ship.fans.AuFansFragment;
import cm.a.relation.ship.follow.AuFollowFragment;
import cm.a.relation.ship.visitor.AuVisitorFragment;

import app.bridge.ApiLocator;
import app.ui.adapter.SimpleFragmentPagerAdapter;

import com.app.activity.BaseActivity;
import com.app.util.MLog;
import com.flyco.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.EventBus;

public class AuRelationShipBaseActivity extends BaseActivity {

    public ViewPager viewPager;
    public SimpleFragmentPagerAdapter pagerAdapter;
    public SlidingTabLayout  tabLayout;
    public  AuVisitorFragment visitorFragment;
    public AuFollowFragment followFragment;
    public  AuFansFragment fansFragment;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before calling super, and the views are looked up afterwards, so
        // tabLayout, viewPager and pagerAdapter exist before onAfterCreate uses them.
        setContentView(R.layout.activity_au_relation_ship);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        tabLayout =(SlidingTabLayout )findViewById(R.id.slidingTabLayout);
        viewPager =(ViewPager)findViewById(R.id.viewpager);
        pagerAdapter = new SimpleFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        if (fansFragment==null){//显示的页面第一次启动时加载
            fansFragment=new AuFansFragment();
        }
        if (visitorFragment==null){
            visitorFragment=new AuVisitorFragment();
        }
        if (followFragment==null){
            followFragment=new AuFollowFragment();
        }
        // The order of adding fixes the positions that highlightTab(1), onPageSelected and the
        // parameter mapping below rely on; fans must stay at index 1.
        pagerAdapter.addFragment(visitorFragment,"访客");  //按照顺序添加进去
        pagerAdapter.addFragment(fansFragment,"粉丝");
        pagerAdapter.addFragment(followFragment,"关注");
        viewPager.setAdapter(pagerAdapter);
        // With three pages no page has more than two neighbours, so a limit of 3 keeps all three
        // fragments alive while switching.
        viewPager.setOffscreenPageLimit(3);  // 最多保留3个页面不删除。
        tabLayout.setViewPager(viewPager); //绑定
        // A positive new-follower count puts a badge on the fans tab, which onPageSelected clears
        // when that tab is chosen.
        if (ApiLocator.getAccountApi().getCurrentUser().getNew_follow_me_num()>0){
            highlightTab(1);
        }

        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0); //首次设置一下


        // Unknown or missing values leave the pager on tab 0; for example, a null parameter
        // matches none of the equals calls.
        String typeFrom=getParamStr();

        if("friends_fragment".equals(typeFrom)){

            viewPager.setCurrentItem(0);

        }else if ("fans_fragment".equals(typeFrom)){

            viewPager.setCurrentItem(1);
        }else if ("follow_fragment".equals(typeFrom)){

            viewPager.setCurrentItem(2);
        }


    }


    @Override
    public void addViewAction() {
        findViewById(R.id.view_top_left).setOnClickListener(backClickListener);

        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position==1){
                // Selecting the fans tab zeroes the stored new-follower count, hides its badge and
                // posts the integer 38 on the default EventBus to its subscribers.
                ApiLocator.getAccountApi().getCurrentUser().setNew_follow_me_num(0);
                selectTab(position);
                EventBus.getDefault().post(38);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public View.OnClickListener backClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.view_top_left){
                finish();
            }

        }
    };

    public final  void  selectTab(int position){
        // Both tab helpers act only when position is below the tab count and otherwise just log,
        // so an out-of-range index never reaches the tab layout's badge calls.
        if(tabLayout.getTabCount()>position){
            tabLayout.hideMsg(position);
            tabLayout.setMsgDotSize(position, 8);

        }else{
            MLog.e("xiaoming", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }

    public final  void highlightTab(int position){

        if(tabLayout.getTabCount()>position){
            tabLayout.showMsg(position,0);
            tabLayout.setMsgMargin(position, -12.0f, 0);
            tabLayout.setMsgDotSize(position, 9);
        }else{
            MLog.e("xiaoming", "数组下标越界，slidingTabLayout.getTabCount()<position");
        }
    }
}
