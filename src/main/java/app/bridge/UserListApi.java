/*
 * Declares requests for online, searched, recommended, blocked, followed and following users,
 * fans, single user info, dynamics and their comments, each answered through a
 * RequestDataCallback.
 */
package app.bridge;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;

/**
 * 用户列表与动态数据接口。
 */
public interface UserListApi {
    void requestOnlineUsers(RequestDataCallback<UserListP> callback);
    void searchUsers(String keyword, UserListP pageParam, RequestDataCallback<UserListP> callback);
    void requestUserInfo(String userId, RequestDataCallback<User> callback);
    void requestDynamics(RequestDataCallback<DynamicListP> callback);
    void requestBlockedUsers(UserListP pageParam, RequestDataCallback<UserListP> callback);
    void requestFollowers(UserListP pageParam, RequestDataCallback<UserListP> callback);
    void requestFollowing(UserListP pageParam, RequestDataCallback<UserListP> callback);
    void requestRecommendedUsers(RequestDataCallback<UserListP> callback);
    /**
     * Paged calls such as this one take a DynamicListP or UserListP page parameter of the same
     * type as the result they receive.
     */
    void requestDynamicComments(String dynamicId, DynamicListP pageParam, RequestDataCallback<DynamicListP> callback);
    void requestFans(UserListP pageParam, RequestDataCallback<UserListP> callback);
}
