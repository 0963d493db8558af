package app.dynamic;

import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;

import java.util.List;

import app.dynamiclist.DynamicListView;
import app.dynamiclist.DynamicPresenter;

/**
 * 审核版动态详情（与 CMM 的 DynamicPresenter 做同样的事，名字不同）：
 * refreshDynamic=loadDynamic、getDynamicInfo=getDynamic、showComments=onWatchClick、sendGift=onSendGiftClick、
 * copyText=copyContent、release=setResultData、setTitle=setSource、setDataType=setListType、
 * loadComments/loadReplies=loadCommentsFirst/loadLikesFirst ...；界面回调转成 DynamicActionListener 的名字
 */
public class DynamicDetailPresenter extends DynamicPresenter {
    public DynamicActionListener actionView;

    public DynamicDetailPresenter(DynamicActionListener actionView) {
        super(new ActionViewAdapter(actionView), actionView);
        this.actionView = actionView;
    }

    public void refreshDynamic() {
        loadDynamic();
    }

    public Dynamic getDynamicInfo() {
        return getDynamic();
    }

    public List<Dynamic> getDynamicList() {
        return getDynamics();
    }

    public void copyText(String content) {
        copyContent(content);
    }

    public void showComments(int position) {
        onWatchClick(position);
    }

    public void release() {
        setResultData();
    }

    public void clearPendingState() {
        updateCommentCount();
    }

    public void setTitle(String dynamicId) {
        setSource(dynamicId);
    }

    public void setDataType(int type) {
        setListType(type);
    }

    public void updateDynamic(Dynamic dynamic) {
        refreshDynamic(dynamic);
    }

    public void loadComments() {
        loadCommentsFirst();
    }

    public void loadReplies() {
        loadLikesFirst();
    }

    public void loadMoreReplies() {
        loadMoreLikes();
    }

    public List<DynamicComment> getReplyList() {
        return getLikeList();
    }

    public DynamicCommentListP getCommentPage() {
        return getCommentPaging();
    }

    public DynamicCommentListP getReplyPage() {
        return getLikePaging();
    }

    /**
     * DynamicPresenter 的界面回调转给审核版页面
     */
    static class ActionViewAdapter implements DynamicListView {
        final DynamicActionListener view;

        ActionViewAdapter(DynamicActionListener view) {
            this.view = view;
        }

        @Override
        public void hideLoading() {
            view.hideLoading();
        }

        @Override
        public void showEmpty() {
            view.showEmpty();
        }

        @Override
        public void showToast(String message) {
            view.showToast(message);
        }

        @Override
        public void requestDataFinish() {
            view.requestDataFinish();
        }

        @Override
        public void refreshItem(int position) {
            view.onLikeClick(position);
        }

        @Override
        public void showDynamic(Dynamic dynamic) {
            view.onDynamicLoaded(dynamic);
        }

        @Override
        public void addComment(DynamicComment comment) {
            view.onCommentAdded(comment);
        }

        @Override
        public void updateFavorState(boolean isEmpty, int position) {
            view.setRingState(isEmpty, position);
        }

        @Override
        public void updateLikeState(boolean isLike, int position) {
            view.setFollowState(isLike, position);
        }

        @Override
        public void updateFollowState(boolean isFollow, int position) {
            view.setLikeState(isFollow, position);
        }

        @Override
        public void updateDynamic(Dynamic dynamic) {
            view.onDynamicUpdated(dynamic);
        }

        @Override
        public void onItemRemoved(int position) {
            view.onAccostClick(position);
        }

        @Override
        public void showContentMenu(String content) {
            view.showCopyDialog(content);
        }

        @Override
        public void onLikeClick(int position) {
            view.showCommentsAt(position);
        }

        @Override
        public void onReplyClick(int position) {
            view.onLikeClick(position);
        }
    }
}
