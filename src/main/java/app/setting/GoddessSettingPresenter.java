/*
 * Drives a profile settings screen: it loads menu rows, price options and the user's own profile,
 * changes a price or the do-not-disturb state, and checks for plugin updates. Each request goes
 * through ProfileApi or AppConfigApi. Its callback returns early when checkCallbackData rejects
 * the response, and otherwise pushes the result to GoddessSettingView. Loaded menu rows are kept
 * in menus for the adapter, and do-not-disturb results are also written into the shared
 * BaseRuntimeData user.
 */
package app.setting;

import app.view.BaseView;
import app.bridge.ApiLocator;
import app.bridge.AppConfigApi;
import app.bridge.ProfileApi;
import app.image.BasePresenter;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class GoddessSettingPresenter extends BasePresenter {
    public AppConfigApi menuRepo;
    public ProfileApi api;
    public GoddessSettingView view;

    public GoddessSettingPresenter(GoddessSettingView view) {
        this.view = view;
        this.api = ApiLocator.getAccountApi();
        this.menuRepo = ApiLocator.getMediaApi();
        this.menus = new ArrayList<>();
    }

    public void loadPluginUpdate() {
        api.checkPluginUpdate("", new RequestDataCallback<PluginUpdateP>(this) {
            @Override
            public void dataCallback(PluginUpdateP d) {
                super.dataCallback(d);
                if (!checkCallbackData(d, true)) {
                    return;
                }
                // Any non-empty error reason is shown as a toast; a response without one shows
                // nothing.
                if(!TextUtils.isEmpty(d.getError_reason())){
                    getAppController().showToast(d.getError_reason());
                }
            }
        });
    }

    /**
     * One map reused across calls; it is cleared first, so each request sends only the latest key.
     */
    public Hashtable<String, String> params;

    /**
     * The price is sent as text, so a price of 30 becomes "30". Hashtable rejects a null key with
     * a NullPointerException.
     */
    public void updatePrice(String key, UserOptionP.Price price) {
        if (this.params == null) {
            this.params = new Hashtable<>();
        } else {
            this.params.clear();
        }

        params.put(key, "" + price.getPrice());
        api.loadUserByFilter(params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User d) {
                if (!checkCallbackData(d, true)) {
                    return;
                }
                if (d.isSuccess()) {
                    // Only a successful change is reported to the view with the key it changed.
                    view.onPriceUpdated(key, d);
                }
                // The server's message is shown as a toast after both success and failure.
                view.showToast(d.getError_reason());
            }
        });
    }

    public void onMenuClick(TabMenu menu) {
        // Menus without a URL are ignored.
        if (!TextUtils.isEmpty(menu.getUrl())) {
            getAppController().openUrl(menu.getUrl());
        }
    }

    /**
     * One shared callback, used by subscribeUser, that passes the loaded profile to the view.
     */
    public RequestDataCallback<User> userCallback = new RequestDataCallback<User>(false, false) {
        @Override
        public void dataCallback(User user) {
            super.dataCallback(user);
            if (!checkCallbackData(user, true)) {
                return;
            }
            view.showUser(user);
        }
    };

    public void subscribeUser() {
        ProfileApi profileApi = ApiLocator.getAccountApi();
        profileApi.loadSelfInfo(userCallback);
    }

    public List<TabMenu> menus;

    @Override
    public BaseView getView() {
        return this.view;
    }

    public List<TabMenu> getMenus() {
        return menus;
    }

    public TabMenu getMenu(int position) {
        // Positions at or past the end of the list give null.
        if (menus != null && menus.size() > position) {
            return menus.get(position);
        } else {
            return null;
        }
    }

    public void setDisturb(boolean disturb) {
        api.setDndMode(disturb, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User d) {
                if (!checkCallbackData(d, true) || !d.isSuccess()) {
                    // A rejected or failed response always reports status 2 to the view.
                    view.showDisturbStatus(2);
                    return;
                }
                // The shared runtime user is updated before the view, so other code reading it
                // sees the new state.
                BaseRuntimeData.getInstance().getUser().setDisturb_status(d.getDisturb_status());
                view.showDisturbStatus(d.getDisturb_status());
                view.showToast(d.getError_reason());
            }
        });
    }

    public void loadPrices() {
        api.loadUserOptions("video_dating_price", new RequestDataCallback<UserOptionP>() {
            @Override
            public void dataCallback(UserOptionP d) {
                if (!checkCallbackData(d, true)) {
                    return;
                }
                if (d.isSuccess()) {
                    view.showPriceOptions(d.getPrice_options());
                } else {
                    view.showToast(d.getError_reason());
                }
            }
        });
    }

    public void loadMenus() {
        menuRepo.loadAppMenus("video_goddess_setting", new RequestDataCallback<AppMenusP>() {
            @Override
            public void dataCallback(AppMenusP d) {
                if (!checkCallbackData(d, true)) {
                    return;
                }

                if (d.getError() == 0) {
                    // An empty menu list leaves both menus and the view unchanged; new rows are
                    // appended after any already loaded.
                    if (!d.getApp_menus().isEmpty()) {
                        menus.addAll(d.getApp_menus());
                        view.showMenus(d.getApp_menus());
                    }
                } else {
                    view.showToast(d.getError_reason());
                }
            }
        });
    }
}
