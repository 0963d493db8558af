/*
 * Hosts a home tab screen that combines a row of top menu cards, a banner slider, a vertically
 * scrolling ticker of television items, pull-to-refresh and a pager of recommend and nearby child
 * fragments. A TelevisionPresenter loads the data and answers through the TelevisionView callbacks
 * here, such as showTabMenus, showUserList, refreshTelevisions and showCloseDialog. The shared
 * matchType field records which speed match is active. setMatchType, hideWaitDialog and EventBus
 * integer events change it, and the video and audio menu title views display that state. Views are
 * bound in onCreateContent, sized in onAfterCreate and wired in addViewAction, and most methods
 * dereference presenter directly, so it must already exist when they run.
 */
package c.m.m.yuanfen;

import listener.ClickListener;

import app.television.TelevisionPresenter;

import app.television.TelevisionView;

import tabmenu.TabMenuCallback;

import app.image.BasePresenter;

import app.image.ImageLoader;

import app.bridge.BridgeFactory;

import app.call.dialog.CallDialogManager;

import app.chat.widget.ChatViewUtils;

import widget.ViewDelayUtils;

import app.dialog.ConfirmDialog;

import app.ui.adapter.BaseViewHolder;

import app.ui.adapter.TabMenuPagerAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import executor.AppExecutors;

import permission.PermissionCallback;

import permission.PermissionItem;

import permission.PermissionRequester;

import tvlist.TelevisionAdapter;

import guide.GuideLayer;

import com.app.views.guideview.GuideBuilder;

import com.app.views.guideview.LightType;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import c.m.m.yuanfen.tvnews.TvScrollViewCMM;
import c.m.nearby.CMMNearbyFragment;
import c.m.recommend.CMMRecommendFragment;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.CustomerCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.NewbieTaskGuide;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.Televisions;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.views.guideview.GuideView;
import com.daimajia.slider.library.SliderLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.dialog.BirthdayDialog;
import com.bravatro.kiwi.view.LoadingTextView;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the view for TelevisionPresenter and as a tab callback; the child fragments built in
 * reInitFragments are given this instance.
 */
public class YuanFenTabFragmentCMM extends BaseFragment implements TelevisionView, TabMenuCallback {

    // 布局和UI组件
    public ViewPager viewPager;
    public SVGAImageView redPacketSvga;
    public SlidingTabLayout slidingTabLayout;
    public LinearLayout topMenuContainer;
    public SliderLayout bannerSlider;
    public AppBarLayout appBarLayout;
    public View taskGuideView;
    /**
     * Title view of the fast-video menu card, captured in showTabMenus; its tag keeps the original
     * title so resetMatchTexts can restore it after the "匹配中" loading text.
     */
    public LoadingTextView videoMatchText;
    /**
     * Same as videoMatchText but for the fast-audio card; it stays null when no menu reports
     * isFastAudio.
     */
    public LoadingTextView audioMatchText;
    public TextView taskMoneyText;
    public ImageView throwBallImage;
    public ImageView rankDiamondImage;
    public ImageView birthdayImage;
    public ImageView topBgImage;
    /**
     * Ticker list of television items; its scroll callback drives per-item countdown timers.
     */
    public TvScrollViewCMM newsRecyclerView;
    /**
     * Overlay whose alpha follows the app bar state set up in addViewAction: 1 only when fully
     * collapsed, 0 otherwise.
     */
    public View bgView;
    /**
     * Refresh header whose accent colour showTabMenus switches between black and white depending
     * on whether a home background image is configured.
     */
    public ClassicsHeader classicsHeader;

    // 匹配类型常量
    public final static String audio_type = "audio";
    /**
     * These two strings are passed to the presenter as match types and compared against matchType
     * and incoming dialog types.
     */
    public final static String video_type = "video";

    // 图片加载器
    public ImageLoader imageLoader;
    // 新手任务指引数据
    public NewbieTaskGuide newbieTaskGuide;
    // 控制配对状态的变量
    public String matchType;
    // 系统呈现器
    public TelevisionPresenter presenter;
    // 电视消息的滚动列表管理
    public TelevisionAdapter adapter;
    // 标记是否已用默认标签初始化
    public boolean tabsFallbackShown = false;
    /**
     * Kept so the scroll callback can map an adapter position back to its attached item view.
     */
    public TvScrollViewCMM.SmoothScrollLayoutManager layoutManager;

    // Fragment引用
    public CMMRecommendFragment recommendFragment;
    /**
     * Set by the fallback path in setupTabFragments or by reInitFragments when it creates a new
     * nearby page; onRefresh uses it only when tabMenus is null.
     */
    public CMMNearbyFragment nearbyFragment;

    // 适配器相关
    public List<TabMenu> tabMenus;

    /**
     * Style value that marks a recommend tab; onRefresh treats any other style as nearby, while
     * reInitFragments gives a fragment only to this style and "near".
     */
    public static final String TAB_TYPE_RECOMMEND = "recommend";//推荐
    /**
     * Created once in setupTabFragments; a non-null value means the pager is already built and
     * blocks a second build.
     */
    public TabMenuPagerAdapter pagerAdapter;

    // 轮播图点击：先交给广告处理，未处理时打开链接
    public app.slider.BaseSliderView.OnSliderClickListener bannerClickListener;

    /**
     * The banner listener is built in the constructor, but it reads presenter only when a slide is
     * clicked, so presenter may still be null at construction time.
     */
    public YuanFenTabFragmentCMM() {
        bannerClickListener = new app.slider.BaseSliderView.OnSliderClickListener() {
            @Override
            public void onSliderClick(app.slider.BaseSliderView slider) {
                String url = slider.getDescription();
                // A slide whose description is empty does nothing on click, not even the ad check.
                if (!TextUtils.isEmpty(url)) {
                    if (adSliderClick(slider)) {
                        return;
                    }
                    presenter.getNavigator().getRouter().open(url);
                }
            }
        };
    }

    // 初始化标签页Fragment
    public synchronized void setupTabFragments(final List<TabMenu> tabs) {
        if (!isAdded()) {
            if (destroyed) {
                return;
            }
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    setupTabFragments(tabs);
                }
            }, 100L);
            return;
        }

        // A later call after the pager exists is ignored, so a tab list that arrives after the
        // fallback tabs were built never replaces them through this path.
        if (pagerAdapter != null) {
            return;
        }
        // The adapter must exist before reInitFragments runs, because reInitFragments returns at
        // once when pagerAdapter is null.
        pagerAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        pagerAdapter.bindViewPager(viewPager, slidingTabLayout);

        if (tabs != null && tabs.size() > 0) {
            reInitFragments(tabs);
        } else {
            // Fallback with two fixed tabs, recommend first and nearby second; tabMenus stays
            // null, which makes onRefresh choose the page by tab index.
            recommendFragment = new CMMRecommendFragment();
            pagerAdapter.addTab(recommendFragment, "推荐");
            nearbyFragment = new CMMNearbyFragment();
            pagerAdapter.addTab(nearbyFragment, getString(R.string.nearby_person));
            pagerAdapter.notifyDataChanged();
        }
    }

    @Override
    public void showUserList(final UserListP userListP) {
        // A null result builds the fallback tabs only the first time; tabsFallbackShown stops
        // repeated failures from calling setupTabFragments again.
        if (userListP == null) {
            if (!tabsFallbackShown) {
                setupTabFragments(null);
                tabsFallbackShown = true;
            }
        } else {
            // Stores the whole user list in the app host under the "yuanfen" key before passing
            // its tabs on.
            BridgeFactory.createAppHost().putValue("yuanfen", userListP);
            setupTabFragments(userListP.getTabs());
        }
    }
    @Override
    public void hideWaitDialog() {
        // Clears the active match type but leaves the title texts unchanged; resetMatchTexts is
        // not called here.
        this.matchType = null;
    }
    @Override
    public void showVipDialog() {

    }
    @Override
    public void showTabMenus(List<TabMenu> menuList) {
        // If the fragment is detached, the menus are dropped with no retry, unlike
        // setupTabFragments.
        if (!isAdded()) {
            return;
        }
        // len stays fixed for the loop, so every card gets the same width computed below.
        int len = menuList.size();
        if(len > 0){
            topMenuContainer.setVisibility(View.VISIBLE);
        }
        for(int i = 0; i < menuList.size(); i++){
            TabMenu menu = menuList.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_yuanfen_top_menu_cmm, null);
            RelativeLayout backLayout = view.findViewById(R.id.rl_top_menu);
            ImageView backImage = view.findViewById(R.id.iv_bg);
            SVGAImageView svgaImageView = view.findViewById(R.id.svga);
            LoadingTextView titleText = view.findViewById(R.id.tv_title);
            LoadingTextView subTitleText = view.findViewById(R.id.tv_sub_title);
            titleText.setText(menu.getTitle());
            subTitleText.setText(menu.getSub_head());
            imageLoader.displayImage(menu.getBg_url(), backImage);
            // The SVGA view is used only when the icon URL ends with ".svga"; an empty or other
            // URL hides it and shows the plain icon image instead.
            if (TextUtils.isEmpty(menu.getIcon_url()) || !menu.getIcon_url().endsWith(".svga")) {
                svgaImageView.setVisibility(View.INVISIBLE);
                AnsenImageView imageView = view.findViewById(R.id.iv_tab_icon);
                imageView.setVisibility(View.VISIBLE);
                imageLoader.displayImage(menu.getIcon_url(), imageView);
            } else {
                svgaImageView.loadUrl(menu.getIcon_url());
            }

            // Records which card's title shows match progress and saves the plain title in the tag
            // for resetMatchTexts.
            if (menu.isFastVideo()) {
                videoMatchText = titleText;
                titleText.setTag(menu.getTitle());
            } else if (menu.isFastAudio()) {
                audioMatchText = titleText;
                titleText.setTag(menu.getTitle());
            }
            view.setTag(menu);
            // All cards share clickListener, which dispatches on the view id R.id.rl_top_menu and
            // reads the TabMenu from the tag.
            backLayout.setOnClickListener(clickListener);

            // Calculate width for each menu item
            // With more than 4 menus, the width fits 4 items on screen
            int containerWidth;
            int itemWidth;
            // For example, on a 1080 px screen at density 3: with 6 menus, (1080 - 150 - 72) / 4 =
            // 214 px each, so four cards fill the visible width. With 3 menus, (1080 - 90 - 48) /
            // 3 = 314 px each, and each card adds an 8 dp right margin.
            if (len > 4) {
                containerWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(50) - DisplayHelper.dp2px(24);
                itemWidth = containerWidth / 4;
            } else {
                containerWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(30) - DisplayHelper.dp2px((len - 1) * 8);
                itemWidth = containerWidth / len;
            }

            int itemHeight = DisplayHelper.dp2px(96);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.setMargins(0, 0, DisplayHelper.dp2px(8), 0);
            // Padding is reset on every iteration with the same values, so the result equals
            // setting it once.
            topMenuContainer.setPadding(DisplayHelper.dp2px(15), DisplayHelper.dp2px(20), 0, DisplayHelper.dp2px(13));
            topMenuContainer.addView(view,  params);
        }
        // Looks up rl_top_menu in the fragment's own layout (the same id onAfterCreate toggles)
        // and flips its selected state to match the background choice below.
        AnsenRelativeLayout backLayout = (AnsenRelativeLayout) findViewById(R.id.rl_top_menu);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) topMenuContainer.getLayoutParams();
        // With a configured home background URL: 50 dp bottom margin, image loaded into
        // topBgImage, default top background hidden and a black header accent. Without one: 10 dp
        // margin, default background shown and a white accent.
        if(presenter.getClientConfig() != null && !TextUtils.isEmpty(presenter.getClientConfig().getHome_bg_url())){
            layoutParams.setMargins(0, 0, 0, DisplayHelper.dp2px(50));
            imageLoader.displayImage(presenter.getClientConfig().getHome_bg_url(), topBgImage);
            setVisibility(R.id.iv_view_top_bg, View.GONE);
            backLayout.setSelected(true);
            classicsHeader.setAccentColor(Color.BLACK);
        }else{
            layoutParams.setMargins(0, 0, 0, DisplayHelper.dp2px(10));
            setVisibility(R.id.iv_view_top_bg, View.VISIBLE);
            classicsHeader.setAccentColor(Color.WHITE);
            backLayout.setSelected(false);
        }
        // The background is re-applied after setSelected changes, so the shape redraws for the new
        // selected state.
        backLayout.resetBackground();
        topMenuContainer.setLayoutParams(layoutParams);
    }

    /**
     * On a birthday, per the client config, the cake icon is shown every time. The guide overlay
     * appears only while the presenter reports it has not been shown, and it is marked shown only
     * when the overlay is dismissed.
     */
    public final void showBirthdayGuide(){
        ClientConfigP clientConfigP = presenter.getClientConfig();
        if(clientConfigP == null){
            return;
        }
        if(!clientConfigP.isIs_birthday()){
            return;
        }
        setVisibility(birthdayImage, View.VISIBLE);
        if(presenter.isBirthdayShown()){
            return;
        }
        // The 500 ms delay on birthdayImage lets the icon appear before the guide targets it, and
        // the runnable checks that an activity still exists.
        ViewDelayUtils.runDelayed(birthdayImage, new Runnable() {
            @Override
            public void run() {
                if(getCurrentActivity() == null){
                    return;
                }
                GuideBuilder builder = new GuideBuilder(getCurrentActivity());
                builder.addTarget(birthdayImage, new GuideLayer(R.layout.guide_birthday, R.id.iv_point));
                builder.setLightType(LightType.NOLIGHT).setOnDismissListener(new GuideView.OnDismissListener() {
                    @Override
                    public void dismiss() {
                        // Marks the guide shown and posts the integer 55 on EventBus;
                        // onEventMainThread in this class does not handle 55.
                        presenter.markBirthdayShown();
                        EventBus.getDefault().post(55);
                    }
                }).build();
                builder.show();
            }
        }, 500);
    }

    // 隐藏新手任务指引
    @Override
    public void hideNewbieTaskGuide() {
        // Clearing the guide on the current user makes later updateTaskGuide calls take the hide
        // branch.
        presenter.getCurrentUser().setNewbie_task_guide(null);
        setVisibility(taskGuideView, View.GONE);
    }
    @Override
    public void onSpeedDatingClosed(String talkType) {
        // After a speed match closes, the given type is started through setMatchType, which sends
        // a new request only for video or audio.
        setMatchType(talkType);
    }
    @Override
    public void onFinishRefresh() {
        // refreshPending starts true and is set again by each pull in onRefresh. The first
        // onFinishRefresh after that closes the header with a 10 ms delay and clears the flag, so
        // later calls do nothing until the next pull.
        super.onFinishRefresh();
        MLog.d("devlog_a", "onFinishRefresh " + refreshPending);
        if (smartRefreshLayout != null && refreshPending) {
            refreshPending = false;
            smartRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    smartRefreshLayout.finishRefresh(10);
                }
            });
        }
    }
    @Override
    public void customBus(Object object) {
        // Event 31 re-evaluates the throw-ball icon and slides the task guide in; event 32 slides
        // the guide out and also the throw-ball icon when it is on screen. Every CustomBus is then
        // forwarded to the hosting activity, which is cast to BaseActivity.
        if (object instanceof CustomBus) {
            final CustomBus bus = (CustomBus) object;
            if (bus.getWhat() == 31) {
                updateThrowBallVisibility();
                ChatViewUtils.slideViewSimple(taskGuideView, true);
            }
            if (bus.getWhat() == 32) {
                ChatViewUtils.slideViewSimple(taskGuideView, false);
                if (throwBallImage.isShown()) {
                    ChatViewUtils.slideViewSimple(throwBallImage, false);
                }
            }
            if(getActivity() != null)
                //将自定义事件传递给活动页面进行处理
                ((BaseActivity) getActivity()).customBus(bus);
        }
    }
    // Fragment初始化
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // 设置Fragment布局
        setContentView(R.layout.fragment_yuanfen_tab_cmm);
        // setContentView runs before the base call, and every findViewById below depends on that
        // layout.
        super.onCreateContent(savedInstanceState);
        // 设置广告显示状态和注册事件总线
        setShowAd(false);
        // Registered here and unregistered in onDestroy; the Integer posts handled by
        // onEventMainThread arrive through this registration.
        EventBus.getDefault().register(this);

        // 初始化UI组件
        bannerSlider = (SliderLayout)findViewById(R.id.slider);
        topMenuContainer = (LinearLayout) findViewById(R.id.ll_top_menus);
        rankDiamondImage = (ImageView) findViewById(R.id.iv_rank_diamond);
        redPacketSvga = (SVGAImageView) findViewById(R.id.svga_redpacket_guide);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        // smartRefreshLayout is an inherited field; the refresh listener itself is attached later,
        // in addViewAction.
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);

        throwBallImage = (ImageView) findViewById(R.id.iv_enter_throw_ball);
        taskMoneyText = (TextView) findViewById(R.id.tv_task_money);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to two pages on each side alive, so both fallback tabs stay created while
        // switching.
        viewPager.setOffscreenPageLimit(2);
        setNeedStatistical(false);

        newsRecyclerView = (TvScrollViewCMM) findViewById(R.id.tv_news_view);
        bgView = findViewById(R.id.view_bg);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        topBgImage = (ImageView) findViewById(R.id.iv_top_bg);

        classicsHeader = (ClassicsHeader) findViewById(R.id.refreshlayout_header);
        birthdayImage = (ImageView) findViewById(R.id.iv_cake);
        // Needs presenter and birthdayImage, so it runs only after the view lookups above.
        showBirthdayGuide();
    }
    // 视图创建后的初始化
    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // 设置横幅图片尺寸
        ViewGroup.LayoutParams layoutParams = bannerSlider.getLayoutParams();
        // Chained assignment: width = screen width - 20 dp, and height = width / 3 + 5 dp. On a
        // 1080 px screen at density 3 that gives 1020 by 355 px.
        int height = layoutParams.width  = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        layoutParams.height = height / 3 + DisplayHelper.dp2px(5);
        bannerSlider.setLayoutParams(layoutParams);

        // 控制顶部菜单显示
        if(presenter.isHideTopMenu()){
            // The top menu block is hidden entirely when the presenter asks for it; onResume
            // applies the same rule to the red packet icon.
            setVisibility(R.id.rl_top_menu, View.GONE);
        }else{
            setVisibility(R.id.rl_top_menu, View.VISIBLE);
        }

        // No item animator, so data changes in the ticker do not animate over its scrolling.
        newsRecyclerView.setItemAnimator(null);
        // 初始化电视适配器和列表
        layoutManager = new TvScrollViewCMM.SmoothScrollLayoutManager(getContext());
        newsRecyclerView.setLayoutManager(layoutManager);
        adapter = new TelevisionAdapter(presenter);
        newsRecyclerView.setNestedScrollingEnabled(false);
        // The callback starts and cancels the per-item countdowns that advance the ticker.
        newsRecyclerView.setCallBack(scrollCallback);
        newsRecyclerView.setAdapter(adapter);

        // 更新UI状态
        updateRankDiamond();
        updateThrowBallVisibility();

        if (taskMoneyText != null) {
            // The task guide is filled in 500 ms later, and only if its money text view was found.
            taskMoneyText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateTaskGuide();
                }
            }, 500L);
        }
    }
    // 绑定事件
    @Override
    public void addViewAction() {
        // Pull-to-refresh reaches onRefresh only after this listener is set.
        smartRefreshLayout.setOnRefreshListener(this);
        // 设置点击监听器
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        setViewClickListener(R.id.iv_enter_throw_ball, clickListener);
        setViewClickListener(R.id.iv_cake, clickListener);
        // AppBar状态监听器
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state == AppBarState.EXPANDED) {
                    bgView.setAlpha(0f);;
                    //展开状态
                } else  if (state == AppBarState.COLLAPSED) {
                    bgView.setAlpha(1f);;
                    //折叠状态

                } else {
                    //中间状态
                    bgView.setAlpha(0f);;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The red packet icon is refreshed on every resume unless the top menu is hidden.
        // Televisions are loaded only when the presenter has no refresh timer, so a resume does
        // not trigger a duplicate load while the timer exists.
        super.onResume();
        // 控制红包和指引显示状态
        if(presenter.isHideTopMenu()){
            setVisibility(R.id.svga_redpacket_guide, View.GONE);
        }else{
            setVisibility(R.id.svga_redpacket_guide, View.VISIBLE);
            updateRedPacketIcon();
        }
        // 检查定时器状态
        if(presenter.getRefreshTimer() == null){
            presenter.loadTelevisions();
        }
    }

    // Fragment初始化加载
    @Override
    public void onFirstLoad() {
        // Starts the three initial loads, and their results come back through the TelevisionView
        // callbacks.
        className = "YuanFenTabFragment";
        presenter.loadHomeMenus();
        presenter.loadUserList();
        presenter.checkThrowBallDialog();
    }

    // 当Fragment可见性变化时调用
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        // televisionPolling is static, so it is shared by every instance of TelevisionPresenter.
        // The visibility change is then passed to each child fragment that is a BaseFragment and
        // is currently added.
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            updateTaskGuide();
            // 更新系统呈现器的可见性状态
            TelevisionPresenter.televisionPolling = true;
            if(presenter.getRefreshTimer() == null){
                presenter.loadTelevisions();
            }
        } else {
            TelevisionPresenter.televisionPolling = false;
            MLog.i("devlog_b", "onFragmentVisibleChange " + isVisible);
        }

        if (pagerAdapter != null) {
            List<Fragment> fragments = pagerAdapter.getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isAdded()) {
                    ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                }
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Sets refreshPending so onFinishRefresh closes the header. The page to reload is chosen
        // by the current tab index: without tabMenus, index 0 means recommend, falling back to
        // nearby when recommendFragment is null; with tabMenus, for example [recommend, near] at
        // index 1, the near tab's fragment is cast to the nearby type and refreshLocation runs.
        refreshPending = true;
        if (tabMenus == null) {
            // 无标签页场景
            if (slidingTabLayout.getCurrentTab() == 0) {
                // 处理推荐页刷新（无标签页时）
                if (recommendFragment != null) {
                    if (recommendFragment.isAdded()) {
                        recommendFragment.loadData();
                    }
                } else {
                    // 如果推荐页未初始化，处理附近页刷新
                    if (nearbyFragment != null && nearbyFragment.isAdded()) {
                        nearbyFragment.refreshLocation();
                    }
                }
            } else {
                // 处理附近页刷新（无标签页时）
                if (nearbyFragment != null && nearbyFragment.isAdded()) {
                    nearbyFragment.refreshLocation();
                }
            }
        } else {
            // 有标签页场景
            try {
                // Any exception here, such as an out-of-range index, a failed cast or a missing
                // fragment, is caught so that a pull never crashes.
                TabMenu tabMenu = tabMenus.get(slidingTabLayout.getCurrentTab());
                if (TAB_TYPE_RECOMMEND.equals(tabMenu.getStyle())) {
                    // 处理推荐页刷新
                    CMMRecommendFragment recommendPage = (CMMRecommendFragment) tabMenu.getFragment();
                    if (recommendPage.isAdded()) {
                        recommendPage.loadData();
                    }
                } else {
                    // 处理附近页刷新（有标签页时）
                    CMMNearbyFragment nearbyPage = (CMMNearbyFragment) tabMenu.getFragment();
                    if (nearbyPage.isAdded()) {
                        nearbyPage.refreshLocation();
                    }
                }
            } catch (Exception e) {
                // 处理异常，避免崩溃
            }
        }
    }

    /**
     * If the guide was already shown today, a static 16 by 18 dp icon replaces the animation and
     * the SVGA is released; otherwise the animated asset plays at 22 by 24 dp.
     */
    public void updateRedPacketIcon(){
        ViewGroup.LayoutParams layoutParams = redPacketSvga.getLayoutParams();
        if(presenter.isRedPacketGuideShownToday()){
            layoutParams.width = DisplayHelper.dp2px(16);
            layoutParams.height = DisplayHelper.dp2px(18);
            redPacketSvga.release();
            redPacketSvga.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket_cmm);
        }else{
            layoutParams.width = DisplayHelper.dp2px(22);
            layoutParams.height = DisplayHelper.dp2px(24);
            redPacketSvga.loadSource("svga_redpacket_guide.svga");
        }
        redPacketSvga.setLayoutParams(layoutParams);
    }
    // 标记刷新是否待处理
    public boolean refreshPending = true;

    /**
     * Set in onDestroy so the reattach retry loop in setupTabFragments stops.
     */
    private boolean destroyed = false;

    // 当类销毁时调用
    @Override
    public void onDestroy() {
        // Stops the banner's auto cycling and clears the reference before the base teardown.
        destroyed = true;
        if(bannerSlider != null){
            bannerSlider.stopAutoCycle();
            bannerSlider = null;
        }
        // 取消事件总线注册
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 更新任务指引（新手任务）
    public void updateTaskGuide() {
        // Runs on every visibility gain and once after creation. With a guide present, the view is
        // looked up, shown, made clickable, given the amount text and shaken; otherwise the view
        // and the cached guide are cleared.
        newbieTaskGuide = presenter.getCurrentUser().getNewbie_task_guide();
        if (newbieTaskGuide != null) {
            taskGuideView = findViewById(R.id.cl_task_guide);
            setVisibility(taskGuideView, View.VISIBLE);
            taskGuideView.setOnClickListener(clickListener);
            // Styles the amount text with two colours and two sizes around the "元" marker.
            taskMoneyText.setText(ChatViewUtils.buildColoredSpan(newbieTaskGuide.getAmount_text(), "元", "#F7FF4F", "#ffffff",17, 10));
            startShakeAnimation(taskGuideView);
        } else {
            setVisibility(taskGuideView, View.GONE);
            taskGuideView = null;
            newbieTaskGuide = null;
        }
    }

    /**
     * 启动抖动动画效果
     * @param view 需要应用动画的视图
     */
    public final void startShakeAnimation(View view) {
        if(view==null) {
            return;
        }
        // Rocks the view between -10 and 10 degrees around its centre. Ten reverse repeats mean 11
        // passes of 200 ms, about 2.2 s in total.
        Animation shakeAnimation = new RotateAnimation(-10, 10,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        shakeAnimation.setDuration(200);
        shakeAnimation.setRepeatMode(Animation.REVERSE); // 设置重复模式为反转
        shakeAnimation.setRepeatCount(10); // 设置重复次数为10次
        // 应用动画到需要抖动的视图
        view.startAnimation(shakeAnimation);
    }


    // 点击监听器定义
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            // Each branch is picked by the clicked view's id, so one listener serves menus, the
            // red packet, the throw ball, the task guide, the rank icon and the cake.
            if(v.getId() == R.id.rl_top_menu){
                Object object = v.getTag();
                if(object != null && object instanceof TabMenu){
                    TabMenu tabMenu = (TabMenu) object;
                    handleMenuClick(tabMenu);
                }
            }else if(v.getId() == R.id.svga_redpacket_guide){
                // Saves the click time under "last_show_redpacket_guide_time" before opening the
                // task page with refresh=1.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
                presenter.getRouter().open("url://m/tasks?refresh=1");
            }else if(v.getId() == R.id.iv_enter_throw_ball){
                startThrowBall();
            }else if(v.getId() == R.id.cl_task_guide){
                // Opens the guide's link only when a guide is cached and its URL is non-empty.
                if (newbieTaskGuide != null && !TextUtils.isEmpty(newbieTaskGuide.getClient_url())) {
                    presenter.getNavigator().getRouter().open(newbieTaskGuide.getClient_url());
                }
            }else if(v.getId() == R.id.iv_rank_diamond){
                // Opens the rank URL only when a client config exists; the icon itself is made
                // clickable only by updateRankDiamond.
                if(presenter.getClientConfig() != null){
                    presenter.getNavigator().getRouter().open(presenter.getClientConfig().getRank_client_url());
                }
            }else if(v.getId() == R.id.iv_cake){
                // The birthday dialog needs a context, so a detached fragment ignores the tap.
                if(getContext() == null){
                    return;
                }
                BirthdayDialog birthdayDialog = new BirthdayDialog(getContext());
                birthdayDialog.show();
            }
        }
    };

    // Fragment切换方法
    @Override
    public void reInitFragments(List<TabMenu> tabMenus) {
        // Requires a non-empty list and an existing pagerAdapter. Each recommend or "near" tab
        // reuses a fragment the adapter already holds for that menu or creates a new one, and tabs
        // with any other style get no fragment here.
        if (tabMenus == null || pagerAdapter == null || tabMenus.size() == 0){
            return;
        }
        this.tabMenus = tabMenus;
        for (TabMenu tabMenu : tabMenus) {
            if (TAB_TYPE_RECOMMEND.equals(tabMenu.getStyle())) {
                Fragment favoritesPage = pagerAdapter.findFragment(tabMenu);
                if (favoritesPage == null) {
                    // The chained assignment also stores a newly created page in the field, but a
                    // reused page leaves the field unchanged.
                    favoritesPage = recommendFragment = new CMMRecommendFragment(tabMenu, this);
                }
                tabMenu.setFragment(favoritesPage);
            } else if ("near".equals(tabMenu.getStyle())) {
                Fragment nearbyPage = pagerAdapter.findFragment(tabMenu);
                if (nearbyPage == null) {
                    nearbyPage = nearbyFragment = new CMMNearbyFragment(tabMenu, this);
                }
                tabMenu.setFragment(nearbyPage);
            }
        }
        // The adapter receives the menus only after each one carries its fragment.
        pagerAdapter.setTabMenus(tabMenus);
    }


    /**
     * Fast video and fast audio cards start a match; any other card opens its URL.
     */
    public final void handleMenuClick(TabMenu menu) {
        if (menu.isFastVideo()) {
            startMatchWithPermission(video_type);
        } else if (menu.isFastAudio()) {
            startMatchWithPermission(audio_type);
        } else {
            presenter.getRouter().open(menu.getUrl());
        }
    }

    /**
     * Used by the switch-match dialog, whose type is the newly requested match; confirming asks
     * the presenter to close the current match, passing that type along.
     */
    public ConfirmDialog.Callback speedSwitchListener = new ConfirmDialog.Callback() {
        @Override
        public void onConfirm(String type, String content) {
            presenter.closeSpeedDatingAndFinish(type);
        }

        @Override
        public void onCancel(String type) {

        }
    };

    /**
     * Confirm maps each close type to a presenter call, with throw-ball restarting speed dating
     * for the current matchType. Cancelling or dismissing the throw-ball dialog posts 6, which
     * clears matchType in onEventMainThread.
     */
    public ConfirmDialog.Callback closeDialogListener = new ConfirmDialog.Callback() {
        @Override
        public void onConfirm(String type, String content) {
            if (TextUtils.equals(type, "close_throw_ball")) {
                // Throw ball match
                presenter.closeAndRequestSpeedDating(matchType);
            } else if (TextUtils.equals(type, "close_video_speed")) {
                // Video match
                presenter.closeSpeedDating(video_type);
            } else if (TextUtils.equals(type, "close_voice_speed")) {
                // Audio match
                presenter.closeSpeedDating(audio_type);
            }
        }

        @Override
        public void onCancel(String type) {
            if (TextUtils.equals(type, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onDismiss(String type) {
            if (TextUtils.equals(type, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }
    };

    // 显示关闭对话框
    @Override
    public void showCloseDialog(String type, String content) {

        // requireNonNull throws if the fragment is no longer attached to an activity.
        ConfirmDialog dialog = new ConfirmDialog(Objects.requireNonNull(getActivity()), content, type, closeDialogListener);
        dialog.setCancelText("取消");
        dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
        dialog.setConfirmText("确定");
        dialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
        dialog.setContentGravity(0);
        dialog.show();
    }
    /**
     * Stores any type, but a speed dating request is sent only for video or audio. Titles are
     * always reset, so the loading text reappears only when event 8 arrives.
     */
    public final void setMatchType(String matchType) {
        this.matchType = matchType;
        if (TextUtils.equals(matchType, video_type) || TextUtils.equals(matchType, audio_type)) {
            presenter.requestSpeedDating(matchType);
        }
        resetMatchTexts();
    }
    /**
     * Returns while a call is in progress, then asks for permission with request code 1. If a
     * different match is running, for example audio while video is tapped, a confirm dialog asks
     * to switch; otherwise, including a repeat tap on the same type, setMatchType runs directly.
     */
    public final void startMatchWithPermission(final String matchType) {
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        PermissionRequester.getInstance().requestPermission(1, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (!TextUtils.isEmpty(YuanFenTabFragmentCMM.this.matchType)
                        && !TextUtils.equals(matchType, YuanFenTabFragmentCMM.this.matchType)) {
                    String tip;
                    if (TextUtils.equals(YuanFenTabFragmentCMM.this.matchType, audio_type)) {
                        tip = "确定停止语音速配并进入视频速配吗？";
                    } else if (TextUtils.equals(YuanFenTabFragmentCMM.this.matchType, video_type)) {
                        tip = "确定停止视频速配并进入语音速配吗？";
                    } else {
                        // An active type that is neither audio nor video gives a dialog with empty
                        // text.
                        tip = "";
                    }
                    ConfirmDialog dialog = new ConfirmDialog(Objects.requireNonNull(getActivity()), tip, matchType, speedSwitchListener);
                    dialog.setCancelText("取消");
                    dialog.setCancelTextColor(getResources().getColor(R.color.other_color));
                    dialog.setConfirmText("确定");
                    dialog.setConfirmTextColor(getActivity().getResources().getColor(R.color.confirm_button_color));
                    dialog.setContentGravity(0);
                    dialog.show();
                } else {
                    setMatchType(matchType);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> result) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }

    // 重置匹配文本显示
    public final void resetMatchTexts() {
        // Each title is restored from its tag, which showTabMenus set to the menu title.
        if (videoMatchText != null) {
            videoMatchText.stopLoading();
            videoMatchText.setText(videoMatchText.getTag().toString());
        }
        if (audioMatchText != null) {
            audioMatchText.stopLoading();
            audioMatchText.setText(audioMatchText.getTag().toString());
        }
    }

    // 电视消息更新回调
    @Override
    public void refreshTelevisions() {
        // The first call after creation rebinds the whole list and scrolls to the start. Later
        // calls only advance the ticker, and only when it has stopped at the end.
        setVisibility(R.id.rl_news_view, View.VISIBLE);
        if (needsDataRefresh) {
            adapter.notifyDataSetChanged();
            newsRecyclerView.scrollToStart();
            needsDataRefresh = false;
        } else {
            if(newsRecyclerView.isStopped()){
                newsRecyclerView.scrollToNext();
            }
        }
    }

    // 首次刷新电视消息时需要重新加载列表
    public boolean needsDataRefresh = true;
    // 电视滚动监听器
    public TvScrollViewCMM.ScrollCallBack scrollCallback = new TvScrollViewCMM.ScrollCallBack() {
        @Override
        public void onItemSettled(RecyclerView recyclerView, final int position) {
            // Positions outside the presenter's current list are ignored, because the list may
            // have changed since the scroll began.
            if(position < 0 || position >= presenter.getTelevisionList().size()){
                return;
            }
            final Televisions televisions = presenter.getTelevisionAt(position);
            View itemView = null;
            try {
                // A failed lookup is treated like a detached item and ends the callback.
                itemView = layoutManager.findViewByPosition(position);
            }catch (Exception e){

            }
            if(itemView == null){
                return;
            }
            BaseViewHolder baseViewHolder = (BaseViewHolder) newsRecyclerView.getChildViewHolder(itemView);
            if(televisions == null){
                return;
            }
            final AnsenTextView goTvTextView = (AnsenTextView) baseViewHolder.findView(R.id.tv_go_tv);
            final AnsenTextView lockTextView = (AnsenTextView) baseViewHolder.findView(R.id.tv_lock);
            final View lockView = baseViewHolder.findView(R.id.ll_lock);
            final SVGAImageView svgaImageView = (SVGAImageView) baseViewHolder.findView(R.id.iv_news_svga);
            loadTvBackground(svgaImageView, televisions);

            // 设置滚动计时
            CountDownTimer oldCounter = (CountDownTimer) itemView.getTag(R.id.yuanfen_tv_counter);
            // A recycled item view may still hold the timer of an earlier position, so that timer
            // is cancelled before a new one is attached under the same tag key.
            if (oldCounter != null) {
                oldCounter.cancel();
            }
            // Runs for the item's seconds with 1 s ticks. For 5 seconds, the timer lasts 5000 ms,
            // and a tick at 4300 ms shows "锁屏中5s" because 4300 / 1000 + 1 = 5.
            CountDownTimer newCounter = new CountDownTimer((long) (televisions.getSeconds() * 1000), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (lockTextView != null) {
                        lockTextView.setText(String.format("锁屏中%ds", millisUntilFinished / 1000 + 1));
                    }
                }

                @Override
                public void onFinish() {
                    cancel();
                    // On the last item the ticker is marked stopped and a visible lock row is
                    // swapped for the go button; any earlier item scrolls to the next one, so
                    // items advance in chain.
                    if(position == presenter.getTelevisionList().size() - 1){ // 最后一个
                        newsRecyclerView.setStoped(true);
                        if(lockView == null || goTvTextView == null){
                            return;
                        }
                        if(lockView.getVisibility() == View.VISIBLE){
                            lockView.setVisibility(View.INVISIBLE);
                            goTvTextView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        newsRecyclerView.scrollToNext();
                    }
                }
            };
            newCounter.start();
            // The timer is stored on the view so the next settle or preview of this view can
            // cancel it.
            itemView.setTag(R.id.yuanfen_tv_counter, newCounter);

        }

        @Override
        public void onItemPreviewed(RecyclerView recyclerView, int position) {
            // A previewed item has its animation cleared and its countdown cancelled, so only the
            // settled item counts down.
            if(position < 0 || position >= presenter.getTelevisionList().size()){
                return;
            }
            View itemView = layoutManager.findViewByPosition(position);
            if(itemView == null){
                return;
            }
            SVGAImageView svgaImageView = itemView.findViewById(R.id.iv_news_svga);
            if(svgaImageView != null){
                svgaImageView.setClearsAfterStop(true);
                svgaImageView.setImageDrawable(null);
            }

            CountDownTimer counter = (CountDownTimer) itemView.getTag(R.id.yuanfen_tv_counter);
            if(counter != null){
                counter.cancel();
            }

        }
    };

    // 更新排行榜入口图标
    public final void updateRankDiamond() {
        // The icon is shown and made clickable only when a rank URL is configured; nothing here
        // hides it again.
        ClientConfigP clientConfigP = presenter.getClientConfig();
        if(clientConfigP != null && !TextUtils.isEmpty(clientConfigP.getRank_client_url())){
            setVisibility(rankDiamondImage, View.VISIBLE);
            rankDiamondImage.setOnClickListener(clickListener);
        }
    }

    // 更新投球图标的可见性
    public final void updateThrowBallVisibility() {
        // Slides the icon in only when the user's sex value is 0 and the config supports throw
        // ball; otherwise it is made invisible, keeping its layout space.
        ClientConfigP clientConfigP = presenter.getClientConfig();
        boolean is_support_throw_ball = (clientConfigP != null) && clientConfigP.isIs_support_throw_ball();
        if ((presenter.getCurrentUser().getSex() == 0) && is_support_throw_ball) {
            ChatViewUtils.slideViewSimple(throwBallImage, true);
        } else {
            setVisibility(throwBallImage, View.INVISIBLE);
        }
    }

    // 投球入口点击处理
    public final void startThrowBall() {
        // The notice flag is stored per user id. The first tap with a description shows the
        // explanation and returns without loading; either button sets the flag, so the next tap
        // goes straight to loadThrowBallDialog.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        if (!SPManager.getInstance().getBoolean(presenter.getCurrentUser().getId() + "throw_ball_notice", false) && !TextUtils.isEmpty(presenter.getDialogDescribe())) {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), "玩法说明", presenter.getDialogDescribe(), "我知道了", "", new ConfirmDialog.Callback() {
                @Override
                public void onConfirm(String type, String content) {
                    SPManager.getInstance().putBoolean(presenter.getCurrentUser().getId() + "throw_ball_notice", true);
                }

                @Override
                public void onCancel(String type) {
                    SPManager.getInstance().putBoolean(presenter.getCurrentUser().getId() + "throw_ball_notice", true);
                }
            });
            dialog.setContentGravity(3);
            dialog.show();
            return;
        }
        presenter.loadThrowBallDialog();
    }

    /**
     * 加载电视背景图片
     * @param imageView 用于显示的ImageView
     */
    public void loadTvBackground(final SVGAImageView imageView, Televisions televisions) {
        // The drawable is cleared before loading. A result of -1 leaves the view's visibility as
        // it was, and any other result shows it.
        if(imageView == null){
            return;
        }
        if(televisions == null || TextUtils.isEmpty(televisions.getBg_url())){
            return;
        }
        imageView.setImageDrawable(null);
        imageView.loadUrl(televisions.getBg_url(), new CustomerCallback() {
            @Override
            public void customerCallback(int result) {
                if(result == -1){
                    return;
                }
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    // 结束下拉刷新状态
    public void finishRefreshing() {
        // Reads the inherited field once into a local before the null check.
        SmartRefreshLayout smartRefreshLayout = this.smartRefreshLayout;
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created only once, but a new ImageLoader is assigned on every call.
        if (presenter == null) {
            presenter = new TelevisionPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public int getCurrentFragmentIndex() {
        // Returns 0 before the tab layout has been bound.
        return slidingTabLayout != null ? slidingTabLayout.getCurrentTab() : 0;
    }

    @Subscribe
    public void onEventMainThread(Integer eventType) {
        if (eventType.intValue() == 8) {
            if (TextUtils.equals(matchType, video_type) && videoMatchText != null) {
                videoMatchText.setText("匹配中");
                videoMatchText.startLoading();
            }
            if (TextUtils.equals(matchType, audio_type) && audioMatchText != null) {
                audioMatchText.setText("匹配中");
                audioMatchText.startLoading();
            }
        } else if (eventType.intValue() == 6) {
            matchType = null;
            resetMatchTexts();
        } else if (eventType.intValue() == 20) {
            throwBallImage.setImageResource(R.mipmap.icon_throw_ball_matching_cmm);
        } else if (eventType.intValue() == 21) {
            throwBallImage.setImageResource(R.mipmap.icon_throw_ball_cmm);
        }
    }
}
