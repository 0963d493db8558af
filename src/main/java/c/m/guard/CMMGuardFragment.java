/*
 * Shows a paged list of guard relationships of one kind, chosen by guardType, with a header card
 * for the presenter's top guard. GuardPresenter holds the data and the selected user id, and calls
 * back through the GuardView methods updateGuardState, showRemoveDialog and showGuardMenu. The
 * host has to call setGuardType, and bindHeaderViews if the tab header should be restyled, before
 * creation, because onBeforeCreate passes guardType to the presenter. onFirstLoad starts the first
 * load. Pull-to-refresh, becoming visible again and a finished gift update each reload the list.
 * The menu stores the chosen user's id in the presenter, and both the remove-confirm dialog and
 * the gift panel read it later.
 */
package c.m.guard;

import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;
import app.dialog.PopupMenuDialog;
import app.gift2.GiftActionsKt;
import app.chat.widget.ChatViewUtils;
import base.Presenter;
import app.image.ImageLoader;

import listener.ClickListener;

import guard.GuardAdapter;
import guard.GuardPresenter;
import guard.GuardView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import menu.DialogItem;

import json.JsonUtil;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardRemove;
import com.app.model.protocol.bean.User;
import com.app.svga.SVGAImageView;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.SpaceItemDecoration;
import com.app.util.Util;
import com.flyco.tablayout.SlidingTabLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;

import java.util.ArrayList;
import java.util.List;

public class CMMGuardFragment extends BaseFragment implements GuardView {

    public SlidingTabLayout tabLayout;
    public ImageView backIcon;
    public ImageView questionIcon;
    
    public RecyclerView recyclerView;
    public GuardAdapter adapter;
    public TextView emptyText;
    
    public RoundedImageView avatarView;
    public ImageView avatarBackground;
    public TextView nicknameText;
    public AnsenTextView ageText;
    public SVGAImageView nameplateView;
    public ImageView nobleIcon;
    public TextView noGuardText;
    public GiftView giftView;
    
    public ProgressBar progressBar;
    public TextView ratioText;
    public TextView describeText;
    public TextView daysText;
    
    public ImageLoader imageLoader;
    public GuardPresenter presenter;
    /**
     * Compared against GuardInfo.MY_GUARD and GuardInfo.GUARD_ME throughout. Any other value skips
     * every type-specific branch, so the empty text, backgrounds and type-specific menu actions
     * are left unset.
     */
    public String guardType;

    @Override
    public Presenter getPresenter() {
        // The presenter is made once and reused. onBeforeCreate calls it directly, so it must
        // already exist by then.
        if (presenter == null) {
            presenter = new GuardPresenter(this);
        }
        imageLoader = new ImageLoader(-1);
        return presenter;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        MLog.i("devtag", "guardType onBeforeCreate "+guardType);
        // guardType has to be set through setGuardType before this point, otherwise the presenter
        // receives null.
        presenter.setGuardType(guardType);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_guard);
        super.onCreateContent(savedInstanceState);

        nameplateView = (SVGAImageView) findViewById(R.id.svga_nameplate_tag);
        avatarView = (RoundedImageView) findViewById(R.id.iv_guard_no1);
        avatarBackground = (ImageView) findViewById(R.id.iv_guard_bg);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        ageText = (AnsenTextView) findViewById(R.id.tv_age);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        noGuardText = (TextView) findViewById(R.id.tv_no_guard);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ratioText = (TextView) findViewById(R.id.tv_ratio);
        describeText = (TextView) findViewById(R.id.tv_describe);
        daysText = (TextView) findViewById(R.id.tv_guard_days);
        emptyText = (TextView) findViewById(R.id.tv_empty);

        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.init(getActivity(), -1, null, false);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh, which reloads through onRefresh, is enabled here.
        smartRefreshLayout.setEnableLoadMore(false);
        
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        // A grid with a span of 1 lays the rows out as a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // The spacing value is 1dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(Util.dip2px(1.0F), 0, 0));

        // The adapter is built from the presenter, which getPresenter has created by this point.
        adapter = new GuardAdapter(presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        avatarView.setOnClickListener(noOneClickListener);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        giftView.setCallback(giftCallback);
    }

    public ClickListener noOneClickListener = new ClickListener() {
        @Override
        public void onNormalClick(final View v) {
            if (v.getId() == R.id.iv_guard_no1) {
                // With no top guard, tapping the avatar does nothing.
                GuardInfo guardInfo = presenter.getTopGuard();
                if (guardInfo == null) {
                    return;
                }
                // A JSON round trip copies the GuardInfo fields whose JSON names match User
                // fields, so the header avatar reuses the same menu as showGuardMenu.
                final String string = JsonUtil.toJSONString(guardInfo);
                final User user = JsonUtil.parseObject(string, User.class);
                showGuardMenu(user);
            }
        }
    };

    @Override
    public void updateGuardState(boolean isLoadMore) {
        // Tells the refresh handling whether the presenter's page info says the last page has been
        // reached.
        requestDataFinish(presenter.getPageInfo().isLastPaged());

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        GuardInfo guardInfo = presenter.getTopGuard();
        // The light "empty" header style is used only when there is no top guard and isLoadMore is
        // true.
        applyHeaderStyle(guardInfo == null && isLoadMore);

        // Trace: with a top guard, or with isLoadMore false, the header is shown and bindGuardInfo
        // draws either the guard or its placeholder state. Only when there is no top guard and
        // isLoadMore is true does the code hide the header and show the empty text instead.
        if (guardInfo != null || !isLoadMore) {
            setVisibility(R.id.tv_empty, false);
            setVisibility(R.id.fragment_guard_header, true);
            bindGuardInfo(guardInfo);
            return;
        }

        setVisibility(R.id.tv_empty, true);
        setVisibility(R.id.fragment_guard_header, false);

        Drawable emptyDrawable = null;
        // The empty text and its picture depend on the list type. Other types leave both
        // unchanged.
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            emptyText.setText("还没有守护的人");
            emptyDrawable = getResources().getDrawable(R.mipmap.icon_i_guard_avatar_bg);
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            emptyText.setText("暂时没有人守护");
            emptyDrawable = getResources().getDrawable(R.mipmap.icon_guard_me_empty_bg);
        }

        if (emptyDrawable != null) {
            // setCompoundDrawables needs the bounds set by hand. Here they are the drawable's
            // minimum size, and the drawable goes in the top slot, above the text.
            emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
            emptyText.setCompoundDrawables(null, emptyDrawable, null, null);
        }
    }

    public final void bindGuardInfo(GuardInfo guardInfo) {
        // No top guard: hide the avatar, hide the detail rows and show the no-guard text over a
        // type-specific background.
        if (guardInfo == null) {
            avatarView.setVisibility(View.INVISIBLE);
            setVisibility(R.id.ll_other_guard, View.VISIBLE);
            setVisibility(R.id.ll_i_guard, View.GONE);
            setVisibility(R.id.ll_progress, View.GONE);
            setVisibility(R.id.ll_describe, View.GONE);
            setVisibility(R.id.ll_nickname, View.GONE);
            setVisibility(R.id.tv_no_guard, View.VISIBLE);

            if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
                noGuardText.setText("还没有守护的人");
                avatarBackground.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
            } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
                noGuardText.setText("暂时没有人守护");
                avatarBackground.setImageResource(R.mipmap.icon_guard_me_empty_bg);
            }
            return;
        }

        avatarView.setVisibility(View.VISIBLE);

        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            setVisibility(R.id.ll_other_guard, View.GONE);
            setVisibility(R.id.ll_i_guard, View.VISIBLE);
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            // For GUARD_ME, the block meant for the user's own guard is shown when the top guard's
            // id equals the current user's id. Any other id shows the other-guard block.
            if (guardInfo.getId() == presenter.getCurrentUser().getId()) {
                setVisibility(R.id.ll_other_guard, View.GONE);
                setVisibility(R.id.ll_i_guard, View.VISIBLE);
            } else {
                setVisibility(R.id.ll_other_guard, View.VISIBLE);
                setVisibility(R.id.ll_i_guard, View.GONE);
            }
        }

        setVisibility(R.id.ll_progress, View.VISIBLE);
        setVisibility(R.id.ll_nickname, View.VISIBLE);
        setVisibility(R.id.ll_describe, View.VISIBLE);
        setVisibility(R.id.tv_no_guard, View.GONE);

        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            avatarBackground.setImageResource(R.mipmap.icon_i_guard_avatar_bg);
            // INVISIBLE rather than GONE keeps the marker's space in the layout, so the header
            // does not shift when the marker is hidden.
            setVisibility(R.id.iv_guard_anonymous, guardInfo.getAnonymous_status() == 1 ? View.VISIBLE : View.INVISIBLE);
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            avatarBackground.setImageResource(R.mipmap.icon_guard_me_avatar_bg);
            setVisibility(R.id.iv_guard_tag, !TextUtils.isEmpty(guardInfo.getTag_url()) ? View.VISIBLE : View.INVISIBLE);
        }

        // The placeholder avatar is picked from the guard's sex value.
        imageLoader.displayImageWithPlaceholder(guardInfo.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(guardInfo.getSex()));
        nicknameText.setText(guardInfo.getNickname());
        ageText.setText(String.valueOf(guardInfo.getAge()));
        // The selected state is true only when sex equals 1.
        ageText.setSelectedState(guardInfo.getSex() == 1, true);

        ChatViewUtils.showGiftMedia(nameplateView, guardInfo.getNameplate_url());

        if (guardInfo.isNoble() && !TextUtils.isEmpty(guardInfo.getNoble_icon_url())) {
            nobleIcon.setVisibility(View.VISIBLE);
            imageLoader.displayImage(guardInfo.getNoble_icon_url(), nobleIcon);
        } else {
            nobleIcon.setVisibility(View.GONE);
        }

        // Integer percentage. Example: molecule 30 and denominator 120 give 3000 / 120 = 25. A
        // denominator of 0 or below shows 0, which avoids dividing by zero.
        if (guardInfo.getDenominator() > 0) {
            progressBar.setProgress(guardInfo.getMolecule() * 100 / guardInfo.getDenominator());
        } else {
            progressBar.setProgress(0);
        }

        // Both numbers are turned into strings and put into the guard_ratio resource format.
        ratioText.setText(getString(R.string.guard_ratio, "" + guardInfo.getMolecule(), "" + guardInfo.getDenominator()));
        describeText.setText(guardInfo.getDescribe());
        daysText.setText(getString(R.string.guard_days, "" + guardInfo.getGuard_days()));

        // The bottom area repeats the guard days and the describe text next to the intimacy and
        // upgrade texts.
        setText(R.id.tv_guard_day_bottom, "" + guardInfo.getGuard_days());
        setText(R.id.tv_intimacy, guardInfo.getIntimacy_text());
        setText(R.id.tv_guard_level, guardInfo.getDescribe());
        setText(R.id.tv_upgrade_intimacy, guardInfo.getUpgrade_score_text());
    }

    public void applyHeaderStyle(boolean isEmpty) {
        // The header views arrive only through bindHeaderViews. Until it has been called, the
        // styling is skipped.
        if (backIcon == null || tabLayout == null) {
            return;
        }

        // The empty style uses dark icons with opaque grey tab text, 0xff333333 for the selected
        // tab and 0xff999999 for the others. The normal style uses white text, opaque when
        // selected and 0xb3 alpha, about 70%, when not.
        if (isEmpty) {
            backIcon.setImageResource(R.mipmap.icon_back_black);
            questionIcon.setImageResource(R.mipmap.icon_guard_question_empty);
            tabLayout.setTextSelectColor(0xff333333);
            tabLayout.setTextUnselectColor(0xff999999);
            tabLayout.setmIndicatorStartColor(getActivity().getResources().getColor(R.color.main_button_bg_start));
            tabLayout.setmIndicatorEndColor(getActivity().getResources().getColor(R.color.main_button_bg_end));
        } else {
            backIcon.setImageResource(R.mipmap.icon_title_back);
            questionIcon.setImageResource(R.mipmap.icon_guard_question);
            tabLayout.setTextSelectColor(0xffffffff);
            tabLayout.setTextUnselectColor(0xb3ffffff);
            tabLayout.setmIndicatorStartColor(getActivity().getResources().getColor(R.color.white_normal));
            tabLayout.setmIndicatorEndColor(getActivity().getResources().getColor(R.color.white_normal));
        }
        // Re-applies the tab styles so the new colours are drawn.
        tabLayout.updateTabStyles();
    }

    public GiftView.GiftViewCallback giftCallback = new GiftView.GiftViewCallback() {
        @Override
        public void onGiftUpdated(Gift gift) {
            // After a gift update the list is reloaded so the guard values can change, and the
            // gift panel is closed.
            presenter.loadGuardList();
            if (giftView != null) {
                giftView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGiftSentTo(Gift gift, String user_ids) {
            GiftActionsKt.sendGiftAction(this, gift, user_ids);
        }

        @Override
        public void onClosed() {
            GiftActionsKt.resetGiftView(this);
        }
    };

    @Override
    public void onDestroy() {
        // Released and nulled before the base teardown, so the null checks in the gift callback
        // and in refreshGiftView skip it from then on.
        if (giftView != null) {
            giftView.release();
            giftView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        // The first visible load shows progress, then fetches the first page.
        showProgress();
        presenter.loadGuardList();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Reloads only on becoming visible after data has been loaded once. The list is first
        // scrolled to the top when it has entries.
        if (presenter != null && presenter != null && presenter.isDataLoaded()
                && isVisible) {

            if (recyclerView != null && adapter != null) {
                if (presenter.getGuardList().size() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            }

            presenter.loadGuardList();
        }
    }

    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        presenter.loadGuardList();
    }

    @Override
    public void onLoadMore(final RefreshLayout refreshLayout) {
        // Asks the presenter for the next page; onRefresh starts again from the full list load.
        presenter.loadNextPage();
    }

    public boolean hasNextPage() {
        return presenter.hasNextPage();
    }

    public boolean canLoadMore() {
        return presenter.canLoadMore();
    }

    @Override
    public void showRemoveDialog(GuardRemove guardRemove, String type) {
        // When the remove info is null, no dialog is shown.
        if (guardRemove != null) {
            final ConfirmDialog dialog = new ConfirmDialog(getContext(), guardRemove.getError_reason(),
                    type, dialogCallback);
            dialog.show();
        }
    }

    public ConfirmDialog.Callback dialogCallback = new ConfirmDialog.Callback() {
        @Override
        public void onConfirm(final String params, final String content) {
            // Acts only when showGuardMenu has stored a positive user id. This path passes 1 as
            // the last argument, while the menu's remove actions pass 0.
            if (presenter.getSelectedUserId() > 0) {
                presenter.removeGuard(presenter.getSelectedUserId(), params, 1);
            }
        }

        @Override
        public void onCancel(final String key) {
            // Intentionally empty
        }

        @Override
        public void onClose(final String key) {
            CallbackHelper.onClose(this, key);
        }
    };

    @Override
    public void showGuardMenu(final User user) {
        // Stores the target's id for refreshGiftView and the remove-confirm callback.
        presenter.setSelectedUserId(user.getId());
        final List<DialogItem> dialogItemList = new ArrayList<>();
        // Menu order: a text-only first item, the actions for the list type, view profile, the
        // anonymous toggle when it applies, and finally cancel.
        dialogItemList.add(new DialogItem(""));

        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD)) {
            dialogItemList.add(new DialogItem("提升亲密度", UP_INTIMACY, R.color.black_color));
            dialogItemList.add(new DialogItem("解除守护", RELEASE_GUARD, R.color.black_color));
        } else if (TextUtils.equals(guardType, GuardInfo.GUARD_ME)) {
            dialogItemList.add(new DialogItem("剔除守护", DELETE_GUARD, R.color.black_color));
        }

        dialogItemList.add(new DialogItem("查看资料", TAIL_INFO, R.color.black_color));

        // The anonymous toggle is offered only in MY_GUARD lists for users whose guard_status
        // equals GuardInfo.GUARDING_KNIGHT. An anonymous_status of 1 offers the release action,
        // and any other value offers the enable action.
        if (TextUtils.equals(guardType, GuardInfo.MY_GUARD) && user.getGuard_status() == GuardInfo.GUARDING_KNIGHT) {
            if (user.getAnonymous_status() == 1) {
                dialogItemList.add(new DialogItem("解除匿名守护", RELEASE_ANONYMOUS_GUARD, R.color.black_color));
            } else {
                dialogItemList.add(new DialogItem("匿名守护", ANONYMOUS_GUARD, R.color.black_color));
            }
        }

        dialogItemList.add(new DialogItem(getResString(R.string.cancel)));

        final PopupMenuDialog dialog = new PopupMenuDialog(getContext(), dialogItemList, 0, user);
        dialog.setListener(new PopupMenuDialog.PopupMenuListener() {
            @Override
            public void onItemClick(final int position, final DialogItem item) {
                // Items are matched by their type string against the static keys below. An item
                // that matches none of them does nothing.
                if (TextUtils.equals(item.getType(), UP_INTIMACY)) {
                    refreshGiftView();
                } else if (TextUtils.equals(item.getType(), RELEASE_GUARD)) {
                    // The list kind is sent as a string literal, "my_guard" here and "guard_me"
                    // for the delete action.
                    presenter.removeGuard(user.getId(), "my_guard", 0);
                } else if (TextUtils.equals(item.getType(), ANONYMOUS_GUARD)) {
                    presenter.setAnonymousGuard(user.getId(), 1);
                } else if (TextUtils.equals(item.getType(), RELEASE_ANONYMOUS_GUARD)) {
                    presenter.setAnonymousGuard(user.getId(), 0);
                } else if (TextUtils.equals(item.getType(), TAIL_INFO)) {
                    presenter.getRouter().openUserProfile(user.getId());
                } else if (TextUtils.equals(item.getType(), DELETE_GUARD)) {
                    presenter.removeGuard(user.getId(), "guard_me", 0);
                }
            }
        });
        dialog.show();
    }

    /**
     * The action keys are compared with TextUtils.equals in onItemClick. They are non-final
     * statics, so reassigning one changes which items match.
     */
    public static String DELETE_GUARD = "delete_guard";

    public static String ANONYMOUS_GUARD = "anonymous_guard";

    public static String RELEASE_ANONYMOUS_GUARD = "release_anonymous_guard";

    public static String RELEASE_GUARD = "release_guard";

    public static String UP_INTIMACY = "up_intimacy";

    public static String TAIL_INFO = "tail_info";

    public void refreshGiftView() {
        // Opens the gift panel only while it still exists and a user has been selected. It points
        // the panel at that user and reloads its data before showing it.
        if (giftView != null && presenter.getSelectedUserId() > 0) {
            giftView.setUserId(presenter.getSelectedUserId());
            giftView.pullData();
            giftView.show();
        }
    }

    /**
     * The tab layout and icons belong to the host screen. applyHeaderStyle restyles them only
     * after they have been passed in here.
     */
    public void bindHeaderViews(final SlidingTabLayout tab, final ImageView back, final ImageView question) {
        this.tabLayout = tab;
        this.backIcon = back;
        this.questionIcon = question;
    }

    /**
     * Must be called before onBeforeCreate, which forwards the value to the presenter.
     */
    public void setGuardType(final String type) {
        this.guardType = type;
    }
}
