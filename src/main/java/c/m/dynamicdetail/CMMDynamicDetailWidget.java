/*
 * Shows the detail screen for one dynamic: a RecyclerView holding the dynamic itself, a two-tab
 * pager with comment and like lists, a comment input bar and a gift panel. initFromParam reads the
 * UserForm parameter, gives the dynamic id to the presenter, starts loading and builds the adapter
 * and both CMMDynamicDetailList pages, which report taps back through CommentListener. The
 * presenter answers through the DynamicListView methods here, such as updateFavorState,
 * showDynamic, addComment and onItemRemoved. The fields replyTarget and selectedPosition carry the
 * user's choice from click and menu callbacks to the later presenter call that sends or deletes a
 * comment. After a comment is added or removed, the integer 18 is posted on EventBus, and this
 * widget, registered from onCreateContent until onDestroy, then refreshes the comment count.
 */
package c.m.dynamicdetail;

import app.dynamiclist.DynamicAdapter;
import app.dynamiclist.DynamicListView;
import app.dynamiclist.DynamicListViewKt;
import app.dynamiclist.DynamicPresenter;

import guard.ClickGuard;

import app.dialog.PopupMenuDialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.ChatInput2;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.QuickReply;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.CustomGridLayoutManager;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.module.dynamiclist.R;
import com.bravatro.giftview.GiftView;

import menu.DialogItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.chat.widget.ChatViewUtils;
import app.chat.widget.GiftComboUtils;
import app.gift2.GiftActionsKt;

import app.ui.adapter.SimpleFragmentPagerAdapter;

import chatinput.ChatInputHelper;

import com.opensource.svgaplayer.SVGACallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CMMDynamicDetailWidget extends BaseWidget implements DynamicListView, CMMDynamicDetailList.CommentListener {

    public DynamicPresenter presenter;
    public DynamicAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Row position of the comment whose menu was last opened by onCommentLike; deleteComment
     * receives it, and onItemRemoved sets it back to -1.
     */
    public int selectedPosition = -1;
    /**
     * Set by showDynamic. The gift callback reads the author id from it, so a gift event arriving
     * before showDynamic would dereference null.
     */
    public Dynamic dynamic;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SimpleFragmentPagerAdapter pagerAdapter;
    public CMMDynamicDetailList likeList;
    public CMMDynamicDetailList commentList;
    public String dynamicId;
    /**
     * Copied from the form in initFromParam; onAfterCreate opens the keyboard only when this is
     * true.
     */
    public boolean needShowSoftInput = false;
    public ChatInput2 chatInput;
    /**
     * Comment being answered, or null for a top-level comment on the dynamic. onSend reads it, and
     * addComment, onItemRemoved and an empty input on panel close clear it.
     */
    public DynamicComment replyTarget;
    public AppBarLayout appBarLayout;
    public GiftView giftView;

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CMMDynamicDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicDetailWidget(Context context) {
        super(context);
    }


    @Override
    public void addViewAction() {
        // The two toolbar views and the comment tip share clickListener, which branches on view id
        // in onToolbarClick.
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        // This widget is the refresh listener, so a pull runs onRefresh, and requestDataFinish
        // stops the indicator.
        smartRefreshLayout.setOnRefreshListener(this);
        chatInput.setCallback(inputListener);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
        setViewOnClick(R.id.iv_dynamic_comment_tip, clickListener);
    }

    private void showCommentInput() {
        chatInput.showKeyboard();
    }

    private void showCommentInputNow() {

        chatInput.showKeyboard();
    }

    public ChatInput2.ChatInputCallback inputListener = new ChatInput2.ChatInputCallback() {

        @Override
        public void onTextChanged2(CharSequence s) {
            ChatInputHelper.insertText(this, s);
        }

        // The fast-click guard drops repeated sends. With a reply target, its user id and comment
        // id are sent as strings. Without one, empty strings are sent for both.
        @Override
        public void onSend(int type, String text) {
            if (ClickGuard.isFastClick())
                return;
            if (replyTarget != null)
                presenter.sendComment(String.valueOf(replyTarget.getUser_id()), String.valueOf(replyTarget.getId()), text);
            else
                presenter.sendComment("", "", text);

            // The input is not cleared here. addComment clears it once the presenter reports the
            // new comment.
            chatInput.hideSoftInput();
        }

        @Override
        public void onQuickReplyMore() {
            ChatInputHelper.setupInput(this);
        }

        @Override
        public void onInitialized() {
            ChatInputHelper.showKeyboard(this);
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage emoticon) {
            ChatInputHelper.sendEmoticon(this, emoticon);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputHelper.clearInput(this);
        }

        @Override
        public void onKeyboardHide() {
            ChatInputHelper.reset(this);
        }

        @Override
        public void onKeyboardShow() {
            ChatInputHelper.showEmoticonPanel(this);
        }

        @Override
        public void onQuickReplyItemClick(View v) {
            ChatInputHelper.bindSendButton(this, v);
        }

        @Override
        public void onAssistantClick() {
            ChatInputHelper.toggleQuickReplies(this);
        }

        @Override
        public void onPanelShown(View tabView) {
            ChatInputHelper.bindMoreButton(this, tabView);
        }

        @Override
        public void onQuickReplySelected(QuickReply reply) {
            ChatInputHelper.sendQuickReply(this, reply);
        }

        // Puts back the default hint. replyTarget is cleared only when the box is empty, so a
        // half-written reply keeps its target while the panel is closed.
        @Override
        public void onPanelHidden() {
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isEditTextEmpty())
                replyTarget = null;
        }
    };

    private void onToolbarClick(View v) {
        if (v.getId() == R.id.view_top_right)
            showDynamicMenu();
        else if (v.getId() == R.id.view_top_left)
            finish();
        else if (v.getId() == R.id.iv_dynamic_comment_tip) {
            // Hides the tip locally and tells the presenter, whose isShowCommentTip result decides
            // whether onCreateContent shows the tip next time.
            setVisibility(R.id.rl_dynamic_comment_tip, View.GONE);
            presenter.closeCommentTip();
        }
    }

    /**
     * Does nothing when appBarLayout is null. Otherwise it selects the first tab (comments),
     * updates the tab strip to match, and collapses the app bar so the list is in view.
     */
    private void resetToTop() {
        if (appBarLayout != null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * The 300 ms delay lets the keyboard hide and the new comment reach the list before the page
     * scrolls.
     */
    public void resetToTopLater() {
        postDelayed(() -> {
            resetToTop();
        }, 300);
    }

    @Override
    public void updateFavorState(boolean isLiked, int position) {
        if (adapter == null)
            return;

        // -1 and -2 ask for a full refresh
        if (position != -1 && position != -2)
            adapter.notifyItemChanged(position);
        else
            adapter.notifyDataSetChanged();

        // The comment length limit is applied only when the dynamic gives a positive value; zero
        // or less leaves the input's current limit in place.
        if (presenter.getDynamic().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamic().getComment_length());
        }
        // The top-right menu (follow, report, block) is made visible only when the viewer is not
        // the author.
        if (presenter.getCurrentUser().getId() != presenter.getDynamic().getUser().getId()) {
            setVisibility(R.id.view_top_right, VISIBLE);
            setVisibility(R.id.iv_top_right, VISIBLE);
        }
    }

    @Override
    public void updateLikeState(boolean isLiked, int position) {
        // Works only on a row that is on screen: findViewByPosition returns null for off-screen
        // rows, and the method then returns without animating.
        if (recyclerView == null)
            return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View child = manager.findViewByPosition(position);
        if (child == null) {
            return;
        }

        final SVGAImageView like_svga = child.findViewById(R.id.svga_like);
        final AnsenImageView iv_like = child.findViewById(R.id.iv_like);
        AnsenTextView tvLike = child.findViewById(R.id.tv_like);
        // The count text is updated before the animation, from the presenter's item at the same
        // position.
        tvLike.setText(presenter.getItem(position).getLike_num());

        // The static icon is hidden and unselected while the SVGA plays once; onFinished shows it
        // again in the selected state.
        iv_like.setSelected(false);
        iv_like.setVisibility(View.INVISIBLE);
        like_svga.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                iv_like.setVisibility(View.VISIBLE);
                iv_like.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

        });
        like_svga.setLoops(1);
        like_svga.loadSource("svag_dynamic_like.svga");
    }

    @Override
    public void updateFollowState(boolean isLiked, int position) {
        // Same on-screen rule as updateLikeState. The container is unselected while the one-loop
        // accost animation plays and selected when it finishes.
        if (recyclerView == null || recyclerView.getLayoutManager() == null)
            return;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View child = manager.findViewByPosition(position);
        if (child == null) {
            return;
        }
        final SVGAImageView svga_accost = child.findViewById(R.id.svga_accost);
        final AnsenTextView iv_svga_container = child.findViewById(R.id.iv_svga_container);
        iv_svga_container.setSelected(false);
        svga_accost.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                iv_svga_container.setSelected(true);
            }

            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }
        });
        svga_accost.setLoops(1);
        svga_accost.loadSource("svag_dynamic_accost.svga");
    }

    public void showDynamicMenu() {
        List<DialogItem> list = new ArrayList<>();
        // Follow and block labels switch with the author's current isFollowing and isBlacking
        // flags. Each item's type string is what menuListener matches on.
        list.add(new DialogItem(getString(presenter.getDynamic().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        list.add(new DialogItem(getString(R.string.report), "report", -1));
        list.add(new DialogItem(getString(presenter.getDynamic().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        list.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), list);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * 点击某一条动态评论
     *
     * @param mComment 回复的评论，为 null 时直接评论动态
     */
    public void replyToComment(final DynamicComment mComment) {
        // When the keyboard or any panel is open, a tap only closes it and returns, leaving
        // replyTarget and the text unchanged.
        if (chatInput != null && chatInput.isAnyPanelOpen()) {
            chatInput.hideSoftInput();
            return;
        } else {

            // A null comment means replying to the dynamic itself. Any draft text is cleared so it
            // cannot go to the wrong target.
            replyTarget = mComment;
            if (chatInput != null)
                chatInput.setContent("");

            // The keyboard opens 300 ms later, while the hint changes at once.
            postDelayed(() -> showCommentInput(), 300);
            if (mComment != null)
                chatInput.setHint("回复@" + mComment.getNickname());
            else
                chatInput.setHint("有爱的评论，说点好听的!");
        }

    }

    /**
     * Each branch matches a DialogItem type string. Comment actions cast the item's data to the
     * DynamicComment that showCommentMenu attached. Delete also passes selectedPosition, so
     * onCommentLike must set it first. Types with no branch, such as the cancel item, do nothing.
     */
    public PopupMenuDialog.PopupMenuListener menuListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int index, DialogItem dialogItem) {
            if (TextUtils.equals(dialogItem.getType(), "report"))
                presenter.reportDynamic();
            else if (TextUtils.equals(dialogItem.getType(), "change_black"))
                presenter.changeBlack(presenter.getDynamic().getUser());
            else if (TextUtils.equals(dialogItem.getType(), "change_follow"))
                presenter.changeFollow(presenter.getDynamic().getUser());
            else if (TextUtils.equals(dialogItem.getType(), "look_person_info"))
                presenter.getRouter().openUserDetail(presenter.getDynamic().getUser().getId());
            else if (TextUtils.equals(dialogItem.getType(), "dynamic_reply")) {
                DynamicComment mComment = (DynamicComment) dialogItem.getData();
                replyToComment(mComment);
            } else if (TextUtils.equals(dialogItem.getType(), "dynamic_delete")) {
                DynamicComment mComment = (DynamicComment) dialogItem.getData();
                presenter.deleteComment(mComment.getId(), selectedPosition);
            }else if (TextUtils.equals(dialogItem.getType(), "dynamic_comment_report")) {
                DynamicComment mComment = (DynamicComment) dialogItem.getData();
                presenter.reportComment(mComment);
            } else if (TextUtils.equals(dialogItem.getType(), "dynamic_report"))
                presenter.reportDynamic();
            else if (TextUtils.equals(dialogItem.getType(), "dynamic_copy")) {
                showToast("复制成功");
                ChatViewUtils.copyToClipboard(presenter.getDynamic().getContent());
            }
        }
    };


    @Override
    public void finish() {
        // Result data for the calling screen is set before the widget closes.
        presenter.setResultData();
        super.finish();
    }

    @Override
    public void updateDynamic(Dynamic data) {
        if (likeList != null)
            likeList.updateDynamic(data);
        if (commentList != null)
            commentList.updateDynamic(data);
    }

    @Override
    public void refreshItem(int i) {
        // Removal of row i is delegated to the DynamicListViewKt helper with this view.
        DynamicListViewKt.removeItem(this, i);
    }

    /**
     * Chooses actions by who is looking. The dynamic's author viewing someone else's comment gets
     * reply and delete. A comment's own writer gets only delete, including an author viewing their
     * own comment. Everyone else gets reply and report. Cancel is always appended.
     */
    public void showCommentMenu(DynamicComment mComment) {
        List<DialogItem> list = new ArrayList<>();
        if (presenter.getDynamic() != null && presenter.getDynamic().getUser().getId() == presenter.getCurrentUser().getId() && presenter.getCurrentUser().getId() != mComment.getUser_id()) {
            list.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, mComment));
            list.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, mComment));
        } else if (mComment.getUser_id() == presenter.getCurrentUser().getId()) {
            list.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1, mComment));
        } else {
            list.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, mComment));
            list.add(new DialogItem(getString(R.string.report), "dynamic_comment_report", -1, mComment));
        }
        list.add(new DialogItem(getString(R.string.cancel), "cancle", -1, mComment));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), list);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * Method reference so all three clickable views share one listener.
     */
    public View.OnClickListener clickListener = this::onToolbarClick;

    /**
     * A long-press style callback despite its name: it records the row for a later delete and
     * opens the comment menu.
     */
    @Override
    public void onCommentLike(DynamicComment mComment, int position) {
        selectedPosition = position;
        showCommentMenu(mComment);
    }

    @Override
    public void onCommentClick(DynamicComment mComment, int position) {
        // Tapping your own comment starts a top-level comment rather than a reply to yourself.
        if (mComment.getUser_id() == presenter.getCurrentUser().getId()) {
            replyToComment(null);
        } else
            replyToComment(mComment);
    }

    @Override
    public void onReplyClick(int position) {
        replyToComment(null);
    }

    @Override
    public void onItemRemoved(int count) {
        // The comment page adjusts its own count. The reply state is then reset so the next send
        // is top-level.
        if (commentList != null)
            commentList.onItemRemoved(count);

        replyTarget = null;
        selectedPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        // Both the add and remove paths post 18; onEventMainThread below turns it into a comment
        // count update.
        EventBus.getDefault().post(18);
    }

    @Override
    public void addComment(DynamicComment mComment) {
        if (chatInput != null) {
            chatInput.setContent("");
            chatInput.setHint("有爱的评论，说点好听的!");
            chatInput.hideSoftInput();
        }
        // Runs after the keyboard is hidden, with the delay in resetToTopLater, so the collapse
        // and tab switch happen once the input has closed.
        resetToTopLater();
        replyTarget = null;
        if (commentList != null)
            commentList.addComment(mComment);

        EventBus.getDefault().post(18);
    }

    /**
     * A pull reloads the dynamic and both tab lists. The like list is also reloaded through
     * loadComments.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.loadDynamic();
        if (commentList != null)
            commentList.loadComments();
        if (likeList != null)
            likeList.loadComments();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    @Override
    public DynamicPresenter getPresenter() {
        // Created lazily and cached, so every later call gets the same presenter.
        if (presenter == null)
            presenter = new DynamicPresenter(this);
        return presenter;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreateContent. The gift view is released and nulled,
        // so showDynamic's null check skips it afterwards.
        EventBus.getDefault().unregister(this);
        if (giftView != null)
            giftView.release();
        giftView = null;
        if (adapter != null)
            adapter.pauseAudio();
        super.onDestroy();
    }

    @Override
    public void showContentMenu(String content) {
        // Copy is always offered. Report is added only when the viewer is not the author.
        List<DialogItem> list = new ArrayList<>();
        list.add(new DialogItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamic().getUser().getId() != presenter.getCurrentUser().getId())
            list.add(new DialogItem(getString(R.string.report), "dynamic_report", -1));
        list.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), list);
        dialog.setListener(menuListener);
        dialog.show();
    }

    @Override
    public void onCountChanged(int count, int type) {
        TextView tvTitle = null;
        String text = null;
        // Type 1 is the comment tab (title 0), any other type the like tab (title 1), matching the
        // page order built in initFromParam.
        if (type == 1) {
            text = "评论";
            tvTitle = tabLayout.getTitleView(0);
        } else {
            text = "点赞";
            tvTitle = tabLayout.getTitleView(1);
        }
        text = text + "(" + count + ")";
        SpannableString spannedText = new SpannableString(text);
        // The span starts at index 2, right after the two-character label. For count 5 and type 1
        // the text "评论(5)" has length 5, so "(5)" at indices 2 to 5 is drawn at 12sp and the label
        // keeps its default size.
        spannedText.setSpan(new AbsoluteSizeSpan(DisplayHelper.sp2Px(12)), 2, spannedText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannedText);

    }

    @Override
    public void hideLoading() {
        if (likeList != null)
            likeList.hideLoading();
    }

    @Override
    public void onCreateContent() {
        // The view lookups must follow loadLayout. EventBus registration comes before
        // initFromParam, which may call finish when the parameter is missing.
        loadLayout(R.layout.cmm_widget_dynamic_detail);
        tabLayout = findViewById(R.id.slidingTabLayout);
        viewPager = findViewById(R.id.viewpager);
        chatInput = findViewById(R.id.chat_input);
        appBarLayout = findViewById(R.id.app_bar);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        giftView = findViewById(R.id.giftview);
        EventBus.getDefault().register(this);
        initFromParam();
        // Depends on initFromParam having given the presenter its dynamic id first.
        boolean visible = presenter.isShowCommentTip();
        setVisibility(R.id.rl_dynamic_comment_tip, visible);
    }

    /**
     * A missing parameter, a failed cast or any throwable from getParam closes the screen before
     * anything is bound. The presenter must already exist, since it is dereferenced without a
     * check.
     */
    public void initFromParam() {
        UserForm form;
        try {
            form = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable e) {
            finish();
            return;
        }
        if (form == null) {
            finish();
            return;
        }

        dynamicId = form.dynamicid;
        needShowSoftInput = form.isNeedStartShowSofterInput;
        presenter.setDynamicId(dynamicId);
        presenter.loadDynamic();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row in place, with no change
        // animation over the SVGA playback.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter = new DynamicAdapter(getContext(), presenter));
        // The list fragments are created only once. Type 1 is comments and type 2 likes, both for
        // the same dynamic id and both reporting to this widget.
        if (commentList == null) {
            commentList = new CMMDynamicDetailList();
            commentList.bindSource(1, dynamicId, this);
        }
        if (likeList == null) {
            likeList = new CMMDynamicDetailList();
            likeList.bindSource(2, dynamicId, this);
        }
        pagerAdapter = new SimpleFragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager());
        pagerAdapter.addFragment(commentList, "评论");
        pagerAdapter.addFragment(likeList, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so counts and updates reach the tab that is not
        // showing.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        giftView.init(mActivity, -1, null, false);
        giftView.setCallback(giftListener);
    }

    @Subscribe()
    public void onEventMainThread(Integer num) {
        if (num == 18 && adapter != null) {
            presenter.updateCommentCount();
            adapter.notifyDataSetChanged();
        }
    }

    public GiftView.GiftViewCallback giftListener = new GiftView.GiftViewCallback() {
        @Override
        public void onGiftUpdated(Gift gift) {
            // The panel is hidden before the combo effect is shown for the author of the dynamic
            // that showDynamic stored.
            giftView.setVisibility(GONE);
            GiftComboUtils.showGiftComboBasic(gift, null, null, dynamic.getUser().getId());
        }


        @Override
        public void onGiftSentTo(Gift gift, String to) {
            GiftActionsKt.sendGiftAction(this, gift, to);
        }

        @Override
        public void onClosed() {
            GiftActionsKt.resetGiftView(this);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a launched screen refreshes the result data and the like count.
        presenter.setResultData();
        if (likeList != null)
            likeList.updateCount();
    }

    @Override
    public void showDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
        if (giftView != null) {
            giftView.setUserId(dynamic.getUser().getId());
            giftView.pullData();
            giftView.show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The chat input gets first chance at every touch. When it consumes one, the event never
        // reaches the child views.
        if (chatInput != null && chatInput.handleTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showEmpty() {
        // Closes the host activity directly instead of through this class's finish, so
        // presenter.setResultData is not called on this path.
        getActivity().finish();
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Starts on the comment tab. When the form asked for it, the keyboard opens after 500 ms.
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        if (chatInput != null && needShowSoftInput) {
            postDelayed(() -> showCommentInputNow(), 500);
        }
    }

}
