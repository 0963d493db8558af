/*
 * Drives a paged user list shown by a TransitionView: it seeds the list from a cached UserListP,
 * pages further results through UserListApi with one shared callback, and mirrors each new page
 * into the same cache entry. The view addresses users by position, so profile, message, follow and
 * call actions all resolve positions through the users list. From construction until onDestroy it
 * listens on the "dialog" push channel and asks the view to start a video call when an incoming
 * dialog is a call; it also keeps selection and first-show flags.
 */
package app.transition;

import android.os.Handler;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;
import app.guard.ClickGuard;
import app.image.BasePresenter;
import app.bridge.ApiLocator;
import app.bridge.ProfileApi;
import app.bridge.UserListApi;
import app.call.dialog.CallDialogManager;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

public class DialogUserPresenter extends BasePresenter implements PushListener {
    private UserListApi listModel;
    private ProfileApi callService;
    private String apiUrl = "";
    UserListP userList;
    private List<User> users;
    private String cacheKey;
    /**
     * Set while a page request is in flight so loadMore does not send a second one; the callback
     * clears it whatever the response.
     */
    private boolean isLoading = false;
    private TransitionView view;
    /** 记录已选择 */
    private List<User> selectedUsers;

    public DialogUserPresenter(TransitionView view) {
        this.view = view;
        listModel = ApiLocator.getAppConfigApi();
        callService = ApiLocator.getAccountApi();
        userList = new UserListP();
        users = new ArrayList<>();
        selectedUsers = new ArrayList<>();
        // Registered under this class as key; onDestroy unsubscribes by the same class, so the
        // registration is undone there.
        ChatPushHandler.getInstance().subscribeAndRetain(DialogUserPresenter.class, "dialog",false, this);
    }

    /**
     * 是否已选择
     *
     * @param event
     */
    public boolean isSelected(User event) {
        // Matching uses List.contains and so depends on User.equals; markClicked adds without
        // checking, so one user can appear more than once.
        return selectedUsers.contains(event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatPushHandler.getInstance().unsubscribeClass(DialogUserPresenter.class);
    }

    /**
     * 标志已经点击
     *
     * @param event
     */
    public void markClicked(User event) {
        selectedUsers.add(event);
    }

    /**
     * Copies the cached users and paging state into the working list, and records cacheKey so
     * later pages are appended to the same cache entry by appendToCache; a cache entry must exist
     * for that key.
     */
    public void restoreCache(String cacheKey) {
        this.cacheKey = cacheKey;
        UserListP cacheData = (UserListP) getDataCache().getUserList(cacheKey);
        users.addAll(cacheData.getUsers());
        // userList now points at the same users list, so the next paging request carries the
        // restored users and page numbers.
        userList.setUsers(users);
        userList.setTotal_page(cacheData.getTotal_page());
        userList.setCurrent_page(cacheData.getCurrent_page());
        userList.setSelectIndex(cacheData.getSelectIndex());
        apiUrl = cacheData.getApiUrl();
    }

    /**
     * Shared by every loadMore request. On error 0 the response replaces userList, so its page
     * numbers drive the next request, while its users are appended to the accumulated list and to
     * the cache; the empty state is shown only when no user has been loaded at all.
     */
    RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true) {
        @Override
        public void dataCallback(UserListP userListP) {
            // Called before the response check so the view leaves its loading state even when the
            // response is rejected.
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

    public void onRefreshed(String id) {

    }

    /**
     * 发起视频通话
     *
     * @param position
     */
    public void onCallClicked(final int position) {
        // Ignored while a call dialog is already busy or on a rapid repeated tap, so one tap
        // starts at most one call.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        view.startVideoCall();
        startVideoCall(getUserAt(position));

    }

    public User getUserAt(int position) {
        // Needs a non-empty list; the position wraps, so position 7 with 5 users returns index 2.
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
    public void onPrivateMessage(int position) {
        view.openPrivateMessage(position);
    }

    /**
     * 上传关注
     *
     * @param position
     */
    public void sendFollow(final int position) {
        // Sends the chosen user's id through loadTaskReward; the server message is shown whatever
        // the error code, and the view marks the position followed only on error 0.
        callService.loadTaskReward(getUserAt(position).getId(),
                new RequestDataCallback<BaseProtocol>() {
                    @Override
                    public void dataCallback(BaseProtocol responseInfo) {
                        if (checkResponse(responseInfo, true)) {
                            if (responseInfo.getError() == 0) {
                                view.markFollowed(position);// 已关注
                            }
                            view.showToast(responseInfo.getError_reason());
                        }
                    }
                });
    }

    /**
     * 更新 缓存数据
     *
     * @param data
     */
    private void appendToCache(List<User> data) {
        // Does nothing when no cache entry exists for cacheKey; otherwise adds the new users and
        // copies expiry and page counters from the latest response so a later restoreCache resumes
        // from the right page.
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
        // A null userList counts as the last page, so callers stop paging.
        return userList == null ? true : userList.isLastPaged();
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        if (isLoading) {
            return;
        }
        // On the last page no request is sent, but the view is still told after a delay to finish
        // its loading state.
        if (userList.isLastPaged()) {
            finishLoadingDelayed();
            return;
        }
        isLoading = true;
        listModel.searchUsers(apiUrl, userList, userListCallback);
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must run on a thread that has one;
     * the view callback runs there after 200 ms.
     */
    public void finishLoadingDelayed() {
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
        // Only the first dialog in the list is checked, and it must be an AgoraDialog for the cast
        // to succeed.
        if(chatId.equals("dialog")){
            if(dialogs!=null&&dialogs.size()>0)
                if(((AgoraDialog) dialogs.get(0)).isCall()){
                    view.startVideoCall();
                }
        }
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * 是否首次打开
     * @return
     */
    public boolean isFirstShow() {
        // The key is shared with UserTransitionPresenter, so marking either screen shown clears
        // the flag for both; it reads true until something is written.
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
     * 快速视频通话
     *
     * @param user
     */
    public void startVideoCall(User user) {
        // Starts the call through the locator with type "video" and source tag "video_dating".
        ApiLocator.getLocator().startCall(user, "video", "video_dating");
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
