/*
 * Drives the chat list screen. It fetches the menu entries and banners from the server, but only
 * in MAIN page mode, and keeps them in one shared menus list. A placeholder menu carrying the
 * banners is kept at index 0 when the first entry has no banner. The chat rows are paged from the
 * static ChatListDM cache on the disk-IO executor, and a loading flag stops overlapping page
 * loads. Every path ends in refreshChatList, which moves the UI update onto the main thread. In
 * the constructor it subscribes to "interaction", "family" and "chat" pushes and to connection
 * status changes, and onDestroy removes those subscriptions. It also handles per-chat actions
 * (pin, delete, check), clearing all chat data, the permission notice, and an online-matching flow
 * that uploads a file and then messages the matched users.
 */
package com.fenmevio.msblkn;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.AppConfigApi;
import app.bridge.BridgeFactory;
import app.bridge.ChatApi;
import app.bridge.ProfileApi;
import executor.AppExecutors;
import app.view.BaseView;
import app.image.BasePresenter;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.OnlineMatching;
import com.app.model.protocol.bean.PurviewNotify;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import chatlist.ChatListView;

public class ChatListPresenter extends BasePresenter implements PushListener {
    /**
     * 聊天列表
     */
    public ChatListView view;
    /**
     * 菜单列表
     */
    public List<Menu> menus;
    public List<Banner> banners;

    public ChatApi chatService;
    /**
     * Set while a next-page load is running. Reset by loadFirstPage, trimChatList, the early
     * return in loadMoreChats, and a successful nextPage.
     */
    public boolean loading = false;
    public AppConfigApi bannerService;
    public ProfileApi userService;
    public PurviewNotify purviewNotify;
    public MenuListP menuList;
    /**
     * Becomes true once a placeholder banner menu has been inserted at index 0 of menus.
     */
    public boolean bannerAdded = false;
    /**
     * Defaults to MAIN. In DIALOG mode, loadMenus and loadBanners do nothing.
     */
    public PageMode pageMode = PageMode.MAIN;

    public ChatListPresenter(ChatListView view) {
        this.view = view;
        menus = new ArrayList<>();
        banners = new ArrayList<>();
        chatService = ApiLocator.getChatApi();
        bannerService = ApiLocator.getMediaApi();
        userService = ApiLocator.getAccountApi();
        // The subscriptions are registered under the class, not the instance, and onDestroy
        // removes them with unsubscribeClass on the same class.
        ChatPushHandler.getInstance().subscribeAndRetain(ChatListPresenter.class, "interaction", false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(ChatListPresenter.class, "family", false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(ChatListPresenter.class, "chat", false, this);
    }

    /**
     * 加载菜单列表
     */
    public void loadMenus() {
        //加载菜单
        if (!isMainPage()) {
            return;
        }
        chatService.loadChatMenus(new RequestDataCallback<MenuListP>() {
            @Override
            public void dataCallback(MenuListP menuListP) {
                if (!checkProtocol(menuListP, true)) {
                    return;
                }
                // On success the list is rebuilt from scratch. A null server list leaves menus
                // empty, and the empty list still gets the banner placeholder below.
                if (menuListP.isSuccess()) {
                    menus.clear();
                    if (menuListP.getList() != null) {
                        menus.addAll(menuListP.getList());
                    }
                    // If the server returns entries A and B and neither is a banner entry, menus
                    // becomes [placeholder, A, B], and the placeholder is given the banners list.
                    if (menus.isEmpty() || menus.get(0).getBanner() == null) {
                        Menu m = new Menu();
                        m.setBanner(banners);
                        menus.add(0, m);
                        bannerAdded = true;
                    }
                    // Kept so that later calls to onMenusLoaded from loadBanners and
                    // updateVisitorMenu can pass the last menu response.
                    menuList = menuListP;
                    view.onMenusLoaded(menuListP, true);
                } else {
                    view.showToast(menuListP.getError_reason());
                }
            }
        });
    }

    /**
     * 加载banner广告
     */
    public void loadBanners() {
        if (isMainPage()) {
            // Banners are requested for the "chat" position, again only on the main page.
            bannerService.loadBannersByPosition("chat",
                    new RequestDataCallback<BannerListP>() {
                        @Override
                        public void dataCallback(BannerListP bannerListP) {
                            if (!checkProtocol(bannerListP, true)) {
                                return;
                            }
                            if (bannerListP != null && bannerListP.isSuccess()
                                    && bannerListP.getBanners() != null
                                    && bannerListP.getBanners().size() > 0) {
                                // New banners are appended to the existing list, not replaced. A
                                // placeholder is inserted here too if loadMenus has not already
                                // put one at index 0.
                                banners.addAll(bannerListP.getBanners());
                                if (menus.isEmpty() || menus.get(0).getBanner() == null) {
                                    Menu m = new Menu();
                                    m.setBanner(banners);
                                    menus.add(0, m);
                                    bannerAdded = true;
                                }
                                view.onMenusLoaded(menuList, false);
                            } else {
                                view.showToast(bannerListP.getError_reason());
                            }
                        }
                    });
        }
    }

    /**
     * Fetches menus only when none are held yet, for example after a first load that did not
     * succeed.
     */
    public void loadMenusIfEmpty() {
        if (menus == null || menus.isEmpty()) {
            loadMenus();
        }
    }


    /**
     * Reads from the static ChatListDM cache, not from a list held by this presenter.
     */
    public ChatListDM getChatAt(int index) {
        return ChatListDM.get(index);
    }

    /**
     * 删除会话
     *
     * @param chatItem
     */
    public void deleteChat(final ChatListDM chatItem) {
        if (chatItem == null) return;
        // The row is deleted locally first. The server is then told which conversation went away:
        // the family id with "family" for family or family-tourist chats, and otherwise the user
        // id with "user".
        chatItem.delete();
        if (chatItem.isFamily() || chatItem.isFamilyTourist()) {
            postAction(String.valueOf(chatItem.getExtInfo().getFamily_id()), "family");
        } else {
            postAction(String.valueOf(chatItem.getUserId()), "user");
        }
        // Posts the integer event 30 on the default EventBus so other subscribers can react, then
        // redraws the list.
        EventBus.getDefault().post(30);
        refreshChatList();
    }

    public final void postAction(final String type, final String userType) {
        // The first argument receives a conversation id, or "-1" from clearChatData. The server
        // response is ignored.
        chatService.recallChatMessage(type, userType, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
            }
        });
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Passes the current cache size, so the check inside loadMoreChats starts from a
        // difference of zero.
        loadMoreChats(ChatListDM.size());
    }

    /**
     * 加载更晚一页
     */

    public void loadMoreChats(int loadCount) {
        //加载更多
        if (ChatListDM.size() - loadCount > 20) {
            loading = false;
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        MLog.i("chatlist", "count:" + ChatListDM.size() + ",nextPage:" + loadCount);
        // The page is read on the disk-IO executor. loading is cleared only when nextPage returns
        // true; otherwise it stays set until one of the other resets. The list is redrawn either
        // way.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            public void run() {
                if (ChatListDM.nextPage()) {
                    loading = false;
                }
                refreshChatList();
            }
        });
    }

    /**
     * 关闭权限设置提醒
     *
     * @param config 权限值（ResetValue）
     */
    public void closePurviewSetting(final int config) {
        // Needs a notice from loadPurviewNotify first. The close type is "meet" when the notice's
        // client URL starts with the meet permission-setting scheme, and "chatlist" otherwise,
        // including when the URL is empty.
        if (purviewNotify == null) return;
        String autoCloseType = "chatlist";
        if (!TextUtils.isEmpty(purviewNotify.getClient_url())){
        if (purviewNotify.getClient_url().startsWith("app://meet_permission_setting")) {
            autoCloseType = "meet";
        }}
        BridgeFactory.createAppHost().requestWithParams(BaseRuntimeData.getInstance().getUserId(), "close_purview_setting", autoCloseType, config, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                super.dataCallback(generalResultP);
            }
        });
    }


    /**
     * 加载更新一页
     */
    public void loadFirstPage() {
        // Clears loading so that paging can start again after the first page is reloaded on the
        // disk-IO executor.
        loading = false;
        MLog.i("chatlist", "firstPage forBackgroundTasks before");
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            public void run() {
                MLog.i("chatlist", "firstPage forBackgroundTasks");
                ChatListDM.firstPage();
                refreshChatList();
            }
        });
    }

    /**
     * 去掉前一页
     *
     * @param count
     */
    public void trimChatList(int count) {
        loading = false;
        // Trims only when at least 200 rows are cached beyond count (20 in debug builds). For
        // example, with 350 rows and count 100 in a release build, 250 ≥ 200, so removeAfter(350 −
        // 150 = 200) is called. In debug, 40 rows and count 10 gives 30 ≥ 20, so removeAfter(25)
        // is called.
        if (ChatListDM.size() - count < (MLog.debug ? 20 : 200)) {
            return;
        }
        MLog.i("chatlist", "prePage,count:" + ChatListDM.size() + ",pos" + count);
        ChatListDM.removeAfter(ChatListDM.size() - (MLog.debug ? 15 : 150));
        refreshChatList();
    }

    /**
     * 刷新聊天列表
     */
    public final void refreshChatList() {
        // Can be called from any thread. Off the main thread it posts itself to the main executor,
        // so view methods always run on the main thread.
        if (Util.isMainThread()) {
            view.requestDataFinish();
            view.refreshList(false);
        } else {
            //回到主线程
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    refreshChatList();
                }
            });
        }
    }

    /**
     * 菜单item
     *
     * @param chatItem
     */
    public void showChatOptions(final ChatListDM chatItem) {
        view.showChatOptions(chatItem);
    }

    /**
     * 处理聊天的具体动作
     *
     * @param action
     * @param chatItem
     */
    public void handleChatAction(String action, ChatListDM chatItem) {
        if (chatItem == null) return;
        // Unknown actions are ignored.
        if (TextUtils.equals(action, "cancel_top")) {
            chatItem.setToTop(false);
            view.showToast("取消置顶成功");
        } else if (TextUtils.equals(action, "set_top")) {
            // Pinning is skipped for chats whose status is 1.
            if (chatItem.getStatus() == 1) return;
            chatItem.setToTop(true);
            view.showToast("置顶成功");
        } else if (TextUtils.equals(action, "check")) {
            checkSecretlySee(chatItem);
        } else if (TextUtils.equals(action, "delete_chat")) {
            // Deletion is only confirmed through the view here; the row itself is removed by
            // deleteChat.
            view.confirmDeleteChat(chatItem);
        }
    }

    /**
     * 清除消息
     */
    public void clearChatData() {
        // Empties both database tables and the in-memory cache, redraws the list, tells the server
        // with "-1" and a null type, and posts the integer event 10.
        ChatListDM.dbOperator().deleteAll();
        ChatMsgDM.dbOperator().deleteAll();
        ChatListDM.clear();
        view.refreshList(false);
        postAction("-1", null);
        EventBus.getDefault().post(10);
    }

    public void subscribeOnlineMatching() {
        userService.startOnlineMatching(onlineMatchingCallback);
    }

    /**
     * Shows the matching result in the view when the request succeeds, and shows the server's
     * error reason when it does not.
     */
    public RequestDataCallback<OnlineMatching> onlineMatchingCallback = new RequestDataCallback<OnlineMatching>(this) {
        @Override
        public void dataCallback(OnlineMatching onlineMatching) {
            if (!checkProtocol(onlineMatching, true)) {
                return;
            }
            if (onlineMatching.isSuccess()) {
                view.onOnlineMatching(onlineMatching);
            } else {
                view.showToast(onlineMatching.getError_reason());
            }
        }
    };

    public void uploadFileAndSend(String photoPath, int soundSecond, OnlineMatching onlineMatching) {
        view.showProgress(R.string.loading, false, true);
        // The upload call is made synchronously on a new plain thread, and sendMatchingUsers then
        // starts from that same thread. An empty URL ends the progress and shows a failure toast
        // without sending anything.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fileOssUrl = ApiLocator.getMediaApi().uploadFile(photoPath, "user");
                MLog.i("jdoe", "fileOssUrl:" + fileOssUrl);
                if (TextUtils.isEmpty(fileOssUrl)) {
                    view.requestDataFinish();
                    view.showToast("发送失败！");
                    return;
                }
                sendMatchingUsers(fileOssUrl, soundSecond, onlineMatching);
            }
        }).start();
    }

    public final void sendMatchingUsers(String fileOssUrl, int soundSecond, OnlineMatching onlineMatching) {
        // The user ids are joined with commas, so ids 7, 9 and 12 become "7,9,12". A null or empty
        // user list shows a failure toast and sends nothing.
        List<User> users = onlineMatching.getUsers();
        StringBuilder builder = new StringBuilder();
        if (users == null || users.isEmpty()) {
            view.showToast("发送失败");
            view.requestDataFinish();
        } else {
            for (int i = 0; i < users.size(); i++) {
                builder.append(users.get(i).getId());
                if (i != users.size() - 1) {
                    builder.append(",");
                }
            }
            userService.sendOnlineMatchingMessage(builder.toString(), fileOssUrl, soundSecond, new RequestDataCallback<BaseProtocol>(this) {
                @Override
                public void dataCallback(BaseProtocol baseProtocol) {
                    view.requestDataFinish();
                    // The progress ends for every response. Only a response that passes
                    // checkProtocol notifies the view and shows the server's message.
                    if (checkProtocol(baseProtocol, true)) {
                        view.onMatchingSent();
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            });
        }
    }

    /**
     * 收到推送
     *
     * @param key
     * @param data
     */
    @Override
    public void onDataReceived(String key, List data) {
        // Each key expects the first element of data to be of one type: InterAction for
        // "interaction" and MemberGroup for "family". Visitor interactions update the menu, and
        // other interactions go to the view.
        if (TextUtils.equals(key, "interaction")) {
            InterAction item = (InterAction) data.get(0);
            if (item.isVisitor()) {
                updateVisitorMenu(item);
            } else {
                view.onInteraction(item);
            }
        } else if (TextUtils.equals(key, "family")) {
            MemberGroup memberGroup = (MemberGroup) data.get(0);
            // Kick, disband and join all trigger the same view refresh. Other member-group events
            // are ignored.
            if (memberGroup.isKick()) {
                view.onFamilyChanged();
            } else if (memberGroup.isDisband()) {
                view.onFamilyChanged();
            } else if (memberGroup.isJoin()) {
                view.onFamilyChanged();
            }
        } else if (TextUtils.equals(key, "chat")) {
            view.onChatPush();
        }
    }

    /**
     * 更新【谁看过我】菜单信息
     */
    public final void updateVisitorMenu(InterAction item) {
        Menu visitorMenu = null;
        // The loop does not break, so if several menus are visitor menus, the last one is the one
        // updated.
        for (Menu menu : menus) {
            if (menu.isVisitor()) {
                visitorMenu = menu;
            }
        }
        if (visitorMenu == null) {
            visitorMenu = new Menu();
            visitorMenu.setTip_num(item.getNum());
            visitorMenu.setTitle(item.getTitle());
            visitorMenu.setSub_title(item.getSub_title());
            visitorMenu.setType(item.getAction());
            visitorMenu.setClick_url(item.getClick_url());
            visitorMenu.setIcon(item.getAvatar_url());
            //加在头部，有banner时加在第二个
            if (menus != null && menus.size() > 0) {
                if (menus.get(0).getBanner() == null) {
                    menus.add(0, visitorMenu);
                } else {
                    menus.add(1, visitorMenu);
                }
            } else {
                menus.add(0, visitorMenu);
            }
        } else {
            // An existing visitor menu gets a new count, title, subtitle and icon, but keeps its
            // type and click URL.
            visitorMenu.setTip_num(item.getNum());
            visitorMenu.setTitle(item.getTitle());
            visitorMenu.setSub_title(item.getSub_title());
            visitorMenu.setIcon(item.getAvatar_url());
        }
        view.onMenusLoaded(menuList, false);
    }

    /**
     * 状态改变
     *
     * @param status
     */
    @Override
    public void onStatusChanged(final int status) {
        // Status changes can arrive on a network thread, so the call is posted to the main
        // executor and processed there.
        if (!Util.isMainThread()) {
            // 连接状态从网络线程回调：回到主线程再改界面
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    onStatusChanged(status);
                }
            });
            return;
        }
        MLog.e("message_status", status + "");
        // Status 0 reports a connection. Statuses 4 and 5 show the bad-network tip, statuses 3 and
        // 6 report a disconnect, and all other values are ignored.
        switch (status) {
            case 0: {
                view.onConnected();
                break;
            }
            case 4:
            case 5: {
                view.showConnectTip(R.string.ws_connect_tip_net_bad);
                break;
            }
            case 3:
            case 6: {
                view.onDisconnected();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 检查悄悄看权限
     *
     * @param chatItem
     */
    public void checkSecretlySee(final ChatListDM chatItem) {
        userService.loadAbilities(chatItem.getUserId(), "secretly_see", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP abilitiesP) {
                if (!checkProtocol(abilitiesP, true)) {
                    return;
                }
                if (abilitiesP.isSuccess()) {
                    // No secretly_see data in a successful response means the check passed and the
                    // chat is handed back to the view. Otherwise the app controller shows that
                    // data.
                    if (abilitiesP.getSecretly_see() == null) {
                        view.onCheckPassed(chatItem);
                    } else {
                        getAppController().showSecretlySee(abilitiesP.getSecretly_see());
                    }
                } else {
                    view.showToast(abilitiesP.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every push subscription registered under this class, matching the three made in
        // the constructor.
        ChatPushHandler.getInstance().unsubscribeClass(ChatListPresenter.class);
    }

    public void loadPurviewNotify(int position, int pageSize) {
        bannerService.loadPurviewNotifications(position, pageSize, new RequestDataCallback<PurviewNotify>() {
            @Override
            public void dataCallback(PurviewNotify data) {
                if (!checkProtocol(data, true)) {
                    return;
                }
                if (data.isSuccess()) {
                    // The notice is kept so that closePurviewSetting can later read its client
                    // URL.
                    purviewNotify = data;
                    view.showPurviewNotify(purviewNotify);
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        });
    }
    public String getLastContent(int position) {
        // The key is "lastContent" followed by the position and the current user id, so position 3
        // for user 1001 reads "lastContent31001".
        return SPManager.getInstance().getString("lastContent" + position+getCurrentUser().getId());}

    //信息
    public int getChatCount() {
        return ChatListDM.size();
    }

    //菜单
    public List<Menu> getMenuItems() {
        return menus;
    }

    public int findSystemMenuIndex() {
        // Returns the index of the first system menu, or -1 when there is none or the list is
        // empty.
        if (menus == null || menus.isEmpty()) return -1;
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).isSystem()) {
                return i;
            }
        }
        return -1;
    }

    public void setPageMode(PageMode pageMode) {
        this.pageMode = pageMode;
    }

    public void updateChatItem(int action) {
        view.onChatItemUpdate(action);
    }

    public MenuListP getMenuListData() {
        return menuList;
    }

    public PurviewNotify getPurviewNotify() {
        return purviewNotify;
    }

    public boolean isMainPage() {
        return pageMode == PageMode.MAIN;
    }

    public boolean isDialogPage() {
        return pageMode == PageMode.DIALOG;
    }
    public boolean isBannerAdded(){
        return bannerAdded;
    }
    public enum PageMode {
        DIALOG, MAIN
    }
}
