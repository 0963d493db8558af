package visitor2;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

import follow2.FollowPresenter;

/**
 * 访客：谁看过我（审核皮肤）列表控制器，与关注列表同样分页，取访客（type 0）
 */
public class VisitorPresenter extends FollowPresenter {

    public VisitorPresenter(VisitorView view) {
        super(view);
    }

    @Override
    public void requestPage(UserListP page, RequestDataCallback<UserListP> callback) {
        api.loadUserListByType(0, page, callback);
    }
}
