package app.dynamiclist;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;

/**
 * 动态详情：头部这条动态（点赞、搭讪、送礼、复制/举报文字、删除），评论与回复、删除/举报评论，
 * 以及下面的评论列表（listType 1）和点赞列表（listType 2）的分页。
 * 这条动态是只有一条的动态列表：点赞、搭讪、送礼、关注/拉黑、举报用列表的，界面回调由 DynamicListView 转成详情的名字
 */
public class DynamicPresenter extends feed.DynamicPresenter {
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LIKE = 2;
    private static final String COMMENT_TIP = "dynamic_comment_tip";

    public DynamicListView view;
    public BaseView baseView;
    public String dynamicId = "";
    public int listType = TYPE_COMMENT;
    public Dynamic dynamic;
    public DynamicCommentListP commentPaging = new DynamicCommentListP();
    public DynamicCommentListP likePaging = new DynamicCommentListP();
    public List<DynamicComment> commentList = new ArrayList<>();
    public List<DynamicComment> likeList = new ArrayList<>();

    public DynamicPresenter(DynamicListView view) {
        this(view, view);
    }

    public DynamicPresenter(DynamicListView view, BaseView baseView) {
        super(view);
        this.view = view;
        this.baseView = baseView;
    }

    @Override
    public BaseView getView() {
        return baseView;
    }



    // ── 动态 ────────────────────────────────────────

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void loadDynamic() {
        profileApi.loadDynamicDetail(dynamicId, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic result) {
                baseView.requestDataFinish();
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!result.isErrorNone() || TextUtils.isEmpty(result.getId())) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                    // 动态不存在（已删除）
                    view.showEmpty();
                    return;
                }
                dynamic = result;
                dynamics.clear();
                dynamics.add(result);
                view.updateDynamic(result);
                view.updateFavorState(false, -1);
            }
        });
    }

    public Dynamic getDynamic() {
        return dynamic;
    }

    public Dynamic getItem(int position) {
        return getDynamic(position);
    }

    public Dynamic getLongClickedDynamic() {
        return dynamic;
    }

    /**
     * 长按文字：复制 / 举报菜单
     */
    public void copyContent(String content) {
        view.showContentMenu(content);
    }

    /**
     * 点评论数：直接评论这条动态
     */
    public void onWatchClick(int position) {
        view.onReplyClick(position);
    }

    /**
     * 删掉了：通知其它列表，详情显示空页面
     */
    @Override
    public void onDynamicDeleted(String id) {
        EventBus.getDefault().post(18);
        view.showEmpty();
    }

    // ── 评论 ────────────────────────────────────────

    /**
     * 评论动态；toUserId、commentId 不为空时是回复这条评论
     */
    public void sendComment(String toUserId, String commentId, String content) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            view.showToast("请输入评论内容");
            return;
        }
        profileApi.postDynamicComment(dynamicId, content.trim(), toUserId, commentId, "detail", new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                if (dynamic != null) {
                    dynamic.setComment_num(String.valueOf(parseInt(dynamic.getComment_num()) + 1));
                    mergeDynamic(dynamic);
                }
                view.addComment(result);
            }
        });
    }

    public void deleteComment(int commentId, final int position) {
        profileApi.loadDynamicComments(String.valueOf(commentId), new RequestDataCallback<DynamicComment>() {
            @Override
            public void dataCallback(DynamicComment result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                if (dynamic != null) {
                    dynamic.setComment_num(String.valueOf(Math.max(0, parseInt(dynamic.getComment_num()) - 1)));
                    mergeDynamic(dynamic);
                }
                view.onItemRemoved(position);
            }
        });
    }

    public void reportComment(DynamicComment comment) {
        if (comment != null) {
            report(String.valueOf(comment.getId()), 2);
        }
    }

    public void reportDynamic() {
        report(dynamicId, 1);
    }

    /**
     * 离开详情：把点赞、评论数的变化交给其它列表
     */
    public void setResultData() {
        if (dynamic != null) {
            mergeDynamic(dynamic);
        }
        notifyIfDynamicChanged();
    }

    /**
     * 别处（图片预览）改过的点赞状态合进这条动态
     */
    public void updateCommentCount() {
        User user = getCurrentUser();
        if (dynamic == null || user == null) {
            return;
        }
        Dynamic changed = getDataCache().getDynamicByKey(user.getId() + "_" + dynamic.getId());
        if (changed != null && changed != dynamic && changed.isChanged()) {
            dynamic.setLike_num(changed.getLike_num());
            dynamic.setIs_like(changed.isIs_like());
            dynamic.setIs_ringed(changed.isIs_ringed());
        }
    }

    /**
     * 评论提示条（第一次看详情时显示，关掉后不再显示）
     */
    public boolean isShowCommentTip() {
        return SPManager.getInstance().getUserIdBoolean(COMMENT_TIP, true);
    }

    public void closeCommentTip() {
        SPManager.getInstance().putUserIdBoolean(COMMENT_TIP, false);
    }

    // ── 评论列表、点赞列表 ──────────────────────────

    public void setSource(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * 列表页拿到头部加载好的动态（评论数、点赞数）
     */
    public void refreshDynamic(Dynamic dynamic) {
        this.dynamic = dynamic;
    }

    public void loadCommentsFirst() {
        loadPage(TYPE_COMMENT, true);
    }

    public void loadMoreComments() {
        loadPage(TYPE_COMMENT, false);
    }

    public void loadLikesFirst() {
        loadPage(TYPE_LIKE, true);
    }

    public void loadMoreLikes() {
        loadPage(TYPE_LIKE, false);
    }

    private void loadPage(final int type, final boolean firstPage) {
        final List<DynamicComment> list = type == TYPE_COMMENT ? commentList : likeList;
        DynamicCommentListP paging = type == TYPE_COMMENT ? commentPaging : likePaging;
        if (!firstPage && paging.isLastPaged()) {
            view.updateFavorState(list.isEmpty(), -1);
            return;
        }
        RequestDataCallback<DynamicCommentListP> callback = new RequestDataCallback<DynamicCommentListP>() {
            @Override
            public void dataCallback(DynamicCommentListP result) {
                baseView.requestDataFinish();
                if (checkProtocol(result, false) && result.isErrorNone()) {
                    if (type == TYPE_COMMENT) {
                        commentPaging = result;
                    } else {
                        likePaging = result;
                    }
                    if (firstPage) {
                        list.clear();
                    }
                    if (result.getComments() != null) {
                        list.addAll(result.getComments());
                    }
                } else if (result != null && !TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                view.updateFavorState(list.isEmpty(), -1);
            }
        };
        DynamicCommentListP page = firstPage ? new DynamicCommentListP() : paging;
        if (type == TYPE_COMMENT) {
            profileApi.loadDynamicCommentList(dynamicId, page, callback);
        } else {
            profileApi.loadDynamicLikeList(dynamicId, page, callback);
        }
    }

    public List<DynamicComment> getCommentList() {
        return commentList;
    }

    public List<DynamicComment> getLikeList() {
        return likeList;
    }

    public DynamicCommentListP getCommentPaging() {
        return commentPaging;
    }

    public DynamicCommentListP getLikePaging() {
        return likePaging;
    }

    public void addComment(DynamicComment comment) {
        if (comment != null) {
            commentList.add(comment);
            commentPaging.setNum(commentPaging.getNum() + 1);
        }
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
