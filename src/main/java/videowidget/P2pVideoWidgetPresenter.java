package videowidget;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;

/**
 * 视频交友大厅：顶部轮播图与第一页用户（带标签）
 */
public class P2pVideoWidgetPresenter extends BasePresenter {
    public IP2pVideoWidgetView view;

    public P2pVideoWidgetPresenter(IP2pVideoWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getCurrentUser() {
        return getUser2();
    }

    public void getBanners() {
        ApiLocator.getMediaApi().loadBannersByPosition("p2p_video", new RequestDataCallback<BannerListP>(false, false, this) {
            @Override
            public void dataCallback(BannerListP p) {
                if (checkProtocol(p, false) && p.isErrorNone()) {
                    view.showBanners(p.getBanners());
                }
            }
        });
    }

    public void refresh() {
        ApiLocator.getAppConfigApi().requestOnlineUsers(new RequestDataCallback<UserListP>(false, true, this) {
            @Override
            public void dataCallback(UserListP p) {
                view.requestDataFinish();
                view.showUserList(p != null && p.isErrorNone() ? p : null);
            }
        });
    }

    private String guideKey() {
        return "p2pvideo_guide_shown_" + getUser2().getId();
    }

    public boolean isGuideShown() {
        return SPManager.getInstance().getBoolean(guideKey(), false);
    }

    public void setGuideShown(boolean shown) {
        SPManager.getInstance().putBoolean(guideKey(), shown);
    }
}
