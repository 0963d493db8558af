/*
 * Fragment that shows sections of a user's profile and routes taps on them. onCreateContent
 * inflates the layout and caches view references, and addViewAction attaches one shared click
 * listener to the tappable sections. bindUser then fills the sections from a User, showing or
 * hiding each by the data present; it uses the cached views without null checks, so it expects
 * onCreateContent to have run first. The presenter and image loader are created lazily in
 * getPresenter. The click handler reads the user and isSelf that bindUser stored, and it sends
 * navigation through the presenter's router.
 */
package peltelor.userdata;

import listener.ClickListener;

import app.kiwi.adapter.MedalAdapter;

import userinfo.UserDataView;
import userinfo.UserDataPresenter;

import userinfo.GiftAdapter;

import app.image.ImageLoader;
import app.image.BasePresenter2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.form.UserForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Level;
import com.app.model.protocol.bean.Medals;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.TagInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserTag;
import com.app.svga.AutoSvgaImageView;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.FrameAvatarView;
import com.app.views.LevelView;
import app.chat.widget.ChatViewUtils;
import com.bravatro.kiwi.view.TagGroup;

import java.util.ArrayList;
import java.util.List;

import peltelor.userdetail.R;

public class UserDataFragment extends BaseFragment implements UserDataView {

    public TagGroup personalInfoTags;
    public TagGroup hobbiesTags;
    public RecyclerView giftList;
    public SVGAImageView liveStatusSvga;
    public LevelView familyLevel;
    public AutoSvgaImageView tagSvga;
    public SVGAImageView uidTagSvga;
    public ImageView lantaRenStatus;
    public RecyclerView medalList;
    /**
     * Created lazily by getPresenter; once user is set, bindUser has already ensured this is
     * non-null.
     */
    public UserDataPresenter presenter;
    public User user;
    /**
     * True when the shown user's id equals the presenter's current user id; it picks between edit
     * and view routes and controls the noble row.
     */
    public boolean isSelf;
    public GiftAdapter giftAdapter;
    /**
     * Form passed to bindUser; if its from field is "fromlive", tapping the live section closes
     * the screen instead of opening a room.
     */
    public UserForm userForm;
    /**
     * Created in getPresenter with argument -1; it draws the family voice-room icon and id tags
     * that are not svga.
     */
    public ImageLoader imageLoader;

    public UserDataFragment() {
        new Object() {};
    }

    /**
     * Appends at most the first two entries of userTag's list, because the p > 1 check returns on
     * the third. Each name gets a matching style built from the tag's back and text colors, so
     * names and tags stay index-aligned. For example, a list of five hobbies adds two names and
     * two styles. A null list adds nothing, but userTag itself must not be null, and entries are
     * cast to String.
     */
    public void addTagNames(List<String> names, List<TagGroup.TagStyle> tags, UserTag userTag) {
        if (userTag.getList() != null) {
            for (int p = 0; p < userTag.getList().size(); p++) {
                if (p > 1) {
                    return;
                }
                String name = (String) userTag.getList().get(p);
                names.add(name);
                tags.add(new TagGroup.TagStyle(userTag.getBack_color(),
                        userTag.getText_color(), userTag.getBack_color(), userTag.getBack_color()));
            }
        }
    }

    /**
     * Drops content that is null, empty or only whitespace; otherwise it appends one span with the
     * same color for title and content and with sizes 11 and 12.
     */
    public final void addInfoItem(List<SpannableStringBuilder> infoItems, String title, String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            return;
        }
        String titleColor = "#645873";
        String contentColor = "#645873";
        SpannableStringBuilder span = ChatViewUtils.buildColoredSpan(
                title, content, titleColor, contentColor,
                11, 12);

        infoItems.add(span);
    }

    /**
     * Stores the user and form, then updates each profile section in a fixed order: info rows,
     * hobby tags, UID, monologue, gifts, live, noble, medals, family and id tag.
     */
    public void bindUser(User user, UserForm form) {
        // Creates the presenter and image loader on demand, since isSelf and several sections
        // below need them.
        if (presenter == null) {
            getPresenter();
        }
        if (presenter == null) return;

        this.userForm = form;
        this.user = user;
        isSelf = user.getId() == presenter.getCurrentUser().getId();

        List<SpannableStringBuilder> infoItems = new ArrayList<>();
        // The age row is always added, because the suffix keeps content non-empty. Hometown joins
        // province and city with a space, so two empty names give " ", which the trim check in
        // addInfoItem rejects.
        addInfoItem(infoItems, "年龄: ", user.getAge() + "岁");
        addInfoItem(infoItems, "所在地: ", user.getCity_name());
        addInfoItem(infoItems, "家乡: ", user.getHome_province_name() + " " + user.getHome_city_name());
        addInfoItem(infoItems, "职业: ", user.getOccupation());
        addInfoItem(infoItems, "身高: ", user.getHeight_text());
        addInfoItem(infoItems, "体重: ", user.getWeight_text());
        addInfoItem(infoItems, "体型: ", user.getPhysique());
        addInfoItem(infoItems, "魅力部位: ", user.getAttractive_part());
        addInfoItem(infoItems, "年收入: ", user.getIncome());
        addInfoItem(infoItems, "学历: ", user.getEducation());
        addInfoItem(infoItems, "情感状态: ", user.getMarriage());
        // Border, background and pressed background share one color, so the border and press state
        // blend into the tag fill.
        personalInfoTags.setTextColor(Color.parseColor("#645873"));
        personalInfoTags.setBorderColor(Color.parseColor("#F6F6FA"));
        personalInfoTags.setBackgroundColor(Color.parseColor("#F6F6FA"));
        personalInfoTags.setPressedBackgroundColor(Color.parseColor("#F6F6FA"));
        personalInfoTags.setSpannableTags(infoItems, 0);

        // Collects up to two labels from each of seven categories, at most fourteen, with styles
        // kept aligned. The hobbies section is shown when any label came through but is never
        // hidden here.
        List<TagGroup.TagStyle> tagStyles = new ArrayList<>();
        List<String> titleLabels = new ArrayList<>();
        addTagNames(titleLabels, tagStyles, user.getPersonal_tags());
        addTagNames(titleLabels, tagStyles, user.getSports());
        addTagNames(titleLabels, tagStyles, user.getMusics());
        addTagNames(titleLabels, tagStyles, user.getFoots());
        addTagNames(titleLabels, tagStyles, user.getMovies());
        addTagNames(titleLabels, tagStyles, user.getBooks());
        addTagNames(titleLabels, tagStyles, user.getTours());
        hobbiesTags.setStyledTags(titleLabels, tagStyles);
        if (!titleLabels.isEmpty()) {
            setVisibility(R.id.rl_hobbies, View.VISIBLE);
        }

        // The UID, personal info and noble sections are shown unconditionally; the noble row may
        // be hidden again further down.
        setText(R.id.tv_uid, String.valueOf(user.getId()));
        setVisibility(R.id.rl_personal_info, View.VISIBLE);

        setVisibility(R.id.rl_noble, View.VISIBLE);
        //心情
        if (!TextUtils.isEmpty(user.getMonologue())) {
            setVisibility(R.id.rl_monologue, View.VISIBLE);
            setText(R.id.tv_monologue, user.getMonologue());
        }
        //礼物
        if (user.getUser_gifts() != null && user.getUser_gifts().size() > 0) {
            // Builds a four-column grid and a fresh adapter from createGiftAdapter on each bind
            // that has gifts.
            GridLayoutManager manager = new GridLayoutManager(activity, 4);
            giftList.setLayoutManager(manager);
            giftAdapter = createGiftAdapter(user);
            giftList.setAdapter(giftAdapter);
            giftAdapter.notifyDataSetChanged();
            setVisibility(R.id.rl_gift, View.VISIBLE);
        }
        //直播
        if (!TextUtils.isEmpty(user.getLive_level_text()) || user.isLiving()) {
            setVisibility(R.id.rl_live, View.VISIBLE);
            setText(R.id.tv_live_text, user.getLive_level_text());
            if (user.isLiving()) {
                liveStatusSvga.loadSource("svga_liveing.svga");
            }
        }
        // The arrow on the noble row appears only on the viewer's own profile.
        if (isSelf) {
            setVisibility(R.id.iv_right_noble, View.VISIBLE);
        }
        //贵族图标显示
        if (user.isNoble()) {
            setVisibility(R.id.tv_noble_content, View.GONE);
            setVisibility(R.id.iv_noble, View.VISIBLE);
            displayImageWithCacheable(R.id.iv_noble, TextUtils.isEmpty(user.getNoble_icon_svga_url()) ? user.getNoble_icon_url() : user.getNoble_icon_svga_url(), -1);
        } else if (isSelf) {
            setVisibility(R.id.tv_noble_content, View.VISIBLE);
            setVisibility(R.id.iv_noble, View.GONE);
        } else {
            setVisibility(R.id.rl_noble, View.GONE);
        }
        setVisibility(R.id.arl_medal, View.VISIBLE);
        // Title and count form one styled span, with the count on a new line; for medal_num 3 the
        // second part is "\n已收集3枚".
        setText(R.id.tv_medal_title, ChatViewUtils.buildStyledSpan("荣耀殿堂", "\n已收集" + user.getMedal_num() + "枚", "#FF7A7A", "#C09C69",
                14, 11, true, false));
        List<Medals> medals = user.getMedals();
        // The list lays out horizontally in reverse and stacks from the end; with no medals,
        // whatever adapter was set before is left in place.
        if (medals != null && medals.size() > 0) {
            MedalAdapter adapter = new MedalAdapter(getContext(), medals);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, true);
            layoutManager.setStackFromEnd(true);
            medalList.setLayoutManager(layoutManager);
            medalList.setAdapter(adapter);
        }

        // Fills the family name, member count and rank spans, the level, the framed avatar, the
        // tag and the voice-room icon; a user without a family gets the block hidden.
        if (user.getFamily() != null) {
            setVisibility(R.id.rl_family, View.VISIBLE);
            Family family = user.getFamily();
            setText(R.id.tv_family_name, family.getName());
            String desc1 = "人数 ";
            String desc2 = String.valueOf(family.getUser_num());
            SpannableStringBuilder descSpan = ChatViewUtils.buildColoredSpan(desc1, desc2, "#999999", "#333333"
                    , 11, 12);
            setText(R.id.tv_family_num, descSpan);

            String desc3 = "总排名 ";
            String desc4 = family.getRank();
            SpannableStringBuilder descSpan2 = ChatViewUtils.buildColoredSpan(desc3, desc4, "#999999", "#333333"
                    , 11, 12);
            setText(R.id.tv_family_ranking, descSpan2);

            // LevelView takes a Level, so one is assembled from the family's level and icon URL.
            Level level = new Level();
            level.setLevel(family.getLevel());
            level.setLevel_icon_url(family.getLevel_icon_url());
            familyLevel.setLevel(level);
            // The avatar view is looked up on each bind and may be absent from the layout, so it
            // is only loaded when found.
            FrameAvatarView frameAvatar = (FrameAvatarView) findViewById(R.id.iv_family_avatar);
            if (frameAvatar != null) {
                MLog.d("hm:frameAvatarViewUserDetails" + family.getAvatar_frame_info());
                frameAvatar.loadFrame(family.getAvatar_url(), R.mipmap.icon_default_avatar, family.getAvatar_frame_info(), false);
            }
            TagInfo tag = family.getTag();
            // Hidden first with INVISIBLE, which keeps its space, and shown only when the family
            // has a tag.
            setVisibility(R.id.svga_tag, View.INVISIBLE);

            if (tag != null) {
                setVisibility(R.id.svga_tag, View.VISIBLE);
                // Svga tags load as an animation. Other tags are sized from the dimensions
                // BaseUtil.getImageSizeByUrl derives from the URL, converted with dp2px, and then
                // loaded as a cached image. If no size comes back, the current layout size is
                // kept, and the cast assumes the parent is a LinearLayout.
                if (tag.isSvga()) {
                    tagSvga.loadUrl(tag.getTag_url());
                } else {
                    Size size = BaseUtil.getImageSizeByUrl(tag.getTag_url());
                    if (size != null) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagSvga.getLayoutParams();
                        layoutParams.width = DisplayHelper.dp2px(size.getWidth());
                        layoutParams.height = DisplayHelper.dp2px(size.getHeight());
                        tagSvga.setLayoutParams(layoutParams);
                    }
                    displayImageWithCacheable(R.id.svga_tag, tag.getTag_url(), -1);
                }
            }

            // Status 1 shows the voice-room icon; any other value hides it.
            if (family.getVoice_room_status() == 1) {
                imageLoader.displayResource(R.mipmap.iocn_voice_room_status, lantaRenStatus);
                setVisibility(lantaRenStatus, View.VISIBLE);
            } else {
                setVisibility(lantaRenStatus, View.GONE);
            }
        } else {
            setVisibility(R.id.rl_family, View.GONE);
        }

        // 用户ID的标签
        TagInfo id_tag = user.getId_tag();
        // A tag type of exactly "svga" uses the animation loader, and any other type uses the
        // image loader. With no tag, the view is hidden, its animation released and its drawable
        // cleared, so nothing from an earlier bind stays on screen.
        if (id_tag != null) {
            setVisibility(uidTagSvga, View.VISIBLE);
            if (TextUtils.equals("svga", id_tag.getTag_type())) {
                uidTagSvga.loadUrl(id_tag.getTag_url());
            } else {
                imageLoader.displayUrl(id_tag.getTag_url(), uidTagSvga);
            }
        } else {
            setVisibility(uidTagSvga, View.GONE);
            uidTagSvga.release();
            uidTagSvga.setImageDrawable(null);
        }
    }

    /**
     * One handler for every registered view, dispatching on view id; taps before bindUser has set
     * user do nothing.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View view) {
            int viewId = view.getId();
            if (user == null) {
                return;
            }
            // On their own profile, users open the editor. For anyone else, the user info page
            // opens, and tag or hobby taps first put the flag into the navigator so it is set
            // before the route opens.
            if (viewId == R.id.rl_personal_info || viewId == R.id.rl_personal_tag || viewId == R.id.rl_hobbies) {
                if (isSelf) {
                    presenter.getRouter().openEditUserInfo();
                } else {
                    if (viewId == R.id.rl_personal_tag || viewId == R.id.rl_hobbies) {
                        //自动滚动兴趣爱好栏标识
                        presenter.getNavigator().putValue("AutoScroolPosition", Boolean.TRUE);
                    }
                    presenter.getRouter().openUserInfo(user);
                }
            } else if (viewId == R.id.rl_live) {

                //判断是否是在直播间进入的
                if (userForm != null && TextUtils.equals(userForm.from, "fromlive")) {
                    // Coming from a live room, the screen shows a toast and closes rather than
                    // opening a room again.
                    showToast("已在当前直播间");
                    getActivity().finish();
                    return;
                }

                // Tapping one's own live section opens nothing.
                if (isSelf) {
                    return;
                }
                if (!isSelf) {
                    // The room list holds only this user's room from toRoom, wrapped in LiveRoomP
                    // for the router.
                    List<Room> rooms = new ArrayList<Room>();
                    rooms.add(user.toRoom());//添加房间数据
                    LiveRoomP data = new LiveRoomP();
                    data.setRooms(rooms);
                    presenter.getRouter().openLiveRoom(data);
                }
            } else if (viewId == R.id.rl_authentication) {
                if (isSelf) {
                    // The real-person auth page opens only on one's own profile and only for
                    // status -1 or 2; other statuses do nothing.
                    if (user.getReal_person_status() == -1 || user.getReal_person_status() == 2) {
                        presenter.getRouter().openRealPersonAuth();
                    }
                }
            } else if (viewId == R.id.rl_noble) {
                // Another user's noble row opens their noble URL only when one is present; one's
                // own row always opens the fixed my_noble route.
                if (!isSelf) {
                    if (!TextUtils.isEmpty(user.getNoble_client_url())) {
                        presenter.getRouter().openWeb(user.getNoble_client_url());
                    }
                } else {
                    presenter.getRouter().openWeb("url://m/users/my_noble");
                }
            } else if (viewId == R.id.tv_copy_uid) {
                // 点击复制UID
                ChatViewUtils.copyToClipboard(user.getId() + "");
                showToast(R.string.copy_success);
            } else if (viewId == R.id.rl_family) {
                //跳转家族
                if (user.getFamily() != null) {
                    presenter.getRouter().openFamily(String.valueOf(user.getFamily().getId()));
                }
            } else if (viewId == R.id.rl_medal || viewId == R.id.view_medal_top_click) {
                submitForm();
            }
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_data);
        personalInfoTags = (TagGroup) findViewById(R.id.personal_info_tags);
        hobbiesTags = (TagGroup) findViewById(R.id.tag_hobbies);
        giftList = (RecyclerView) findViewById(R.id.gift_recyclerview);
        liveStatusSvga = (SVGAImageView) findViewById(R.id.svga_live_status);
        familyLevel = (LevelView) findViewById(R.id.iv_family_level);
        tagSvga = (AutoSvgaImageView) findViewById(R.id.svga_tag);
        uidTagSvga = (SVGAImageView) findViewById(R.id.svga_uid_tag);
        lantaRenStatus = (ImageView) findViewById(R.id.iv_voice_room_status);
        medalList = (RecyclerView) findViewById(R.id.rv_medal);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewClickListener(R.id.rl_personal_info, clickListener);
        setViewClickListener(R.id.rl_personal_tag, clickListener);
        setViewClickListener(R.id.rl_hobbies, clickListener);
        setViewClickListener(R.id.rl_live, clickListener);
        setViewClickListener(R.id.rl_authentication, clickListener);
        setViewClickListener(R.id.rl_noble, clickListener);
        setViewClickListener(R.id.tv_copy_uid, clickListener);
        setViewClickListener(R.id.rl_family, clickListener);
        setViewClickListener(R.id.rl_medal, clickListener);
        setViewClickListener(R.id.view_medal_top_click, clickListener);
        medalList.setOnClickListener(clickListener);
    }

    /**
     * Public and non-final so the gift adapter can be replaced; bindUser calls this only when the
     * user has at least one gift.
     */
    public GiftAdapter createGiftAdapter(User user) {
        return new GiftAdapter(activity, user.getUser_gifts());
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new UserDataPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return presenter;
    }

    /**
     * Builds a fresh UserForm with the shown user's id, sex, nickname and avatar for the medals
     * route. It needs user and presenter to be set, which the user null check in clickListener
     * ensures, since bindUser sets user only after the presenter exists.
     */
    public final void submitForm() {
        UserForm form = new UserForm();
        form.setUserid(user.getId());
        form.setSex(user.getSex());
        form.setNickName(user.getNickname());
        form.setAvatar_url(user.getAvatar_url());
        presenter.getRouter().openMedals(form);
    }
}
