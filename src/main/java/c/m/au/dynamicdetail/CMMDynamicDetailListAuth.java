/*
 * Shows either the comment list or the reply list of one dynamic in a RecyclerView. A
 * DynamicDetailPresenter holds both lists, their paging state and the dynamic itself. The host
 * calls bindType to choose the list, pass a title and a CommentActionListener, and start the first
 * load. Presenter callbacks such as setRingState then toggle the empty view, close load-more on
 * the last page and redraw the adapter. Counts, reply taps and like taps go back out through the
 * listener. getPresenter creates the presenter lazily, and methods that use it without a null
 * check expect it to exist already.
 */
package c.m.au.dynamicdetail;

import app.dynamic.DynamicActionListener;
import app.dynamic.DynamicActionsKt;
import app.dynamic.DynamicDetailPresenter;
import dynamiccomment.FamilyRoomView;
import app.image.BasePresenter2;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import c.m.au.dynamiclist.R;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.views.CustomGridLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CMMDynamicDetailListAuth extends BaseFragment implements DynamicActionListener {

    /**
     * The value 1 selects the comment list, and currentType is compared with it to choose between
     * comments and replies; showCommentsAt and onLikeClick compare with the literal 1 instead,
     * which matches only while mainType stays 1.
     */
    public int           mainType    = 1;
    /**
     * Starts on the comment list, and bindType replaces it with the requested type.
     */
    public int           currentType = mainType;
    public RecyclerView  recyclerView;
    public FamilyRoomView      adapter;
    public CommentActionListener actionListener;
    public DynamicDetailPresenter     presenter;

    /**
     * Creates the presenter if needed, appends the comment and redraws all rows. It then scrolls
     * to the last row, so with 5 comments after the add it scrolls to index 4, and finally reports
     * the count.
     */
    @Override
    public void onCommentAdded(DynamicComment dynamicComment) {
        setVisibility(R.id.rl_empty, false);
        getPresenter();
        presenter.addComment(dynamicComment);
        if (adapter != null) adapter.notifyDataSetChanged();
        if (presenter.getCommentList().size() > 0) {
            if (recyclerView != null) recyclerView.scrollToPosition(presenter.getCommentList().size() - 1);
        }
        updateCommentCount();
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
    }

    @Override
    public void onDynamicUpdated(Dynamic dynamic) {
        getPresenter();
        presenter.updateDynamic(dynamic);
    }

    /**
     * Runs after a load. status becomes the empty view's visibility and position is not read.
     * Without a list view only the count is reported. Otherwise the current type's page decides
     * whether load-more is closed, an adapter is created if none exists, and all rows are redrawn.
     */
    @Override
    public void setRingState(boolean status, int position) {
        if (recyclerView == null) {
            updateCommentCount();
            return;
        }
        setVisibility(R.id.rl_empty, status);
        if (mainType == currentType) {
            requestDataFinish(presenter.getCommentPage().isLastPaged());
        } else {
            requestDataFinish(presenter.getReplyPage().isLastPaged());
        }
        if (adapter == null) {
            recyclerView.setAdapter(adapter = new FamilyRoomView(getContext(), presenter, currentType));
        }
        updateCommentCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only the reply list reloads on becoming visible; the comment list is loaded by bindType
        // or hideLoading.
        if (isVisible && currentType != mainType) loadData();
    }

    /**
     * Passes the tapped item of the current list to the listener. Any exception, such as an index
     * past the list end, a failed cast or a null presenter, is swallowed, so a stale position does
     * nothing.
     */
    @Override
    public void showCommentsAt(int position) {
        try {
            if (actionListener != null) {
                if (currentType == 1) {
                    actionListener.onCommentReply((DynamicComment) presenter.getCommentList().get(position), position);
                } else {
                    actionListener.onCommentReply((DynamicComment) presenter.getReplyList().get(position), position);
                }
            }
        } catch (Exception ignore) {}
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        loadMore();
    }

    /**
     * Asks for the next page of the list that currentType selects and assumes the presenter
     * exists.
     */
    public void loadMore() {
        if (currentType == mainType) {
            presenter.loadMoreComments();
        } else {
            presenter.loadMoreReplies();
        }
    }

    public void initRecyclerView() {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(animator);
        // A one-column grid, so rows stack vertically.
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        recyclerView.setAdapter(adapter = new FamilyRoomView(getContext(), presenter, currentType));
    }

    @Override
    public void showEmpty() {
        DynamicActionsKt.showEmpty(this);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and before the view lookups that depend
        // on it.
        setContentView(R.layout.cmm_fragment_dynamic_comment_auth);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off and only loading more at the bottom is enabled.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
    }

    /**
     * 刷新数据
     */
    public void loadData() {
        // Does nothing until a presenter exists, for example before bindType or getPresenter has
        // run.
        if (presenter == null) return;
        if (currentType == mainType) {
            presenter.loadComments();
        } else {
            presenter.loadReplies();
        }
    }

    @Override
    public void hideLoading() {
        // Reloads the current list and reports the count again.
        loadData();
        updateCommentCount();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DynamicDetailPresenter(this);
        }
        return presenter;
    }

    /**
     * 动态评论
     */
    public interface CommentActionListener {
        /**
         * 回复消息
         */
        void onCommentReply(DynamicComment dynamicComment, int position);

        /**
         * 喜欢评论
         */
        void onCommentLike(DynamicComment dynamicComment, int position);

        /**
         * 评论数量
         */
        void onCommentCountChanged(int count, int type);
    }

    /**
     * The presenter is created and the type and listener are stored before loadData, so the
     * callbacks from that load already see the new type and listener.
     */
    public void bindType(int type, String title, CommentActionListener actionListener) {
        getPresenter();
        this.currentType = type;
        this.actionListener = actionListener;
        presenter.setTitle(title);
        presenter.setDataType(type);
        loadData();
    }

    @Override
    public void showToast(String text) {
        DynamicActionsKt.showToast(this, text);
    }

    /**
     * Always removes from the comment list, whatever currentType is, and returns early for
     * positions outside 0 to size minus 1. Integer.parseInt throws if comment_num is empty or not
     * numeric.
     */
    @Override
    public void onAccostClick(int position) {
        if (position >= presenter.getCommentList().size() || position < 0)
            return;
        presenter.getCommentList().remove(position);
        adapter.notifyItemRemoved(position);
        if (actionListener != null && presenter.getDynamic() != null) {
            actionListener.onCommentCountChanged(Integer.parseInt(presenter.getDynamic().getComment_num()), currentType);
        }
    }

    /**
     * For comments it reports the dynamic's comment_num when that is non-empty, for example "12"
     * gives 12, and otherwise the comment page's num. For replies it uses like_num, falling back
     * to the reply page's num.
     */
    public void updateCommentCount() {
        if (actionListener != null) {
            if (currentType == mainType) {
                Dynamic dynamic = presenter.getDynamic();
                actionListener.onCommentCountChanged(dynamic != null && !TextUtils.isEmpty(dynamic.getComment_num()) ? Integer.parseInt(dynamic.getComment_num()) : presenter.getCommentPage().getNum(), currentType);
            } else {
                actionListener.onCommentCountChanged(presenter.getDynamic() != null && !TextUtils.isEmpty(presenter.getDynamic().getLike_num()) ? Integer.parseInt(presenter.getDynamic().getLike_num()) : presenter.getReplyPage().getNum(), currentType);
            }
        }
    }

    @Override
    public void onLikeClick(int position) {
        if(actionListener!=null){
            try{
                if(currentType==1){
                    actionListener.onCommentLike((DynamicComment) presenter.getCommentList().get(position), position);
                }else{
                    actionListener.onCommentLike((DynamicComment) presenter.getReplyList().get(position), position);
                }
            }catch (Exception ignore) {}

        }

    }

    @Override
    public void setLikeState(boolean isLike, int position) {
        DynamicActionsKt.setLikeState(this, isLike, position);
    }

    @Override
    public void setFollowState(boolean isLike, int position) {
        DynamicActionsKt.setFollowState(this, isLike, position);
    }

    @Override
    public void showDynamic(Dynamic dynamic) {
        DynamicActionsKt.showDynamic(this, dynamic);
    }
}
