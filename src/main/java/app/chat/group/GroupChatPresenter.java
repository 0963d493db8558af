/*
 * Runs a group chat screen: it loads history in pages, sends messages, takes in pushed events and
 * turns them into calls on a FamilyRoomView. Outgoing messages are shown at once under a local id,
 * then updated in place when the server replies. Incoming and outgoing chats are checked against
 * chatMap for repeats and queued in pendingChats. The queue is drained to the view on the main
 * thread by a 350 ms timer and by flushIfDue, with a ReentrantLock guarding the shared lists.
 * setGroupChat must run before most calls, since they read group, lastChatKey or lastRedTime, and
 * onDestroy stops the timer and push subscriptions.
 */
package app.chat.group;

import app.view.BaseView;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.image.BasePresenter;
import app.chat.widget.ChatViewUtils;
import app.bridge.ApiLocator;
import app.bridge.GroupChatApi;
import app.bridge.RedPacketApi;
import app.facade.BaseRouterActivity;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.UserForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Forbidden;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Recall;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.util.ImageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.luck.picture.lib.entity.LocalMedia;

import download.DownloadResponse;
import json.JsonUtil;

import extension.ExtensionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import osb.yzxo.pnckmh.R;

import weex.WeexCallback;
import executor.AppExecutors;

/**
 * Receives pushed channels through PushListener.onDataReceived and routes server replies through
 * RequestDataCallback instances, so list and map state is touched from push, timer and main
 * threads alike.
 */
public class GroupChatPresenter extends BasePresenter implements PushListener {
    public FamilyRoomView view;
    /**
     * Messages that are shown, oldest first: history pages are inserted at index 0, and
     * saveLastReadTime treats the last element as the newest.
     */
    public List<Chat> chatList;
    /**
     * Lookup used to spot repeats and recall targets. Before the server confirms a chat it is
     * keyed by its local_id as a string; after confirmation it is keyed by the server id.
     */
    public HashMap<String, Chat> chatMap;
    /**
     * Chats waiting to be handed to the view; flushPending hands over a copy and empties the list.
     */
    public List<Chat> pendingChats;
    public List<Chat> sentChats;
    public GroupChatMessageListP chatListResponse;
    public GroupChat group;
    public GroupChatApi model;
    public RedPacketApi redPacketModel;
    /**
     * Maps chat id to list position for messages that mention the current user. The LinkedHashMap
     * keeps insertion order, which getFirstMentionPosition depends on.
     */
    public LinkedHashMap<String, Integer> mentionPositions;
    public Chat topChat;

    public List<ExtensionItem> extensionList;

    /**
     * Index into mediaList of the image being sent now; sendChat moves it forward after each image
     * reply.
     */
    public int mediaIndex = 0;

    /**
     * Adds up the sizes of the three lists. Callers take the total minus one just after adding a
     * chat to pendingChats and record it as that chat's position. Example: 40 in chatList, 2
     * pending, 0 sent gives 42, so the new chat is stored at 41.
     */
    public int getTotalChatCount() {
        int count = 0;
        if (chatList != null) count += chatList.size();
        if (pendingChats != null) count += pendingChats.size();
        if (sentChats != null) count += sentChats.size();
        return count;
    }

    public List<LocalMedia> mediaList;

    /**
     * Cut-off time in milliseconds. Only first-page mentions created after it are recorded, and it
     * is loaded from SPManager under lastChatKey.
     */
    public long lastRedTime;
    public String lastChatKey;

    public AbilitiesP abilities;
    /**
     * Set by pauseChat and cleared by resumeChat. While it is true, gift and "chat" channel pushes
     * are dropped.
     */
    public boolean inactive = false;
    public Timer flushTimer;

    public GroupChatPresenter(FamilyRoomView jvcView) {
        // Every 350 ms, checks whether at least 350 ms have passed since lastFlushTime, which it
        // shares with flushIfDue. If so, it posts flushPending to the main thread under the lock.
        // This path ignores canFlush, so queued chats still reach the view while flushIfDue has
        // paused itself.
        flushTimer = new Timer();
        flushTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The difference is in milliseconds.
                double delaySeconds = System.currentTimeMillis() - lastFlushTime;
                if (delaySeconds >= 350) {
                    lastFlushTime = System.currentTimeMillis();
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            lock.lock();
                            flushPending();
                            lock.unlock();
                        }
                    });
                }
            }
        }, 350, 350);
        this.view = jvcView;
        chatList = new ArrayList<>();
        chatMap = new HashMap<>();
        pendingChats = new ArrayList<>();
        sentChats = new ArrayList<>();
        extensionList = new ArrayList<>();
        chatListResponse = new GroupChatMessageListP();
        mentionPositions = new LinkedHashMap<>();

        model = ApiLocator.getGroupChatApi();
        redPacketModel = ApiLocator.getSessionApi();
        new ArrayList<>();

        // Subscribes this presenter to six channels; each one is handled by a branch of
        // onDataReceived. unsubscribeClass in onDestroy removes them again by class.
        ChatPushHandler.getInstance().subscribeAndRetain(GroupChatPresenter.class, "group", false, this);
        ChatPushHandler.getInstance().subscribeClass(GroupChatPresenter.class, "group_chats", false, false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(GroupChatPresenter.class, "gift", false, this);
        ChatPushHandler.getInstance().subscribeClass(GroupChatPresenter.class, "red", false, false, this);
        ChatPushHandler.getInstance().subscribeClass(GroupChatPresenter.class, "chat", false, false, this);
        ChatPushHandler.getInstance().subscribeClass(GroupChatPresenter.class, "television", false, false, this);
    }


    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * canFlush and lastFlushTime throttle flushIfDue; lock guards pendingChats, chatMap and the
     * flush calls made from the timer, push and main threads.
     */
    public boolean canFlush = true;
    public long lastFlushTime = 0;
    public ReentrantLock lock = new ReentrantLock();

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1002) {
                if (view == null) {
                    return;
                }
                view.showTopChat(topChat);
            }
        }
    };

    /**
     * Hands the view a snapshot rather than the live list, so later additions to pendingChats do
     * not change what the view received. Does nothing when the queue is empty or the view is
     * detached.
     */
    public final synchronized void flushPending() {
        if (pendingChats.size() > 0 && view != null) {
            List<Chat> copy = new ArrayList<>(pendingChats);
            pendingChats.clear();
            view.onChatsReceived(copy);
        }
    }

    /**
     * Flushes when enabled, the queue is not empty and at least 500 ms have passed; it then
     * disables itself. Once more than 1500 ms have passed since that flush, it re-enables and
     * resets the clock. Example: a flush at t=0, a call at t=800 does nothing, a call at t=1600
     * re-enables, and the next flush through this method needs t≥2100.
     */
    public final void flushIfDue() {
        double delaySeconds = System.currentTimeMillis() - lastFlushTime;
        if (canFlush && pendingChats.size() > 0 && delaySeconds >= 500) {
            lastFlushTime = System.currentTimeMillis();
            canFlush = false;
            flushPending();
        } else if ((!canFlush && (System.currentTimeMillis() - lastFlushTime > 1500))) {
            canFlush = true;
            lastFlushTime = System.currentTimeMillis();
        }
    }

    public boolean isInBackground() {
        return inactive;
    }

    /**
     * Shared by reloadChats and loadMoreHistory. If chatListResponse has no chat list, the reply
     * is treated as the first page and chatList is cleared first. The reply then becomes
     * chatListResponse, and its chats are inserted at index 0 because they are older than those
     * already shown.
     */
    public RequestDataCallback<GroupChatMessageListP> historyCallback = new RequestDataCallback<GroupChatMessageListP>() {
        @Override
        public void dataCallback(GroupChatMessageListP object) {
            if (view != null) {
                view.requestDataFinish();
            }
            // requestDataFinish has already been sent before this check, so the loading state ends
            // even when the reply is rejected.
            if (!checkProtocol(object, true)) {
                return;
            }
            if (object.getError() == 0) {

                boolean firstPage = false;
                if (chatListResponse.getGroup_chats() == null) {
                    firstPage = true;
                    chatList.clear();
                }
                chatListResponse = object;
                if (object.getGroup_chats() != null) {
                    chatList.addAll(0, object.getGroup_chats());
                    int index = 0;
                    for (Chat chat : object.getGroup_chats()) {
                        // Mentions are gathered from the first page only, and only while no
                        // mention has been recorded yet. index counts within this page. Example: a
                        // first page whose fourth chat mentions the user and is newer than
                        // lastRedTime records that chat at position 3.
                        if (mentionPositions.size() == 0 && firstPage) {
                            if (chat.isTextMention()
                                    && chat.getCreated_at() > lastRedTime
                                    && chat.isAtOwn(getUser2().getId()))
                                mentionPositions.put(chat.getId(), index);
                        }
                        index++;
                    }
                    if (mentionPositions.size() > 0 && view != null) {
                        view.checkNewMessageVisibility();
                    }
                }
                // A first page redraws the whole list; a later page is reported as an insert of
                // its size at position 0, so rows already on screen keep their content.
                if (firstPage &&view!=null) {
                    view.onDataChanged(chatList.isEmpty(), true);
                }else if ( object.getGroup_chats()!=null&&view!=null) {
                    view.onItemRangeInserted(0, object.getGroup_chats().size());
                }
            } else {
                showError(object.getError_reason());
            }
        }
    };
    public final void showError(String error) {
        if (view != null) {
            view.showToast(error);
        }
    }

    /**
     * Returns true when a chat with this server id is already known, and false when it was newly
     * added. For a chat not yet known by server id that has a local_id, the entry moves from the
     * local key to the server key, so a confirmed send stops being tracked under its temporary
     * key. Takes the lock, which is re-entrant, so callers that already hold it can call this.
     */
    public final boolean putChatIfAbsent(Chat chat) {
        if (chat == null) return false;
        lock.lock();
        Chat chatTmp = chatMap.get(chat.getId());
        if (chatTmp == null && chat.getLocal_id() > 0) {
            chatMap.get(String.valueOf(chat.getLocal_id()));
            chatMap.put(chat.getId(), chat);
            chatMap.remove(String.valueOf(chat.getLocal_id()));
        }
        boolean flag = true;
        if (chatTmp == null) {
            flag = false;
            chatMap.put(chat.getId(), chat);
        }
        lock.unlock();
        return flag;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public List<Chat> getChats() {
        return chatList;
    }

    /**
     * Returns null instead of throwing when position is outside chatList.
     */
    public Chat getChat(int position) {
        Chat chat = null;
        try {
            chat = chatList.get(position);
        } catch (Exception e) {
            MLog.e("riley", e.getMessage());
        }
        return chat;
    }

    public void showUser(User user) {
        if (view == null) {
            return;
        }
        view.showUserInfo(user);
    }

    public void showUserProfile(User user) {
        if (view == null) {
            return;
        }
        view.showUserProfile(user);
    }

    /**
     * Sends the group id and user id through model.joinGroupChat and shows the server's
     * error_reason as a toast once the reply passes checkProtocol.
     */
    public void kickOutUser(int userId) {
        if (group == null) return;
        model.joinGroupChat(String.valueOf(group.getId()), String.valueOf(userId), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                if (!checkProtocol(object, true)) {
                    return;
                }
                showError(object.getError_reason());
            }
        });
    }

    /**
     * After the reply passes checkProtocol, shows its error_reason, and on success passes the
     * returned diamond count to updateDiamond.
     */
    public void forbidUser(int userId) {
        if (group == null) {
            return;
        }
        model.unbanGroupMember(String.valueOf(group.getId()), String.valueOf(userId), new RequestDataCallback<Forbidden>() {
            @Override
            public void dataCallback(Forbidden object) {
                if (checkProtocol(object, true)) {
                    showError(object.getError_reason());
                    if (object.isSuccess()) {
                        updateDiamond(object.getDiamond());
                    }
                }
            }
        });
    }

    /**
     * Same reply handling as forbidUser, but the request goes through model.loadGroupForbidden.
     */
    public void unforbidUser(int userId) {
        if (group == null) {
            return;
        }
        model.loadGroupForbidden(String.valueOf(group.getId()), String.valueOf(userId), new RequestDataCallback<Forbidden>() {
            @Override
            public void dataCallback(Forbidden object) {
                if (checkProtocol(object, true)) {
                    showError(object.getError_reason());
                    if (object.isSuccess()) {
                        updateDiamond(object.getDiamond());
                    }
                }
            }
        });
    }

    /**
     * Fetches the member's data for this group. The view gets onUserLongPress only on success; a
     * failure, or a detached view, shows error_reason instead.
     */
    public void loadGroupUser(int userId) {
        if (group == null) {
            return;
        }
        model.loadGroupMember(String.valueOf(group.getId()), String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User object) {
                if (!checkProtocol(object, true)) {
                    return;
                }
                if (!object.isSuccess() || view == null) {
                    showError(object.getError_reason());
                    return;
                }
                view.onUserLongPress(object);
            }
        });

    }

    /**
     * Uploads the local file held in big_url for images, or in audio_url for audio. Any other chat
     * type, or an empty path, returns without doing anything.
     */
    public void uploadChatMedia(final Chat chat) {
        String filePath = "";
        if (chat.isImage()) {
            filePath = chat.getImage().getBig_url();
        } else if (chat.isAudio()) {
            filePath = chat.getAudio().getAudio_url();
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        ApiLocator.getMediaApi().bindCustomerProgress(filePath, "chat", new WeexCallback() {
            @Override
            public void weexCallback(String s, DownloadResponse downloadResponse) {
                // An empty result means the upload failed. The chat is marked -1, the same failed
                // state sendChat uses, and the toast is posted to the main thread.
                if (TextUtils.isEmpty(s)) {
                    MLog.i("jordan", "阿里云上传失败");
                    chat.setStatus(-1);
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            GroupChatPresenter.this.showError("上传失败");
                        }
                    });
                } else {
                    MLog.i("jordan", "阿里云文件1：" + s);
                    // The payload is held as a JSON string, so the Image or Audio is edited and
                    // then serialized back into content before the chat is sent with its uploaded
                    // URL.
                    if (chat.isImage()) {
                        Image image = chat.getImage();
                        image.setFile_oss_url(s);
                        chat.setContent(JsonUtil.toJSONString(image));
                    } else if (chat.isAudio()) {
                        Audio audio = chat.getAudio();
                        audio.setFile_oss_url(s);
                        chat.setContent(JsonUtil.toJSONString(audio));
                    }
                    sendChat(chat);
                }
            }
        }, null);
    }

    /**
     * Resets status to 0 and redraws the row before retrying. Media that has no uploaded URL yet
     * goes through uploadChatMedia again; everything else is sent straight away. Positions outside
     * the list are ignored.
     */
    public void resendChat(int position) {
        Chat chat = getChat(position);
        if (chat == null) return;
        chat.setStatus(0);
        if (null != view) {
            view.onItemChanged(position);
        }
        MLog.d("jordan", "重发消息");
        if ((chat.isAudio() && TextUtils.isEmpty(chat.getAudio().getFile_oss_url())) || (chat.isImage() && TextUtils.isEmpty(chat.getImage().getFile_oss_url()))) {
            uploadChatMedia(chat);
        } else {
            sendChat(chat);
        }
    }

    /**
     * Queues a chat under the lock and lets flushIfDue decide whether to hand it over now.
     */
    public final void addPendingChatLocked(Chat chat) {
        lock.lock();
        pendingChats.add(chat);
        flushIfDue();
        lock.unlock();
    }

    public void resumeChat() {
        inactive = false;
    }

    /**
     * Sends the stop signal for the "text" input status before marking the screen inactive and
     * stopping subscriptions.
     */
    public void pauseChat() {
        stopInputStatus("text");
        inactive = true;
        ApiLocator.getLocator().stopSubscriptions();
    }

    /**
     * Updates the same Chat object that is already in chatList: status 1 with server fields on
     * success, -1 on failure. Because the list holds this instance, redrawing its row is enough to
     * show the change.
     */
    public final void sendChat(final Chat chat) {

        model.sendGroupChat(chat, new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(final Chat object) {
                checkProtocol(object, true);
                if (object == null || object.getError() != 0) {
                    chat.setStatus(-1);
                    chat.setCreated_at(chat.getCreated_at());
                    if (object != null && object.getError_code() == -1) {
                        showError(object.getError_reason());
                    }
                    if (null != view) {
                        view.onSendError();
                    }
                } else {
                    // Copies the server's time, sender, id and tag over the local values. The
                    // server id set here is the key that putChatIfAbsent then moves the chat to,
                    // away from its local_id key.
                    chat.setStatus(1);
                    long temp = chat.getCreated_at();
                    chat.setCreated_at(object.getCreated_at());
                    chat.setSender(object.getSender());
                    chat.setId(object.getId());
                    chat.setTag(object.getTag());
                    if (chat.isAudio()) {
                        Audio audio = chat.getAudio();
                        audio.setAudio_url(object.getAudio().getAudio_url());
                        chat.setContent(JsonUtil.toJSONString(audio));
                    } else if (chat.isImage()) {
                        Image image = chat.getImage();
                        image.setPreview_url(object.getImage().getPreview_url());
                        image.setBig_url(object.getImage().getBig_url());
                        chat.setContent(JsonUtil.toJSONString(image));
                    } else if (chat.isGameFinger() || chat.isGameDice()) {
                        Game game = chat.getGame();
                        game.setContent(object.getGame().getContent());
                        game.setResult(object.getGame().getResult());
                        chat.setContent(JsonUtil.toJSONString(game));
                        addPendingChatLocked(chat);
                    }
                    if (chat.getTop() == 1) {
                        addPendingChatLocked(chat);
                    }
                    putChatIfAbsent(chat);
                    if (view != null) {
                        view.onChatSelected(object);
                    }
                }

                int indexs = chatList.indexOf(chat);
                if (indexs >= 0 && view != null) {
                    view.onItemChanged(indexs);
                }
                if (chat.isGameDice() || chat.isGameFinger()) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                // Moves through mediaList after each image reply, whether it succeeded or failed.
                // Example: with 3 items, index 0 is sent first, each reply sends the next, and
                // after the reply for index 2 (2 ≥ 3−1) the list and index are reset. A single
                // image sent outside a batch only resets them.
                if (chat.isImage()) {
                    if (mediaList == null || mediaIndex >= mediaList.size() - 1) {
                        mediaList = null;
                        mediaIndex = 0;
                    } else {
                        mediaIndex++;
                        String des = mediaList.get(mediaIndex).getPath();
                        sendImage(des, getMediaSize(mediaList.get(mediaIndex)));

                    }
                }
            }
        });
    }

    /**
     * Starts the chain that sendChat continues, beginning at the current mediaIndex, which is 0
     * after the last batch was reset.
     */
    public void sendMediaList(List<LocalMedia> medias) {
        this.mediaList = medias;

        LocalMedia localMedia = medias.get(mediaIndex);
        String mediaInfoSize = getMediaSize(localMedia);
        sendImage(localMedia.getPath(), mediaInfoSize);
    }

    /**
     * Changes canFlush straight away, then runs one flushIfDue pass on the main thread under the
     * lock.
     */
    public void setFlushEnabled(boolean flag) {
        canFlush = flag;
        AppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                flushIfDue();
                lock.unlock();
            }
        });

    }

    @Override
    public void onDataReceived(String channel, List list) {
        if (TextUtils.equals(channel, "group")) {
            // 推送在收消息的线程上来，界面在主线程改；分发完列表就被清空，先复制一份
            final List copy = new ArrayList(list);
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < copy.size(); i++) {
                        MemberGroup memberGroup = (MemberGroup) copy.get(i);
                        if (view != null) {
                            view.onMemberGroupChanged(memberGroup);
                        }
                    }
                }
            });
        } else if (TextUtils.equals(channel, "group_chats")) {
            if (group == null) return;
            lock.lock();
            for (int i = 0; i < list.size(); i++) {
                Chat chat = (Chat) list.get(i);
                if (chat.getGroup_id() == group.getId()) {
                    setTopChatFrom(chat);
                    if (chat.isRecall()) {
                        handleRecall(chat);
                    } else {
                        if (!chat.isTop()) {
                            boolean exist = putChatIfAbsent(chat);
                            if (!exist) {
                                // Queued here under the lock that is already held, rather than
                                // through addPendingChatLocked, so the batch is flushed once after
                                // the loop.
                                pendingChats.add(chat);
                                if (chat.isTextMention() && chat.isAtOwn(getUser2().getId())) {
                                    mentionPositions.put(chat.getId(), getTotalChatCount() - 1);
                                    // The view is told only when this is the first recorded
                                    // mention; later mentions just add entries.
                                    if (mentionPositions.size() == 1) {
                                        if (view != null) {
                                            view.checkNewMessageVisibility();
                                        }
                                    }
                                }
                                // The recorded position lets onRedPacketUpdated reach this chat
                                // without scanning chatList.
                                if (chat.isRedPacket()) {
                                    redPacketPositions.put(String.valueOf(chat.getRedPacket().getId()), getTotalChatCount() - 1);
                                }
                            }
                        }
                    }
                }
            }
            lock.unlock();
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    lock.lock();
                    flushIfDue();
                    lock.unlock();
                    if (view != null) {
                        view.checkScrollBottom();
                    }
                }
            });
        } else if (TextUtils.equals(channel, "gift")) {
            // Only the first element is read on the gift, red and television channels.
            Gift gift = (Gift) list.get(0);
            if (!gift.isGroupGift() || inactive) return;
            if (group == null) {
                return;
            }
            if (gift.getGroup_id() == group.getId()) {
                ApiLocator.getLocator().dispatchGift(gift);
            }
        } else if (TextUtils.equals(channel, "red")) {
            RedPacket redPacket = (RedPacket) list.get(0);
            if (redPacket.isUserRedPacket() && redPacket.isFromGroup()) ApiLocator.getLocator().dispatchRedPacket(redPacket);
        } else if (TextUtils.equals(channel, "chat")) {
            if (inactive) return;
            for (int i = 0; i < list.size(); i++) {
                ChatMsgDM chatMsgDM = (ChatMsgDM) list.get(i);
                if (view == null) return;
                view.onFastReplyMessage(chatMsgDM);
            }
        } else if (TextUtils.equals(channel, "television")) {
            Televisions televisions = (Televisions) list.get(0);
            if (televisions != null) {
                view.showTelevisions(televisions);
            }
        }
    }

    /**
     * Maps red packet id (as a string) to a list position recorded when the packet chat arrived by
     * push. An entry is removed once onRedPacketUpdated applies an update through it.
     */
    public HashMap<String, Integer> redPacketPositions = new HashMap<>();


    /**
     * Pages backwards with the id of the oldest shown chat as the cursor. If the last page was
     * empty or missing, paging stops by ending the loading state. If chatList is empty, it reloads
     * from scratch.
     */
    public void loadMoreHistory() {
        view.showLoading();
        if (chatListResponse.getGroup_chats() != null
                && chatListResponse.getGroup_chats().size() > 0) {
            if (chatList != null && !chatList.isEmpty()) {
                Chat lastChat = chatList.get(0);
                String lastId = "";
                if (lastChat != null) {
                    lastId = lastChat.getId();
                }
                model.loadGroupMessages("" + group.getId(), lastId, historyCallback);
            } else {
                reloadChats();
            }
        } else {
            view.requestDataFinish();
        }
    }

    /**
     * Clearing the stored chat list makes historyCallback treat the next reply as a first page;
     * the empty cursor asks for the newest messages.
     */
    public void reloadChats() {
        chatListResponse.setGroup_chats(null);
        model.loadGroupMessages("" + group.getId(), "", historyCallback);
    }

    /**
     * lastChatKey combines group id and user id, so the read time is kept per group and per user.
     * lastRedTime is read from it at once for mention filtering.
     */
    public void setGroupChat(final GroupChat group) {
        this.group = group;
        lastChatKey = group.getId() + "GroupRedLastChat" + getUser2().getId();
        lastRedTime = SPManager.getInstance().getLong(lastChatKey);
        initExtensions();
    }

    public GroupChat getGroupChat() {
        return group;
    }

    public void sendMessage(String contentType, String content, String url, long mediaDuration, String mediaInfo, int top) {
        buildAndSend(contentType, content, url, mediaDuration, mediaInfo, top, "", "", "");
    }

    public void sendMessageWithId(String contentType, String content, String url, long mediaDuration, String mediaInfo, int top, String mentionIds) {
        buildAndSend(contentType, content, url, mediaDuration, mediaInfo, top, mentionIds, "", "");
    }

    /**
     * Builds the chat locally, shows it, then sends it. Images and audio without an emoticon id
     * are uploaded first; emoticons and everything else go straight to sendChat.
     */
    public void buildAndSend(String contentType, String content, String url, long mediaDuration, String mediaInfo, int top, String mentionIds, String emoticonId, String emoticonKeyword) {
        final Chat chat = new Chat();
        chat.setTop(top);
        chat.setContent_type(contentType);
        // A non-empty mention list sets action "mention" on the chat; the ids are stored either
        // way.
        if (!TextUtils.isEmpty(mentionIds)) {
            chat.setAction("mention");
        }
        chat.setMention_ids(mentionIds);

        if (chat.isText() || chat.isTextMention()) {
            Content text = new Content();
            text.setContent(content);
            chat.setContent(JsonUtil.toJSONString(text));
        } else if (chat.isImage()) {
            // Before upload, the local path fills all three image URLs so the row can show the
            // picture at once.
            Image image = new Image();
            image.setBig_url(url);
            image.setPreview_url(url);
            image.setLocal_url(url);
            image.setSize(mediaInfo);
            // An emoticon already has a remote file, so its URL is stored as file_oss_url. That is
            // also why resendChat does not upload it again.
            if (!android.text.TextUtils.isEmpty(emoticonId)) {
                //表情
                image.setFile_oss_url(url);
                image.setContent(content);
            }
            image.setEmoticon_keyWord(emoticonKeyword);
            image.setEmoticonId(emoticonId);
            chat.setContent(JsonUtil.toJSONString(image));
        } else if (chat.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            // Converts milliseconds to whole seconds with a minimum of 1. Example: 2500 gives 2,
            // while 800 and 1000 both give 1.
            audio.setDuration(mediaDuration > 1000 ? mediaDuration / 1000 : 1);
            chat.setContent(JsonUtil.toJSONString(audio));
        }
        if (chat.isGameFinger()) {
            Game game = new Game();
            game.setContent("猜拳");
            chat.setContent(JsonUtil.toJSONString(game));
        } else if (chat.isGameDice()) {
            Game game = new Game();
            game.setContent("骰子");
            chat.setContent(JsonUtil.toJSONString(game));
        }
        chat.setCreated_at(System.currentTimeMillis());
        chat.setSender(getUser2());
        chat.setGroup_id(group.getId());
        if (chat.getCreated_at() == 0) {
            chat.setCreated_at(System.currentTimeMillis());
        }
        // The current time in milliseconds serves as the temporary id and as the chatMap key until
        // the server replies.
        chat.setLocal_id(System.currentTimeMillis());
        chatMap.put(String.valueOf(chat.getLocal_id()), chat);
        // Game and top-1 chats are not queued here; sendChat queues them after the server reply.
        if (!chat.isGameDice() && !chat.isGameFinger() && top != 1) {
            addPendingChatLocked(chat);
        }

        view.onChatSent(chat);
        if (chat.isImage() || chat.isAudio()) {
            if (android.text.TextUtils.isEmpty(emoticonId)) {    //not contain emoticon
                uploadChatMedia(chat);
            } else {//contain emoticon
                sendChat(chat);
            }
        } else {
            if (chat.isGameDice() || chat.isGameFinger()) {
                // This progress dialog is closed in sendChat's callback for dice and
                // finger-guessing games.
                view.showProgress(R.string.loading, false, true);
            }
            sendChat(chat);
        }
    }

    public void sendAudio(String audio, long mediaDuration) {
        sendMessage("audio/normal", "", audio, mediaDuration, "", 0);
    }

    /**
     * Stores the creation time of the newest shown chat. setGroupChat later reads it back as
     * lastRedTime, so only mentions newer than it are flagged on the first page.
     */
    public void saveLastReadTime() {
        if (chatList.isEmpty()) {
            return;
        }
        Chat lastChat = chatList.get(chatList.size() - 1);
        if (lastChat != null) {
            SPManager.getInstance().putLong(lastChatKey, lastChat.getCreated_at());
        }
    }

    /**
     * Cancels the timer first so it stops posting flushes, then drops subscriptions and empties
     * the lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        flushTimer.cancel();
        ChatPushHandler.getInstance().unsubscribeClass(GroupChatPresenter.class);
        ApiLocator.getLocator().stopSubscriptions();
        chatList.clear();
        pendingChats.clear();
        sentChats.clear();
    }

    public void clearGroupChats() {
        if (group == null) {
            return;
        }
        model.leaveGroupChat(String.valueOf(group.getId()));
    }

    /**
     * Drops queued chats without handing them to the view.
     */
    public void clearPendingChats() {
        pendingChats.clear();
    }

    public void handleAction(int type, String title, String content) {
        view.handleAction(type, title, content);
    }

    /**
     * On success the reply replaces group; on failure its error_reason is shown.
     */
    public void updateGroup(String groupName, String img) {
        model.loadGroupChat(groupName, img, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat object) {
                if (!checkProtocol(object, true)) {
                    return;
                }
                if (object.isSuccess()) {
                    /*
                    更新群聊
                     */
                    group = object;
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    public void sendMentionMessage(String content, int top, String mentions) {
        sendMessageWithId("text/normal", content, "", 0, "", top, mentions);
    }

    public void sendImage(String url, String mediaInfo) {
        sendMessage("image/normal", "", url, 0, mediaInfo, 0);
    }

    /**
     * Asks the server to recall the chat. On success the reply's inner text becomes its content,
     * and fillRecallContent turns the local chat into a tip row.
     */
    public void recallChat(final Chat chat) {
        if (chat == null || group == null) {
            return;
        }
        model.openGroupChat("" + group.getId(), chat.getId(), new RequestDataCallback<Chat>() {
            @Override
            public void dataCallback(Chat object) {

                if (view != null) {
                    view.requestDataFinish();
                }
                if (!checkProtocol(object, false)) {
                    return;
                }
                if (object.getError() == 0) {
                    object.setContent(object.getContentObject().getContent());
                    fillRecallContent(chat, object);
                    if (view != null) {
                        view.onChatChanged(chatList.isEmpty());
                    }
                } else {
                    showError(object.getError_reason());
                }
            }
        });
    }

    /**
     * Removes the row from chatList, then clears its map and mention entries through removeChat.
     */
    public void removeChatAt(int position) {
        if (position >= 0 && position < chatList.size()) {
            removeChat(chatList.remove(position));
        }
    }

    /**
     * Leaves chatList alone and clears the chatMap entries under both the server id and the local
     * id, plus any mention entry. When no mentions remain, the view is told to reset its mention
     * state.
     */
    public void removeChat(Chat chat) {
        if (chat != null) {
            chatMap.remove(chat.getId());
            mentionPositions.remove(chat.getId());
            if (chat.getLocal_id() > 0) {
                chatMap.remove(String.valueOf(chat.getLocal_id()));
            }
        }
        if (mentionPositions.size() < 1)
            if (view != null) {
                view.resetChatHistory();
            }
    }

    /**
     * Looks up the recalled chat through action_chat_id; a recall for an unknown chat is ignored.
     * A recall from another user, or from an unknown sender, turns the target into a tip row;
     * exceptions from parsing its content are swallowed.
     */
    public final void handleRecall(Chat object) {
        if (object == null || !object.isRecall()) {
            return;
        }
        Chat chat = chatMap.get(object.getAction_chat_id());
        if (chat == null) return;
        if (object.getSender() == null || getUser2()==null||object.getSender().getId() != getUser2().getId()) {
            try {
                object.setContent(object.getContentObject().getContent());
                fillRecallContent(chat, object);
                int index = chatList.indexOf(chat);
                if (index >= 0) {
                    if (view != null) {
                        view.onItemChanged(index);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // For the user's own recall, the target is converted only if it carries a local_id.
            // Otherwise the target's content is copied onto the incoming recall object.
            if (chat.getLocal_id() > 0) {
                int index = chatList.indexOf(chat);
                try {
                    object.setContent(object.getContentObject().getContent());
                    fillRecallContent(chat, object);
                    if (index >= 0 && null != view) {
                        view.onItemChanged(index);
                    }
                } catch (Exception e) {

                }
            } else {
                object.setContent(chat.getContent());
            }
        }

        if (view != null) {
            view.onChatChanged(false);
        }
        // A recalled chat that mentioned the user is removed from the mention list, and the view's
        // mention state is reset once the list is empty.
        if (chat.isTextMention() &&
                mentionPositions.size() > 0 && chat.isAtOwn(getUser2().getId())) {
            mentionPositions.remove(chat.getId());
            if (mentionPositions.size() <= 0) {
                if (view != null) {
                    view.resetChatHistory();
                }
            }
        }
    }

    /**
     * Turns src into a "tip/normal" chat whose content is a Recall JSON holding the tip text and
     * src's previous content. With no target, a fixed text and the action "recall" are used.
     */
    public final void fillRecallContent(Chat src, Chat target) {
        if (target == null) {
            src.setContent(JsonUtil.toJSONString(new Recall("您撤回了一条消息", src.getContent(), 1)));
            src.setAction("recall");
        } else {
            src.setContent(JsonUtil.toJSONString(new Recall(target.getContent(), src.getContent(), 1)));
            src.setAction(target.getAction());
        }
        src.setContent_type("tip/normal");
    }

    public void showItemMenu(View view, int position) {
        if (this.view == null) {
            return;
        }
        this.view.showItemMenu(position, view);
    }

    /**
     * Copy strips HTML-like tags from mention text before putting it on the clipboard. The copied
     * toast is shown even for chats that are not text and so were not copied.
     */
    public void handleTopMenu(String type, Chat chat) {

        if (type.equals("recall")) {
            recallChat(chat);
        } else if (TextUtils.equals(type, "copy")) {
            if (chat.isText()) {
                if (chat.isTextMention() || !TextUtils.isEmpty(chat.getMention_ids())) {
                    ChatViewUtils.copyToClipboard(stripHtmlTags(chat.getContentObject().getContent()));
                } else {
                    ChatViewUtils.copyToClipboard(chat.getContentObject().getContent());
                }
            }
            if (view != null) {
                view.showToast(R.string.copy_success);
            }
        } else if (TextUtils.equals(type, "delete")) {
            // Removes the row from the list here because removeChat only clears map and mention
            // entries.
            chatList.remove(chat);
            removeChat(chat);
        } else if (TextUtils.equals(type, "report")) {
            reportChat(chat);
        }
    }

    /**
     * Stores the group's ability list for getAbility; on failure only error_reason is shown.
     */
    public void loadAbilities() {
        if (group == null) {
            return;
        }
        ApiLocator.getAccountApi().loadAbilities(group.getId(), "group", new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP object) {
                if (!checkProtocol(object, true)) {
                    return;
                }
                if (object.isSuccess()) {
                    abilities = object;
                } else {
                    showError(object.getError_reason());
                }
            }
        });
    }

    /**
     * Linear search by type. Returns null before loadAbilities has succeeded or when no ability
     * matches.
     */
    public GroupAbilitie getAbility(String type) {
        AbilitiesP abilities = this.abilities;
        if (abilities == null) {
            return null;
        }
        List<GroupAbilitie> groups = abilities.getGroups();
        if (groups != null) {
            for (GroupAbilitie ability : groups) {
                if (TextUtils.equals(type, ability.getType())) {
                    return ability;
                }
            }
        }
        return null;
    }

    /**
     * Walks back from the given chat, counting it, and skips tips that are not recalls as well as
     * failed (-1) chats, collecting at most 10 ids. Each id is put in front, so the result is
     * oldest first. Example: target at 5, a tip at 4, normal chats at 3 and 2 gives "id2,id3,id5".
     * A chat not in the list gives "".
     */
    public final String getReportChatIds(Chat chat) {
        int index = chatList.indexOf(chat);
        String chatIds = "";
        int count = 0;
        while (index >= 0) {
            Chat temp = chatList.get(index);
            if (!temp.isRecall() && temp.isTip()
                    || temp.getStatus() == -1) {
            } else {
                count++;
                if (count == 1) {
                    chatIds = temp.getId();
                } else {
                    chatIds = temp.getId() + "," + chatIds;
                }
                if (count == 10) {
                    break;
                }


            }
            index--;
        }
        MLog.i("jordan", "举报id:" + chatIds);
        return chatIds;
    }

    /**
     * Sends the collected ids with scene "group", the sender's id and the group id to the router
     * as a UserForm.
     */
    public final void reportChat(Chat chat) {
        String ids = getReportChatIds(chat);
        HashMap<String, String> request = new HashMap<>();
        request.put("scene", "group");
        request.put("chat_ids", ids);
        request.put("user_id", chat.getSender().getId() + "");
        request.put("scene_id", group.getId() + "");
        UserForm formReport = new UserForm();
        formReport.setUserid(chat.getSender().getId());
        formReport.setForm(request);
        getRouter().bindUserForm(formReport);
    }


    /**
     * Shows a timestamp on the first row and wherever the gap to the previous row is more than 5
     * minutes (300000 ms). Example: rows at 1,000,000 and 1,300,001 ms are 300,001 apart, so the
     * second row shows one. A missing neighbour hides it.
     */
    public boolean shouldShowTime(int position) {
        Chat chat = getChat(position);
        boolean showTimeStamp = true;
        if (position == 0) {
            showTimeStamp = true;
        } else if (chat == null || getChat(position - 1) == null
                || chat.getCreated_at() - getChat(position - 1).getCreated_at() <= 5 * 60 * 1000) {
            showTimeStamp = false;
        }
        return showTimeStamp;
    }

    /**
     * Returns early when the status has not changed. Otherwise it copies status, text, description
     * and now_at into the chat's packet, serializes it back into content and redraws the row.
     */
    public void updateRedPacket(RedPacket redPacket, int position) {
        Chat chat = getChat(position);
        RedPacket temp = chat.getRedPacket();
        if (temp.getStatus() == redPacket.getStatus()) {
            return;
        }
        temp.setStatus(redPacket.getStatus());
        temp.setStatus_text(redPacket.getStatus_text());
        temp.setDescription(redPacket.getDescription());
        temp.setNow_at(redPacket.getNow_at());
        getChat(position).setContent(JsonUtil.toJSONString(temp));
        if (null != view) {
            view.onItemChanged(position);
        }
    }

    /**
     * Requests the packet's current state. On success the row is updated before the view is told
     * of the click, so the view sees the new status.
     */
    public void openRedPacket(final int position) {
        final Chat chat = getChat(position);
        if (chat == null) {
            return;
        }
        redPacketModel.requestRedPacket(chat.getRedPacket().getId() + "", new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(final RedPacket redPacket) {
                if (!checkProtocol(redPacket, true)) {
                    return;
                }
                if (redPacket.isErrorNone() && null != view) {
                    updateRedPacket(redPacket, position);
                    view.onRedPacketClick(redPacket, position);
                } else {
                    showError(redPacket.getError_reason());
                }
            }
        });
    }

    public List<ExtensionItem> getExtensionList() {
        return extensionList;
    }

    /**
     * Uses the position recorded at push time when there is one. If the chat there no longer holds
     * the same packet id, it returns without scanning. Without a recorded position it scans
     * chatList and updates the first matching packet.
     */
    public void onRedPacketUpdated(RedPacket redPacket) {
        if (redPacketPositions.containsKey(String.valueOf(redPacket.getId()))) {
            int position = redPacketPositions.get(String.valueOf(redPacket.getId()));
            Chat chat = getChat(position);
            RedPacket temp = chat == null ? null : chat.getRedPacket();
            if (temp == null || temp.getId() != redPacket.getId()) {
                return;
            }
            updateRedPacket(redPacket, position);
            redPacketPositions.remove(String.valueOf(redPacket.getId()));
        } else {
            for (int i = 0; i < chatList.size(); i++) {
                Chat chat = chatList.get(i);
                if (!chat.isRedPacket()) {
                    continue;
                }
                if (chat.getRedPacket().getId() == redPacket.getId()) {
                    updateRedPacket(redPacket, i);
                    return;
                }
            }
        }
    }

    public void sendTextMessage(String content, int top) {
        sendMessage("text/normal", content, "", 0, "", top);
    }

    public void sendTextTip(String content) {
        sendTipMessage(0, content);
    }

    public void sendTextTip2(String content) {
        sendTipMessage(1, content);
    }

    public void sendTipMessage(int top, String content) {
        return;
    }

    @Override
    public void onStatusChanged(int status) {

    }

    /**
     * Passes the emoticon's size as "widthXheight" and its id and keyword, so buildAndSend skips
     * the upload.
     */
    public void sendEmoticon(EmoticonImage emoticon) {
        sendMediaMessage("image/normal", emoticon.getContent(), emoticon.getFile_url(), 0, emoticon.getWidth() + "X" + emoticon.getHeight(), 0, emoticon.getId(), emoticon.getEmoticon_keyword());
    }

    public void sendMediaMessage(String contentType, String content, String url, long mediaDuration, String mediaInfo, int top, String emoticonId, String emoticonKeyword) {
        buildAndSend(contentType, content, url, mediaDuration, mediaInfo, top, "", emoticonId, emoticonKeyword);
    }

    public void sendText(String text) {
        sendMessage("text/normal", text, "", 0, "", 0);
    }

    /**
     * Gives "widthXheight" from the picker's data, and reads the file through ImageUtil when
     * either dimension is 0.
     */
    public final String getMediaSize(LocalMedia localMedia) {
        if (localMedia.getWidth() == 0 || localMedia.getHeight() == 0) {
            return ImageUtil.getBitmapSize(localMedia.getPath());
        } else {
            return localMedia.getWidth() + "X" + localMedia.getHeight();
        }
    }

    public Map<String, Integer> getMentionChats() {
        return mentionPositions;
    }

    /**
     * The first entry in insertion order is the earliest mention recorded; -1 means there is none.
     */
    public int getFirstMentionPosition() {
        LinkedHashMap<String, Integer> positions = this.mentionPositions;
        if (positions != null && positions.size() != 0) {
            Map.Entry<String, Integer> entry = positions.entrySet().iterator().next();
            if (entry != null) {
                return entry.getValue().intValue();
            }
        }
        return -1;
    }

    public List<Chat> getSentChats() {
        return sentChats;
    }

    /**
     * Removes every run from "<" to the next ">" and trims the result. Example: "<b>hi</b> "
     * becomes "hi".
     */
    public final String stripHtmlTags(String txt) {
        Pattern pattern = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        java.util.regex.Matcher matcher = pattern.matcher(txt);
        return matcher.replaceAll("").trim();

    }


    /**
     * Rebuilds the five extension entries each time a group is set, so repeated calls do not
     * create duplicates.
     */
    public void initExtensions() {
        extensionList.clear();
        extensionList.add(new ExtensionItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
        extensionList.add(new ExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        extensionList.add(new ExtensionItem("image", R.mipmap.icon_extension_image, R.string.image));
        extensionList.add(new ExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        extensionList.add(new ExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    /**
     * An expired top, or a recall of the current top chat, clears it. A set-top chat with empty
     * content clears it; otherwise that chat becomes the top. Any other chat returns without
     * scheduling an update.
     */
    public final void setTopChatFrom(Chat chat) {
        if (chat.isTopPast()) {
            topChat = null;
        } else if (chat.isRecall() && topChat != null
                && TextUtils.equals(chat.getAction_chat_id(), topChat.getId())) {
            topChat = null;
        } else if (chat.isSetTop()) {
            if (TextUtils.isEmpty(chat.getContent())) {
                topChat = null;
            } else {
                topChat = chat;
            }
        } else return;
        // Collapses changes within 500 ms into a single update: if message 1002 is already
        // waiting, the newer topChat value is shown when it runs.
        if (handler.hasMessages(1002)) return;
        handler.sendEmptyMessageDelayed(1002, 500);
    }




    public BaseRouterActivity getRouter() {
        return ApiLocator.getLocator();
    }

    public List<Chat> getPendingChats() {
        return pendingChats;
    }

    public void clearSentChats() {
        sentChats.clear();
    }

    /**
     * 正在输入（文字/语音/图片）的提示：每 5 秒最多报一次
     */
    public long inputStatusTime = 0;

    /**
     * Passes the input type on at most once every 5000 ms; calls inside that window are dropped.
     */
    public void startInputStatus(String type) {
        long now = System.currentTimeMillis();
        if (now - inputStatusTime < 5000) {
            return;
        }
        inputStatusTime = now;
        sendTextTip(type);
    }

    /**
     * Resetting the time lets the next startInputStatus go through at once.
     */
    public void stopInputStatus(String type) {
        inputStatusTime = 0;
        sendTextTip2(type);
    }

    /**
     * 进群：第一页消息与群能力
     */
    public void enterGroupChat() {
        reloadChats();
        loadAbilities();
    }

    /**
     * 退群：告诉服务器离开，记下读到的时间
     */
    public void exitGroupChat() {
        clearGroupChats();
        saveLastReadTime();
    }

    public void openGame(String type) {
        sendMessage(type, "", "", 0, "", 0);
    }

    public void atUser(User user) {
        if (view != null) {
            view.mentionUser(user);
        }
    }

    /**
     * 回到群聊时确认群还能进（被踢后关闭）
     */
    public void checkGroupStatus() {
        if (group == null) {
            return;
        }
        // If the group can no longer be loaded, its error is shown and the current activity is
        // closed.
        model.loadGroupChat(String.valueOf(group.getId()), "", new RequestDataCallback<GroupChat>(this) {
            @Override
            public void dataCallback(GroupChat object) {
                if (checkProtocol(object, false) && !object.isSuccess() && view != null) {
                    view.showToast(object.getError_reason());
                    com.app.model.RuntimeData.getInstance().getCurrentActivity().finish();
                }
            }
        });
    }

    /**
     * Later callbacks check view for null and skip their UI work once it is detached.
     */
    public void detach() {
        view = null;
    }

    /**
     * 电视消息里的另一个群聊
     */
    public void enterOtherGroup(String groupId, String content) {
        // On success, opens the returned group through the router; otherwise shows its error.
        model.loadGroupChat(groupId, content, new RequestDataCallback<GroupChat>(this) {
            @Override
            public void dataCallback(GroupChat groupChat) {
                if (checkProtocol(groupChat, true)) {
                    if (groupChat.isSuccess()) {
                        getRouter().openGroupChat(groupChat);
                    } else {
                        showError(groupChat.getError_reason());
                    }
                }
            }
        });
    }

    public void openClientUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            getRouter().openUrl(url);
        }
    }

    /**
     * Clears every mention and stores now as the read time under lastChatKey, so the next first
     * page does not flag those mentions again.
     */
    public void resetMentionState() {
        mentionPositions.clear();
        lastRedTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(lastChatKey)) {
            SPManager.getInstance().putLong(lastChatKey, lastRedTime);
        }
    }

    public final void updateDiamond(int diamond) {
        setDiamondAmount(diamond);
    }
}
