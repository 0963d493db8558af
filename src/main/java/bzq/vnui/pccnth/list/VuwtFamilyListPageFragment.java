/*
 * Builds the family page: a title bar, an activity banner, a card for the user's own family or a
 * create-family button, and a ViewPager of per-tab family lists. FamilyListPresenter loads
 * everything and answers through FamilyListView callbacks. onBannersLoaded fills the banner,
 * onMyFamilyLoaded or onNoFamily drives the card, and onFamilyListLoaded feeds setupTabs and
 * reInitFragments, which build the pager. Pull-to-refresh reloads family info and banners and asks
 * the selected tab fragment to refresh itself. Visibility changes reload the header data and are
 * passed on to every attached child BaseFragment. A fromHome flag, passed as a string parameter by
 * newInstance, also makes onResume reload the family info.
 */
package bzq.vnui.pccnth.list;

import listener.ClickListener;

import familylist.FamilyAvatarAdapter;
import familylist.FamilyListPresenter;
import familylist.FamilyListView;

import app.image.ImageLoader;
import app.image.BasePresenter2;
import app.ui.adapter.TabMenuPagerAdapter;
import app.kiwi.adapter.BannerAdapter2;
import app.dialog.CreateFamilyDialog;
import app.bridge.BridgeFactory;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.app.util.StatusBarHelper;
import executor.AppExecutors;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bzq.vnui.pccnth.R;
import bzq.vnui.pccnth.recommend.TwhfFamilyRecommendFragment;

import com.app.activity.BaseFragment;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

/**
 * 家族列表Fragment,按菜单分页
 */
public class VuwtFamilyListPageFragment extends BaseFragment implements FamilyListView{

    public LevelView familyLevelView;
    public LevelView levelView1;
    public TextView descriptionText;
    public TextView nameText;
    public ConstraintLayout familyRootLayout;
    public Banner banner;
    public TextView vitalityText;
    public TextView personNumberText;
    public SlidingTabLayout tabLayout;
    public FrameAvatarView avatarView;
    public AutoSvgaImageView tagSvgaView;
    public ImageView lantaRenStatusIcon;
    public RecyclerView avatarList;
    public ViewPager viewPager;

    public BannerAdapter2 bannerAdapter;
    public TabMenuPagerAdapter pagerAdapter;
    public TwhfFamilyRecommendFragment currentFragment;

    /**
     * Parsed in onCreateContent from the string parameter set by newInstance.
     */
    public boolean fromHome = false;
    public FamilyListPresenter presenter;
    public CreateFamilyDialog inputDialog;
    /**
     * Makes sure a null list result sets up the empty pager only once.
     */
    public boolean loadedEmpty;
    /**
     * Created lazily in getPresenter alongside the presenter, and used for tag and voice-room
     * images in onMyFamilyLoaded.
     */
    public ImageLoader imageLoader;


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // Boolean.valueOf gives true only for the text "true" in any case. A missing or other
        // parameter leaves fromHome false.
        fromHome = Boolean.valueOf(getParamStr());
        setContentView(R.layout.widget_family_list_gkug);
        super.onCreateContent(savedInstanceState);
        familyRootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        banner = (Banner) findViewById(R.id.banner);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        lantaRenStatusIcon = (ImageView) findViewById(R.id.iv_voice_room_status);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        avatarView = (FrameAvatarView) findViewById(R.id.iv_family_avatar);
        familyLevelView = (LevelView) findViewById(R.id.tv_family_level);
        levelView1 = (LevelView) findViewById(R.id.tv_family_level1);
        nameText = (TextView) findViewById(R.id.tv_family_name);
        descriptionText = (TextView) findViewById(R.id.tv_family_announcement);
        personNumberText = (TextView) findViewById(R.id.tv_person_number);
        vitalityText = (TextView) findViewById(R.id.tv_vitality_number);
        avatarList = (RecyclerView) findViewById(R.id.rv_family_avatar);
        tagSvgaView = (AutoSvgaImageView) findViewById(R.id.svga_tag);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is enabled here. onRefresh handles it, and the page itself does not
        // page.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        View rootLayout = findViewById(R.id.layout_title);
        StatusBarHelper.getInstance().fitTitleBar(getActivity(), rootLayout);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setText(R.id.txt_top_center, getString(R.string.family_title));
        // The family card stays hidden until onMyFamilyLoaded decides to show it.
        setVisibility(familyRootLayout, View.GONE);
    }

    @Override
    public void addViewAction() {
        setViewClickListener(R.id.tv_create_family, clickListener);
        setViewClickListener(R.id.view_top_left, clickListener);
        setViewClickListener(R.id.cl_family_root, clickListener);
        // The search icon is added only when the presenter is not restricted.
        if (!presenter.isRestricted()){
            setRightPic(R.mipmap.icon_search, clickListener);
        }
        smartRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The card is hidden first, so it reappears only if the reload reports a family through
        // onMyFamilyLoaded.
        if (isVisible) {
            setVisibility(familyRootLayout, View.GONE);
            presenter.loadFamilyInfo();
            presenter.loadBanners("family_activity");
        }
        // Visibility is passed on to each child that is a BaseFragment and already added; children
        // not yet attached are skipped.
        if (pagerAdapter != null) {
            List<Fragment> fragmentList = pagerAdapter.getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof BaseFragment) {
                    if (fragment.isAdded()) {
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                    }
                }
            }
        }
    }

    @Override
    public void onFirstLoad() {
        className = "FamilyListPageFragment";
        // Tabs are requested only here. Later refreshes reload banners and family info but never
        // the tab list.
        presenter.loadBanners("family_activity");
        presenter.loadTabs();
        presenter.loadFamilyInfo();
        MLog.d("devuser","FamilyListPageFragment onFirstLoad ");
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.loadFamilyInfo();
        // Family info is reloaded even before the pager exists. This early return also skips the
        // banner reload.
        if (pagerAdapter == null || tabLayout==null) {
            return;
        }
        // The cast relies on every pager item being a TwhfFamilyRecommendFragment, the only type
        // reInitFragments creates.
        currentFragment = (TwhfFamilyRecommendFragment) pagerAdapter.getItem(tabLayout.getCurrentTab());
        if (currentFragment != null) {
            currentFragment.refreshData();
        }
        presenter.loadBanners("family_activity");
    }

    @Override
    public void onDestroy() {
        // The banner is released and the field nulled. onBannersLoaded and onBannerClick both
        // check for null, so callbacks arriving after destroy do nothing.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearTabs();
        }
        super.onDestroy();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new FamilyListPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onNoFamily() {
        setVisibility(familyRootLayout, View.GONE);
        // The create button is shown only for users who are not restricted.
        setVisibility(R.id.tv_create_family, presenter.isRestricted() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBannersLoaded(List<com.app.model.protocol.bean.Banner> list, String bottom_url) {
        if (null == banner){
            return;
        }
        // A null or empty list hides the banner and leaves any existing adapter untouched.
        if (list == null || list.size() < 1){
            banner.setVisibility(View.GONE);
            return;
        } else {
            banner.setVisibility(View.VISIBLE);
        }
        // The adapter, lifecycle observer, indicator and click listener are set up once, on the
        // first non-empty list. Later lists only replace the adapter's data.
        if (bannerAdapter != null){
            bannerAdapter.setBanners(list);
        } else {
            bannerAdapter = new BannerAdapter2(list);
            banner.setAdapter(bannerAdapter);
            banner.addBannerLifecycleObserver(getActivity()).setIndicator(new CircleIndicator(getActivity()));
            bannerAdapter.setOnBannerListener((data, position) -> onBannerClick(data, position));
        }
    }

    @Override
    public void onMyFamilyLoaded(Family family) {
        // A missing family or a restricted user hides both the card and the create button.
        // onNoFamily, by contrast, may still show the button.
        if (family == null || presenter.isRestricted()) {
            setVisibility(familyRootLayout, View.GONE);
            setVisibility(R.id.tv_create_family, View.GONE);
            return;
        }
        setVisibility(R.id.tv_create_family, View.GONE);
        setVisibility(familyRootLayout, View.VISIBLE);

        nameText.setText(family.getName());
        descriptionText.setText(family.getDescriptions());
        vitalityText.setText(family.getActive_score_text());
        personNumberText.setText(String.valueOf(family.getUser_num()));
        if (avatarView != null) {
            avatarView.loadFrame(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_info(), false);
        }
        familyLevelView.setLevel(family.getLevel_info());
        levelView1.setLevel(family.getLevel_info());
        TagInfo infoBean = family.getTag();
        // The tag row replaces the level row when there is a tag or voice_room_status is 1. For
        // example, with no tag and status 1, ll_tags is shown holding only the voice-room icon,
        // because svga_tag stays hidden.
        if (infoBean != null || family.getVoice_room_status() == 1) {
            setVisibility(R.id.ll_family_level, View.GONE);
            setVisibility(R.id.ll_tags, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_family_level, View.VISIBLE);
            setVisibility(R.id.ll_tags, View.GONE);
        }
        // Reset to hidden first, so a family without a tag never shows a tag left over from an
        // earlier load.
        setVisibility(R.id.svga_tag, View.GONE);
        if (infoBean != null) {
            setVisibility(R.id.svga_tag, View.VISIBLE);
            if (infoBean.isSvga()) {
                tagSvgaView.loadUrl(infoBean.getTag_url());
            } else {
                // For a non-SVGA tag, the width and height taken from the URL are treated as dp
                // and converted to pixels. When no size is found, the layout params are left as
                // they are. The cast requires the view's parent to be a LinearLayout.
                Size imageSize = BaseUtil.getImageSizeByUrl(infoBean.getTag_url());
                if (imageSize != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagSvgaView.getLayoutParams();
                    layoutParams.width = DisplayHelper.dp2px(imageSize.getWidth());
                    layoutParams.height = DisplayHelper.dp2px(imageSize.getHeight());
                    tagSvgaView.setLayoutParams(layoutParams);
                }
                imageLoader.loadImage(infoBean.getTag_url(), tagSvgaView);
            }
        }
        if (family.getVoice_room_status() == 1) {
            setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
            imageLoader.loadImageRes(R.mipmap.iocn_voice_room_status, lantaRenStatusIcon);
        } else {
            setVisibility(R.id.iv_voice_room_status, View.GONE);
        }

        // A new layout manager and avatar adapter are attached on every family load.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatarList.setLayoutManager(layoutManager);
        avatarList.setAdapter(new FamilyAvatarAdapter(presenter));
    }

    @Override
    public void onFamilyListLoaded(FamilyListP pagerP) {

        // A null result builds an empty, bound pager once, through setupTabs(null), and
        // loadedEmpty blocks repeats.
        if (pagerP == null) {
            if (!loadedEmpty){
                setupTabs(null);
                loadedEmpty = true;
            }
            return;
        }
        // Stores the result under the key "family_list" in the app host's shared data before
        // building tabs.
        BridgeFactory.createAppHost().putData("family_list", pagerP);
        setupTabs(pagerP.getTabs());
    }

    @Override
    public void reInitFragments(List<TabMenu> tabPages) {
        // Null or empty tab lists and a missing adapter leave the pager unchanged.
        if (tabPages == null || pagerAdapter == null) {
            return;
        }
        if (tabPages.size() == 0){
            return;
        }
        for (TabMenu tabPage : tabPages) {
            // An existing fragment for the tab is reused, and a new one is created only if none is
            // found. Each TabMenu gets its fragment before setTabMenus receives the list.
            Fragment fragment = pagerAdapter.findFragment(tabPage);
            if (fragment == null) {
                fragment = new TwhfFamilyRecommendFragment(tabPage);
            }
            tabPage.setFragment(fragment);
        }
        pagerAdapter.setTabMenus(tabPages);
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            // Ends the pull-to-refresh animation once the base class has handled completion.
            smartRefreshLayout.finishRefresh();
        }
    }


    public static VuwtFamilyListPageFragment newInstance(boolean fromHome) {
        VuwtFamilyListPageFragment familyListPageFragment = new VuwtFamilyListPageFragment();
        BaseFragment.setParamStr(familyListPageFragment, String.valueOf(fromHome));
        return familyListPageFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only pages opened from home reload family info on every resume.
        if (fromHome) {
            presenter.loadFamilyInfo();
        }
    }

    private void onBannerClick(com.app.model.protocol.bean.Banner banner, int position) {
        // this.banner is null after onDestroy, so clicks arriving after teardown are ignored, as
        // are clicks with no redirect URL.
        if (banner == null || this.banner == null){
            return;
        }
        if (TextUtils.isEmpty(banner.getRedirect_url())) {
            return;
        }
        presenter.getRouter().openUrl(banner.getRedirect_url());
    }

    /**
     * While the fragment is not attached, this reposts itself on the main thread every 100 ms with
     * the same list, with no retry limit. Once attached, only the first call that finds
     * pagerAdapter null builds the pager, and every later call returns at once.
     */
    public synchronized void setupTabs(List<TabMenu> tabPages) {
        // Not attached yet: retry shortly
        if (!isAdded()) {
            AppExecutors.getInstance().mainThread().postDelayed(new Runnable() {
                public void run() {
                    setupTabs(tabPages);
                }
            }, 100);
            return;
        }
        if (pagerAdapter != null) {
            return;
        }
        pagerAdapter = new TabMenuPagerAdapter(getChildFragmentManager());
        pagerAdapter.bindViewPager(viewPager, tabLayout);
        // The adapter is bound to the ViewPager and tab layout even when there are no tabs, so an
        // empty list still leaves a bound pager.
        if (tabPages == null || tabPages.size() <= 0) {
            return;
        }
        reInitFragments(tabPages);
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            // The top-left view has a listener, but this branch does nothing.
            if (id == R.id.view_top_left){

            }else if (id == R.id.view_top_right){
                showSearchDialog();
            }else if (id == R.id.cl_family_root){
                if (presenter.getMyFamily() != null) {
                    // Opens details only when the presenter holds a family; otherwise the tap does
                    // nothing.
                    presenter.getRouter().openFamilyDetail(presenter.getMyFamily());
                }
            }else if (id == R.id.tv_create_family){
                presenter.createFamily();
            }
        }
    };

    public final void showSearchDialog() {
        // The dialog is created once and reused. Confirm searches by the entered name, and cancel
        // does nothing.
        if (inputDialog == null) {
            inputDialog = new CreateFamilyDialog(getContext(), new CreateFamilyDialog.CreateFamilyDialogListener() {
                @Override
                public void onConfirm(String name) {
                    presenter.searchFamily(name);
                }

                @Override
                public void onCancel(String name) {

                }
            });
        }
        inputDialog.show();
    }
}
