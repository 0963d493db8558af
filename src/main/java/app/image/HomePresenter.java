/*
 * Presenter behind the home screen that listens for pushed "interaction", "chat" and "order"
 * messages and turns them into view updates, EventBus posts or a user reload. Subscriptions are
 * made in the constructor and removed by class key in onDestroy. It also routes client URLs,
 * opening dialog-detail links through a request and passing everything else to openUrl. It builds
 * a code-to-TabMenu map from the client config's main menus for tab icon lookups. It also strips
 * three fixed menu URLs from a user's menu lists.
 */
package app.image;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.bridge.ApiLocator;
import app.bridge.CallApi;
import app.bridge.ProfileApi;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;
import app.view.BaseView;
import app.view.HomeView;

/** "主页的中转Presenter, 负责中转处理一些常规请求, 统计个数"*/
public class HomePresenter extends BasePresenter implements PushListener {
    public HomeView view;

    /**
     * Subscriptions are registered before the view field is set, so a push delivered during
     * construction would see a null view.
     */
    public HomePresenter(HomeView view) {
        // 互动
        ChatPushHandler.getInstance().subscribeAndRetain(HomePresenter.class,
                "interaction", false, this);
        //实时聊天
        ChatPushHandler.getInstance().subscribeAndRetain(HomePresenter.class,
                "chat", false, this);
        // 订单
        ChatPushHandler.getInstance().subscribeAndRetain(HomePresenter.class,
                "order", false, this);
        this.view = view;
    }

    /**
     * Field initialisers run before the constructor body, so both services are already available
     * once the constructor returns.
     */
    public CallApi dialogService = ApiLocator.getPaymentApi();

    public ProfileApi userService = ApiLocator.getAccountApi();

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 加载一次个人信息
     */
    public void loadUser() {
        userService.loadSelfInfo(new RequestDataCallback<User>() {

            @Override
            public void dataCallback(User object) {
            }
        });
    }

    /**
     * 处理此客户端的url路由分发
     */
    public void handleUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("app://dialogs/detail")) {
            showDialogDetail(url);
        } else {
            openUrl(url);
        }
    }

    /**
     * 关闭特别约会邀约
     */
    public void closeDating(String datingId) {
        dialogService.requestSpeedDating(datingId, "close", new
                RequestDataCallback<SpeedDating>(false, true) {
                    @Override
                    public void dataCallback(SpeedDating object) {
                        // Loading state ends first, whatever the response. A response that passes
                        // checkProtocol with a nonzero error shows its error_reason as a toast.
                        view.requestDataFinish();
                        if (checkProtocol(object, true)) {
                            if (object.getError() != 0) {
                                view.showToast(object.getError_reason());
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the push subscriptions using the same class key the constructor registered them
        // with.
        ChatPushHandler.getInstance().unsubscribeClass(HomePresenter.class);
    }

    ///////////////////////////////////////User Menu Data

    public Map<String, TabMenu> tabMenus;

    /**
     * Must run before getTabIcon, which returns null while tabMenus is still null. Menus with an
     * empty or null code are skipped, which also keeps null keys out of the Hashtable. With
     * duplicate codes, the later menu replaces the earlier one. Exceptions are printed and the
     * partial map is kept.
     */
    public void loadTabMenus() {
        try {
            if (tabMenus == null) {
                tabMenus = new Hashtable<String, TabMenu>();
            }
            if (this.getMainMenus() == null || this.getMainMenus().isEmpty()) {
                return;
            }
            for (TabMenu menu : this.getMainMenus()) {
                if (!TextUtils.isEmpty(menu.getCode())) {
                    tabMenus.put(menu.getCode(), menu);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTabIcon(String type, boolean select) {
        if (tabMenus == null) {
            return null;
        }
        TabMenu menu = tabMenus.get(type);
        // "home" falls back to the "yuanfen" entry. Example: with only "yuanfen" loaded,
        // getTabIcon("home", true) returns that menu's select_icon_url.
        if (menu == null && TextUtils.equals("home", type)) {
            menu = tabMenus.get("yuanfen");
        }
        if (menu == null) {
            return null;
        }
        if (select) {
            return menu.getSelect_icon_url();
        }
        return menu.getIcon_url();
    }

    public Map<String, TabMenu> getTabMenus() {
        return tabMenus;
    }

    /**
     * The dialog id comes from the URL's "id" query parameter. On error 0 the returned dialog is
     * opened through the locator; other errors are shown as a toast.
     */
    public final void showDialogDetail(String url) {
        ClientUrl c = new ClientUrl(url);
        String id = c.getQuery("id");
        dialogService.requestAgoraDialog(id, new RequestDataCallback<AgoraDialog>() {

            @Override
            public void dataCallback(AgoraDialog object) {
                if (checkProtocol(object, true)) {
                    if (object.getError() == 0) {
                        MLog.d("casey", "dialogDetail " + object.toString());
                        ApiLocator.getLocator().openDialog(object);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }


    //////////////////////////////////////////////////////ActivityLifecycle

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Each attach re-checks the push socket connection and clears the host's loading state.
        ChatPushHandler.getInstance().checkWsConnection();

        getNavigator().setLoading(false);
    }

    //////////////////////////////////////////////////////Other API

    /**
     * 获取用户控制的tab标签配置
     */
    public List<TabMenu> getMainMenus() {
        // Returns null when no client config is available; callers such as loadTabMenus treat that
        // like an empty list.
        ClientConfigP config = getClientConfig();
        if (config == null) {
            return null;
        }
        return config.getMain_menus();
    }

    //////////////////////////////////////////////////////Update Method


    public void filterMenus(User user) {
        List<AppMenu> leftMenus = user.getMenus();
        if (leftMenus != null) {
            // Removal goes through the iterator so the list is not modified behind the loop.
            Iterator<AppMenu> i = leftMenus.iterator();
            while (i.hasNext()) {
                AppMenu menu = i.next();
                if (TextUtils.equals("url://m/products/bills", menu.getUrl())) {
                    i.remove();
                } else if (TextUtils.equals("url://m/invitation",
                        menu.getUrl())) {
                    i.remove();
                } else if (TextUtils.equals("url://m/tasks?refresh=1", menu.getUrl())) {
                    i.remove();
                }
            }
        }

        // Same three URLs are filtered from the top menus as from the left menus.
        List<AppMenu> topMenus = user.getTop_menus();
        if (topMenus != null) {
            Iterator<AppMenu> i = topMenus.iterator();
            while (i.hasNext()) {
                AppMenu menu = i.next();
                if (TextUtils.equals("url://m/products/bills", menu.getUrl())) {
                    i.remove();
                } else if (TextUtils.equals("url://m/invitation", menu
                        .getUrl())) {
                    i.remove();
                } else if (TextUtils.equals("url://m/tasks?refresh=1", menu.getUrl())) {
                    i.remove();
                }
                continue;
            }
        }
    }


    /**
     * 处理其他类型的通用数据
     */

    @Override
    public void onDataReceived(String type, List messages) {
        try {
            // Null or empty batches are ignored for every type.
            if (messages == null || messages.size() == 0) {
                return;
            }
            if (TextUtils.equals(type, "order")) {
                // An order push triggers only a self-info reload; the message contents are not
                // read.
                loadUser();
            }
            // 处理互动消息
            else if (TextUtils.equals(type, "interaction")) {
                // Only the first interaction message is read. It must be an InterAction or the
                // cast throws, which the outer catch logs. The checks are exclusive, so the first
                // matching notice kind wins.
                InterAction ia = (InterAction) messages.get(0);
                if (ia.isFeedNotice()) {
                    // The count is stored on the host before the integer event is posted, so
                    // EventBus subscribers can read it when they handle the post.
                    getNavigator().putValue("show_dynamic_notice_count", ia
                            .getNum());
                    EventBus.getDefault().post(16);
                } else if (ia.isFollowFeedNotify()) {
                    getNavigator().putValue("show_follow_dynamic_notice", true);
                    EventBus.getDefault().post(28);
                } else if (ia.isNewFans()) {
                    // Updates the cached current user's follower counts in place before posting
                    // event 37.
                    User self = getCurrentUser();
                    self.setNew_follow_me_num(ia.getNum());
                    self.setFollow_me_num(String.valueOf(ia.getFollow_me_num()));
                    //刷新用户信息
                    EventBus.getDefault().post(37);
                } else if (ia.isGuideUpdateProfile()) {
                    view.showGuideUpdateProfile(ia);
                } else if (ia.isFollowLiveRemind()) {
                    // 显示直播提醒
                    view.showFollowLiveRemind();
                }
            }
            // 文本消息
            else if (TextUtils.equals(type, "chat")) {
                // Every chat message in the batch is considered, but only ones from a normal user
                // with a normal message type reach the view. A message that is not a ChatMsgDM
                // throws, and the rest of the batch is skipped.
                for (int i = 0; i < messages.size(); i++) {
                    ChatMsgDM chatMsgDM = (ChatMsgDM) messages.get(i);
                    if (chatMsgDM.isNormalUser() && chatMsgDM.isNormalMessage()) {
                        if (MLog.debug) {
                            MLog.d("robin", "内容:" + chatMsgDM.getContent() + " 内容类型:" + chatMsgDM
                                    .getType());
                        }
                        view.showChatMessage(chatMsgDM);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(e.getMessage());
        }
    }


    @Override
    public void onStatusChanged(int status) {
    }

}
