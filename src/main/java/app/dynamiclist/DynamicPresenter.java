package app.dynamiclist;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicCommentListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.facade.BaseRouterActivity;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 动态详情：头部这条动态（点赞、搭讪、送礼、复制/举报文字、删除），评论与回复、删除/举报评论，
 * 以及下面的评论列表（listType 1）和点赞列表（listType 2）的分页
 */
public class DynamicPresenter extends BasePresenter {
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_LIKE = 2;
    private static final String COMMENT_TIP = "dynamic_comment_tip";

    public DynamicListView view;
    public BaseView baseView;
    public ProfileApi profileApi;
    public String dynamicId = "";
    public int listType = TYPE_COMMENT;
    public Dynamic dynamic;
    public List<Dynamic> dynamics = new ArrayList<>();
    public DynamicCommentListP commentPaging = new DynamicCommentListP();
    public DynamicCommentListP likePaging = new DynamicCommentListP();
    public List<DynamicComment> commentList = new ArrayList<>();
    public List<DynamicComment> likeList = new ArrayList<>();

    public DynamicPresenter(DynamicListView view) {
        this(view, view);
    }

    public DynamicPresenter(DynamicListView view, BaseView baseView) {
        this.view = view;
        this.baseView = baseView;
        profileApi = ApiLocator.getAccountApi();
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

    public Dynamic getDynamic(int position) {
        if (position < 0 || position >= dynamics.size()) {
            return null;
        }
        return dynamics.get(position);
    }

    public Dynamic getItem(int position) {
        return getDynamic(position);
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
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
     * 看图片前记下这条动态当前的状态，预览页里点赞后合回列表
     */
    public void recordView(Dynamic dynamic) {
        mergeDynamic(dynamic);
    }

    /**
     * 点赞；已赞过再点是取消。之后点赞列表重新加载
     */
    public void onLikeClick(final int position) {
        final Dynamic item = getDynamic(position);
        if (item == null || item.getUser() == null) {
            return;
        }
        final boolean like = !item.isIs_like();
        RequestDataCallback<Like> callback = new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                item.setIs_like(like);
                item.setLike_num(result.getLike_num());
                mergeDynamic(item);
                if (like) {
                    view.updateLikeState(true, position);
                    getRouter().onDefaultEvent();
                } else {
                    view.updateFavorState(false, position);
                }
                view.hideLoading();
            }
        };
        String userId = String.valueOf(item.getUser().getId());
        if (like) {
            profileApi.likeUser(item.getId(), userId, callback);
        } else {
            profileApi.unlikeUser(item.getId(), userId, callback);
        }
    }

    /**
     * 向动态作者搭讪
     */
    public void onAccostClick(final int position) {
        final Dynamic item = getDynamic(position);
        if (item == null || item.getUser() == null) {
            return;
        }
        profileApi.loadRingByCode("feed", item.getUser().getId(), item.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                if (result.isErrorNone()) {
                    item.setIs_ringed(true);
                    mergeDynamic(item);
                    view.updateFollowState(true, position);
                }
            }
        });
    }

    /**
     * 点评论数：直接评论这条动态
     */
    public void onWatchClick(int position) {
        view.onReplyClick(position);
    }

    public void onSendGiftClick(int position) {
        Dynamic item = getDynamic(position);
        if (item != null && item.getUser() != null) {
            view.showDynamic(item);
        }
    }

    public void deleteDynamic(String id) {
        int feedId;
        try {
            feedId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return;
        }
        profileApi.loadDynamicById(feedId, new RequestDataCallback<Dynamic>() {
            @Override
            public void dataCallback(Dynamic result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                if (result.isErrorNone()) {
                    EventBus.getDefault().post(18);
                    view.showEmpty();
                }
            }
        });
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

    private void report(String id, int type) {
        profileApi.reportDynamic(id, "", type, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.isErrorNone() && TextUtils.isEmpty(result.getError_reason())
                            ? "举报成功" : result.getError_reason());
                }
            }
        });
    }

    public void changeFollow(final User user) {
        if (user == null) {
            return;
        }
        final boolean follow = !user.isFollowing();
        RequestDataCallback<BaseProtocol> callback = new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                if (result.isErrorNone()) {
                    user.setFollowing(follow);
                }
            }
        };
        if (follow) {
            profileApi.loadTaskReward(user.getId(), callback);
        } else {
            profileApi.blockUser(user.getId(), callback);
        }
    }

    public void changeBlack(final User user) {
        if (user == null) {
            return;
        }
        final boolean black = !user.isBlacking();
        RequestDataCallback<GeneralResultP> callback = new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                if (result.isErrorNone()) {
                    user.setBlacking(black);
                }
            }
        };
        if (black) {
            profileApi.updateOnlineStatus(user.getId(), callback);
        } else {
            profileApi.deleteDynamic(user.getId(), callback);
        }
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

    public DynamicComment getComment(int position) {
        List<DynamicComment> list = listType == TYPE_COMMENT ? commentList : likeList;
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    public int getCommentCount() {
        return listType == TYPE_COMMENT ? commentList.size() : likeList.size();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
