package goddess;

import app.view.BaseView;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.User;

public interface VideoGoddessView extends BaseView {
    void onUserInfoLoaded(User user);

    void onAvatarUpdated();

    void onVideoGoddessApplied(BaseProtocol baseProtocol);
}
