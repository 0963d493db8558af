package app.aboutme;

import app.view.BaseView;

import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;

public interface AboutMeView extends BaseView {
    void showUpdate(UpdateP updateP);

    void showProductChannels(ProductChannels channels);

    void onUserFound(User user);
}
