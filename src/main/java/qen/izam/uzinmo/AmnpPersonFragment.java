/*
 * Renders the logged-in user's profile page and turns taps on it into navigation. PersonPresenter
 * holds the User, the config and the router, and it calls back into the PersonView methods
 * setUserInfo and setBannerList. onCreateContent binds the views and registers this fragment on
 * the default EventBus, and onDestroy unregisters it. getPresenter lazily creates the presenter
 * and the image loader, and onAfterCreate builds the two menu lists from that presenter. onResume
 * and becoming visible both ask the presenter to refresh. The fans red dot makes a round trip:
 * setFansTipVisible posts an integer code, and onEventMainThread receives it and toggles the tip
 * view.
 */
package qen.izam.uzinmo;

import listener.ClickListener;

import app.image.ImageLoader;
import app.image.BasePresenter2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.widget.ChatViewUtils;

import app.kiwi.adapter.BannerAdapter2;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.CustomBus;
import com.app.model.protocol.bean.RealPersonInfo;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.TaskGuide;
import com.app.model.protocol.bean.User;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import person.PersonPresenter;
import person.MenuAdapter;
import person.PersonView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AmnpPersonFragment extends BaseFragment implements PersonView {
    /**
     * Created lazily in getPresenter. onAfterCreate, onResume and the click branches dereference
     * it without a null check, so getPresenter must have run before them.
     */
    public PersonPresenter presenter;
    /**
     * Created in getPresenter together with the presenter, using the default circle avatar
     * resource. It loads the red packet icon, noble icon, static uid tag and page background.
     */
    public ImageLoader imageLoader;
    public FrameAvatarView avatarView;
    /**
     * The bottom list uses a grid or a linear layout depending on presenter.isGridMenu; the top
     * list is always a 4-column grid.
     */
    public RecyclerView menuList, topMenuList;
    /**
     * Both adapters are built from the presenter, with flag false for the bottom list and true for
     * the top one. setUserInfo re-notifies both.
     */
    public MenuAdapter topMenuAdapter, menuAdapter;
    public ImageView redPacketIcon;
    public TextView nicknameText;
    public SVGAImageView realPersonView;
    public SVGAImageView nameGuideView;
    public ImageView nobleIconView;
    public AutoSvgaImageView tagView;
    public ImageView avatarReviewIcon;
    public ImageView personBgView;
    public AnsenTextView copyText;
    public AnsenTextView uidText;
    public SVGAImageView uidTagView;
    /**
     * Hidden whenever setBannerList receives no banners.
     */
    public Banner bannerView;
    /**
     * Created on the first non-empty banner list; later lists only replace its data.
     */
    public BannerAdapter2 bannerAdapter;

    /**
     * Dispatches on view id. An id only reaches this listener if addViewAction registered it, so
     * every new branch here needs a matching registration there.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            // Copies the super number when present and falls back to the numeric id, the same
            // choice setUserInfo makes for the UID label.
            if (view.getId() == R.id.tv_copy) {
                if (!TextUtils.isEmpty(presenter.getLoginUser().getSuper_number())){
                    ChatViewUtils.copyToClipboard(presenter.getLoginUser().getSuper_number());
                } else {
                    ChatViewUtils.copyToClipboard(String.valueOf(presenter.getLoginUser().getId()));
                }
                showToast(R.string.copy_success);
            } else if (view.getId() == R.id.tv_profile
                    || view.getId() == R.id.iv_avatar
                    || view.getId() == R.id.cl_info) {
                // The profile text, avatar and info block all open the detail page of the
                // logged-in user.
                presenter.getRouter().openUserDetail(presenter.getLoginUser().getId());
            } else if (view.getId() == R.id.tv_follow) {
                // Each of the four counters opens the relation page with its own fragment key
                // string.
                presenter.getRouter().openRelationPage("follow_fragment");
            } else if (view.getId() == R.id.tv_fans) {
                presenter.getRouter().openRelationPage("fans_fragment");
            } else if (view.getId() == R.id.tv_friends) {
                presenter.getRouter().openRelationPage("friends_fragment");
            } else if (view.getId() == R.id.tv_likes) {
                presenter.getRouter().openRelationPage("dear_friend_fragment");
            } else if (view.getId() == R.id.iv_redpacket) {
                // Reads presenter.getUser() rather than getLoginUser(). With no task guide or an
                // empty mine URL, the tap falls back to the user's detail page instead of opening
                // a URL.
                User self = presenter.getUser();
                TaskGuide taskGuide = self.getTask_guide();
                if (taskGuide == null || TextUtils.isEmpty(taskGuide.getMine_client_url())){
                    presenter.getRouter().openUserDetail(presenter.getUser().getId());
                } else {
                    presenter.getRouter().openUrl(taskGuide.getMine_client_url());
                }
            } else if (view.getId() == R.id.tv_nickname){
                // nickname clicks do nothing
            } else if (view.getId() == R.id.svga_name_guide) {
                presenter.getRouter().openEditInfo();
            } else if (view.getId() == R.id.rl_wallet) {
                // Opens the gold client URL only when the user, its gold info and the URL are all
                // present; otherwise the tap does nothing.
                User self = presenter.getUser();
                if (self != null && self.getGold_info() != null && !TextUtils.isEmpty(self.getGold_info().getClient_url())) {
                    presenter.getRouter().openUrl(self.getGold_info().getClient_url());
                }
            } else if (view.getId() == R.id.rl_account) {
                // Same rule as the wallet branch, applied to the diamond info.
                User self = presenter.getUser();
                if (self != null && self.getDiamond_info() != null && !TextUtils.isEmpty(self.getDiamond_info().getClient_url())) {
                    presenter.getRouter().openUrl(self.getDiamond_info().getClient_url());
                }
            } else if (view.getId() == R.id.svga_real_person) {
                // Missing verification info ends the tap quietly. Statuses handled by
                // handleRealPersonStatus also stop here, and any other status opens the
                // verification client URL.
                RealPersonInfo realPersonInfo = presenter.getUser().getReal_person_info();
                if (realPersonInfo == null) {
                    return;
                }
                if (handleRealPersonStatus(realPersonInfo.getReal_person_status(), realPersonInfo.getReal_person_status_text())) {
                    return;
                }
                presenter.getRouter().openUrl(realPersonInfo.getClient_url());
            }
        }
    };

    /**
     * Registered as the adapter's click callback in setBannerList. It ignores the click when the
     * banner view is unbound, the banner is null or its redirect URL is empty.
     */
    private void onBannerClick(com.app.model.protocol.bean.Banner banner, int index) {
        if (bannerView == null){
            return;
        }
        if (banner == null){
            return;
        }
        if (TextUtils.isEmpty(banner.getRedirect_url())){
            return;
        }
        presenter.getRouter().openUrl(banner.getRedirect_url());
    }

    /**
     * Returns true when the status is dealt with locally: 1 does nothing and 0 shows msg as a
     * toast. Any other value, for example 2, returns false so the caller goes on to open the URL.
     */
    public final boolean handleRealPersonStatus(int status, String msg) {
        if (status == 1) {
            return true;
        }
        if (status == 0) {
            showToast(msg);
            return true;
        }
        return false;
    }

    @Override
    public void setBannerList(List<com.app.model.protocol.bean.Banner> bannerList) {
        if (bannerView == null){
            return;
        }
        if (bannerList == null || bannerList.size() < 1){
            bannerView.setVisibility(View.GONE);
            return;
        }
        bannerView.setVisibility(View.VISIBLE);

        if (bannerAdapter != null){
            bannerAdapter.setBanners(bannerList);
            return;
        }
        bannerAdapter = new BannerAdapter2(bannerList);
        bannerView.setAdapter(bannerAdapter);
        bannerView.addBannerLifecycleObserver(getActivity())//添加生命周期观察者
                .setIndicator(new CircleIndicator(getActivity()));
        bannerAdapter.setOnBannerListener(this::onBannerClick);
    }

    @Override
    public void addViewAction() {
        setViewClickListener(avatarView, clickListener);
        setViewClickListener(R.id.iv_redpacket, clickListener);
        setViewClickListener(R.id.tv_copy, clickListener);
        setViewClickListener(R.id.tv_profile, clickListener);
        setViewClickListener(R.id.tv_follow, clickListener);
        setViewClickListener(R.id.tv_fans, clickListener);
        setViewClickListener(R.id.tv_friends, clickListener);
        setViewClickListener(R.id.rl_wallet, clickListener);
        setViewClickListener(R.id.rl_account, clickListener);
        setViewClickListener(R.id.tv_likes, clickListener);
        setViewClickListener(R.id.cl_info, clickListener);
        setViewClickListener(R.id.tv_nickname, clickListener);
        setViewClickListener(R.id.svga_name_guide, clickListener);
        setViewClickListener(R.id.svga_real_person, clickListener);
    }

    @Override
    public void customBus(Object data) {
        if (!(data instanceof CustomBus)) {
            return;
        }
        CustomBus customBus = (CustomBus) data;
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).customBus(customBus);
        }
    }

    @Override
    public void setUserInfo(User userInfo) {
        if (userInfo == null) {
            return;
        }
        if (!isAdded()) return;
        // With a task guide icon URL, the red packet icon takes the place of the profile text.
        // Without one, the icon becomes INVISIBLE, which keeps its layout space, and the profile
        // text is shown.
        if (redPacketIcon != null && userInfo.getTask_guide()!= null && !TextUtils.isEmpty(userInfo.getTask_guide().getMine_icon_url())) {
            imageLoader.displayImage(userInfo.getTask_guide().getMine_icon_url(), redPacketIcon);
            redPacketIcon.setVisibility(View.VISIBLE);
            setVisibility(R.id.tv_profile, View.GONE);
        } else {
            redPacketIcon.setVisibility(View.INVISIBLE);
            setVisibility(R.id.tv_profile, View.VISIBLE);
        }
        //设置用户昵称
        if (!TextUtils.isEmpty(userInfo.getNickname_guide())) {
            // A nickname guide takes precedence over the real nickname. It is shown in white next
            // to a 70x23 dp guide animation, and tapping that animation opens edit info.
            setText(nicknameText, userInfo.getNickname_guide());
            nicknameText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
            nameGuideView.setVisibility(View.VISIBLE);
            nameGuideView.loadSource("person_not_filled_nickname.svga");
            ViewGroup.LayoutParams layoutParams = nameGuideView.getLayoutParams();
            layoutParams.width = DisplayHelper.dp2px(70);
            layoutParams.height = DisplayHelper.dp2px(23);
            nameGuideView.setLayoutParams(layoutParams);
        } else {
            nameGuideView.setVisibility(View.GONE);
            setText(nicknameText, userInfo.getNickname());
            MLog.d("humian_nick_color:" + userInfo.getNickname_color());
            // The server colour goes through Color.parseColor, which accepts forms such as #RRGGBB
            // and throws IllegalArgumentException for anything else. An empty value falls back to
            // white_normal.
            if (!TextUtils.isEmpty(userInfo.getNickname_color())){
                nicknameText.setTextColor(Color.parseColor(userInfo.getNickname_color()));
                MLog.d("服务器返回的颜色");
            } else {
                nicknameText.setTextColor(getContext().getResources().getColor(R.color.white_normal));
            }
        }
        // Uses presenter.getUser(), not the userInfo argument, to choose the badge.
        updateRealAuthIcon();

//设置贵族图标
        if (!TextUtils.isEmpty(userInfo.getNoble_icon_url())) {
            nobleIconView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(userInfo.getNoble_icon_url(), nobleIconView);
        } else {
            nobleIconView.setVisibility(View.GONE);
        }
        // Shows the nameplate media from its URL through the shared chat helper.
        ChatViewUtils.showGiftMedia(tagView, userInfo.getNameplate_url());

        // Falls back to the sex-based default avatar, and passes the frame info so the avatar can
        // draw its frame.
        avatarView.loadFrame(userInfo.getAvatar_url(),BaseUtil.getDefaultAvatar(userInfo.getSex()), userInfo.getAvatar_frame_info(), false);
        // The in-review marker is visible only when avatar_status is 0.
        avatarReviewIcon.setVisibility(userInfo.getAvatar_status() == 0 ? View.VISIBLE : View.GONE);
        if (userInfo.getAvatar_frame_info() == null) {
            // Without a frame, the review icon gets a 15 dp top margin and an 8 dp right margin.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarReviewIcon.getLayoutParams();
            layoutParams.setMargins(0, DisplayHelper.dp2px(15), DisplayHelper.dp2px(8), 0);
            avatarReviewIcon.setLayoutParams(layoutParams);
        }

        if (!TextUtils.isEmpty(userInfo.getSuper_number())) {
            // A super number gets a gradient span after a grey "UID: " prefix; otherwise the plain
            // numeric id is shown.
            setText(R.id.tv_uid, ChatViewUtils.buildGradientSpan("UID: ", userInfo.getSuper_number(), "#999999", "#FB6441", "#EE1F83", 13, 13));  //用户id
        } else {
            setText(R.id.tv_uid, "UID: " + userInfo.getId());  //用户id
        }

        // The background section below sets these four labels again with colours that match the
        // chosen background, so colour changes belong there.
        setText(R.id.tv_likes, ChatViewUtils.buildColoredSpan("密友  ", userInfo.getIntimacy_num(), "#ffffff","#ffffff", 12, 15));
        setText(R.id.tv_follow, ChatViewUtils.buildColoredSpan("关注  ", userInfo.getMy_follow_num(), "#ffffff","#ffffff", 12, 15));
        setText(R.id.tv_fans, ChatViewUtils.buildColoredSpan("粉丝  ", userInfo.getFollow_me_num(), "#ffffff","#ffffff", 12, 15));
        setText(R.id.tv_friends, ChatViewUtils.buildColoredSpan("好友  ", userInfo.getFriend_num(), "#ffffff","#ffffff", 12, 15));


        // More than zero new followers posts code 37, otherwise 38, and this fragment's own
        // subscriber toggles tv_fans_tip. Code 39 is posted next for other subscribers.
        setFansTipVisible(userInfo.getNew_follow_me_num() > 0);  //是否显示tips提示

        //发送消息 更新消息
        EventBus.getDefault().post(39);

        //设置金币显示
        if (userInfo.getGold_info() != null) {
            // When gold info is absent the previous wallet texts stay as they were; the diamond
            // block below follows the same rule.
            setText(R.id.tv_wallet, userInfo.getGold_info().getTitle());
            setText(R.id.tv_coins, userInfo.getGold_info().getDescription());
        }
        //设置钻石显示
        if (userInfo.getDiamond_info() != null) {
            setText(R.id.tv_recharge, userInfo.getDiamond_info().getTitle());
            setText(R.id.tv_diamond, userInfo.getDiamond_info().getDescription());
        }
        //刷新菜单列表
        if (menuAdapter != null) {
            // The menu items read from the presenter, so the lists redraw after each user update.
            menuAdapter.notifyDataSetChanged();
        }
        if (topMenuAdapter != null) {
            topMenuAdapter.notifyDataSetChanged();
        }
        //设置id标签
        TagInfo tagInfo = userInfo.getId_tag();
        // A tag of type "svga" is loaded as an animation from its URL, and any other type as a
        // static image. With no tag the view is hidden, its animation released and its drawable
        // cleared, so an earlier tag does not linger.
        if (tagInfo != null) {
            setVisibility(uidTagView, View.VISIBLE);
            if (TextUtils.equals("svga", tagInfo.getTag_type())) {
                uidTagView.loadUrl(tagInfo.getTag_url());
            } else {
                imageLoader.displayImage(tagInfo.getTag_url(), uidTagView);
            }
        } else {
            setVisibility(uidTagView, View.GONE);
            uidTagView.release();
            uidTagView.setImageDrawable(null);
        }

//设置个人中心背景
        if (presenter.getConfig() != null && !TextUtils.isEmpty(presenter.getConfig().getSelf_bg_url())){
            imageLoader.displayImage(presenter.getConfig().getSelf_bg_url(), personBgView);
            personBgView.setVisibility(View.VISIBLE);
            smartRefreshLayout.setBackgroundResource(R.color.picture_color_transparent);
            uidText.setSelectedState(true, true);
            copyText.setSelectedState(true, true);
            setText(R.id.tv_likes, ChatViewUtils.buildColoredSpan("密友  ", userInfo.getIntimacy_num(), "#000000","#000000", 12, 15));
            setText(R.id.tv_follow, ChatViewUtils.buildColoredSpan("关注  ", userInfo.getMy_follow_num(), "#000000","#000000", 12, 15));
            setText(R.id.tv_fans, ChatViewUtils.buildColoredSpan("粉丝  ", userInfo.getFollow_me_num(), "#000000","#000000", 12, 15));
            setText(R.id.tv_friends, ChatViewUtils.buildColoredSpan("好友  ", userInfo.getFriend_num(), "#000000","#000000", 12, 15));
        } else {
            smartRefreshLayout.setBackgroundResource(R.mipmap.icon_person_bg_dstr);
            personBgView.setVisibility(View.GONE);
            uidText.setSelectedState(false, true);
            copyText.setSelectedState(false, true);
            setText(R.id.tv_likes, ChatViewUtils.buildColoredSpan("密友  ", userInfo.getIntimacy_num(), "#ffffff","#ffffff", 12, 15));
            setText(R.id.tv_follow, ChatViewUtils.buildColoredSpan("关注  ", userInfo.getMy_follow_num(), "#ffffff","#ffffff", 12, 15));
            setText(R.id.tv_fans, ChatViewUtils.buildColoredSpan("粉丝  ", userInfo.getFollow_me_num(), "#ffffff","#ffffff", 12, 15));
            setText(R.id.tv_friends, ChatViewUtils.buildColoredSpan("好友  ", userInfo.getFriend_num(), "#ffffff","#ffffff", 12, 15));
        }
        // These sections are made visible only once user data has been applied.
        setVisibility(R.id.rl_top_menus, View.VISIBLE);
        setVisibility(R.id.rl_menus, View.VISIBLE);
        setVisibility(R.id.rl_info, View.VISIBLE);
    }

    /**
     * There are three cases. A verified user gets the static auth icon at 44x14 dp. An unverified
     * man gets no badge. Anyone else gets the go-verify animation at 110x19 dp with its padding
     * cleared. The layout params are written back in every case, including the hidden one.
     */
    public final void updateRealAuthIcon() {
        if (realPersonView == null) {
            return;
        }
        realPersonView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = realPersonView.getLayoutParams();
        User user = presenter.getUser();
        if (user.isRealAuthPerson()) {
            realPersonView.setImageResource(R.mipmap.icon_main_auth);
            layoutParams.width = DisplayHelper.dp2px(44);
            layoutParams.height = DisplayHelper.dp2px(14);
        } else if (user.isMan()) {
            setVisibility(realPersonView, View.GONE);
        } else {
            realPersonView.setPadding(0, 0, 0, 0);
            realPersonView.loadSource("person_go_real_person.svga");
            layoutParams.width = DisplayHelper.dp2px(110);
            layoutParams.height = DisplayHelper.dp2px(19);
        }
        realPersonView.setLayoutParams(layoutParams);
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new PersonPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState) {
        // Runs after the base setup and uses the presenter, which must already exist. Item
        // animators are turned off and fixed size is set on both lists.
        super.onAfterCreate(savedInstanceState);
        menuAdapter = new MenuAdapter(presenter, false);
        menuList.setItemAnimator(null);
        menuList.setHasFixedSize(true);

        // Grid mode is set on the adapter as well as the layout manager, so items are laid out for
        // 4 columns.
        if (presenter.isGridMenu()){
            menuAdapter.setGridMode(true);
            menuList.setLayoutManager(new WGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        } else {
            menuList.setLayoutManager(new WLinearLayoutManager(getContext()));
        }

        menuList.setAdapter(menuAdapter);

        topMenuAdapter = new MenuAdapter(presenter, true);
        topMenuList
                .setLayoutManager(
                        new WGridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        topMenuList.setItemAnimator(null);
        topMenuList.setHasFixedSize(true);
        topMenuList.setAdapter(topMenuAdapter);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call and before any findViewById lookups run against
        // it.
        setContentView(R.layout.fragment_kiwi_person_vqmq);
        super.onCreateContent(savedInstanceState);
        //注册eventbus
        EventBus.getDefault().register(this);
        avatarView = (FrameAvatarView) findViewById(R.id.iv_avatar);
        menuList = (RecyclerView) findViewById(R.id.rv_menus);
        topMenuList = (RecyclerView) findViewById(R.id.rv_top_menus);
        redPacketIcon = (ImageView) findViewById(R.id.iv_redpacket);
        uidTagView = (SVGAImageView) findViewById(R.id.svga_uid_tag);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nobleIconView = (ImageView) findViewById(R.id.iv_noble);
        tagView = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        realPersonView = (SVGAImageView) findViewById(R.id.svga_real_person);
        nameGuideView = (SVGAImageView) findViewById(R.id.svga_name_guide);
        personBgView = (ImageView) findViewById(R.id.iv_persaon_bg);
        copyText = (AnsenTextView) findViewById(R.id.tv_copy);
        uidText = (AnsenTextView) findViewById(R.id.tv_uid);
        bannerView = (Banner) findViewById(R.id.banner);
        avatarReviewIcon = (ImageView) findViewById(R.id.iv_avatar_in_review);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除eventbus是注册
        EventBus.getDefault().unregister(this);

    }

    //接解除红点

    @Subscribe
    public void onEventMainThread(Integer messageID) {
        // Receives every Integer posted on the default bus, including the codes this fragment
        // posts itself. 38 makes the tip INVISIBLE, keeping its space; 37 shows it; other codes
        // are ignored. A plain @Subscribe uses EventBus's default POSTING mode, so this runs on
        // whichever thread posted.
        if (messageID == 38) {
            setVisibility(R.id.tv_fans_tip, View.INVISIBLE);
        } else if (messageID == 37) {
            setVisibility(R.id.tv_fans_tip, View.VISIBLE);
        }
    }

    @Override
    public void onFirstLoad() {
        // Makes sure the presenter exists and shows the progress indicator before the first data
        // arrives.
        super.onFirstLoad();
        getPresenter();
        showProgress();
        MLog.d("snn", " onFirstLoad");
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        // The null check covers a visibility change that arrives before the presenter is created.
        // Becoming visible refreshes both the user data and the banners.
        super.onFragmentVisibleChange(isVisible);
        //切换可见时刷新数据
        if (isVisible) {
            if (presenter != null) {
                presenter.refreshUserInfo();
                presenter.refreshBanners();
                MLog.d("snn", " onFragmentVisibleChange");
            }
        }
    }

    /**
     * 是否显示未读通知格式
     *
     * @param unread
     */
    public final void setFansTipVisible(boolean unread) {
        // Posts on the bus rather than touching the view, so any other subscriber to codes 37 and
        // 38 is updated too.
        if (unread) {
            EventBus.getDefault().post(37);
        } else {
            EventBus.getDefault().post(38);
        }
    }

    @Override
    public void onResume() {
        // Refreshes the user and banners without a null check, relying on getPresenter having run.
        // When resume and a visibility change coincide, the refresh can run twice.
        super.onResume();
        presenter.refreshUserInfo();
        presenter.refreshBanners();
        MLog.d("snn", " onResume");

    }

}
