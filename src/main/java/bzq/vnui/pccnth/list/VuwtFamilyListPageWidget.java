/*
 * Drives a family screen with a banner strip, the user's own family card, a tabbed pager of family
 * lists and pull-to-refresh. getPresenter lazily builds the FamilyListPresenter and the
 * ImageLoader, and onCreateContent binds the views. onAfterCreate, onResume and onRefresh ask the
 * presenter to load data, and the presenter answers through the FamilyListView callbacks:
 * onBannersLoaded, onFamilyListLoaded, onMyFamilyLoaded or onNoFamily, then requestDataFinish.
 * onAfterCreate, onResume, addViewAction and onRefresh use presenter without a null check, so they
 * rely on getPresenter having created it first.
 */
package bzq.vnui.pccnth.list;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import listener.ClickListener;

import familylist.FamilyListPresenter;
import familylist.FamilyListView;
import familylist.FamilyAvatarAdapter;

import app.bridge.BridgeFactory;
import app.dialog.CreateFamilyDialog;
import app.image.BasePresenter2;
import app.image.ImageLoader;
import app.kiwi.adapter.BannerAdapter2;
import app.ui.adapter.TabMenuPagerAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.app.activity.BaseWidget;
import com.app.model.protocol.FamilyListP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TagInfo;
import com.app.svga.AutoSvgaImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import com.flyco.tablayout.SlidingTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.kiwi.view.DrawTextView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class VuwtFamilyListPageWidget extends BaseWidget implements FamilyListView {

    /**
     * Created lazily in getPresenter; every load request goes through it, and its results come
     * back through the FamilyListView callbacks below.
     */
    public FamilyListPresenter presenter;
    /**
     * Reassigned on each pull-to-refresh to the fragment of the currently selected tab.
     */
    public TwhfFamilyRecommendFragment recommendFragment;
    /**
     * Built only once, on the first onFamilyListLoaded that sees a non-null activity; while it is
     * non-null, later list results are ignored.
     */
    public TabMenuPagerAdapter tabAdapter;
    /**
     * Created for the first non-empty banner list; later lists reuse it through setBanners.
     */
    public BannerAdapter2 bannerAdapter;
    /**
     * Created on the first showCreateFamilyDialog call and reused after that.
     */
    public CreateFamilyDialog createFamilyDialog;

    public ConstraintLayout familyRootLayout;
    public Banner banner;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;

    ////家族信息
    public FrameAvatarView avatarView;
    public LevelView levelView;
    public LevelView secondLevelView;
    public ImageView voiceStatusImage;
    public TextView nameText;
    public TextView announcementText;
    public TextView personNumberText;
    public TextView vitalityText;
    public RecyclerView memberAvatarList; // 成员头像列表
    public AutoSvgaImageView tagSvgaView;
    /**
     * Created with -1 next to the presenter in getPresenter; it draws the non-SVGA tag image and
     * the voice room icon.
     */
    public ImageLoader imageLoader;

    public VuwtFamilyListPageWidget(Context mContext) {
        super(mContext);
    }

    public VuwtFamilyListPageWidget(Context mContext, AttributeSet mAttrs) {
        super(mContext, mAttrs);
    }

    public VuwtFamilyListPageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Both fields are created only when null, so repeated calls return the same presenter and
        // keep the same loader.
        if (null == presenter) {
            presenter = new FamilyListPresenter(this);
        }
        if (null == imageLoader) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    @Override
    public void onCreateContent() {
        // The layout must be loaded first, or the findViewById calls below find no views.
        loadLayout(R.layout.widget_family_list_gkug);
        getParamStr();
        familyRootLayout = (ConstraintLayout) findViewById(R.id.cl_family_root);
        banner = (Banner) findViewById(R.id.banner);
        tabLayout  = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        
        avatarView = (FrameAvatarView) findViewById(R.id.iv_family_avatar);
        levelView = (LevelView) findViewById(R.id.tv_family_level);
        secondLevelView = (LevelView) findViewById(R.id.tv_family_level1);
        voiceStatusImage = (ImageView) findViewById(R.id.iv_voice_room_status);
        nameText = (TextView) findViewById(R.id.tv_family_name);
        announcementText = (TextView) findViewById(R.id.tv_family_announcement);
        personNumberText = (TextView) findViewById(R.id.tv_person_number);
        vitalityText = (TextView) findViewById(R.id.tv_vitality_number);
        memberAvatarList = (RecyclerView) findViewById(R.id.rv_family_avatar);
        DrawTextView familyDetailText = (DrawTextView) findViewById(R.id.tv_family_detail);
        tagSvgaView = (AutoSvgaImageView) findViewById(R.id.svga_tag);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only a pull-down can trigger onRefresh, because load-more is off; the listener itself is
        // registered in addViewAction.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes a late onBannersLoaded or onBannerClick return early instead of
        // touching a destroyed banner.
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
        if (tabAdapter != null) {
            tabAdapter.clearTabs();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Family info reloads on every pull. The tab refresh and banner reload run only once
        // tabAdapter exists, which is after the first family list has loaded. The cast matches
        // onFamilyListLoaded, which creates a TwhfFamilyRecommendFragment for any tab that has no
        // fragment yet.
        presenter.loadFamilyInfo();
        if(tabAdapter != null && tabLayout != null){
            recommendFragment = (TwhfFamilyRecommendFragment)tabAdapter.getItem(tabLayout.getCurrentTab());
            if(recommendFragment != null){
                recommendFragment.refresh();
            }
           presenter.loadBanners("family_activity");
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        setImageResource(R.id.iv_top_left, R.mipmap.icon_back_black);
        setText(R.id.txt_top_center, getString(R.string.family_title));
        // The card stays hidden until onMyFamilyLoaded shows it, so nothing is displayed while the
        // first load is pending.
        setVisibility(familyRootLayout, View.GONE);
        presenter.loadBanners("family_activity");
        presenter.loadFamilyInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hides the card and reloads it, so the card shows the latest result whenever
        // the page returns.
        setVisibility(familyRootLayout, View.GONE);
        presenter.loadFamilyInfo();
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.tv_create_family, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.cl_family_root, clickListener);
        // The search icon and its click handler are set up only when the presenter is not
        // restricted; otherwise view_top_right gets no listener.
        if(!presenter.isRestricted()){
            setImageResource(R.id.iv_top_right, R.mipmap.icon_search);
            setViewOnClick(R.id.view_top_right, clickListener);
        }
        // The widget is its own refresh listener, so a pull calls onRefresh above.
        smartRefreshLayout.setOnRefreshListener(this);

    }

    @Override
    public void onBannersLoaded(List<com.app.model.protocol.bean.Banner> banners, String section) {
        // The banner is null after onDestroy, so a late result is dropped.
        if (banner == null) {
            return;
        }
        // A null or empty list hides the strip; for example, 0 banners sets GONE and leaves the
        // adapter untouched.
        if (banners ==  null || banners.size() < 1) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // Only the first non-empty list creates the adapter and attaches the lifecycle observer,
        // indicator and click listener; later lists just swap the data. The cast requires the
        // activity to be a LifecycleOwner.
        if (bannerAdapter != null) {
            bannerAdapter.setBanners(banners);
        } else {
            bannerAdapter = new BannerAdapter2(banners);
            banner.setAdapter(bannerAdapter);
            banner.addBannerLifecycleObserver((androidx.lifecycle.LifecycleOwner) getActivity()).setIndicator(new CircleIndicator(getActivity()));
            bannerAdapter.setOnBannerListener((object, position) -> onBannerClick(object, position));
        }
    }

    private void onBannerClick(com.app.model.protocol.bean.Banner banner, int position) {
        // The parameter shadows the field, so this.banner checks whether the widget is destroyed.
        // A click without a redirect URL does nothing.
        if (this.banner == null || banner == null
                || TextUtils.isEmpty(banner.getRedirect_url())) {
            return;
        }
        presenter.getRouter().openUrl(banner.getRedirect_url());
    }

    @Override
    public void onFamilyListLoaded(FamilyListP p) {
        // This setup runs once. If mActivity is null, nothing is built and the next call tries
        // again.
        if (null == tabAdapter) {
            if (null != mActivity) {
                // The whole list result is stored in the app host under "family_list" before the
                // tab fragments are created.
                BridgeFactory.createAppHost().putValue("family_list", p);
                tabAdapter = new TabMenuPagerAdapter(((androidx.fragment.app.FragmentActivity) mActivity).getSupportFragmentManager());
                tabAdapter.bindViewPager(viewPager, tabLayout);
                if (null != p && null != p.getTabs()) {
                    List<TabMenu> tabMenus = p.getTabs();
                    for (TabMenu menu : p.getTabs()) {
                        // A fragment the adapter already holds for this menu is reused, and a new
                        // recommend fragment is made only when none exists. Each menu gets its
                        // fragment before setTabMenus receives the list.
                        Fragment fragment = tabAdapter.findFragment(menu);
                        if (null == fragment) {
                            fragment = new TwhfFamilyRecommendFragment(menu);
                        }
                        menu.setFragment(fragment);
                    }
                    tabAdapter.setTabMenus(tabMenus);
                }
            }
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // This stops the pull-to-refresh spinner once the presenter reports that the request has
        // finished.
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onNoFamily() {
        // Restricted users never see the create button; others are offered it when they have no
        // family.
        setVisibility(familyRootLayout, View.GONE);
        setVisibility(R.id.tv_create_family,
                presenter.isRestricted() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMyFamilyLoaded(Family family) {
        // A restricted user goes to the else branch even with a family, so both the card and the
        // create button are hidden.
        if (family != null && !presenter.isRestricted()) {
            setVisibility(R.id.tv_create_family, View.GONE);
            setVisibility(familyRootLayout, View.VISIBLE);
            nameText.setText(family.getName()); //设置名称
            announcementText.setText(family.getDescriptions());
            vitalityText.setText(family.getActive_score_text());
            personNumberText.setText(String.valueOf(family.getUser_num()));
            avatarView.loadFrameFromUrl(family.getAvatar_url(),
                    R.mipmap.icon_default_avatar, family.getAvatar_frame_url(), false);
            levelView.setLevel(family.getLevel_info());
            secondLevelView.setLevel(family.getLevel_info());
            TagInfo tag = family.getTag();
            // The tag row replaces the level row when a tag exists or the voice room status is 1.
            // For example, no tag and status 0 shows the level row and hides the tag row.
            if (tag != null || family.getVoice_room_status() == 1) {
                setVisibility(R.id.ll_family_level, View.GONE);
                setVisibility(R.id.ll_tags, View.VISIBLE);
            } else {
                setVisibility(R.id.ll_family_level, View.VISIBLE);
                setVisibility(R.id.ll_tags, View.GONE);
            }
            // This resets to GONE first, so a tag from a previous family does not linger when the
            // new one has none.
            setVisibility(R.id.svga_tag, View.GONE);
            if (tag != null) {
                setVisibility(R.id.svga_tag, View.VISIBLE);
                if (tag.isSvga()) {
                    tagSvgaView.loadUrl(tag.getTag_url());
                } else {
                    // For image tags the size is read from the URL, and its width and height are
                    // treated as dp and converted to pixels. If no size is found, the current
                    // layout params stay. The cast assumes the view's parent is a LinearLayout.
                    Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                    if (null != size) {
                        LinearLayout.LayoutParams params =
                                (LinearLayout.LayoutParams) tagSvgaView.getLayoutParams();
                        params.width = DisplayHelper.dp2px(size.getWidth());
                        params.height = DisplayHelper.dp2px(size.getHeight());
                        tagSvgaView.setLayoutParams(params);
                    }
                    imageLoader.displayUrl(tag.getTag_url(), tagSvgaView);
                }
            }
            if (family.getVoice_room_status() == 1) {
                setVisibility(R.id.iv_voice_room_status, View.VISIBLE);
                imageLoader.displayResource(R.mipmap.iocn_voice_room_status, voiceStatusImage);
            } else {
                setVisibility(R.id.iv_voice_room_status, View.GONE);
            }
            // Each load installs a new horizontal layout manager and a new adapter built on the
            // presenter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.HORIZONTAL, false);
            memberAvatarList.setLayoutManager(layoutManager);
            memberAvatarList.setAdapter(new FamilyAvatarAdapter(presenter));
        } else {
            setVisibility(familyRootLayout, View.GONE);
            setVisibility(R.id.tv_create_family, View.GONE);
        }
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.view_top_left) {
                finish();
            } else if (viewId == R.id.view_top_right) {
                // The top-right view opens the dialog, and its confirm passes the typed name to
                // presenter.searchFamily.
                showCreateFamilyDialog();
            } else if (viewId == R.id.cl_family_root) {
                // Tapping the card enters the family only when the presenter holds one.
                if (presenter.getMyFamily() != null) {
                    presenter.getRouter().enterFamily(presenter.getMyFamily());
                }
            }
            else if(viewId == R.id.tv_create_family){
                presenter.createFamily();
            }
        }
    };

    public final void showCreateFamilyDialog() {
        // The dialog is built once and only shown on later calls; cancel does nothing.
        if (createFamilyDialog == null) {
            createFamilyDialog = new CreateFamilyDialog(getContext(),
                    new CreateFamilyDialog.CreateFamilyDialogListener() {
                        @Override
                        public void onConfirm(String name) {
                            presenter.searchFamily(name);
                        }

                        @Override
                        public void onCancel(String name) {
                        }
                    });
        }
        createFamilyDialog.show();
    }
}
