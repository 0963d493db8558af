/*
 * Receives server pushes over a websocket and turns them into stored chat messages, chat-list
 * updates, notifications, sounds, vibration and UI calls. One shared instance, reached through
 * Holder, subscribes to a fixed set of message types in its constructor. Raw JSON is parsed by
 * parseMessage, and the MessageP accessors supply the status code, payload, report URL and type.
 * Batches of chat and family chats are stored in onMessage, while onDataReceived routes each
 * subscribed type to an action. Connecting runs through checkWsConnection and requestWsUrl, and
 * the wsConnecting flag keeps only one URL fetch in flight until a close, a stop, a return to the
 * foreground or a retry clears it.
 */
package app.websocket;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import app.bridge.ApiLocator;
import app.bridge.BridgeFactory;
import app.media.AudioPlayer;
import net.NetworkCallback;
import net.NetworkManager;
import helper.ResourceTextHelper;
import json.JsonUtil;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.MessageP;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Popup;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.BaseConst;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.VirateUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatPushHandler extends WsMessageHub implements PushListener {
    /**
     * True while a URL fetch or connection is under way, and checkWsConnection returns early while
     * it is set. It goes false when the server asks for login, on close status 2, in stopClient,
     * and before every retry.
     */
    public boolean wsConnecting = false;
    /**
     * Shared buffer for one chat batch: it holds messages that are not recalls and whose process()
     * returned true, and it is emptied right after the bulk insert.
     */
    public List<ChatMsgDM> pendingChatMsgs = new ArrayList<>();

    /**
     * Loaded lazily from the stored "auth_version" value the first time a family chat is checked.
     * While it is still null, the filter lets through the checks that depend on it.
     */
    public ClientConfigP clientConfig;
    /**
     * Created on first use and reused across batches.
     */
    public List<ChatMsgDM> giveBackMsgs;// 撤回的消息，需要最后保存， 防止早于发送出现

    /**
     * Returns at once if a fetch is already running, otherwise sets the flag before the async
     * request so that overlapping calls are ignored.
     */
    public final void requestWsUrl() {
        MLog.i("ws","getWSUrl");
        if (wsConnecting) {
            MLog.r("ws", "已启动取url");
            return;
        }
        wsConnecting = true;
        ApiLocator.getAccountApi().loadCometUrl(new RequestDataCallback<CometUrl>(true) {
            @Override
            public void dataCallback(int responseId, CometUrl obj) {
                MLog.e("ws","getWSUrl:" + responseId);
                // Defaults to true, so a null response, any error other than need-login, or a
                // failed connect all lead to a retry below.
                boolean needRetry = true;
                if (obj != null) {
                    if (obj.isErrorNone()) {
                        // The flag stays true only if connect reports success. A failed connect
                        // leaves it false, so the retry path runs.
                        wsConnecting = connect(obj.getWs_client_url());
                        setImmediateReport(obj.isWsReport());
                        if (wsConnecting) {
                            needRetry = false;
                        }
                    } else if(obj.isNeedLogin()){
                        wsConnecting = false;
                        needRetry = false;
                    }
                }
                if (needRetry) {
                    // With no usable network, the handler waits for the "getws" network callback
                    // instead of looping, and that callback clears the flag and checks again.
                    if (!RuntimeData.getInstance().isNetUsable) {
                        RuntimeData.getInstance().registerNetCallback("getws", new NetworkCallback() {
                            @Override
                            public void netCallback() {
                                wsConnecting = false;
                                checkWsConnection();
                            }
                        });
                        return;
                    }
                    try {
                        // Response id -3 waits 5 seconds and any other failure waits 1 second,
                        // blocking the callback's thread. An interrupted sleep is ignored and the
                        // retry still happens.
                        if (responseId == -3){
                            Thread.sleep(5 * 1000);
                        }else {
                            Thread.sleep(1000);
                        }
                    } catch (Exception e) {
                    }
                    // The flag must be cleared first, or checkWsConnection would return early and
                    // no new fetch would start.
                    wsConnecting = false;
                    checkWsConnection();
                }
            }
        }, 1);
    }


    @Override
    public int getStatusCode(Object o) {
        // The cast assumes the object came from parseMessage, which always yields a MessageP.
        MessageP p = (MessageP) o;
        return p.getError_code();
    }

    @Override
    public void onStatusChanged(int status) {
        // 2：连接已关闭
        if (status == 2) {
            MLog.i("ws","messageStatus");
            wsConnecting = false;
            checkWsConnection();
        }
    }

    @Override
    public void onMessage(String messageType, Object obj) {
        if (TextUtils.equals(messageType, "chat")) {
            List<ChatMsgDM> msgs = (List<ChatMsgDM>) obj;
            for (ChatMsgDM msg : msgs) {
                // Every message gets status 1 and beforeCreate before it is sorted into the recall
                // or normal path.
                msg.setStatus(1);
                msg.beforeCreate();
                // Recalls are held back. A normal message is kept for insertion only when
                // process() returns true.
                if (msg.isGiveback()) {
                    if (giveBackMsgs == null)
                        giveBackMsgs = new ArrayList<>();
                    giveBackMsgs.add(msg);
                } else if (msg.process()) {
                    pendingChatMsgs.add(msg);
                }
            }
            // The bulk create runs even on an empty list, and clearing afterwards leaves the
            // shared buffer empty for the next batch.
            ChatMsgDM.dbOperator().create(pendingChatMsgs);
            pendingChatMsgs.clear();

            if (giveBackMsgs != null && giveBackMsgs.size() > 0) {
                // Recalls are only processed, never passed to create, and process()'s result is
                // ignored here.
                for (ChatMsgDM msg : giveBackMsgs) {
                    msg.process();
                }
                giveBackMsgs.clear();
            }

        } else if (TextUtils.equals(messageType, "family_chats")) {
            List<Chat> chats = (List<Chat>) obj;
            // Counts how many times a newer eligible chat replaced the pick, not every eligible
            // chat. For eligible chats created at 10, 5 and 20, 10 is picked (count 1), 5 is
            // skipped, and 20 replaces it (count 2).
            int count = 0;
            Chat chat = null;
            for (int i = 0; i < chats.size(); i++) {
                Chat tmp = chats.get(i);
                // Pinned chats and chats with no family are never considered.
                if(tmp.isTop() || tmp.getFamily() == null) continue;
                // Once a chat is picked, a later recall counts only if its action_chat_id equals
                // that pick's id.
                if (chat != null && tmp.isRecall() && !TextUtils.equals(tmp.getAction_chat_id(), chat.getId()))
                    continue;//撤回处理
                if (chat == null || tmp.getCreated_at() > chat.getCreated_at()) {
                    if (clientConfig == null) {
                        clientConfig = (ClientConfigP) BridgeFactory.createAppHost().readStoredValue("auth_version", false);
                    }
                    // `&&` binds tighter than `||`, so a null config passes the live and TV checks
                    // together. Otherwise room notifications need live support and television
                    // messages need TV support. A tip is accepted only before anything is picked,
                    // isFromLantaRen messages are dropped, and visitor-family chats need tourist
                    // support unless the config is null.
                    if ((clientConfig == null ||
                            (clientConfig.isIs_support_live() || !tmp.isRoomNotify())
                                    && (clientConfig.isIs_support_tv() || !tmp.isTelevision()))
                                    && (!tmp.isTip() || chat == null)
                                    && !tmp.isFromLantaRen()
                                    && (clientConfig == null
                                    || clientConfig.isIs_support_family_tourist()
                                    || !tmp.isIs_visitor_family())) {
                        count++;
                        chat = tmp;
                    }
                }
            }
            if (chat != null) {
                // One synthetic message represents the whole batch, carrying the count as its
                // unread total.
                ChatMsgDM msg = new ChatMsgDM(chat);
                msg.batchUnReadCount = count;
                if (chat.isIs_visitor_family()) {
                    msg.setGroupId(-4);//家族访客
                } else {
                    msg.setGroupId(-3);//家族群
                }
                ChatListDM.updateByMsg(msg, true);
            }
            //上报
            if (BaseRuntimeData.getInstance().isBack() && chats.size() > 0) {
                reportLog();
            }
        }
    }

    public void reportLog() {
        if (ResourceTextHelper.isEnabled()) {
            // Enqueued with a null argument only when ResourceTextHelper reports enabled.
            enqueueReport(null);
        }
    }

    @Override
    public Object getMessages2(Object o) {
        MessageP p = (MessageP) o;
        return p.getMessages();
    }

    @Override
    public String getReportUrl(Object o) {
        MessageP p = (MessageP) o;
        return p.getReport_url();
    }

    @Override
    public String getMessageType(Object o) {
        MessageP p = (MessageP) o;
        // The model field is the type string that onMessage and onDataReceived compare against the
        // subscribed names.
        return p.getModel();
    }

    @Override
    public Object parseMessage(String json) {
        return JsonUtil.parseObject(json, MessageP.class);
    }

    /**
     * 接收推送后处理消息
     */
    @Override
    public void onDataReceived(String messageType, List objs) {
        // Null or empty batches stop here, so each get(0) below always has an element.
        if (objs == null || objs.size() == 0) return;
        if (TextUtils.equals(messageType, "dialog")) {
            // Stops at the first call or accept that arrives while in the background and handles
            // it. Other dialogs only show a full dialog when isFull, and then the loop continues.
            // In the foreground, calls are never handled here.
            for (Object dialog : objs) {
                AgoraDialog agoraDialog = (AgoraDialog) dialog;
                if ((agoraDialog.isCall() || agoraDialog.isAccept()) && BaseRuntimeData.getInstance().isBack()) {
                    handleDialog(agoraDialog);
                } else {
                    if (agoraDialog.isFull())
                        ApiLocator.getLocator().showFullDialog(agoraDialog);
                    continue;
                }
                break;
            }
        } else if (TextUtils.equals(messageType, "chat")) {
            for (Object obj : objs) {
                ChatMsgDM dm = ((ChatMsgDM) obj);
                //聊天提示音
                if (dm.getSender_id() != Math.abs(ChatListDM.getCurrentChatUserId())) {//发送者不是当前聊天id才需要提示音和震动
                    // The sound is skipped inside playChatSound while audio is already playing,
                    // and vibration needs a current activity.
                    if (dm.isIs_sound()) playChatSound();
                    AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                    if (dm.isIs_vibration()) {
                        if (activity != null)
                            VirateUtil.vibrate(activity, BaseConst.OTHER.CHAT_VIBRATE_PATTERN, -1);
                    }
                }
                // Gift messages do nothing. Open-VIP messages send an account notice with empty
                // strings and a null callback.
                if (dm.isGift()) {//礼物消息无需处理
                } else if (dm.isOpenVip()) {
                    ApiLocator.getAccountApi().sendAccountNotice("", "", null);
                }
            }
            if (BaseRuntimeData.getInstance().isBack() && objs.size() > 0) {
                // Even for a larger batch, only the first message produces a notification.
                ChatMsgDM dm = (ChatMsgDM) objs.get(0);
                if (dm != null)
                    showChatNotification(dm);
            }
        } else if (TextUtils.equals(messageType, "gift")) {
            for (Object obj : objs) {
                Gift gift = (Gift) obj;
                ApiLocator.getLocator().showGiftAnimation(gift);
            }
        } else if ("operation".equals(messageType)) {
            // Only the first operation in the batch is used.
            Operation operation = (Operation) objs.get(0);
            if (operation == null)
                return;
            if (operation.isDeleteChatUser()) {
                // user_id is a comma-separated list of ids. A non-numeric entry makes
                // Integer.parseInt throw and stops the remaining deletions, while unknown ids are
                // skipped.
                String[] user_ids = operation.getUser_id().split(",");
                for (int i = 0; i < user_ids.length; i++) {
                    ChatListDM chatListUser = ChatListDM.findByUserId(Integer.parseInt(user_ids[i]));
                    if (chatListUser != null)
                        chatListUser.delete();
                }
            } else if (operation.isReportLog()) {
                flushLog();
            } else if (operation.isStartLog()) {
                setDebugLog(true);
            } else if (operation.isStopLog()) {
                setDebugLog(false);
            }
        } else if (TextUtils.equals(messageType, "popup")) {
            // Only the first popup is used, and an empty URL opens nothing.
            Popup popup = (Popup) objs.get(0);
            if (!TextUtils.isEmpty(popup.getUrl())) {
                ApiLocator.getLocator().openUrl(popup.getUrl());
            }
        } else if (TextUtils.equals(messageType, "red")) {
            for (Object obj : objs) {
                RedPacket redPacket = (RedPacket) obj;
                // Only system red packets are shown, and the others are dropped silently.
                if (redPacket.isSystemRedPacket())
                    ApiLocator.getLocator().showRedPacket(redPacket);
            }
        } else if (TextUtils.equals(messageType, "interaction")) {
            if (objs.isEmpty()) return;
            // Each interaction goes to the first matching flag. Charm and fortune upgrades share
            // one popup, and unmatched actions are ignored.
            for (Object obj : objs) {
                InterAction interAction = (InterAction) obj;
                MLog.d("rayla", "interAction.action = " + interAction.getAction());
                if (interAction.isDailyBonus()) {
                    ApiLocator.getLocator().showDailyBonus(interAction);
                } else if (interAction.isTodayFate()) {
                    ApiLocator.getLocator().showTodayFate(interAction);
                } else if (interAction.isBlockLogin()) {
                    ApiLocator.getLocator().showBlockLogin(interAction);
                } else if (interAction.isRabThrowBall()) {
                    ApiLocator.getLocator().showRabThrowBall(interAction);
                } else if (interAction.isDisturb()) {
                    ApiLocator.getLocator().showDisturb(interAction);
                } else if (interAction.isFreeChatCard()) {
                    ApiLocator.getLocator().showFreeChatCard(interAction);
                } else if (interAction.isCharmUpgradePopup() || interAction.isFortuneUpgradePopup()) {
                    ApiLocator.getLocator().showCharmUpgradePopup(interAction);
                } else if (interAction.isRedpacketRain()) {
                    ApiLocator.getLocator().showRedpacketRain(interAction);
                }
            }
        } else if (TextUtils.equals(messageType, "family")) {//群管理推送
            // Kick or disband removes the entry keyed by the family id. It then removes entry 3 if
            // the family chat entry belongs to this family, otherwise entry 4, and posts event 24.
            MemberGroup group = (MemberGroup) objs.get(0);
            if (group.isKick() || group.isDisband()) {
                ChatListDM.deleteByUserId(group.getFamily_id());
                ChatListDM familyChatListDM = ChatListDM.getFamilyChatList();
                if (familyChatListDM != null && familyChatListDM.getExtInfo().getFamily_id() == group.getFamily_id()) {
                    ChatListDM.deleteByUserId(3);
                } else {
                    ChatListDM.deleteByUserId(4);
                }
                EventBus.getDefault().post(24);
            } else if (group.isCloseVisitorPattern()) {
                ChatListDM.deleteByUserId(4);
                EventBus.getDefault().post(24);
            } else if (group.isCloseVisitorPattern()) {
                ChatListDM.deleteByUserId(4);
                EventBus.getDefault().post(24);
            } else if (group.isRecommend()) {
                ApiLocator.getLocator().showFamilyRecommend(new Family(group));
            }
        } else if (TextUtils.equals(messageType, "notify")) {
            // Only the first notify is used. Rouse notifies become a system notification built
            // from click URL, content and title, and all others go to the in-app notify.
            Notify notify = (Notify) objs.get(0);
            if (notify == null)
                return;
            if (notify.isRouse()) {
                MsgP msg = new MsgP();
                msg.setClient_url(notify.getClick_url());
                msg.setBody(notify.getContent());
                msg.setTitle(notify.getTitle());
                showPushNotification(msg);
            } else {
                ApiLocator.getLocator().showNotify(notify);
            }
        } else if (TextUtils.equals(messageType, "medal")) {
            // Only the first medal is used, and a medal with neither flag set is ignored.
            MedalWS medalWS = (MedalWS) objs.get(0);
            if (medalWS.isMedalLightUp()) {// 显示成就勋章点亮
                ApiLocator.getLocator().showMedalLightUp(medalWS);
            } else if (medalWS.isNobleMedalLightUp()) {//显示贵族勋章点亮
                ApiLocator.getLocator().showNobleMedalLightUp(medalWS);
            }
        }
    }

    public void handleDialog(AgoraDialog agoraDialog) {
        // Anything other than a call or accept is ignored, including null.
        if (agoraDialog == null || !(agoraDialog.isCall() || agoraDialog.isAccept())) {
            return;
        }

        // Full mode opens the client URL. If no activity is current, it also opens the home route.
        // The notification follows in every case that passes the first check.
        if (TextUtils.equals(agoraDialog.getMode(), "full")) {
            ApiLocator.getLocator().openFullUrl(agoraDialog.getClient_url());

            Activity tempActivity = RuntimeData.getInstance().getCurrentActivity();
            if (tempActivity == null) {
                ApiLocator.getLocator().openUrl("app://main/home");
            }
        }
        showDialogNotification(agoraDialog);
    }
    
    public void setDebugLog(boolean debugLog) {
        RuntimeData.getInstance().getAppConfig().setDebug(debugLog);
        // Stores MLog.debug rather than the argument, so the saved value is whatever the flag
        // holds after setDebug.
        SPManager.getInstance().putBoolean("launcher_start_debug", MLog.debug);
    }

    /**
     * 显示聊天通知栏
     */
    public void showChatNotification(ChatMsgDM dm) {
        NotificationForm form = new NotificationForm();
        // Returns without a notification if the sender is missing, has an empty nickname, or has
        // an id of 0 or less.
        if (dm.getSender() == null || TextUtils.isEmpty(dm.getSender().getNickname()) ||
                dm.getSender().getId() <= 0) return;
        form.setContent(dm.getSender().getNickname() + " 给你发了一条消息");
        String clickUrl = "app://chats/send" + "?receiver_id=" + dm.getSender().getId();
        form.setClient_url(clickUrl);
        form.setTitle(Util.getAppName(RuntimeData.getInstance().getContext()));
        form.setId(dm.getSender_id());
        form.setPushId(dm.getId());
        if (dm.getSender() != null) {
            form.setImageUrl(dm.getSender().getAvatar_url());
        }
        sendNotification(form);
    }

    /**
     * 显示推送通知栏
     */
    public void showPushNotification(MsgP msg) {
        NotificationForm form = new NotificationForm();
        form.setClient_url(msg.getClient_url());
        form.setContent(msg.getBody());
        form.setTitle(msg.getTitle());
        // Every push notification uses the fixed id 1.
        form.setId(1);
        form.setPushId(msg.getApp_push_id());
        sendNotification(form);
    }

    /**
     * 显示通话通知
     */
    public void showDialogNotification(AgoraDialog agoraDialog) {
        // Close, cancel, timeout and reject produce no notification.
        if (agoraDialog != null && (agoraDialog.isClose() || agoraDialog.isCancel()
                || agoraDialog.isTimeout() || agoraDialog.isReject())) return;
        if (MLog.debug) MLog.d("tobin", "显示通知栏:" + agoraDialog.toString());
        NotificationForm form = new NotificationForm();
        form.setClient_url(agoraDialog.getClient_url());
        form.setContent(agoraDialog.getBody());
        form.setTitle(agoraDialog.getTitle());
        // The dialog's string id is parsed as the numeric notification id and also reused
        // unchanged as the push id.
        form.setId(Integer.parseInt(agoraDialog.getId()));
        form.setPushId(agoraDialog.getId());
        sendNotification(form);
    }

    /**
     * 聊天提示音
     */
    public final void playChatSound() {
        // Returns early if audio is already playing, so a new chat tone does not play over other
        // sound.
        if (AudioPlayer.getInstance().isPlaying())
            return;
        AudioPlayer.getInstance().playAsset("anchor_chat_tip.mp3", false, 1);
    }

    public void clearNotifications() {
        NetworkManager.getInstance(RuntimeData.getInstance().getContext()).clearAll();
    }

    @Override
    public void stopClient() {
        // The base client is stopped first, then the flag is cleared so a later check can fetch a
        // new URL.
        super.stopClient();
        wsConnecting = false;
    }

    /**
     * 退出登录：断开推送
     */
    public void stopPush() {
        stopClient();
    }

    /**
     * 登录后连接推送（同 checkWsConnection）
     */
    public void connect() {
        checkWsConnection();
    }

    /**
     * 回到前台：推送没连着就重新取地址连接
     */
    public void onAppActive() {
        // Skipped when logged out or already connected. Clearing the flag first stops a stale
        // in-flight state from blocking the new fetch.
        if (!RuntimeData.getInstance().isLogin || isConnected()) {
            return;
        }
        wsConnecting = false;
        checkWsConnection();
    }

    /**
     * 服务器要求上报日志：取出推送日志写到上报日志里
     */
    public void flushLog() {
        // The drained push log is written under the "ws" tag only when it is non-empty.
        String log = drainLog();
        if (!TextUtils.isEmpty(log)) {
            MLog.r("ws", log);
        }
    }

    public synchronized void checkWsConnection() {
        MLog.i("ws","check:" + wsConnecting);
        // start() runs on every check, even when logged out or already connecting. The URL fetch
        // needs a login and no fetch in progress.
        start();
        if (!RuntimeData.getInstance().isLogin || wsConnecting) {
            return;
        }
        requestWsUrl();
    }

    @Override
    public void sendReport(String reportUrl, RequestDataCallback<GeneralResultP> callback) {
        // The report URL is sent through the chat API's deleteChatMessage, and the result goes to
        // the hub's callback.
        ApiLocator.getChatApi().deleteChatMessage(reportUrl, callback);
    }

    public static ChatPushHandler getInstance() {
        return ChatPushHandler.Holder.getInstance();
    }

    public static class Holder {
        /**
         * Created eagerly when Holder is first loaded, so the constructor's subscriptions happen
         * once for the shared instance.
         */
        public static ChatPushHandler instance = new ChatPushHandler();

        public static ChatPushHandler getInstance() {
            return instance;
        }
    }

    public ChatPushHandler() {
        // Registers this instance for each push type it handles. "chat" and "family_chats" use
        // subscribeClass with their own flags, and the rest use subscribeAndRetain.
        subscribeAndRetain(ChatPushHandler.class, "dialog", false, this);
        subscribeClass(ChatPushHandler.class, "chat", true, false, this);
        //礼物动画
        subscribeAndRetain(ChatPushHandler.class, "gift", false, this);
        subscribeAndRetain(ChatPushHandler.class, "popup", false, this);
        subscribeAndRetain(ChatPushHandler.class, "red", false, this);
        subscribeAndRetain(ChatPushHandler.class, "interaction", false, this);
        subscribeAndRetain(ChatPushHandler.class, "operation", false, this);
        subscribeClass(ChatPushHandler.class, "family_chats", false, false, this);
        //族群，关闭访客模式、踢人,通知, 勋章
        subscribeAndRetain(ChatPushHandler.class, "family", false, this);
        subscribeAndRetain(ChatPushHandler.class, "notify", false, this);
        subscribeAndRetain(ChatPushHandler.class, "medal", false, this);
    }
}
