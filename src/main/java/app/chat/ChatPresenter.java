/*
 * Runs a one-to-one chat screen: it keeps an in-memory, oldest-first list of ChatMsgDM messages
 * for one peer, loads pages of them from the local database, and sends new ones, uploading
 * attachments before the send request. Push events from ChatPushHandler ("chat" and "interaction")
 * are merged into the same list: new messages, recalls, read receipts and a typing placeholder
 * that is always kept as the last element. Profile actions such as follow, block, remark, red
 * packets and feed settings are relayed to remote services, and results go to the ChatView.
 * chatUserId must be set through applyUserForm or setChatUserId before loading, because the group
 * id (-chatUserId), the panel items and the unread reset all depend on it. onDestroy unsubscribes
 * and resetChat clears all per-conversation state.
 */
package app.chat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.QuickReplyListP;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.QuickReply;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.app.model.protocol.bean.Video;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.MapUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.syvenex.auchat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.greendao.query.QueryBuilder;

import app.bridge.ApiLocator;
import app.bridge.ChatApi;
import app.bridge.ProfileApi;
import app.bridge.RedPacketApi;
import app.chat.ui.ChatDataProvider;
import app.chat.widget.ChatViewUtils;
import app.db.QueryCondition;
import extension.ExtensionItem;
import app.image.BasePresenter;
import download.DownloadResponse;
import json.JsonUtil;
import app.media.AudioPlayer;
import executor.AppExecutors;
import weex.WeexCallback;
import app.view.BaseView;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

/**
 * Acts both as the presenter behind ChatView and as the ChatDataProvider the message list queries
 * for positions, read state and clicks; most click callbacks are passed straight back to chatView.
 */
public class ChatPresenter extends BasePresenter implements PushListener, ChatDataProvider {
    //数据
    private ChatListDM chatListItem;
    /**
     * Oldest first: loadPrevMessages prepends, sends and pushes append. When the last element has
     * input state 1 it is the typing placeholder, and every insert goes before it so it stays
     * last.
     */
    private List<ChatMsgDM> messages;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the presenter. What
     * 1004 is the typing timeout that showInputting posts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // Dropping any other queued 1001 first means a burst of posts yields a single
                    // notifyDataChanged.
                    handler.removeMessages(1001);
                    chatView.notifyDataChanged();
                    break;
                case 1004:
                    // Reached 5 s after showInputting; clearInputting then takes the placeholder
                    // out after one more second.
                    clearInputting();
                    break;
            }
        }
    };
    /**
     * Last successful loadDialogButtons result; findDialogButton returns null until it is set.
     */
    private AbilitiesP abilities;
    private User chatUser;
    /**
     * Peer user id. Its negation is the group id that messages are stored and matched under, ids 1
     * and 2 are treated as the assistant and service accounts, and it is 0 after resetChat.
     */
    private int chatUserId;
    private ChatView chatView;

    /**
     * Cursor into selectedMedia: a multi-pick batch is sent one item at a time, and each next item
     * starts only after the previous send succeeds.
     */
    private int mediaIndex = 0;
    /**
     * Created time and local id of the oldest loaded message, set by the loaders and by the first
     * send into an empty conversation, and zeroed by resetChat.
     */
    private long minCreateAt = 0;
    private long minLocalId = 0;
    private List<LocalMedia> selectedMedia;
    /**
     * Fair lock, so waiting threads get it in arrival order. It guards check-then-act steps, such
     * as reading the last element and then inserting, which the synchronized list alone does not
     * make atomic.
     */
    private ReentrantLock listLock;
    private String logTag = "chat";
    /**
     * Remote chat calls: sending, recall lookup, read reports, typing reports and quick replies.
     */
    private ChatApi chatService;

    /**
     * Newest message considered for the read report; set by the initial load and by each new
     * pushed message for this conversation.
     */
    private ChatMsgDM lastMsg;
    /**
     * 记录上次阅读过的最后一条未读消息时间戳
     */
    private long lastReadTime;
    //悄悄看,默认不开启
    private boolean secretlySee = false;

    /**
     * 上次发消息的位置
     */
    private int lastSentIndex = -1;
    /**
     * Used only by queryRedPacket.
     */
    private RedPacketApi redPacketService;
    private List<String> pendingFiles;
    //外部输入栏
    private List<ExtensionItem> extensions;
    private ProfileApi userService;

    /**
     * Services come from ApiLocator. Both push types are registered under this class as key, so a
     * single unsubscribeClass in onDestroy drops both.
     */
    public ChatPresenter(ChatView view) {
        this.chatView = view;
        this.listLock = new ReentrantLock(true);
        // The synchronized wrapper makes single get, add and set calls atomic, but iteration and
        // multi-step updates still rely on listLock.
        this.messages = Collections.synchronizedList(new ArrayList());
        this.extensions = new ArrayList<>();
        this.userService = ApiLocator.getAccountApi();
        this.chatService = ApiLocator.getChatApi();
        this.redPacketService = ApiLocator.getSessionApi();
        this.pendingFiles = new ArrayList<>();
        ChatPushHandler.getInstance().subscribeAndRetain(ChatPresenter.class, "chat", true, this);
        ChatPushHandler.getInstance().subscribeAndRetain(ChatPresenter.class, "interaction", false, this);
    }

    /**
     * 添加动态到聊天
     *
     * @param dynamic
     */
    public void addDynamicMessage(final UserDynamic dynamic) {
        if (dynamic == null) {
            return;
        }
        // A stored message whose Id equals the dynamic's id means this dynamic was already added,
        // so it is not inserted twice.
        ChatMsgDM dip = (ChatMsgDM) ChatMsgDM.dbOperator().findFirstBy(new QueryCondition() {
            @Override
            public void setWhereOrOrder(QueryBuilder qb) {
                qb.where(ChatMsgDMDao.Properties.Id.eq(dynamic.getId()));
            }

        });
        if (dip != null) {
            MLog.i(logTag, "动态已存在，不再添加");
            return;
        }
        String dynamicTip = "对方发布了动态";
        // The tip is created first so it sits just above the dynamic card; both are persisted and
        // appended.
        this.insertSystemTip(dynamicTip);
        ChatMsgDM chatMsgDM = new ChatMsgDM();

        chatMsgDM.setId(dynamic.getId());
        chatMsgDM.setAction(dynamic.getClick_url());
        chatMsgDM.setContent(JsonUtil.toJSONString(dynamic));
        chatMsgDM.setStatus(1);
        // Type 17 with the dynamic serialized as content and its click URL as action; status 1 and
        // read status 3 are the same values insertSystemTip stores.
        chatMsgDM.setType(17);
        chatMsgDM.setCreated_at(System.currentTimeMillis());
        // Negative peer id is the group id that onDataReceived also matches incoming messages
        // against.
        chatMsgDM.setGroupId(-chatUserId);
        chatMsgDM.setSender_id(getCurrentUser().getId());
        chatMsgDM.setSender(getCurrentUser());
        chatMsgDM.setReceiver(chatUser);
        chatMsgDM.setRead_status(3);
        chatMsgDM.create();
        messages.add(chatMsgDM);
        chatView.notifyDataChanged();
    }

    /**
     * 添加处理结果
     */
    public final void addMessages(List<ChatMsgDM> results, boolean more) {
        this.listLock.lock();
        if (more) {
            this.messages.addAll(0, results);
            chatView.notifyItemRangeInserted(0, results.size());
        } else {
            this.messages.addAll(results);
            markReadUpTo(null);
            reportRead();
            chatView.refreshList(true, false);
        }
        this.listLock.unlock();
    }

    /**
     * Order matters: setChatUserId also rebuilds the panel, marks the current chat and clears
     * unread, all from the new id. secretlySee is later passed along with read reports.
     */
    public void applyUserForm(UserForm userForm) {
        setChatUserId(userForm.userid);
        secretlySee = userForm.isSecretlySee();
        chatListItem = ChatListDM.findByUserId(chatUserId);
    }

    /**
     * 封禁
     */
    public void blockUser() {
        // On error 0 the cached chatUser is marked as blacking; the server's reason text is
        // toasted in both branches. chatUser must be non-null when the response arrives.
        userService.updateOnlineStatus(chatUserId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        chatUser.setBlacking(true);
                        chatView.showToast(result.getError_reason());
                    } else {
                        chatView.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Cancels the pending 5 s timeout, then one second later on the main thread removes the
     * placeholder if it is still last. An empty list returns at once, and any exception is
     * swallowed.
     */
    public void clearInputting() {
        try {
            if (messages.size() <= 0) {
                return;
            }
            handler.removeMessages(1004);
            AppExecutors.getInstance().mainThread().executeDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        listLock.lock();
                        if (messages.size() <= 0) {
                            return;
                        }
                        // Only the last element needs checking because inserts always go before
                        // the placeholder.
                        if (messages.get(messages.size() - 1).getInputState() == 1) {
                            messages.remove(messages.size() - 1);
                            chatView.refreshList(false, true);
                        }
                    } catch (Exception throwable) {
                    } finally {
                        listLock.unlock();
                    }
                }
            }, 1000);
        } catch (Exception throwable) {
        }

    }

    /**
     * Writes only when a record exists and has unread messages, so a conversation that is already
     * read causes no update.
     */
    public void clearUnread() {
        ChatListDM chatListDM = ChatListDM.findByUserId(chatUserId);
        if (chatListDM == null) return;
        if (chatListDM.getUnReadCount() <= 0) return;
        chatListDM.resetUnReadCount();
    }

    /**
     * Walks backward from cur, taking up to 10 ids of messages that are not plain tips (recall
     * tips count) and not failed (status -1), and prepends each one so the result reads oldest
     * first. Example: cur at 5 with id c, 4 a tip, 3 with id a gives "a,c". If cur is not in the
     * list, indexOf gives -1 and the result is "".
     */
    public final String collectReportIds(ChatMsgDM cur) {
        int ii = messages.indexOf(cur);
        String chatIds = "";
        int reportCnt = 0;
        while (ii >= 0) {
            ChatMsgDM tmp = messages.get(ii);
            // 撤回提示也参与举报,其余提示跳过
            boolean isTip = !tmp.isRecall() && tmp.isTip();
            if (!isTip && tmp.getStatus() != -1) {
                if (MLog.debug) {
                    MLog.d(logTag, "内容:" + tmp.getContent() + " id:" + tmp.getId());
                }
                reportCnt++;
                if (reportCnt == 1) {
                    chatIds = tmp.getId();
                } else {
                    chatIds = tmp.getId() + "," + chatIds;
                }

                // Caps the report at the 10 most recent eligible messages.
                if (reportCnt == 10) {
                    break;
                }
            }
            ii--;
        }
        if (MLog.debug) MLog.d(logTag, "举报id:" + chatIds);
        return chatIds;
    }

    public List<ChatMsgDM> getAllImageMessages() {
        return ChatMsgDM.getAllImageMessagesByUserId(chatUserId);
    }

    public ChatListDM getChatListItem() {
        return chatListItem;
    }

    public int getChatUserId() {
        return chatUserId;
    }

    public User getChatUser() {
        return chatUser;
    }

    @Override
    public BaseView getView() {
        return chatView;
    }

    /**
     * Returns the first dialog button whose type equals the argument and that has a tip popup;
     * returns null when abilities are not loaded or nothing matches.
     */
    public DialogButton findDialogButton(String dialog) {
        if (abilities == null) {
            return null;
        }
        List<DialogButton> dialogButtons = abilities.getDialog();
        DialogButton res = null;
        if (dialogButtons != null) {
            for (DialogButton dialogButton : dialogButtons) {
                if (dialogButton.getTip_popup() != null && TextUtils.equals(dialog, dialogButton.getType())) {
                    res = dialogButton;
                    break;
                }
            }
        }
        return res;
    }

    public int getLastSentIndex() {
        return lastSentIndex;
    }

    /**
     * Bounds-checked: any index outside 0..size-1 gives null instead of throwing.
     */
    public ChatMsgDM getMessage(int i) {
        if (messages == null) {
            return null;
        }
        if (i >= 0 && i < messages.size()) {
            return messages.get(i);
        }
        return null;
    }

    public List<ChatMsgDM> getMessages() {
        return messages;
    }

    /**
     * Plays the ring only for gift messages flagged as ring whose gift receiver is the current
     * user, using the gift's image; a gift aimed at someone else plays nothing.
     */
    public final void handleGiftRing(ChatMsgDM msg) {
        if (msg != null && msg.isGift() && msg.isRing()) {
            if (msg.getGift() == null) return;
            User user = msg.getGift().getReceiver();
            if (user == null) return;
            if (user.getId() != getCurrentUser().getId()) {
                return;
            }
            Ring ring = new Ring();
            ring.setImage_url(msg.getGift().getImage_url());
            getAppController().playRing(ring, true);
        }
    }

    public void handleAction(String action) {
        ApiLocator.getLocator().handleAction(action);
    }

    /**
     * Builds a type-1 tip whose content wraps the given text, persists it and appends it without a
     * lock or a view refresh; callers such as addDynamicMessage notify afterwards.
     */
    public final void insertSystemTip(String string_id) {
        ChatMsgDM chatMsgDM = new ChatMsgDM();
        chatMsgDM.setContent(JsonUtil.toJSONString(new Content(string_id)));
        chatMsgDM.setStatus(1);
        chatMsgDM.setType(1);
        chatMsgDM.setCreated_at(System.currentTimeMillis());
        chatMsgDM.setGroupId(-chatUserId);
        chatMsgDM.setSender_id(getCurrentUser().getId());
        chatMsgDM.setSender(getCurrentUser());
        chatMsgDM.setReceiver(chatUser);
        chatMsgDM.setRead_status(3);
        chatMsgDM.create();
        messages.add(chatMsgDM);
    }

    /**
     * 初始化chat输入栏
     */
    public void refreshExtensions() {
        // Rebuilt from scratch each time. Camera and image are always present; the other items
        // appear only for ordinary peers (not ids 1 or 2), and the call item is also left out when
        // isVideoCallHidden is true. Because of the rebuild, a love_flower item added earlier is
        // lost.
        extensions.clear();
        extensions.add(new ExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensions.add(new ExtensionItem("image", R.mipmap.icon_extension_image, R.string.image));
        if (!isServiceUser() && !isAssistantUser()) {
            if (!isVideoCallHidden()) {
                extensions.add(new ExtensionItem("conversation", R.mipmap.icon_extension_video, R.string.conversation));
            }
            extensions.add(new ExtensionItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
            extensions.add(new ExtensionItem("gift", R.mipmap.icon_extension_gift, R.string.gift));
            extensions.add(new ExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
            extensions.add(new ExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
        }
    }

    public boolean isAssistantUser() {
        return 1 == chatUserId;
    }

    public boolean isServiceUser() {
        return 2 == chatUserId;
    }

    /**
     * 初始化聊天消息
     */
    public void loadInitialMessages() {
        // The number of messages already loaded is passed along with the peer id. The first
        // returned element is taken as the oldest and the last as the newest, so results are
        // expected in ascending time order.
        List<ChatMsgDM> ret = ChatMsgDM.getUserMessages(chatUserId, messages.size());
        if (ret != null && ret.size() > 0) {
            minCreateAt = ret.get(0).getCreated_at();
            minLocalId = ret.get(0).getLocalId();
            lastMsg = ret.get(ret.size() - 1);
        }
        addMessages(ret, false);
    }

    public void loadBanners() {
        ApiLocator.getMediaApi().loadBannersByPosition("chat_advertise", new RequestDataCallback<BannerListP>() {
            @Override
            public void dataCallback(BannerListP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess() && result.getBanners() != null && result.getBanners().size() > 0) {
                        chatView.showBanners(result.getBanners());
                    } else {
                        chatView.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Shows the cached user at once; the progress view is used only when asked and nothing is
     * cached. A fresh copy is then fetched by the id as a string, cached through updateUserInfo on
     * success and handed to the view.
     */
    public void loadChatUser(boolean showProgress) {
        chatUser = ChatListDM.getChatUser(chatUserId);
        if (showProgress && chatUser == null) {
            chatView.showProgress();
        } else {
            chatView.showChatUser(chatUser);
        }
        String code = String.valueOf(chatUserId);
        userService.loadUserByCode(code, "chat", new RequestDataCallback<User>(false, false, this) {
            @Override
            public void dataCallback(User result) {
                chatView.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        chatUser = result;
                        ChatListDM.updateUserInfo(chatUser);
                        chatView.onChatUserLoaded(chatUser);
                    } else {
                        chatView.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 下拉加载更多消息
     */
    public void loadPrevMessages() {

        // Same query as the initial load, with the loaded count passed along; results are
        // prepended. requestDataFinish runs even when nothing came back, so the pull-to-refresh
        // indicator always ends.
        MLog.i(logTag, "getPrevMessage,minCreateAt:" + this.minCreateAt + "---minLocalId:" + this.minLocalId);
        List<ChatMsgDM> ret = ChatMsgDM.getUserMessages(chatUserId, messages.size());
        if (ret != null && ret.size() > 0) {
            this.minCreateAt = ret.get(0).getCreated_at();
            this.minLocalId = ret.get(0).getLocalId();
            addMessages(ret, true);
        }
        chatView.requestDataFinish();
    }

    /**
     * With a read receipt (cur non-null), every loaded message gets read status 3. Then, in both
     * cases, lastSentIndex becomes the highest index of a self-sent audio, text, image or gift
     * message with read status 3 and status 1. Example: self texts at 1 and 3, both delivered,
     * give 3. It is never reset to -1 here.
     */
    public final void markReadUpTo(ChatMsgDM cur) {
        int cnt = messages.size();
        for (int ii = 0; ii < cnt; ii++) {
            try {
                ChatMsgDM tmp = messages.get(ii);

                if (cur != null) {
                    tmp.setRead_status(3);
                }

                if (tmp.isSelfSend() && (tmp.isAudio() || tmp.isText() || tmp.isImage() || tmp.isGift()) && tmp.getRead_status() == 3 && tmp.getStatus() == 1) {
                    lastSentIndex = ii;
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Turns a message into a type-1 recall tip in place; the Recall content keeps the old content
     * and type next to the tip text. With no server record it uses a fixed local text, the
     * "recall" action and the current time; otherwise it uses the server's text, action and time.
     * The result is persisted.
     */
    private void markRecalled(ChatMsgDM chatMsgDM, Chat chat) {
        if (chat == null) {
            chatMsgDM.setContent(JsonUtil.toJSONString(new Recall("您撤回了一条消息", chatMsgDM.getContent(), chatMsgDM.getType())));
            chatMsgDM.setAction("recall");
            chatMsgDM.setCreated_at(System.currentTimeMillis());
        } else {
            chatMsgDM.setContent(JsonUtil.toJSONString(new Recall(chat.getContent(), chatMsgDM.getContent(), chatMsgDM.getType())));
            chatMsgDM.setAction(chat.getAction());
            chatMsgDM.setCreated_at(chat.getCreated_at());
        }
        chatMsgDM.setType(1);
        chatMsgDM.update();
    }

    public void followUser() {
        // On error 0 the cached chatUser is marked as followed and the view is told; the server's
        // reason is toasted either way.
        userService.loadTaskReward(chatUserId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    chatView.showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        chatUser.setFollowing(true);
                        chatView.onFollowed();
                    }
                }
            }
        });
    }

    /**
     * A time tip is shown at index 0 or when a message is more than 300000 ms (5 minutes) after
     * the previous one. Example: 10:00:00 then 10:06:00 is 360000, so yes; a gap of exactly 5
     * minutes gives no tip.
     */
    public boolean needsTimeTip(int index) {
        ChatMsgDM item = getMessage(index);
        if (index == 0 || (item != null && item.getCreated_at() - getMessage(index - 1).getCreated_at() > 300000)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a pending (status 0) outgoing message, inserts it before any typing placeholder and
     * refreshes the view. Without a loaded chatUser it stays in memory only, unsaved and unsent.
     * Otherwise it is persisted. Image, private-image, audio and private-video messages are
     * uploaded first; all other types are sent directly.
     */
    public void insertAndSend(int msType, String message, String path, long duration, String size, String senderUid) {
        this.listLock.lock();
        ChatMsgDM chatMsgDM = new ChatMsgDM();
        chatMsgDM.setStatus(0);
        chatMsgDM.setType(msType);
        chatMsgDM.setFrom(senderUid);
        if (chatMsgDM.isText()) {
            Content content = new Content();
            content.setContent(message);
            chatMsgDM.setContent(JsonUtil.toJSONString(content));
        } else if (chatMsgDM.isImage() || chatMsgDM.isPrivateImage()) {
            Image chatImage = new Image();
            chatImage.setBig_url(path);
            chatImage.setPreview_url(path);
            chatImage.setLocal_url(path);
            chatImage.setSize(size);
            chatMsgDM.setContent(JsonUtil.toJSONString(chatImage));
        } else if (chatMsgDM.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(path);
            // Milliseconds to whole seconds, at least 1: 2500 gives 2, 800 gives 1, and exactly
            // 1000 also gives 1, since the test is strictly greater.
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            chatMsgDM.setContent(JsonUtil.toJSONString(audio));
        } else if (chatMsgDM.isPrivateVideo()) {
            Video video = new Video();
            video.setVideo_url(path);
            // 本地路径加前缀作为预览地址
            video.setPreview_url("file://video" + path);
            video.setDuration(duration > 1000 ? duration / 1000 : 1);
            chatMsgDM.setContent(JsonUtil.toJSONString(video));
        }
        // Game types match none of the media branches above, so their content is set here with a
        // fixed label that the server result later replaces.
        if (chatMsgDM.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            chatMsgDM.setContent(JsonUtil.toJSONString(game));
        } else if (chatMsgDM.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            chatMsgDM.setContent(JsonUtil.toJSONString(game));
        }
        chatMsgDM.setGroupId(-chatUserId);
        chatMsgDM.setSender_id(getCurrentUser().getId());
        chatMsgDM.setCreated_at(System.currentTimeMillis());
        chatMsgDM.setSender(getCurrentUser());
        chatMsgDM.setReceiver(chatUser);
        if (MLog.debug) MLog.d(logTag, "插入数据库前的chat：" + chatMsgDM.toString());
        // The new message goes just before the typing placeholder so the placeholder stays last.
        if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
            messages.add(messages.size() - 1, chatMsgDM);
        } else {
            messages.add(chatMsgDM);
        }
        // The lock is released before view callbacks, database writes and network calls, so those
        // do not hold up pushes.
        this.listLock.unlock();
        chatView.onMessageAdded();
        // Dice and finger games skip this refresh; the list is refreshed once the server returns
        // the game result.
        if (!chatMsgDM.isGameDice() && !chatMsgDM.isGameFinger()) {
            chatView.refreshList(true, false);
        }
        // 本地入库
        if (chatUser == null) {
            return;
        }
        chatMsgDM.create();
        // The first message of an empty conversation becomes the oldest-message reference.
        if (messages != null && messages.size() == 1) {
            MLog.i(logTag, "getLocalId:" + chatMsgDM.getLocalId());
            minLocalId = chatMsgDM.getLocalId();
            minCreateAt = chatMsgDM.getCreated_at();
        }

        if (chatMsgDM.isImage() || chatMsgDM.isPrivateImage() || chatMsgDM.isAudio() || chatMsgDM.isPrivateVideo()) {
            uploadAttachment(chatMsgDM);
        } else {
            if (chatMsgDM.isGameDice() || chatMsgDM.isGameFinger()) {
                chatView.showProgress(R.string.loading, false, true);
            }
            sendChatMessage(chatMsgDM);
        }

    }

    /**
     * Dispatches a long-press menu code. The copy toast is shown even when the message is not text
     * and nothing was copied.
     */
    public void onMenuAction(String type, ChatMsgDM chat) {
        if (type.equals("recall")) {
            recallMessage(chat);
        } else if (TextUtils.equals(type, "copy")) {
            if (chat.isText()) {
                ChatViewUtils.copyToClipboard(chat.getTextContent());
            }
            chatView.showToast(R.string.copy_success);
        } else if (TextUtils.equals(type, "report")) {
            reportMessage(chat);
        }
    }

    /**
     * For "chat" pushes, each message is first handed to the view; only those in this conversation
     * are merged. Recalls replace the original, "see" and re-send events are skipped, and read
     * receipts mark messages read. Anything else is added once under the lock. After the loop the
     * list is refreshed once and the newest message is reported read. An "interaction" push drives
     * the typing indicator.
     */
    @Override
    public void onDataReceived(String type, List datas) {
        if (TextUtils.equals(type, "chat")) {
            for (int i = 0; i < datas.size(); i++) {
                ChatMsgDM chatMsgDM = (ChatMsgDM) datas.get(i);
                chatView.onMessageReceived(chatMsgDM);
                if (chatMsgDM.getGroupId() == -chatUserId) {
                    if (chatMsgDM.isRecall()) {
                        replaceRecalled(chatMsgDM);
                        continue;
                    }
                    if (chatMsgDM.isSee()) {
                        continue;
                    }
                    if (chatMsgDM.isRead()) {
                        markReadUpTo(chatMsgDM);
                        continue;
                    } else if (chatMsgDM.isRe_send()) {
                        continue;
                    }
                    if (MLog.debug) {
                        MLog.d(logTag, "内容:" + chatMsgDM.getContent() + " 内容类型:" + chatMsgDM.getType());
                    }
                    //礼物的ring类型直接播放
                    handleGiftRing(chatMsgDM);

                    //列表操作带锁
                    listLock.lock();
                    if (chatMsgDM.getGroupId() == -chatUserId) {
                        // Duplicates are detected only among the newest 50 messages (see
                        // containsMessage).
                        if (!containsMessage(chatMsgDM.getId())) {
                            if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                                // The local user's own message goes before the placeholder. The
                                // peer's message takes the placeholder's slot, because the peer's
                                // typing has ended in a real message.
                                if (chatMsgDM.isSelfSend()) {
                                    messages.add(messages.size() - 1, chatMsgDM);
                                } else {
                                    // Cancels the 5 s typing timeout, since the placeholder is
                                    // being replaced.
                                    handler.removeMessages(1004);
                                    // 不是自己发的才要处理,自己发的不显示输入

                                    messages.set(messages.size() - 1, chatMsgDM);
                                }
                            } else {
                                messages.add(chatMsgDM);
                            }

                            lastMsg = chatMsgDM;
                        }

                    }
                    listLock.unlock();

                }

            }
            chatView.notifyDataChanged();
            reportRead();
            return;
        } else if (TextUtils.equals(type, "interaction")) {
            // Only the first element is read, and only when it concerns this peer.
            InterAction interAction = (InterAction) datas.get(0);
            if (interAction.getUser_id() != chatUserId) {
                return;
            }
            // Status 1 starts or extends the typing indicator; any other status clears it. The
            // view gets the interaction in every case.
            if (interAction.isInputtStatus()) {
                if (interAction.getStatus() == 1) {
                    showInputting();
                } else {
                    clearInputting();
                }
            }
            chatView.onInteraction(interAction);
        }
    }

    @Override
    public void onStart() {
        // Reports feedback type 0 with content "text" each time the page starts, before the base
        // start logic runs.
        submitTextFeedback("text");
        super.onStart();
    }

    /**
     * 撤回一条消息
     */
    public void recallMessage(final ChatMsgDM chatMsgDM) {
        // A message without a server id was never delivered, so it is turned into a recall tip
        // locally. Otherwise the server record is fetched and its text and time are used.
        if (chatMsgDM == null) return;
        if (TextUtils.isEmpty(chatMsgDM.getId())) {
            markRecalled(chatMsgDM, null);
            chatView.requestDataFinish();
            chatView.notifyDataChanged();
            return;
        }
        chatService.loadChatById(chatMsgDM.getId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat result) {
                chatView.requestDataFinish();
                if (checkCallbackData(result, false)) {
                    if (result.getError() == 0) {
                        markRecalled(chatMsgDM, result);
                        //撤回成功消息展示
                        chatView.notifyDataChanged();
                    } else {
                        chatView.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Opens the report-user form with the scene, the collected chat ids and the peer id, so the
     * report carries up to 10 recent messages.
     */
    public final void reportMessage(ChatMsgDM chat) {
        String ids = collectReportIds(chat);
        HashMap<String, String> form = new HashMap<>();
        form.put("scene", "chat");
        form.put("chat_ids", ids);
        form.put("user_id", chatUserId + "");
        UserForm userForm = new UserForm();
        userForm.setFrom("report_user");
        userForm.setUserid(chatUserId);
        userForm.setForm(form);
        getAppController().openUserForm(userForm);
    }

    /**
     * 上报最后一条消息已读
     */
    public void reportRead() {
        // No read report while the app is in the background; RuntimeData is checked again on the
        // next call.
        if (RuntimeData.getInstance().isBack()) {
            return;
        }
        ChatMsgDM msg = lastMsg;
        if (msg == null) {
            return;
        }
        // Skips messages no newer than the last one already reported, so repeated refreshes do not
        // report again.
        if (msg.getCreated_at() <= lastReadTime) {
            return;
        }
        if (lastMsg.stateIsRead()) {
            MLog.i(logTag, "已读消息 已经上报");
            return;
        }
        if (lastMsg.isSelfSend()) {
            MLog.i(logTag, "自己发送的不上报");
            return;
        }
        // The callback reads lastMsg when the response arrives, so if a newer message arrived
        // meanwhile, that newer one is the one stamped as read (status 3, saved with
        // update(false)) and its time becomes lastReadTime.
        chatService.setChatMute(lastMsg.getId(), secretlySee, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                if (checkCallbackData(result, false) && result.getError() == 0 && lastMsg != null) {
                    lastReadTime = lastMsg.getCreated_at();
                    lastMsg.setStatus(3);
                    lastMsg.update(false);
                }
            }
        });
    }

    /**
     * Looks up the original in the database by the recall's action_chat_id, then scans the newest
     * min(size, 10) loaded messages, newest first, for the same message_id and replaces that slot
     * with the stored copy. Example: size 25 checks indices 24 down to 15. No view refresh here;
     * onDataReceived refreshes after its loop.
     */
    public final void replaceRecalled(ChatMsgDM rec) {
        if (rec == null) {
            return;
        }
        if (!rec.isRecall()) return;
        if (messages == null) {
            return;
        }
        int size = messages.size();
        int cnt = Math.min(size, 10);
        ChatMsgDM orig = ChatMsgDM.findFirstById(rec.getAction_chat_id());
        if (orig == null) {
            return;
        }
        for (int ii = 0; ii < cnt; ii++) {
            try {
                ChatMsgDM item = messages.get(size - ii - 1);
                if (item != null && TextUtils.equals(item.getMessage_id(), orig.getMessage_id())) {
                    messages.set(size - ii - 1, orig);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 重新发送信息
     *
     * @param i
     */
    public void resendMessage(int i) {
        if (chatUser == null) {
            chatView.showToast("发送失败");
        }
        ChatMsgDM msg = getMessage(i);
        msg.setStatus(0);
        msg.setRe_send(true);
        msg.setReceiver(chatUser);
        chatView.notifyItemChanged(i);
        if (msg.isAudio() && TextUtils.isEmpty(msg.getAudio().getFile_oss_url())) {
            uploadAttachment(msg);
        } else if (msg.isImage() && TextUtils.isEmpty(msg.getImage().getFile_oss_url())) {
            uploadAttachment(msg);
        } else if (msg.isPrivateImage() && TextUtils.isEmpty(msg.getImage().getFile_oss_url())) {
            uploadAttachment(msg);
        } else if (msg.isPrivateVideo() && TextUtils.isEmpty(msg.getVideo().getFile_oss_url())) {
            uploadAttachment(msg);
        } else {
            sendChatMessage(msg);
        }

    }

    /**
     * All simple send helpers end here with an empty sender source. Type codes used: 0 text, 2
     * image, 4 audio, and 3 when videoRadio is set.
     */
    public void sendMessageRaw(int msType, String message, String localPath, long duration, String size) {
        insertAndSend(msType, message, localPath, duration, size, "");
    }

    public void sendAudio(String localPath, long time) {
        sendMessageRaw(4, "", localPath, time, "");
    }

    public void sendMessageOfType(int type) {
        sendMessageRaw(type, "", "", 0, "");
    }

    public void sendImage(String path, String size) {
        sendMediaPath(path, size, false);
    }

    public void sendImages(List<LocalMedia> imagePaths) {
        sendMedia(imagePaths, false);
    }

    /**
     * Stores the batch and sends item 0; the rest are chained from sendChatMessage's success path.
     * The list must be non-empty, since get(0) is called directly.
     */
    public void sendMedia(List<LocalMedia> medias, boolean videoRadio) {
        this.selectedMedia = medias;
        mediaIndex = 0;
        LocalMedia media = medias.get(mediaIndex);
        String size = getMediaSizeText(media);
        String str2 = media.getPath();
        sendMediaPath(str2, size, videoRadio);
    }

    /**
     * Size text is "WxH", for example "1080X1920"; when either dimension is 0 it is read from the
     * file through ImageUtil instead.
     */
    private String getMediaSizeText(LocalMedia media) {
        if (media.getWidth() == 0 || media.getHeight() == 0) {
            return ImageUtil.getBitmapSize(media.getPath());
        }
        return media.getWidth() + "X" + media.getHeight();
    }

    public void sendMediaPath(String path, String size, boolean videoRadio) {
        if (videoRadio) {
            sendMessageRaw(3, "", path, 0, size);
        } else {
            sendMessageRaw(2, "", path, 0, size);
        }
    }

    public void sendText(String message) {
        sendMessageRaw(0, message, "", 0, "");
    }

    /**
     * Without a receiver, the message is marked failed (status -1) in memory and a toast is shown.
     * Otherwise it is kept in MapUtil by local id while in flight, and removed when the response
     * comes.
     */
    private void sendChatMessage(final ChatMsgDM msg) {
        if (msg == null) {
            return;
        }

        User receiver = msg.getReceiver();
        if (receiver == null) {
            msg.setStatus(-1);
            BaseView view = chatView;
            if (view != null) {
                view.showToast("发送失败");
            }
            return;
        }
        MapUtil.getInstance().put(msg.getLocalId(), msg);
        chatService.sendChatMessage(msg, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat result) {
                checkCallbackData(result, false);
                if (msg != null) {
                    MapUtil.getInstance().remove(msg.getLocalId());
                }
                // On success the message takes the server's tag, status 1, time and id, and its
                // content is rewritten with the server URLs or game result. The diamond balance
                // and conversation flags are updated, the message is persisted, and the next item
                // of a media batch is sent.
                if (result != null && result.getError() == 0) {
                    // Cleared after any successful send, so later read reports pass false.
                    secretlySee = false;
                    msg.setChat_tag(result.getChat_tag());
                    msg.setStatus(1);
                    msg.setCreated_at(result.getCreated_at());

                    MLog.i(logTag, "发送成功 创建时间:" + result.getCreated_at());
                    if (!msg.isRe_send()) {
                        msg.setCreated_at(result.getCreated_at());
                    }
                    msg.setId(result.getId());
                    if (msg.isAudio()) {
                        Audio audio = msg.getAudio();
                        audio.setAudio_url(result.getAudio().getAudio_url());
                        msg.setContent(JsonUtil.toJSONString(audio));
                    } else if (msg.isImage() || msg.isPrivateImage()) {
                        Image srcImage = msg.getImage();
                        Image chatImage = result.getImage();
                        srcImage.setPreview_url(chatImage.getPreview_url());
                        srcImage.setBig_url(chatImage.getBig_url());
                        msg.setContent(JsonUtil.toJSONString(srcImage));
                    } else if (msg.isPrivateVideo()) {
                        Video video = msg.getVideo();
                        Video chatVideo = result.getVideo();
                        video.setVideo_url(chatVideo.getVideo_url());
                        video.setPreview_url(chatVideo.getPreview_url());
                        msg.setContent(JsonUtil.toJSONString(video));
                    } else if (msg.isGameFinger()) {
                        Game game = msg.getGame();
                        Game chatGame = result.getGame();
                        game.setContent(chatGame.getContent());
                        game.setResult(chatGame.getResult());
                        msg.setContent(JsonUtil.toJSONString(game));
                    } else if (msg.isGameDice()) {
                        Game game = msg.getGame();
                        Game chatGame = result.getGame();
                        game.setContent(chatGame.getContent());
                        game.setResult(chatGame.getResult());
                        msg.setContent(JsonUtil.toJSONString(game));
                    }
                    /** 更新钻石数量**/
                    if (getCurrentUser() != null && getCurrentUser().getDiamond_info()!=null ){
                        getCurrentUser().getDiamond_info().setAmount(result.getDiamond());
                    }
                    if (result.getReceiver() != null) {
                        ChatListDM.updateShowRedPacket(result.getReceiver().getId(), result.getShow_red_packet());
                        ChatListDM.updateUserInfoByChat(result.getReceiver().getId(), result);
                    }
                    if (chatView != null) {
                        chatView.onMessageSent(result);
                    }
                    msg.update();
                    //新的消息通知改变
                    if (chatView != null && (msg.isGameDice() || msg.isGameFinger())) {
                        chatView.refreshList(true, false);
                        chatView.hideProgress();
                    }
                    // 发送者不是当前聊天用户时不再继续
                    if (result.getReceiver() != null && result.getReceiver().getId() != chatUserId) {
                        return;
                    }

                    if (msg.isImage() || msg.isPrivateImage()) {
                        // Example: with three picked images, success at index 0 sends 1 and
                        // success at 1 sends 2. After 2, 2 < 2 is false, so the batch is cleared.
                        // Follow-up items are always sent as type 2.
                        if (selectedMedia != null && mediaIndex < selectedMedia.size() - 1) {
                            mediaIndex++;
                            LocalMedia media = selectedMedia.get(mediaIndex);
                            String path = media.getPath();
                            String size = getMediaSizeText(selectedMedia.get(mediaIndex));
                            sendImage(path, size);
                        } else {
                            selectedMedia = null;
                            mediaIndex = 0;
                        }
                    }
                } else {
                    // Failure: status -1 is kept and persisted, the list is redrawn, any game
                    // progress is hidden, and the server's reason is toasted only when error_code
                    // is -1.
                    msg.setStatus(-1);
                    if (result != null && msg != null) {
                        msg.setCreated_at(result.getCreated_at());
                    }
                    if (chatView != null) {
                        chatView.notifyDataChanged();
                        if (msg.isGameFinger() || msg.isGameDice()) {
                            chatView.hideProgress();
                        }
                    }
                    if (result != null && result.getError_code() == -1 && chatView != null) {
                        chatView.showToast(result.getError_reason());
                    }
                    msg.update();
                }
            }
        });
    }

    /**
     * The local path comes from the big URL, audio URL or video URL. If it is empty the method
     * returns silently and the message stays pending.
     */
    public void uploadAttachment(final ChatMsgDM msg) {
        String path = "";
        if (msg.isImage() || msg.isPrivateImage()) {
            path = msg.getImage().getBig_url();
        } else if (msg.isAudio()) {
            path = msg.getAudio().getAudio_url();
        } else if (msg.isPrivateVideo()) {
            path = msg.getVideo().getVideo_url();
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        final String fpath = path;
        WeexCallback callback = new WeexCallback() {

            @Override
            public void weexCallback(String url, DownloadResponse response) {
                // An empty URL means the upload failed; the message is persisted as failed and the
                // UI work is posted to the main thread.
                if (TextUtils.isEmpty(url)) {
                    msg.setStatus(-1);
                    msg.update();
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            chatView.notifyDataChanged();
                            chatView.showToast("发送失败");
                        }
                    });
                } else {
                    MLog.i(logTag, "阿里云文件1：" + url);
                    // The uploaded URL is stored as file_oss_url, which resendMessage checks to
                    // avoid uploading again, and then the message is sent.
                    if (msg.isImage() || msg.isPrivateImage()) {
                        Image chatImage = msg.getImage();
                        chatImage.setFile_oss_url(url);
                        msg.setContent(JsonUtil.toJSONString(chatImage));
                    } else if (msg.isAudio()) {
                        Audio audio = msg.getAudio();
                        audio.setFile_oss_url(url);
                        msg.setContent(JsonUtil.toJSONString(audio));
                    } else if (msg.isPrivateVideo()) {
                        Video video = msg.getVideo();
                        video.setFile_oss_url(url);
                        msg.setContent(JsonUtil.toJSONString(video));
                    }
                    sendChatMessage(msg);
                }
            }
        };
        ApiLocator.getMediaApi().bindCustomerProgress(fpath, "chat", callback, null);
    }

    /**
     * The id is stored first because refreshExtensions and clearUnread both read it.
     */
    public void setChatUserId(int userId) {
        this.chatUserId = userId;
        refreshExtensions();

        MLog.i(logTag, "当前聊天用户：" + userId);
        ChatListDM.setCurrentChatUserId(userId);
        clearUnread();
    }

    /**
     * 展示菜单
     *
     * @param position
     */
    public void showMessageMenu(final int position) {
        ChatMsgDM msg = getMessage(position);
        if (msg == null) return;
        // No menu for messages sent by ids 1 or 2.
        if (msg.getSender_id() == 1 || msg.getSender_id() == 2) {
            return;
        }
        chatView.showMessageMenu(position);
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * 显示输入中,五秒后清除
     */
    public void showInputting() {
        listLock.lock();
        try {
            if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
                handler.removeMessages(1004);
                handler.sendEmptyMessageDelayed(1004, 5 * 1000);
            } else {
                if (chatUser != null) {
                    ChatMsgDM msg = new ChatMsgDM();
                    msg.setInputState(1);
                    msg.setStatus(0);
                    msg.setType(0);
                    Content content = new Content();
                    content.setContent("");
                    msg.setContent((JsonUtil.toJSONString(content)));
                    msg.setGroupId(-chatUserId);
                    msg.setSender_id(chatUser.getId());
                    msg.setCreated_at(System.currentTimeMillis());
                    msg.setSender(chatUser);
                    msg.setReceiver(getCurrentUser());
                    if (MLog.debug) MLog.d(logTag, "插入数据库前的chat：" + msg.toString());
                    messages.add(msg);
                    chatView.refreshList(false, false);
                    handler.sendEmptyMessageDelayed(1004, 5 * 1000);
                }
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
            MLog.e(throwable.getMessage());
        } finally {
            listLock.unlock();
        }
    }

    /**
     * 关闭页面
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatPushHandler.getInstance().unsubscribeClass(ChatPresenter.class);
        resetChat(true);

    }

    /**
     * Releases audio, cancels callbacks and clears all per-chat state under the lock. The list is
     * redrawn only when needClear is false. The current chat id is then published as 0, since
     * chatUserId was just reset.
     */
    public void resetChat(boolean needClear) {
        AudioPlayer.getInstance().release();
        cancelCallbacks();
        listLock.lock();
        lastMsg = null;
        minCreateAt = 0;
        minLocalId = 0;
        chatUserId = 0;
        chatListItem = null;
        chatUser = null;
        lastReadTime = 0;
        if (selectedMedia != null) selectedMedia.clear();
        if (pendingFiles != null) {
            pendingFiles.clear();
        }
        if (messages != null) {
            messages.clear();
        }
        if (!needClear) {
            chatView.refreshList(false, true);
        }
        ChatListDM.setCurrentChatUserId(chatUserId);
        listLock.unlock();
    }

    /**
     * 检查消息中是否含有该id的消息,按id检查很快
     *
     * @param id
     * @return
     */
    public final boolean containsMessage(String id) {
        //查找50条以内
        int end = messages.size() - 50;
        if (end < 0) {
            end = 0;
        }
        for (int ii = messages.size() - 1; ii >= end; ii--) {
            try {
                if (TextUtils.equals(id, messages.get(ii).getId())) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 刷新数据
     */
    public void refreshAll() {
        chatView.refreshAll();
    }

    /**
     * 发送聊天反馈
     *
     * @param type
     * @param content
     */
    public void submitChatFeedback(int type, String content) {
        // Sends the type as a string with no callback, so the result is ignored.
        chatService.reportChatInput(chatUserId, type + "", content, null);
    }

    /**
     * 提交内容
     *
     * @param content
     */
    public void submitTextFeedback(String content) {
        submitChatFeedback(0, content);
    }

    public void submitUserFeedback(String code) {
        submitChatFeedback(1, code);
    }

    /**
     * 切换拉黑状态
     */
    public void toggleBlock() {
        if (chatUser == null) return;
        if (chatUser.isBlacking()) {
            unblockUser();
        } else {
            blockUser();
        }
    }

    /**
     * Status 1 is treated as pinned, so it unpins; any other status pins.
     */
    public void toggleTop(ChatListDM dm) {
        if (dm==null) return;
        if (dm.getStatus()== 1) {
            // 取消置顶
            dm.setToTop(false);
            chatView.showToast("取消置顶成功");
        } else {
            // 置顶
            dm.setToTop(true);
            chatView.showToast("置顶成功");
        }
    }

    /**
     * 切换关注状态
     */
    public void refreshFollowState() {
        if (chatUser == null) return;
        if (chatUser.isFollowing()) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    public void shareUser(String str) {
        if (chatUser == null) return;
        ApiLocator.getLocator().shareUser(chatUser, str);
    }

    /**
     * 显示popwindow
     *
     * @param view
     * @param i
     */
    public void showPopup(View view, final int i) {
        chatView.showPopup(view, i);
    }

    /**
     * 取消关注
     */
    public void unfollowUser() {
        // On error 0 the cached chatUser is marked as not followed and the view is told.
        userService.blockUser(chatUserId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkCallbackData(result, true)) {
                    chatView.showToast(result.getError_reason());
                    if (result.getError() == 0) {
                        chatUser.setFollowing(false);
                        chatView.onUnfollowed();
                    } else {
                        chatView.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 解封
     */
    public void unblockUser() {
        userService.deleteDynamic(chatUserId, new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                // On error 0 the cached chatUser's blacking flag is cleared; the server's reason
                // is toasted in both branches.
                if (checkCallbackData(result, true)) {
                    if (result.getError() == 0) {
                        chatUser.setBlacking(false);
                        chatView.showToast(result.getError_reason());
                    } else {
                        chatView.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 设置备注
     **/

    public void setRemark2(final String remark) {
        // Needs a loaded chatUser. On success the remark is stored on the cached user before the
        // view is told, and the reason is toasted either way.
        if (null == chatUser) {
            return;
        }
        chatView.startRequestData();
        userService.rateUser(String.valueOf(chatUser.getId()), remark, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                chatView.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        chatUser.setRemark(remark);
                        chatView.onRemarkChanged(chatUser);
                    }
                    chatView.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 加载AbilitiesP
     */
    public void loadDialogButtons(final boolean showDialog) {
        // Needs a loaded chatUser. A successful result is cached for findDialogButton and passed
        // on with the showDialog flag.
        if (chatUser == null) return;
        userService.loadAbilities(chatUser.getId(), "dialog", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP result) {
                if (checkCallbackData(result, true)) {
                    if (result.isSuccess()) {
                        abilities = result;
                        chatView.onAbilitiesLoaded(result, showDialog);
                    }
                }
            }
        });
    }

    /**
     * 更新消息发送状态
     */

    public void updateMessageStatus(int position) {
        // Persists the message at that position. If it is the conversation's last message, its
        // status is copied onto the list record too, so the conversation row matches.
        ChatMsgDM msg = getMessage(position);
        msg.update(false);
        ChatListDM list = ChatListDM.findByUserId(chatUserId);
        if (list != null && TextUtils.equals(msg.getId(), list.getLastMsgId())) {
            list.setMsgStatus(msg.getStatus());
            list.update();
        }

    }

    /**
     * Does nothing when the status is unchanged. Otherwise it copies the status fields, rewrites
     * and persists the message content, and redraws only that row.
     */
    public void updateRedPacket(RedPacket result, int position) {
        RedPacket redPacket = getMessage(position).getRedPacket();
        if (redPacket.getStatus() == result.getStatus()) {
            return;
        }
        redPacket.setStatus(result.getStatus());
        redPacket.setStatus_text(result.getStatus_text());
        redPacket.setDescription(result.getDescription());
        redPacket.setNow_at(result.getNow_at());
        getMessage(position).setContent(JsonUtil.toJSONString(redPacket));
        getMessage(position).update(false);
        chatView.notifyItemChanged(position);

    }

    public void queryRedPacket(final int position) {
        // Looks up the red packet's current state by id; on success the row is updated and the
        // view told, otherwise the reason is toasted.
        redPacketService.requestRedPacket(String.valueOf(getMessage(position).getRedPacket().getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket result) {
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        updateRedPacket(result, position);
                        chatView.onRedPacketLoaded(result, position);
                    } else {
                        chatView.showToast(result.getError_reason());
                    }

                }
            }
        });
    }

    // ==================== B 版私聊页（c.m.chat.CMMChatWidget）用到的 ====================

    // 快捷语音回复：我的快捷语音与录制限制
    private QuickReplyListP quickVoiceConfig;
    /**
     * Only approved entries (status 1) from the last successful fetch, replaced as a whole each
     * time.
     */
    private List<QuickReply> quickReplies = new ArrayList<>();
    // 上次告诉对方“正在输入”的时间
    private long inputReportTime;
    // 本次打开页面后第一次 onResume
    private boolean firstEnter;

    /**
     * Returns chatView as the richer ChatView subtype, or null; callbacks that need its extra
     * methods do nothing when it is null.
     */
    private app.chat.ui.ChatView getPageView() {
        return chatView instanceof app.chat.ui.ChatView ? (app.chat.ui.ChatView) chatView : null;
    }

    /**
     * 输入栏“更多”面板的项
     */
    public List<ExtensionItem> getMorePanelItems() {
        return extensions;
    }

    /**
     * 打开会话：本地消息与聊天页广告位（对方资料在 onResume 里取）
     */
    public void loadChatData() {
        // Local messages first, then the banner request; the peer's profile is loaded separately.
        loadInitialMessages();
        loadBanners();
    }

    /**
     * 私聊输入栏没有弹幕开关，不需要设置弹幕过滤
     */
    public void initBarrageFilter() {
    }

    public void setFirstEnter(boolean firstEnter) {
        this.firstEnter = firstEnter;
    }

    /**
     * 对方支持爱情树时“更多”面板加上爱情树入口
     */
    public void setLoveTreeSupported(boolean supported) {
        // Adding and removing are both idempotent. The item is never added for ids 1 or 2, and a
        // later refreshExtensions drops it, so call this after setChatUserId.
        ExtensionItem loveTree = null;
        for (ExtensionItem extension : extensions) {
            if (TextUtils.equals("love_flower", extension.getKey())) {
                loveTree = extension;
                break;
            }
        }
        if (supported && loveTree == null && !isServiceUser() && !isAssistantUser()) {
            extensions.add(new ExtensionItem("love_flower", R.mipmap.icon_extension_love_flower, R.string.love_flower));
        } else if (!supported && loveTree != null) {
            extensions.remove(loveTree);
        }
    }

    /**
     * 打开和对方的爱情树
     */
    public void openLoveTree() {
        // Does nothing unless the cached user has a love-tree tag with a non-empty client URL.
        if (chatUser == null || chatUser.getLove_tree_tag() == null
                || TextUtils.isEmpty(chatUser.getLove_tree_tag().getClient_url())) {
            return;
        }
        openUrl(chatUser.getLove_tree_tag().getClient_url());
    }

    /**
     * 输入框有字或弹出键盘：告诉对方我正在输入，5 秒内只报一次
     */
    public void showSendButton() {
        // Throttles typing reports to one per 5000 ms: with a report at 0, a call at 3000 is
        // ignored and one at 5000 reports again, since 5000 is not below 5000.
        long now = System.currentTimeMillis();
        if (now - inputReportTime < 5000) {
            return;
        }
        inputReportTime = now;
        submitUserFeedback("text");
    }

    /**
     * 重设“正在输入”的上报时间（发出消息、收起面板后置 0，下次输入立即上报）
     */
    public void setDraftTime(long time) {
        // Passing 0 makes the next showSendButton report at once, since any current time minus 0
        // is well over 5000.
        this.inputReportTime = time;
    }

    /**
     * 发文字，type 记在消息来源里（topic 话题、fast_word 常用语）
     */
    public void sendTextWithType(String text, String type) {
        // Blank text is ignored; the type string is stored as the message's from source.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        insertAndSend(0, text, "", 0, "", type);
    }

    /**
     * 发表情图（图片已在服务器上，不用再上传）
     */
    public void sendEmoticon(EmoticonImage emoticon) {
        // Sent as a type-2 image whose preview, big and file_oss_url are all the emoticon's server
        // URL, so no upload happens and a resend sends it directly.
        if (emoticon == null || TextUtils.isEmpty(emoticon.getFile_url())) {
            return;
        }
        ChatMsgDM msg = new ChatMsgDM();
        msg.setType(2);
        msg.setFrom("emoticon");
        Image image = new Image();
        image.setBig_url(emoticon.getFile_url());
        image.setPreview_url(emoticon.getFile_url());
        image.setFile_oss_url(emoticon.getFile_url());
        image.setSize(emoticon.getWidth() + "X" + emoticon.getHeight());
        image.setEmoticonId(emoticon.getId());
        image.setContent(emoticon.getContent());
        image.setEmoticon_keyWord(emoticon.getEmoticon_keyword());
        msg.setContent(JsonUtil.toJSONString(image));
        sendUploadedMessage(msg);
    }

    /**
     * 发一条快捷语音（语音已在服务器上）
     */
    public void sendQuickReply(QuickReply reply) {
        // Sent as type-4 audio with file_oss_url already set, so both send and resend skip the
        // upload step.
        if (reply == null || TextUtils.isEmpty(reply.getFile_url())) {
            return;
        }
        ChatMsgDM msg = new ChatMsgDM();
        msg.setType(4);
        msg.setFrom("quick_reply");
        Audio audio = new Audio();
        audio.setAudio_url(reply.getFile_url());
        audio.setFile_oss_url(reply.getFile_url());
        audio.setDuration(reply.getDuration());
        msg.setContent(JsonUtil.toJSONString(audio));
        sendUploadedMessage(msg);
    }

    /**
     * Same insert and send steps as insertAndSend, without content building or upload; the sender
     * comes from getUser2. Without a loaded chatUser the message stays in memory only.
     */
    private void sendUploadedMessage(ChatMsgDM msg) {
        listLock.lock();
        msg.setStatus(0);
        msg.setGroupId(-chatUserId);
        msg.setSender_id(getUser2().getId());
        msg.setCreated_at(System.currentTimeMillis());
        msg.setSender(getUser2());
        msg.setReceiver(chatUser);
        if (messages.size() > 0 && messages.get(messages.size() - 1).getInputState() == 1) {
            messages.add(messages.size() - 1, msg);
        } else {
            messages.add(msg);
        }
        listLock.unlock();
        chatView.onMessageAdded();
        chatView.refreshList(true, false);
        if (chatUser == null) {
            return;
        }
        msg.create();
        sendChatMessage(msg);
    }

    /**
     * 重新取我的快捷语音与录制限制
     */
    public void refreshChatData() {
        // Silently ignores failed responses. On success the whole config is kept and the approved
        // replies are rebuilt before the page view is told.
        chatService.searchQuickReplies("audio", new RequestDataCallback<QuickReplyListP>() {
            @Override
            public void dataCallback(QuickReplyListP result) {
                if (!checkProtocol(result, false) || !result.isErrorNone()) {
                    return;
                }
                quickVoiceConfig = result;
                quickReplies.clear();
                if (result.getQuick_replies() != null) {
                    for (QuickReply reply : result.getQuick_replies()) {
                        // 审核通过的才能发
                        if (reply.getStatus() == 1) {
                            quickReplies.add(reply);
                        }
                    }
                }
                app.chat.ui.ChatView view = getPageView();
                if (view != null) {
                    view.getQuickRepliesSuccess();
                }
            }
        });
    }

    public List<QuickReply> getQuickReplies() {
        return quickReplies;
    }

    public QuickReplyListP getQuickVoiceConfig() {
        return quickVoiceConfig;
    }

    /**
     * 把自己发过的一条语音存成快捷语音（带备注）
     */
    public void sendAudioRemark(String chatId, long duration, String fileUrl, String remark) {
        // Saves a sent voice clip as a quick reply, with its duration as a string. On success the
        // page view shows the reason; otherwise, or with no page view, it is toasted.
        chatService.sendChatAttachment(chatId, String.valueOf(duration), fileUrl, remark, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (!checkProtocol(result, true)) {
                    return;
                }
                app.chat.ui.ChatView view = getPageView();
                if (result.isErrorNone() && view != null) {
                    view.showRemarkResult(result.getError_reason());
                } else {
                    chatView.showToast(result.getError_reason());
                }
            }
        });
    }

    /**
     * 高等级贵族查看能否禁止对方发动态，结果带到聊天菜单（1 已禁止，0 未禁止，-1 不能设置）
     */
    public void openSealSetting() {
        // Passes the server's status to the page view, or -1 when the request fails; nothing
        // happens without a page view.
        userService.loadFeedForbidden(chatUserId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                app.chat.ui.ChatView view = getPageView();
                if (view == null) {
                    return;
                }
                if (checkProtocol(result, false) && result.isErrorNone()) {
                    view.showGiftCount(result.getStatus());
                } else {
                    view.showGiftCount(-1);
                }
            }
        });
    }

    /**
     * 禁止（1）或允许（0）对方发动态
     */
    public void setFeedForbidden(int status) {
        // Toasts the server's reason whether or not the call succeeded.
        userService.setFeedForbidden(chatUserId, status, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    chatView.showToast(result.getError_reason());
                }
            }
        });
    }
    /**
     * 审核版不显示视频通话入口
     */
    public boolean isVideoCallHidden() {
        // Tied to the base presenter's auth-version flag, which refreshExtensions reads when
        // building the panel.
        return isAuthVersionOn();
    }

    // ── 消息列表的数据与点击（ChatDataProvider） ────

    @Override
    public ChatListDM getOtherUser() {
        // Lazily loaded and cached; with no valid id (0 after reset) it stays null.
        if (chatListItem == null && chatUserId > 0) {
            chatListItem = ChatListDM.findByUserId(chatUserId);
        }
        return chatListItem;
    }

    @Override
    public User getDefaultSender() {
        return chatUser;
    }

    @Override
    public int getCurrentUserId() {
        return chatUserId;
    }

    @Override
    public int getLastReadPosition() {
        // Newest self-sent message with read status 3, of any type or status, unlike
        // lastSentIndex; -1 if none.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ChatMsgDM msg = messages.get(i);
            if (msg.isSelfSend() && msg.getRead_status() == 3) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean shouldShowTime(int position) {
        return needsTimeTip(position);
    }

    @Override
    public boolean isBlocked() {
        return chatUser != null && chatUser.isBlacking();
    }

    @Override
    public boolean isReportForbidden() {
        // Ids 5 and below, including 0 after a reset, cannot be reported.
        return chatUserId <= 5;
    }

    @Override
    public void notifyMessageUpdated(int position) {
        updateMessageStatus(position);
    }

    @Override
    public void onAvatarClick(int position) {
        chatView.onAvatarClick(position);
    }

    @Override
    public void onGiftClick() {
        chatView.showGift();
    }

    @Override
    public void onItemClick(View view, int position) {
        chatView.onMessageClick(view, position);
    }

    @Override
    public void onMenuItemClick(String code, ChatMsgDM message) {
        // set_quick_reply_audio goes to the view; every other code goes through onMenuAction.
        if (TextUtils.equals(code, "set_quick_reply_audio")) {
            chatView.appendMessage(message);
        } else {
            onMenuAction(code, message);
        }
    }

    @Override
    public void onResendClick(int position) {
        resendMessage(position);
    }

    @Override
    public void openDynamicUrl(String url) {
        openUrl(url);
    }
    /**
     * 系统会话页：是否随推送自动刷新消息（关掉就不再收本页的私聊推送）
     */
    public void setAutoRefresh(boolean autoRefresh) {
        // Turning it off removes both push types for this class key, but turning it on subscribes
        // again only to "chat", so typing pushes stay off until the presenter is rebuilt.
        if (autoRefresh) {
            ChatPushHandler.getInstance().subscribeAndRetain(ChatPresenter.class, "chat", true, this);
        } else {
            ChatPushHandler.getInstance().unsubscribeClass(ChatPresenter.class);
        }
    }
}
