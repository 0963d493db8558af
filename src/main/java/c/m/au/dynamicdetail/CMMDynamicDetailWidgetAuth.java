/*
 * Builds a post-detail screen: a RecyclerView shows the post through DynamicAdapter, a ViewPager
 * holds two CMMDynamicDetailListAuth pages (comments and likes) under a sliding tab bar, a
 * ChatInput2 bar writes comments or replies, and a GiftView sends gifts to the author.
 * onCreateContent finds the views, registers with EventBus and calls initData, which reads the
 * UserForm parameter, gives the presenter the post id and wires the adapters; onAfterCreate then
 * selects the first tab and may open the keyboard. Presenter callbacks such as onDynamicLoaded,
 * onCommentAdded and setRingState push results into the views and the two child lists. replyTarget
 * and selectedPosition carry the chosen comment from a menu tap to the later send or delete call.
 */
package c.m.au.dynamicdetail;

import app.dialog.PopupMenuDialog;
import app.dynamic.DynamicActionListener;
import app.dynamic.DynamicActionsKt;
import app.dynamic.DynamicAdapter;
import app.dynamic.DynamicDetailPresenter;

import guard.ClickGuard;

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

import app.chat.widget.ChatViewUtils;
import app.chat.widget.GiftComboUtils;
import app.gift2.GiftActionsKt;
import app.ui.adapter.SimpleFragmentPagerAdapter;

import c.m.au.dynamiclist.R;

import chatinput.ChatInputHelper;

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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.giftview.GiftView;

import menu.DialogItem;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.opensource.svgaplayer.SVGACallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the DynamicActionListener for the presenter and adapter, and as the
 * CommentActionListener for both child list pages.
 */
public class CMMDynamicDetailWidgetAuth extends BaseWidget implements DynamicActionListener, CMMDynamicDetailListAuth.CommentActionListener {
    public AppBarLayout appBarLayout;
    public GiftView giftView;
    public DynamicAdapter adapter;
    public RecyclerView recyclerView;
    public CMMDynamicDetailListAuth likeList;
    public SlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public SimpleFragmentPagerAdapter pagerAdapter;
    public CMMDynamicDetailListAuth commentList;
    public ChatInput2 chatInput ;
    public Dynamic dynamic;
    public String dynamicId;

    /**
     * Row of the comment whose menu was last opened, or -1 for none; onCommentReply sets it, the
     * delete menu branch reads it and onAccostClick resets it.
     */
    public int selectedPosition = -1;
    /**
     * Comment being replied to; null means the next send posts a top-level comment. onCommentAdded
     * clears it, and onPanelHidden clears it only when the box is empty.
     */
    public DynamicComment replyTarget;

    /**
     * Copied from the form in initData and read once in onAfterCreate to decide whether to open
     * the keyboard.
     */
    public boolean needShowSoftInput = false;
    public CMMDynamicDetailWidgetAuth(Context context) {
        super(context);
    }

    public CMMDynamicDetailWidgetAuth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMDynamicDetailWidgetAuth(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs 300 ms after showReplyInput has already cleared the text and set the hint, so the
     * keyboard opens on the updated input.
     */
    private void resetInputFocus() {
        chatInput.showKeyboard();
    }
    private void showInputPanel() {
        chatInput.showKeyboard();
    }

    /**
     * Created lazily by getPresenter; the methods below dereference it without a null check.
     */
    public DynamicDetailPresenter presenter;

    /**
     * Shared by both top-bar buttons; onTitleClick picks the action from the view id.
     */
    public View.OnClickListener clickListener =  v -> {
        onTitleClick(v);
    };

    private void onTitleClick(View view) {
        if (view.getId() == R.id.view_top_right) {
            showTopMenu();
        }else if(view.getId() == R.id.view_top_left){
            finish();
        }
    }

    /**
     * The 300 ms delay lets the input close before the tabs move and the app bar collapses.
     */
    public void resetViewsDelayed() {
        postDelayed(() -> {
            resetTabs();
        }, 300);
    }

    /**
     * Only appBarLayout is null-checked; viewPager and tabLayout are expected from
     * onCreateContent. It switches to page 0 (comments) and collapses the app bar so the list is
     * in view.
     */
    private void resetTabs() {
        //滑动tab
        if (appBarLayout != null) {
            viewPager.setCurrentItem(0, true);
            tabLayout.onPageSelected(0);
            appBarLayout.setExpanded(false);
        }
    }

    @Override
    public void setFollowState(boolean isNeedAnim, int position) {
        if (recyclerView != null) {
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view == null) return;
            AnsenImageView likeView = (AnsenImageView) view.findViewById(R.id.iv_like);
            AnsenTextView likeNumView = (AnsenTextView) view.findViewById(R.id.tv_like);
            Dynamic dynamic = presenter.getItem(position);
            likeNumView.setText(dynamic.getLike_num());
            likeView.setSelected(dynamic.isIs_like());
        }
    }

    /**
     * Works as a toggle: if any input panel is open the call only hides it and returns, leaving
     * replyTarget unchanged, so a second tap is needed to open the input for the new target.
     */
    public void showReplyInput(DynamicComment comment) {
        //如果键盘是开着，就关闭键盘
        if(chatInput != null && chatInput.isAnyPanelOpen()){
            chatInput.hideSoftInput();
            return;
        }
        replyTarget = comment;

        if(chatInput !=null){
            // Clears any typed text so a draft meant for one target is not sent to another.
            chatInput.setContent("");
        }

        postDelayed(() -> {
            resetInputFocus();
        }, 300);
        // A null comment means a top-level comment and gets the default hint; otherwise the hint
        // names the author being replied to.
        if(comment!=null){
            chatInput.setHint("回复@"+comment.getNickname());
        }else{
            chatInput.setHint("有爱的评论，说点好听的!");
        }

    }
    @Override
    public void onCommentLike(DynamicComment comment, int itemPosition) {
        if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            showReplyInput(null);
            return;
        }
        showReplyInput(comment);
    }

    @Override
    public void onLikeClick(int itemPosition) {
        showReplyInput(null);
    }

    @Override
    public void onAccostClick(int itemPosition) {

        if (commentList != null) {
            commentList.onAccostClick(itemPosition);
        }
        replyTarget = null;
        selectedPosition = -1;
        chatInput.setHint("有爱的评论，说点好听的!");
        EventBus.getDefault().post(18);
    }

    @Override
    public void showEmpty() {
        getActivity().finish();
    }

    @Override
    public void onCommentReply(DynamicComment comment, int itemPosition) {
        selectedPosition = itemPosition;
        showCommentMenu(comment);
    }


    @Override
    public void setRingState(boolean isNeedAnim, int itemPosition) {
        if (adapter == null) {
            return;
        }
        if (itemPosition != -1 && itemPosition != -2) {
            adapter.notifyItemChanged(itemPosition);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (presenter.getDynamicInfo().getComment_length() > 0) {
            chatInput.setMaxEms(presenter.getDynamicInfo().getComment_length());
        }
        if (presenter.getCurrentUser().getId() != presenter.getDynamicInfo().getUser().getId()) {
            setVisibility(R.id.view_top_right, View.VISIBLE);
            setVisibility(R.id.iv_top_right, View.VISIBLE);
        }
    }
    @Override
    public void setLikeState(boolean isNeedAnim, int itemPosition) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) return;
        View view = recyclerView.getLayoutManager().findViewByPosition(itemPosition);
        if (view == null) return;
        SVGAImageView iv_svga = (SVGAImageView) view.findViewById(R.id.svga_accost);
        AnsenTextView ivContainer = (AnsenTextView) view.findViewById(R.id.iv_svga_container);
        ivContainer.setSelected(false);
        iv_svga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onFinished() {
                ivContainer.setSelected(true);
            }
        });
        // With a single loop the animation runs once, so onFinished fires after one pass and
        // restores the selected state.
        iv_svga.setLoops(1);
        iv_svga.loadSource("svag_dynamic_accost.svga");
    }

    @Override
    public void addViewAction() {
        setViewOnClick(R.id.view_top_left, clickListener);
        setViewOnClick(R.id.view_top_right, clickListener);
        this.smartRefreshLayout.setOnRefreshListener(this);
        this.chatInput.setCallback(inputListener);
        chatInput.setHint("有爱的评论，说点好听的!");
        chatInput.setShowBottom(false);
        chatInput.setShowVoiceBtn(false);
        chatInput.setBtnText("评论");
    }
    @Override
    public void hideLoading() {
        if (likeList != null) {
            likeList.hideLoading();
        }
    }

    /**
     * Follow and block labels flip with the author's current state; each item's type string is
     * what menuListener matches, and the cancel type matches no branch there, so tapping it does
     * nothing in the listener.
     */
    public void showTopMenu() {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(presenter.getDynamicInfo().getUser().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        items.add(new DialogItem(getString(R.string.report), "report", -1));
        items.add(new DialogItem(getString(presenter.getDynamicInfo().getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * Shared by the top menu, the comment menu and the copy menu; it dispatches on the item type,
     * and comment-menu items carry their DynamicComment as data.
     */
    public PopupMenuDialog.PopupMenuListener menuListener = new PopupMenuDialog.PopupMenuListener() {
        @Override
        public void onItemClick(int position, DialogItem item) {
            if (TextUtils.equals(item.getType(), "report")) {
                presenter.getRouter().reportUser(presenter.getDynamicInfo().getUser().getId());
            } else if (TextUtils.equals(item.getType(), "change_black")) {
                presenter.changeBlack(presenter.getDynamicInfo().getUser());
            } else if (TextUtils.equals(item.getType(), "change_follow")) {
                presenter.changeFollow(presenter.getDynamicInfo().getUser());
            } else if (TextUtils.equals(item.getType(), "look_person_info")) {
                presenter.getRouter().openUserInfo(presenter.getDynamicInfo().getUser().getId());
            } else if (TextUtils.equals(item.getType(), "dynamic_reply")) {
                DynamicComment comment = (DynamicComment) item.getData();
                showReplyInput(comment);
            }else if (TextUtils.equals(item.getType(), "dynamic_delete")) {
                DynamicComment comment = (DynamicComment) item.getData();
                // Deletes using the row saved by onCommentReply, so the presenter can update that
                // position.
                presenter.deleteComment(comment.getId(),selectedPosition);
            }
            else if (TextUtils.equals(item.getType(), "dynamic_comment_report")) {
                DynamicComment comment = (DynamicComment) item.getData();
                presenter.reportComment(comment);
            }
            else if (TextUtils.equals(item.getType(), "dynamic_report")) {
                presenter.reportDynamic();
            }
            else if (TextUtils.equals(item.getType(), "dynamic_copy")) {
                showToast("复制成功");
                ChatViewUtils.copyToClipboard(presenter.getDynamicInfo().getContent());
            }
        }
    };

    /**
     * Most callbacks pass the callback object itself to ChatInputHelper; only onPanelHidden and
     * onSend touch this widget's state.
     */
    public ChatInput2.ChatInputCallback inputListener =   new ChatInput2.ChatInputCallback(){

        @Override
        public void onTextChanged2(CharSequence charSequence) {
            ChatInputHelper.insertText(this,charSequence);
        }

        @Override
        public void onKeyboardShow() {
            ChatInputHelper.showEmoticonPanel(this);
        }

        @Override
        public void onKeyboardHide() {
            ChatInputHelper.reset(this);
        }

        @Override
        public void onPanelShown(View bottomView) {
            ChatInputHelper.bindMoreButton(this,bottomView);
        }

        @Override
        public void onPanelHidden() {
            chatInput.setHint("有爱的评论，说点好听的!");
            if (chatInput.isEditTextEmpty()) {
                replyTarget = null;
            }
        }

        @Override
        public void onInitialized() {
            ChatInputHelper.showKeyboard(this);
        }

        @Override
        public void onSend(int type, String text) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (replyTarget != null) {
                presenter.sendComment(String.valueOf(replyTarget.getUser_id()), String.valueOf(replyTarget.getId()), text);
            } else {
                presenter.sendComment("", "",text);
            }
            chatInput.hideSoftInput();
        }

        @Override
        public void onQuickReplySelected(QuickReply quickReply) {
            ChatInputHelper.sendQuickReply(this,quickReply);
        }

        @Override
        public void onQuickReplyItemClick(View itemView) {
            ChatInputHelper.bindSendButton(this,itemView);
        }

        @Override
        public void onQuickReplyMore() {
            ChatInputHelper.setupInput(this);
        }

        @Override
        public void onEmoticonImageSelected(EmoticonImage emoticonImage) {
            ChatInputHelper.sendEmoticon(this,emoticonImage);
        }

        @Override
        public void onAssistantClick() {
            ChatInputHelper.toggleQuickReplies(this);
        }

        @Override
        public void onCommonWordsClick() {
            ChatInputHelper.clearInput(this);
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (chatInput != null && chatInput.handleTouchEvent(ev)) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCommentAdded(DynamicComment comment) {
        if(chatInput !=null){
            chatInput.setContent("");
            chatInput.setHint("有爱的评论，说点好听的!");
            chatInput.hideSoftInput();
        }
        resetViewsDelayed();
        replyTarget = null;
        if (commentList != null) {
            commentList.onCommentAdded(comment);
        }
        EventBus.getDefault().post(18);
    }


    @Override
    public void finish() {
        presenter.release();
        super.finish();
    }

    /**
     * Picks items by role. Post author viewing someone else's comment gets reply and delete; the
     * comment's own author gets delete only; anyone else gets reply and report. Cancel is always
     * last. Example: author 5, viewer 5, comment by 7 gives reply, delete, cancel.
     */
    public void showCommentMenu(DynamicComment comment) {
        List<DialogItem> items = new ArrayList<>();
        if (presenter.getDynamicInfo() != null && presenter.getDynamicInfo().getUser().getId() == presenter.getCurrentUser().getId() && presenter.getCurrentUser().getId() != comment.getUser_id()) {
            items.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            items.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1,comment));
        } else if (comment.getUser_id() == presenter.getCurrentUser().getId()) {
            items.add(new DialogItem(getString(R.string.delete), "dynamic_delete", -1,comment));
        } else {
            //不相同
            items.add(new DialogItem(getString(R.string.dynamic_reply), "dynamic_reply", -1, comment));
            items.add(new DialogItem(getString(R.string.report), "dynamic_comment_report", -1,comment));
        }
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1,comment));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * Any failure reading the parameter, or a null form, closes the screen before the presenter or
     * views are touched.
     */
    public void initData() {
        UserForm form;
        try {
            form = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        } catch (Throwable throwable) {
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
        presenter.refreshDynamic();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the notifyItemChanged calls in setRingState redraw rows without a
        // change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        adapter = new DynamicAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
        // Each page is created once; type 1 is the comment list and type 2 the like list, matching
        // the type checked in onCommentCountChanged.
        if (commentList == null) {
            commentList = new CMMDynamicDetailListAuth();
            commentList.bindType(1, dynamicId, this);
        }
        if (likeList == null) {
            likeList = new CMMDynamicDetailListAuth();
            likeList.bindType(2, dynamicId, this);
        }
        pagerAdapter = new SimpleFragmentPagerAdapter(((FragmentActivity) mActivity).getSupportFragmentManager());
        pagerAdapter.addFragment(commentList, "评论");
        pagerAdapter.addFragment(likeList, "点赞");
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive when switching tabs, so neither reloads on swipe.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        // The gift view gets the activity and a callback; its target user is set later in
        // onDynamicLoaded.
        giftView.init(mActivity, -1,null, false);
        giftView.setCallback(giftListener);
    }

    @Override
    public void showCopyDialog(String content) {
        List<DialogItem> items = new ArrayList<>();
        items.add(new DialogItem(getString(R.string.copy), "dynamic_copy", -1));
        if (presenter.getDynamicInfo().getUser().getId() !=presenter.getCurrentUser().getId()) {
            items.add(new DialogItem(getString(R.string.report), "dynamic_report", -1));
        }
        items.add(new DialogItem(getString(R.string.cancel), "cancle", -1));
        PopupMenuDialog dialog = new PopupMenuDialog(getActivity(), items);
        dialog.setListener(menuListener);
        dialog.show();
    }

    /**
     * 评论/点赞数变化
     * */
    @Override
    public void onCommentCountChanged(int count, int type) {
        TextView tab = null;
        String content = "";
        if(type ==1){
            tab = tabLayout.getTitleView(0);
            content = "评论";
        }else{
            tab = tabLayout.getTitleView(1);
            content = "点赞";
        }
        SpannableString ss = new SpannableString(content+"(" +count+")");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayHelper.sp2Px(12));
        ss.setSpan(ass, content.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab.setText(ss);
    }

    @Override
    public void onDynamicLoaded(Dynamic dynamic) {
        this.dynamic = dynamic;
        if(giftView !=null){
            giftView.setUserId(dynamic.getUser().getId());
            giftView.pullData();
            giftView.show();
        }
    }

    /**
     * 动态更新
     * */
    @Override
    public void onDynamicUpdated(Dynamic dynamic) {
        if(likeList !=null){
            likeList.onDynamicUpdated(dynamic);
        }
        if(commentList !=null){
            commentList.onDynamicUpdated(dynamic);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.release();
        if(likeList !=null){
            likeList.updateCommentCount();
        }
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // 重置到第一个 tab
        viewPager.setCurrentItem(0, true);
        tabLayout.onPageSelected(0);
        // 进入界面自动弹出键盘
        if (chatInput != null && needShowSoftInput) {
            postDelayed(() -> showInputPanel(), 500);
        }
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.cmm_widget_dynamic_detail_auth);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        chatInput = (ChatInput2) findViewById(R.id.chat_input);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(false);
        giftView = (GiftView) findViewById(R.id.giftview);
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if(giftView !=null){
            giftView.release();
        }
        giftView = null;
        if (adapter != null) {
            adapter.pauseAudio();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(Integer id) {
        if (id == 18) {
            if (adapter != null) {
                presenter.clearPendingState();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public DynamicDetailPresenter getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * 下来刷新
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshDynamic();

        if(commentList !=null){
            commentList.loadData();
        }
        if(likeList !=null){
            likeList.loadData();
        }
    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }
    /**
     * onGiftUpdated hides the gift view and shows a combo for the author, reading the post stored
     * by onDynamicLoaded.
     */
    public GiftView.GiftViewCallback giftListener = new GiftView.GiftViewCallback() {
        @Override
        public void onGiftSentTo(Gift gift, String count) {
            GiftActionsKt.sendGiftAction(this,gift,count);
        }

        @Override
        public void onGiftUpdated(Gift gift) {
            giftView.setVisibility(View.GONE);
            GiftComboUtils.showGiftComboBasic(gift,null,null, dynamic.getUser().getId());
        }

        @Override
        public void onClosed() {
            GiftActionsKt.resetGiftView(this);
        }
    };

    @Override
    public void onItemEvent(int i) {
        DynamicActionsKt.onItemEvent(this, i);
    }
}
