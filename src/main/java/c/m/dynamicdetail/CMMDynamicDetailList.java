/*
 * Fragment that shows either the comment list or the like list of one dynamic post, chosen by
 * listType: the value in defaultType (1) means comments, and any other value means likes.
 * bindSource stores the type, listener and source on the lazily created DynamicPresenter and loads
 * the first page. View callbacks such as updateFavorState then attach the adapter and redraw the
 * rows. Load-more from the refresh layout goes through loadMore to the presenter call for the
 * current list. Item clicks, likes and count changes are forwarded to the CommentListener, each
 * paired with listType.
 */
package c.m.dynamicdetail;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import dynamiclist.DynamicAdapter;
import app.dynamiclist.DynamicListView;
import app.dynamiclist.DynamicListViewKt;
import app.dynamiclist.DynamicPresenter;

import app.image.BasePresenter2;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.views.CustomGridLayoutManager;
import com.module.dynamiclist.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class CMMDynamicDetailList extends BaseFragment implements DynamicListView {
    public RecyclerView recyclerView;
    public DynamicAdapter adapter;
    public DynamicPresenter presenter;
    /**
     * listType starts equal to this value because field initializers run in order, so a fragment
     * never bound through bindSource shows comments.
     */
    public int defaultType=1;//默认评论类型
    public int listType=defaultType;
    /**
     * Every use checks this for null, so with no listener, clicks, likes and counts are simply
     * dropped.
     */
    public CommentListener listener;
    public interface CommentListener {
        void onCommentLike(DynamicComment comment, int position);
        void onCommentClick(DynamicComment comment, int position);
        /**
         * count is the total to show, and type is the listType it belongs to.
         */
        void onCountChanged(int count, int type);
    }

    @Override
    public void refreshItem(int position) {try {
        if (listener!=null){
            if (listType==1){
                listener.onCommentClick(presenter.getCommentList().get(position),position);
            }else {
                listener.onCommentClick(presenter.getLikeList().get(position),position);
            }
        }
    }catch (Exception e){}

    }

    public void loadComments() {
        if (presenter==null)return;
        if (listType==defaultType){
            presenter.loadCommentsFirst();
        }else {
            presenter.loadLikesFirst();
        }
    }

    @Override
    public void onLikeClick(int position) {
        // Same list choice and exception handling as refreshItem, but forwarded as a like.
        if (listener!=null)try {
            if (listType==1){
                listener.onCommentLike(presenter.getCommentList().get(position),position);
            }else {
                listener.onCommentLike(presenter.getLikeList().get(position),position);
            }
        }catch (Exception e){}
    }

    @Override
    public void onItemRemoved(int position) {
        // Always removes from the comment list, whatever listType is; positions outside 0..size-1
        // are ignored. The reported count is the dynamic's comment_num string as currently stored.
        if (position >= presenter.getCommentList().size() || position<0) return;
        presenter.getCommentList().remove(position);
        adapter.notifyItemRemoved(position);
        if (listener != null && presenter.getDynamic() != null) {
            listener.onCountChanged(Integer.parseInt(presenter.getDynamic().getComment_num()),listType);
        }
    }

    public void loadMore() {
        if (listType==defaultType){
            presenter.loadMoreComments();
        }else {
            presenter.loadMoreLikes();
        }
    }

    @Override
    public void addViewAction(){
        super.addViewAction();
    }

    @Override
    public void hideLoading() {
        // Restarts at the first page of the current list and republishes the count.
        loadComments();
        updateCount();
    }

    @Override
    public void addComment(DynamicComment comment) {
        setVisibility(R.id.rl_empty,false);
        getPresenter();
        // The getPresenter call above makes presenter non-null even if the fragment was never
        // bound.
        presenter.addComment(comment);
        if (adapter!=null)adapter.notifyDataSetChanged();
        if (presenter.getCommentList().size()>0&&recyclerView!=null) {
            // Scrolls to the last row, e.g. with 5 comments to position 4.
            recyclerView.scrollToPosition(presenter.getCommentList().size() - 1);
        }
        updateCount();
    }

    @Override
    public BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void updateFavorState(boolean hideList, int page) {
        // Before the view exists, only the count can be updated; the list is left alone.
        if (recyclerView == null) {
            updateCount();
            return;
        }
        setVisibility(R.id.rl_empty, hideList);
        if (listType==defaultType){
            // Passes whether the paging of the list being shown has reached its last page.
            requestDataFinish(presenter.getCommentPaging().isLastPaged());
        }else {
            requestDataFinish(presenter.getLikePaging().isLastPaged());
        }
        // The adapter is created here only if initRecyclerView has not already made one.
        if (adapter == null) {
            adapter = new DynamicAdapter(getContext(), presenter,listType);
            recyclerView.setAdapter(adapter);
        }
        updateCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateDynamic(Dynamic dynamic) {
        getPresenter();
        presenter.refreshDynamic(dynamic);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.cmm_fragment_dynamic_comment);
        super.onCreateContent(savedInstanceState);
        smartRefreshLayout= (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        initRecyclerView();
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Only the like list reloads each time the fragment becomes visible; the comment list
        // reloads through bindSource and hideLoading.
        if (isVisible&&listType!=defaultType)loadComments();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {loadMore();}

    public void bindSource(int listType,String source, CommentListener commentListener) {
        getPresenter();
        this.listType = listType;
        this.listener = commentListener;
        presenter.setSource(source);
        presenter.setListType(listType);
        loadComments();
    }

    public void initRecyclerView() {
        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(animator);
        recyclerView.setLayoutManager(new CustomGridLayoutManager(getContext(), 1));
        adapter = new DynamicAdapter(getContext(), presenter, listType);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Prefers the dynamic's stored total, e.g. a comment_num of "12" gives 12. If there is no
     * dynamic or the string is empty, it falls back to the paging count. The like branch applies
     * the same rule to like_num and the like paging.
     */
    public void updateCount(){
        if (listener!=null){
            int count=0;
            if (listType==defaultType){
                Dynamic dynamic = presenter.getDynamic();
                if (dynamic!=null&&!TextUtils.isEmpty(dynamic.getComment_num())){
                    count = Integer.parseInt(dynamic.getComment_num());
                }else {
                    count=presenter.getCommentPaging().getNum();
                }
            }else {
                count= presenter.getDynamic()!=null&&!TextUtils.isEmpty(presenter.getDynamic().getLike_num())?Integer.parseInt(presenter.getDynamic().getLike_num()):presenter.getLikePaging().getNum();
            }
            listener.onCountChanged(count,listType);
        }
    }

    @Override
    public void onStatusResult(boolean result, int position) {
        // These view callbacks delegate to shared functions in DynamicListViewKt, passing this
        // fragment as the view.
        DynamicListViewKt.onStatusResult(this, result, position);
    }

    @Override
    public void onRequestFinished() {
        DynamicListViewKt.onRequestFinished(this);
    }

    @Override
    public void onItemResult(boolean result, int position) {
        DynamicListViewKt.onItemResult(this, result, position);
    }

    @Override
    public void onDynamicResult(Dynamic dynamic) {
        DynamicListViewKt.onDynamicResult(this, dynamic);
    }

    @Override
    public void showMessage(String message) {
        DynamicListViewKt.showMessage(this, message);
    }
}
