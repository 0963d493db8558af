package person;

import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.User;

import java.util.List;

import app.view.BaseView;

/**
 * "我的"页面视图：正式版（AmnpPersonFragment）与审核版（AuPersonFragment）共用
 */
public interface PersonView extends BaseView {

    default void setBannerList(List<Banner> bannerList) {
    }

    default void customBus(Object data) {
    }

    default void setUserInfo(User user) {
    }

    //审核版的叫法
    default void onUserLoaded(User user) {
        setUserInfo(user);
    }
}
