package notifylist;

import android.text.TextUtils;

import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicNoticeListP;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicNotice;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 动态消息（别人评论、回复、点赞了我的动态）：分页加载，就地回复，向对方搭讪
 */
public class DynamicNotifyPresenter extends BasePresenter {
    public NotifyView view;
    public ProfileApi profileApi;
    public DynamicNoticeListP paging = new DynamicNoticeListP();
    public List<DynamicNotice> notices = new ArrayList<>();
    // 正在回复的那条消息
    public DynamicNotice target;

    public DynamicNotifyPresenter(NotifyView view) {
        this.view = view;
        profileApi = ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFirstPage() {
        load(true);
    }

    public void loadMore() {
        if (paging.isLastPaged()) {
            view.onDataLoaded(notices.isEmpty());
            return;
        }
        load(false);
    }

    private void load(final boolean firstPage) {
        profileApi.loadDynamicNotices(firstPage ? new DynamicNoticeListP() : paging, new RequestDataCallback<DynamicNoticeListP>() {
            @Override
            public void dataCallback(DynamicNoticeListP result) {
                view.requestDataFinish();
                if (checkProtocol(result, true) && result.isErrorNone()) {
                    paging = result;
                    if (firstPage) {
                        notices.clear();
                    }
                    if (result.getNotices() != null) {
                        notices.addAll(result.getNotices());
                    }
                } else if (result != null && !TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                view.onDataLoaded(notices.isEmpty());
            }
        });
    }

    public DynamicNoticeListP getDataPaging() {
        return paging;
    }

    public List<DynamicNotice> getNotices() {
        return notices;
    }

    public DynamicNotice getNotice(int position) {
        if (position < 0 || position >= notices.size()) {
            return null;
        }
        return notices.get(position);
    }

    /**
     * 回复的对象（输入框提示“回复@昵称”）
     */
    public User getTargetUser() {
        return target == null ? null : target.getUser();
    }

    public void onReplyClick(int position) {
        DynamicNotice notice = getNotice(position);
        if (notice == null || notice.getUser() == null) {
            return;
        }
        target = notice;
        view.showInput();
    }

    /**
     * 回复：作为对这条动态的评论（回复对方的评论）发出
     */
    public void sendMessage(String content) {
        final DynamicNotice notice = target;
        if (notice == null) {
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            view.showToast("请输入回复内容");
            return;
        }
        String commentId = notice.getComment_id() > 0 ? String.valueOf(notice.getComment_id()) : "";
        profileApi.postDynamicComment(notice.getFeed_id(), content.trim(), String.valueOf(notice.getUser().getId()), commentId,
                "notice", new RequestDataCallback<DynamicComment>() {
                    @Override
                    public void dataCallback(DynamicComment result) {
                        if (!checkProtocol(result, true)) {
                            return;
                        }
                        if (!result.isErrorNone()) {
                            view.showToast(result.getError_reason());
                            return;
                        }
                        view.showToast("回复成功");
                        target = null;
                        view.hideInput();
                    }
                });
    }

    public void onAccostClick(final int position) {
        final DynamicNotice notice = getNotice(position);
        if (notice == null || notice.getUser() == null) {
            return;
        }
        profileApi.loadRingByCode("feed", notice.getUser().getId(), notice.getFeed_id(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                if (result.isErrorNone()) {
                    notice.setIs_ringed(true);
                    view.playAccostAnimation(true, position);
                }
            }
        });
    }

    public void openDynamic(int position) {
        DynamicNotice notice = getNotice(position);
        if (notice != null && !TextUtils.isEmpty(notice.getFeed_id())) {
            getRouter().submitForm(new UserForm(notice.getFeed_id(), false));
        }
    }

    public void openUser(int position) {
        DynamicNotice notice = getNotice(position);
        if (notice != null && notice.getUser() != null) {
            getRouter().openUserDetail(notice.getUser().getId());
        }
    }
}
