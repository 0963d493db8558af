/*
 * Drives a paged user list for a UserTransitionView the same way DialogUserPresenter does, without
 * selection, follow or call actions. restoreCache seeds the list from a cached UserListP, loadMore
 * pages results through UserListApi with one shared callback, and each new page is appended both
 * to the users list and to the cache entry. While alive it listens on the "dialog" push channel
 * and asks the view to start a video call when the first incoming dialog is a call.
 */
package app.transition;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;
import app.image.BasePresenter;
import app.bridge.ApiLocator;
import app.bridge.UserListApi;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

public class UserTransitionPresenter extends BasePresenter implements PushListener {
    private UserListApi listModel;
    private String apiUrl = "";
    UserListP userList;
    private List<User> users;
    private String cacheKey;
    /**
     * Guards against overlapping page requests; the callback resets it before looking at the
     * response.
     */
    private boolean isLoading = false;
    private UserTransitionView view;

    public UserTransitionPresenter(UserTransitionView view) {
        this.view = view;
        listModel = ApiLocator.getAppConfigApi();
        ApiLocator.getAccountApi();
        userList = new UserListP();
        users = new ArrayList<>();
        List<User> selectedUsers = new ArrayList<>();
        // Registered under this class; onDestroy removes it by the same class key.
        ChatPushHandler.getInstance().subscribeAndRetain(UserTransitionPresenter.class, "dialog",false, this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatPushHandler.getInstance().unsubscribeClass(UserTransitionPresenter.class);
    }


    /**
     * Requires a cache entry for cacheKey; also stores the key so later pages are appended to that
     * entry.
     */
    public void restoreCache(String cacheKey) {
        this.cacheKey = cacheKey;
        UserListP cacheData = (UserListP) getDataCache().getUserList(cacheKey);
        users.addAll(cacheData.getUsers());
        userList.setUsers(users);
        userList.setTotal_page(cacheData.getTotal_page());
        userList.setCurrent_page(cacheData.getCurrent_page());
        userList.setSelectIndex(cacheData.getSelectIndex());
        apiUrl = cacheData.getApiUrl();
    }

    /**
     * On error 0 the response becomes userList, carrying the page numbers for the next request;
     * its users are appended to the list and the cache, and the empty state reflects the whole
     * accumulated list, not only this page.
     */
    RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            view.requestDataFinish();
            isLoading = false;
            if (checkResponse(userListP, true)) {
                if (userListP.getError() == 0) {
                    userList = userListP;
                    if (userList.getUsers() != null) {
                        users.addAll(userList.getUsers());
                        appendToCache(userList.getUsers());
                    }
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };


    public User getUserAt(int position) {
        // The list must be non-empty; positions wrap, so position 12 with 5 users returns index 2.
        return users.get(position % users.size());
    }

    /**
     * 关闭视图
     */
    public void closeView() {
        view.close();
    }

    /**
     * 打开用户信息
     *
     * @param position
     */
    public void openProfile(int position) {
        view.openUserProfile(position);
    }

    /**
     * 打开私信 页面
     *
     * @param position
     */
    public void openPrivateMessage(int position) {
        view.openPrivateMessage(position);
    }

    /**
     * 更新 缓存数据
     *
     * @param data
     */
    private void appendToCache(List<User> data) {
        // Skips when nothing is cached under cacheKey, as before restoreCache sets it; otherwise
        // expiry and page counters follow the latest response.
        UserListP target_data = (UserListP) getDataCache().getUserList(cacheKey);
        if (target_data == null) {
            return;
        }
        target_data.getUsers().addAll(data);
        target_data.setExpired_at(userList.getExpired_at());
        target_data.setCurrent_page(userList.getCurrent_page());
        target_data.setTotal_page(userList.getTotal_page());
    }

    /**
     * 是否最后一页
     *
     * @return
     */
    public boolean isLastPage() {
        return userList == null ? true : userList.isLastPaged();
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        if (isLoading) {
            return;
        }
        // No request is sent on the last page; the view still gets requestDataFinish after 200 ms.
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
            return;
        }
        isLoading = true;
        listModel.searchUsers(apiUrl, userList, userListCallback);
    }

    /**
     * 延迟显示加载完成
     */
    public void finishLoadingDelayed() {
        // Bound to the calling thread's Looper, so this must be called from a thread that has one.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    /**
     * 通知消息 回调
     *
     * @param chatId id标识
     * @param dialogs 会话列表
     */
    @Override
    public void onDataReceived(String chatId, List dialogs) {
        if (chatId.equals("dialog")) {
            if (dialogs != null && dialogs.size() > 0)
                if (((AgoraDialog) dialogs.get(0)).isCall()) {
                    view.startVideoCall();
                }
        }
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * 是否首次打开
     *
     * @return
     */
    public boolean isFirstShow() {
        // Same preference key as DialogUserPresenter, so both screens share one first-show flag.
        return SPManager.getInstance().getBoolean("usertransition_list_first", true);
    }

    /**
     * 标记已打开
     */
    public void markFirstShown() {
        SPManager.getInstance().putBoolean("usertransition_list_first", false);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public List<User> getUsers() {
        return users;
    }


    /**
     * 已获取数据
     *
     * @return
     */
    public UserListP getUserList() {
        return userList;
    }
}
