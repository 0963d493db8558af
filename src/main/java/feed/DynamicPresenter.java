package feed;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LoveStoryListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.LoveStory;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.facade.BaseRouterActivity;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * 动态列表（动态页各标签、我的动态共用）：分页加载、点赞、搭讪、送礼、关注/拉黑/举报作者、删除自己的动态。
 * CMM 与审核版两套名字：refreshData|loadFirstPage、loadMoreData|loadNextPage、getDynamic|getDynamicAt ...
 */
public class DynamicPresenter extends BasePresenter {
    public static final String DEFAULT_URL = "/api/feeds";

    public DynamicView view;
    public ProfileApi profileApi;
    public DynamicListP listP = new DynamicListP();
    public List<Dynamic> dynamics = new ArrayList<>();
    public LoveStoryListP loveStoryListP = new LoveStoryListP();
    // 标签页的地址（服务器下发的标签），为空时用页面参数的地址
    public String tabUrl = "";
    public String cacheUrl = "";
    public String lastUrl = DEFAULT_URL;

    public DynamicPresenter(DynamicView view) {
        this.view = view;
        profileApi = ApiLocator.getAccountApi();
    }

    @Override
    public BaseView getView() {
        return view;
    }


    public BaseRouterActivity getReporter() {
        return getRouter();
    }



    public boolean isMine(Dynamic dynamic) {
        return dynamic != null && dynamic.getUser() != null && getCurrentUser() != null
                && dynamic.getUser().getId() == getCurrentUser().getId();
    }

    // ── 加载 ────────────────────────────────────────

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl == null ? "" : tabUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl == null ? "" : cacheUrl;
    }

    public final String resolveUrl(String url) {
        if (!TextUtils.isEmpty(tabUrl)) {
            return tabUrl;
        }
        return TextUtils.isEmpty(url) ? DEFAULT_URL : url;
    }

    /**
     * 用主页预先取好的第一页（临时存储 "dynamictab"）
     */
    public void loadFromCache(DynamicListP cached) {
        if (!TextUtils.isEmpty(cacheUrl)) {
            lastUrl = cacheUrl;
        }
        onPageLoaded(cached, true);
        loadLoveStories();
    }

    public void loadWithCache(DynamicListP cached) {
        loadFromCache(cached);
    }

    public void refreshData(String url) {
        lastUrl = resolveUrl(url);
        requestPage(lastUrl, new DynamicListP(), true);
        loadLoveStories();
    }

    public void loadFirstPage(String url) {
        refreshData(url);
    }

    public void loadMoreData(String url) {
        if (listP.isLastPaged()) {
            view.requestDataCallback(dynamics.isEmpty(), -1);
            return;
        }
        lastUrl = resolveUrl(url);
        requestPage(lastUrl, listP, false);
    }

    public void loadNextPage(String url) {
        loadMoreData(url);
    }

    /**
     * 取一页；我的动态等换接口的子类改写
     */
    public void requestPage(String url, DynamicListP page, final boolean firstPage) {
        ApiLocator.getAppConfigApi().requestDynamicComments(url, page, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP result) {
                onPageResult(result, firstPage);
            }
        });
    }

    public final void onPageResult(DynamicListP result, boolean firstPage) {
        view.requestDataFinish();
        if (checkProtocol(result, true) && result.isErrorNone()) {
            onPageLoaded(result, firstPage);
        } else {
            if (result != null && !TextUtils.isEmpty(result.getError_reason())) {
                view.showToast(result.getError_reason());
            }
            view.requestDataCallback(dynamics.isEmpty(), -1);
        }
    }

    public void onPageLoaded(DynamicListP result, boolean firstPage) {
        listP = result;
        if (firstPage) {
            dynamics.clear();
        }
        if (result.getFeeds() != null) {
            dynamics.addAll(result.getFeeds());
        }
        refreshLocalData();
        view.requestDataCallback(dynamics.isEmpty(), firstPage ? -2 : -1);
    }

    public void loadLoveStories() {
        ApiLocator.getMediaApi().loadLoveStories("feed", new RequestDataCallback<LoveStoryListP>() {
            @Override
            public void dataCallback(LoveStoryListP result) {
                if (checkProtocol(result, false) && result.isErrorNone()) {
                    loveStoryListP = result;
                    view.onLoveStoryLoaded();
                }
            }
        });
    }

    public DynamicListP getDynamicListP() {
        return listP;
    }

    public DynamicListP getPageInfo() {
        return listP;
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public Dynamic getDynamic(int position) {
        if (position < 0 || position >= dynamics.size()) {
            return null;
        }
        return dynamics.get(position);
    }

    public Dynamic getDynamicAt(int position) {
        return getDynamic(position);
    }

    public LoveStoryListP getLoveStoryListP() {
        return loveStoryListP;
    }

    public int getLoveStoryCount() {
        return loveStoryListP == null || loveStoryListP.getLove_stories() == null ? 0 : loveStoryListP.getLove_stories().size();
    }

    public LoveStory getLoveStory(int position) {
        if (position < 0 || position >= getLoveStoryCount()) {
            return null;
        }
        return loveStoryListP.getLove_stories().get(position);
    }

    /**
     * 别的页面（详情、图片预览）改过的点赞、评论、搭讪状态合进列表
     */
    public void refreshLocalData() {
        User user = getCurrentUser();
        if (user == null) {
            return;
        }
        for (Dynamic dynamic : dynamics) {
            Dynamic changed = getDataCache().getDynamicByKey(user.getId() + "_" + dynamic.getId());
            if (changed != null && changed.isChanged()) {
                dynamic.setLike_num(changed.getLike_num());
                dynamic.setIs_like(changed.isIs_like());
                dynamic.setComment_num(changed.getComment_num());
                dynamic.setIs_ringed(changed.isIs_ringed());
            }
        }
    }

    public void clearCache() {
        refreshLocalData();
    }

    /**
     * 数据过期（服务器给的 expired_at）就该重新加载
     */
    public boolean needsRefresh() {
        return isExpired();
    }

    public boolean isFirstLoad() {
        return needsRefresh();
    }

    public void onPageResume() {
        if (!dynamics.isEmpty() && isExpired()) {
            refreshData(lastUrl);
        }
    }

    public void resume() {
        onPageResume();
    }

    // ── 条目操作 ────────────────────────────────────

    /**
     * 点赞；已赞过再点是取消
     */
    public void onLikeClick(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        final boolean like = !dynamic.isIs_like();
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
                dynamic.setIs_like(like);
                dynamic.setLike_num(result.getLike_num());
                mergeDynamic(dynamic);
                if (like) {
                    view.showLikeAnimation(true, position);
                    getRouter().onDefaultEvent();
                } else {
                    view.requestDataCallback(false, position);
                }
            }
        };
        String userId = String.valueOf(dynamic.getUser().getId());
        if (like) {
            profileApi.likeUser(dynamic.getId(), userId, callback);
        } else {
            profileApi.unlikeUser(dynamic.getId(), userId, callback);
        }
    }

    /**
     * 向动态作者搭讪
     */
    public void onAccostClick(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null || dynamic.getUser() == null) {
            return;
        }
        profileApi.loadRingByCode("feed", dynamic.getUser().getId(), dynamic.getId(), new RequestDataCallback<Ring>() {
            @Override
            public void dataCallback(Ring result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(result.getError_reason());
                }
                if (result.isErrorNone()) {
                    dynamic.setIs_ringed(true);
                    mergeDynamic(dynamic);
                    view.showAccostAnimation(true, position);
                }
            }
        });
    }

    public void onSendGiftClick(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null && dynamic.getUser() != null) {
            view.showGiftView(dynamic);
        }
    }

    public void sendGift(int position) {
        onSendGiftClick(position);
    }

    public void onMoreClick(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null && dynamic.getUser() != null) {
            view.showMoreMenu(dynamic);
        }
    }

    /**
     * 打开动态详情；showInput 为 true 时进去就弹键盘写评论
     */
    public void openDetail(int position, boolean showInput) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        getRouter().submitForm(new UserForm(dynamic.getId(), showInput));
    }

    /**
     * 看图片前记下这条动态当前的状态，预览页里点赞后合回列表
     */
    public void recordView(Dynamic dynamic) {
        mergeDynamic(dynamic);
    }

    public void deleteDynamic(int position) {
        Dynamic dynamic = getDynamic(position);
        if (dynamic != null) {
            deleteDynamic(dynamic.getId());
        }
    }

    /**
     * 删除自己的动态（id 是数字）
     */
    public void deleteDynamic(final String id) {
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
                    onDynamicDeleted(id);
                }
            }
        });
    }

    /**
     * 删掉了：从列表拿掉
     */
    public void onDynamicDeleted(String id) {
        for (int i = dynamics.size() - 1; i >= 0; i--) {
            if (id.equals(dynamics.get(i).getId())) {
                dynamics.remove(i);
            }
        }
        view.requestDataCallback(dynamics.isEmpty(), -1);
    }

    public void report(String dynamicId, String userId) {
        report(dynamicId, 1);
    }

    /**
     * 举报动态（type 1）或评论（type 2）
     */
    public void report(String id, int type) {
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

    /**
     * 关注 / 取消关注作者
     */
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
                    setFollowing(user.getId(), follow);
                }
            }
        };
        if (follow) {
            profileApi.loadTaskReward(user.getId(), callback);
        } else {
            profileApi.blockUser(user.getId(), callback);
        }
    }

    /**
     * 拉黑 / 取消拉黑作者
     */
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
                    for (Dynamic dynamic : dynamics) {
                        if (dynamic.getUser() != null && dynamic.getUser().getId() == user.getId()) {
                            dynamic.getUser().setBlacking(black);
                        }
                    }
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

    // 同一作者的动态都改
    private void setFollowing(int userId, boolean following) {
        for (Dynamic dynamic : dynamics) {
            if (dynamic.getUser() != null && dynamic.getUser().getId() == userId) {
                dynamic.getUser().setFollowing(following);
            }
        }
    }
}
