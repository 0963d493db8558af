package person;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.List;

import app.bridge.ApiLocator;
import app.image.BasePresenter;
import app.view.BaseView;

/**
 * "我的"页面：刷新自己的资料、顶部广告与菜单
 */
public class PersonPresenter extends BasePresenter {
    public PersonView view;

    public PersonPresenter(PersonView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public User getLoginUser() {
        return getUser2();
    }

    public ClientConfigP getConfig() {
        return getClientConfig();
    }

    //有自定义背景时菜单用宫格，否则用列表
    public boolean isGridMenu() {
        ClientConfigP config = getConfig();
        return config != null && !TextUtils.isEmpty(config.getSelf_bg_url());
    }

    //菜单列表：top=true 取顶部菜单
    public List<AppMenu> getMenus(boolean top) {
        User user = getUser2();
        List<AppMenu> menus = null;
        if (user != null) {
            menus = top ? user.getTop_menus() : user.getMenus();
        }
        return menus == null ? new ArrayList<>() : menus;
    }

    public void onMenuClick(AppMenu menu) {
        if (menu == null || TextUtils.isEmpty(menu.getUrl())) {
            return;
        }
        getRouter().openUrl(menu.getUrl());
    }

    public void refreshUserInfo() {
        ApiLocator.getAccountApi().loadSelfInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                if (checkProtocol(user, false) && user.isSuccess()) {
                    BaseRuntimeData.getInstance().setUser(user);
                    view.setUserInfo(user);
                }
            }
        });
    }

    //审核版叫法
    public void loadUserInfo() {
        ApiLocator.getAccountApi().loadSelfInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                if (checkProtocol(user, false) && user.isSuccess()) {
                    BaseRuntimeData.getInstance().setUser(user);
                    view.onUserLoaded(user);
                }
            }
        });
    }

    //审核版菜单：菜单在自己的资料里，刷新资料即可
    public void loadMore() {
        loadUserInfo();
    }

    public void refreshBanners() {
        ApiLocator.getMediaApi().loadBannersByPosition("mine", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP p) {
                if (checkProtocol(p, false) && p.isSuccess()) {
                    view.setBannerList(p.getBanners());
                }
            }
        });
    }
}
