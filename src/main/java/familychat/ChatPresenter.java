package familychat;

import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.bridge.RedPacketApi;
import app.call.dialog.CallDialogManager;
import app.calldialog.presenter.CallDialogPresenter;
import app.facade.BaseRouterActivity;
import app.videocall.VideoChatDialog;
import app.view.BaseView;
import app.websocket.ChatPushHandler;

import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.EmoticonImage;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.module.lantaren.views.LantaRenView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import bzq.vnui.pccnth.R;
import executor.AppExecutors;
import extension.ExtensionItem;
import json.JsonUtil;

/**
 * 家族聊天：家族资料、历史消息、推送、发送（文字/@/表情/语音/图片/游戏）、红包、成员管理与家族语音房
 */
public class ChatPresenter extends app.chat2.ChatPresenter {
    /**
     * 当前打开的家族聊天（没有为 0）
     */
    public static int currentFamilyId = 0;

    public ChatView view;
    public Family family;
    public String familyId = "";
    public FamilyApi model;
    public RedPacketApi redPacketModel;
    public final List<Chat> messages = new ArrayList<>();
    public final List<Chat> pendingMessages = new ArrayList<>();
    public final LinkedHashMap<String, Integer> atMessages = new LinkedHashMap<>();
    public final ReentrantLock lock = new ReentrantLock();
    public final List<ExtensionItem> moreActions = new ArrayList<>();
    public GroupChatMessageListP historyResponse = new GroupChatMessageListP();
    public AbilitiesP abilities;
    public FamilyVoiceRoomP familyLantaRen;
    public LantaRenView lantaRenView;
    public int lantaRenId = 0;
    public boolean rejoinLantaRen = false;
    public boolean holdNewMessages = false;
    public boolean paused = false;
    public List<LocalMedia> mediaList;
    public int mediaIndex = 0;

    public ChatPresenter(ChatView view) {
        this.view = view;
        model = ApiLocator.getFamilyApi();
        redPacketModel = ApiLocator.getRedPacketApi();
        ChatPushHandler.getInstance().subscribeClass(ChatPresenter.class, "family_chats", false, false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(ChatPresenter.class, "family", false, this);
        ChatPushHandler.getInstance().subscribeClass(ChatPresenter.class, "television", false, false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(ChatPresenter.class, "full_voice_room_v1", false, this);
        initMoreActions();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public BaseRouterActivity getRouter() {
        return ApiLocator.getLocator();
    }

    public User getSelf() {
        return getUser2();
    }

    public boolean isSelf(int userId) {
        return getUser2() != null && getUser2().getId() == userId;
    }

    // ── 家族 ────────────────────────────────────────

    public void setFamily(Family family) {
        this.family = family;
        this.familyId = String.valueOf(family.getId());
        currentFamilyId = family.getId();
        messages.clear();
        pendingMessages.clear();
        atMessages.clear();
        historyResponse = new GroupChatMessageListP();
        if (view != null) {
            view.onMessagesChanged(false, false);
            view.onFamilyLoaded(family);
        }
        loadFamily();
        loadHistory();
        loadAbilities();
    }

    public Family getFamily() {
        return family;
    }

    public String getFamilyId() {
        return familyId;
    }

    /**
     * 家族最新状态（名称、签到、审核数、语音房）
     */
    public void loadFamily() {
        model.loadFamilyDetail(familyId, new RequestDataCallback<Family>(this) {
            @Override
            public void dataCallback(Family result) {
                if (result == null || view == null) {
                    return;
                }
                if (result.isErrorNone()) {
                    if (family != null && result.getVoice_room() == null) {
                        result.setVoice_room(family.getVoice_room());
                    }
                    family = result;
                    view.onFamilyLoaded(result);
                } else if (result.isKickOut() || result.isExit() || result.isAuth() || result.isAlreadyIgnore()
                        || result.isAlreadyJoinFamily() || result.isFamilyDissolution()) {
                    leaveChat();
                    view.showToast(result.getError_reason());
                    if (result.isFamilyDissolution()) {
                        getRouter().openHome("");
                    } else {
                        com.app.model.RuntimeData.getInstance().getCurrentActivity().finish();
                    }
                } else {
                    view.showToast(result.getError_reason());
                }
            }
        });
    }

    public void loadAbilities() {
        if (family == null) {
            return;
        }
        ApiLocator.getAccountApi().loadAbilities(family.getId(), "family", new RequestDataCallback<AbilitiesP>(this) {
            @Override
            public void dataCallback(AbilitiesP result) {
                if (checkProtocol(result, false) && result.isErrorNone()) {
                    abilities = result;
                }
            }
        });
    }

    public GroupAbilitie getAbility(String type) {
        if (abilities == null || abilities.getGroups() == null) {
            return null;
        }
        for (GroupAbilitie ability : abilities.getGroups()) {
            if (TextUtils.equals(type, ability.getType())) {
                return ability;
            }
        }
        return null;
    }

    public void signIn() {
        model.loadFamilyRules(familyId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone() && family != null) {
                        family.setSign_in(true);
                        view.onSignedIn(family);
                    }
                }
            }
        });
    }

    public void applyJoin() {
        model.applyToFamily(familyId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                    if (result.isErrorNone()) {
                        view.hideApplyJoin();
                    }
                }
            }
        });
    }

    /**
     * 离开家族聊天（被踢、退出、解散）
     */
    public void leaveChat() {
        stopPolling();
        if (familyLantaRen != null) {
            leaveLantaRen(familyLantaRen.getId());
        }
    }

    public void stopPolling() {
        if (currentFamilyId == family_id()) {
            currentFamilyId = 0;
        }
    }

    public final int family_id() {
        return family == null ? 0 : family.getId();
    }

    public void enterGroup(String groupId, String content) {
        ApiLocator.getGroupChatApi().loadGroupChat(groupId, content, new RequestDataCallback<GroupChat>(this) {
            @Override
            public void dataCallback(GroupChat groupChat) {
                if (checkProtocol(groupChat, true)) {
                    if (groupChat.isSuccess()) {
                        getRouter().openGroupChat(groupChat);
                    } else {
                        view.showToast(groupChat.getError_reason());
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

    public ChatListDM getChatListDM() {
        if (family != null && family.isTourist()) {
            return ChatListDM.getFamilyTourist();
        }
        return ChatListDM.getFamilyChatList();
    }

    public void refreshUnread() {
        ChatListDM chatListDM = getChatListDM();
        if (chatListDM != null && chatListDM.getUnReadCount() > 0) {
            chatListDM.setUnReadCount(0);
            chatListDM.update();
        }
    }

    // ── 消息 ────────────────────────────────────────

    public List<Chat> getMessages() {
        return messages;
    }

    public List<Chat> getPendingMessages() {
        return pendingMessages;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    @Override
    public Chat getChat(int position) {
        if (position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    public void removeMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            messages.remove(position);
        }
    }

    public void recycleChat(Chat chat) {
        if (chat != null) {
            atMessages.remove(chat.getId());
        }
    }

    public void setHoldNewMessages(boolean hold) {
        holdNewMessages = hold;
    }

    /**
     * 新消息进列表或缓存后：重算@我的消息位置
     */
    public void onMessagesAdded() {
        if (getUser2() == null) {
            return;
        }
        boolean found = false;
        for (int i = 0; i < messages.size(); i++) {
            Chat chat = messages.get(i);
            if (chat.isTextMention() && !chat.isSelfSend() && chat.isAtOwn(getUser2().getId())
                    && !atMessages.containsKey(chat.getId())) {
                atMessages.put(chat.getId(), i);
                found = true;
            }
        }
        if (found && view != null) {
            view.showAtOwn();
        }
    }

    public Map<String, Integer> getAtMessages() {
        return atMessages;
    }

    public int getAtMessagePosition() {
        if (atMessages.isEmpty()) {
            return -1;
        }
        return atMessages.values().iterator().next();
    }

    public void clearAtMessages() {
        atMessages.clear();
        if (view != null) {
            view.clearAtOwn();
        }
    }

    /**
     * 历史消息：第一次取最新一页，之后取更早的一页
     */
    public void loadHistory() {
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        final boolean first = messages.isEmpty();
        String lastId = "";
        for (Chat chat : messages) {
            if (!TextUtils.isEmpty(chat.getId())) {
                lastId = chat.getId();
                break;
            }
        }
        model.loadFamilyMessages(familyId, lastId, new RequestDataCallback<GroupChatMessageListP>(this) {
            @Override
            public void dataCallback(GroupChatMessageListP result) {
                view.requestDataFinish();
                if (!checkProtocol(result, true)) {
                    return;
                }
                if (!result.isErrorNone()) {
                    view.showToast(result.getError_reason());
                    return;
                }
                historyResponse = result;
                List<Chat> chats = new ArrayList<>();
                if (result.getGroup_chats() != null) {
                    for (Chat chat : result.getGroup_chats()) {
                        if (!chat.isTop()) {
                            chats.add(chat);
                        }
                    }
                }
                lock.lock();
                messages.addAll(0, chats);
                lock.unlock();
                if (first) {
                    onMessagesAdded();
                    view.onMessagesChanged(!chats.isEmpty(), true);
                } else {
                    atMessages.clear();
                    onMessagesAdded();
                    view.onMessagesChanged(!chats.isEmpty(), false);
                }
            }
        });
    }

    public List<ExtensionItem> getMoreActions() {
        return moreActions;
    }

    public void initMoreActions() {
        moreActions.clear();
        moreActions.add(new ExtensionItem("image", R.mipmap.icon_extension_image, R.string.image));
        moreActions.add(new ExtensionItem("camera", R.mipmap.icon_extension_camera, R.string.take_photo));
        moreActions.add(new ExtensionItem("send_redpacket", R.mipmap.icon_extension_redpacket, R.string.send_redpacket));
        moreActions.add(new ExtensionItem("gift", R.mipmap.icon_extension_gift, R.string.gift));
        moreActions.add(new ExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        moreActions.add(new ExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    public void sendText(String content, int top) {
        send("text/normal", content, "", 0, "", top, "", null);
    }

    public void sendMentionText(String content, int top, String mentionIds) {
        send("text/normal", content, "", 0, "", top, mentionIds, null);
    }

    public void sendEmoticon(EmoticonImage emoticon) {
        send("image/normal", emoticon.getContent(), emoticon.getFile_url(), 0,
                emoticon.getWidth() + "X" + emoticon.getHeight(), 0, "", emoticon);
    }

    public void sendVoice(String path, long duration) {
        send("audio/normal", "", path, duration, "", 0, "", null);
    }

    public void sendGame(String type) {
        send(type, "", "", 0, "", 0, "", null);
    }

    public void sendCameraImage(String path, String size) {
        send("image/normal", "", path, 0, size, 0, "", null);
    }

    /**
     * 多张图片：一张发成功后再发下一张
     */
    public void sendImages(List<LocalMedia> medias) {
        if (medias == null || medias.isEmpty()) {
            return;
        }
        mediaList = medias;
        mediaIndex = 0;
        sendCameraImage(medias.get(0).getPath(), mediaSize(medias.get(0)));
    }

    public final String mediaSize(LocalMedia media) {
        return media.getWidth() + "X" + media.getHeight();
    }

    public final void sendNextImage() {
        if (mediaList == null) {
            return;
        }
        mediaIndex++;
        if (mediaIndex >= mediaList.size()) {
            mediaList = null;
            mediaIndex = 0;
            return;
        }
        LocalMedia media = mediaList.get(mediaIndex);
        sendCameraImage(media.getPath(), mediaSize(media));
    }

    public final void send(String contentType, String content, String url, long duration, String mediaInfo, int top,
                           String mentionIds, EmoticonImage emoticon) {
        if (family == null) {
            return;
        }
        final Chat chat = new Chat();
        chat.setTop(top);
        chat.setContent_type(contentType);
        if (!TextUtils.isEmpty(mentionIds)) {
            chat.setAction("mention");
            chat.setMention_ids(mentionIds);
        }
        if (chat.isText()) {
            chat.setContent(JsonUtil.toJSONString(new Content(content)));
        } else if (chat.isImage()) {
            Image image = new Image();
            image.setBig_url(url);
            image.setPreview_url(url);
            image.setLocal_url(url);
            image.setSize(mediaInfo);
            if (emoticon != null) {
                image.setFile_oss_url(url);
                image.setContent(content);
                image.setEmoticonId(emoticon.getId());
                image.setEmoticon_keyWord(emoticon.getEmoticon_keyword());
            }
            chat.setContent(JsonUtil.toJSONString(image));
        } else if (chat.isAudio()) {
            Audio audio = new Audio();
            audio.setAudio_url(url);
            audio.setDuration(duration > 1000 ? duration / 1000 : 1);
            chat.setContent(JsonUtil.toJSONString(audio));
        } else if (chat.isGameDice() || chat.isGameFinger()) {
            Game game = new Game();
            game.setContent(chat.isGameDice() ? "骰子" : "猜拳");
            chat.setContent(JsonUtil.toJSONString(game));
        }
        chat.setFamily(family);
        chat.setSender(getUser2());
        chat.setCreated_at(System.currentTimeMillis());
        chat.setLocal_id(System.currentTimeMillis());
        boolean showNow = top != 1 && !chat.isGameDice() && !chat.isGameFinger();
        if (showNow) {
            List<Chat> one = new ArrayList<>();
            one.add(chat);
            view.onNewMessages(one);
        }
        view.onChatSent(chat);
        if ((chat.isImage() && emoticon == null) || chat.isAudio()) {
            upload(chat, url, showNow);
        } else {
            if (chat.isGameDice() || chat.isGameFinger()) {
                view.showProgress();
            }
            submit(chat, showNow);
        }
    }

    /**
     * 图片/语音先上传，再发消息
     */
    public final void upload(final Chat chat, final String path, final boolean shown) {
        AppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                final String fileUrl = ApiLocator.getMediaApi().uploadFile(path, "chat");
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(fileUrl)) {
                            chat.setStatus(-1);
                            refreshChat(chat);
                            if (view != null) view.showToast("上传失败");
                            return;
                        }
                        if (chat.isImage()) {
                            Image image = chat.getImage();
                            image.setFile_oss_url(fileUrl);
                            chat.setContent(JsonUtil.toJSONString(image));
                        } else {
                            Audio audio = chat.getAudio();
                            audio.setFile_oss_url(fileUrl);
                            chat.setContent(JsonUtil.toJSONString(audio));
                        }
                        submit(chat, shown);
                    }
                });
            }
        });
    }

    public final void submit(final Chat chat, final boolean shown) {
        model.sendFamilyChat(chat, new RequestDataCallback<Chat>(this) {
            @Override
            public void dataCallback(Chat result) {
                if (view == null) {
                    return;
                }
                if (chat.isGameDice() || chat.isGameFinger()) {
                    view.hideProgress();
                }
                if (!checkProtocol(result, true) || !result.isErrorNone()) {
                    chat.setStatus(-1);
                    if (result != null) {
                        view.showToast(result.getError_reason());
                    }
                    refreshChat(chat);
                    return;
                }
                chat.setStatus(1);
                chat.setId(result.getId());
                chat.setCreated_at(result.getCreated_at());
                if (result.getSender() != null) {
                    chat.setSender(result.getSender());
                }
                if (chat.isGameDice() || chat.isGameFinger() || !TextUtils.isEmpty(result.getContent()) && !chat.isText()) {
                    chat.setContent(result.getContent());
                }
                if (!shown && !chat.isTop() && chat.getTop() != 1) {
                    List<Chat> one = new ArrayList<>();
                    one.add(chat);
                    view.onNewMessages(one);
                } else if (chat.getTop() == 1) {
                    view.showTopMessage(chat);
                } else {
                    refreshChat(chat);
                }
                view.onChatSendDone(chat);
                if (chat.isImage()) {
                    sendNextImage();
                }
            }
        });
    }

    public final void refreshChat(Chat chat) {
        int index = messages.indexOf(chat);
        if (index >= 0 && view != null) {
            view.notifyItemChanged(index);
        }
    }

    /**
     * 消息菜单：复制、删除、撤回、举报
     */
    public void handleTopMenuAction(String id, Chat chat, int position) {
        if (chat == null) {
            return;
        }
        if (TextUtils.equals(id, "copy")) {
            Content content = chat.getContentObject();
            if (content != null) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) com.app.model.RuntimeData.getInstance().getContext()
                        .getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                String text = android.text.Html.fromHtml(content.getContent()).toString();
                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("chat", text));
                view.showToast("复制成功");
            }
        } else if (TextUtils.equals(id, "delete")) {
            int index = messages.indexOf(chat);
            if (index >= 0) {
                messages.remove(index);
                view.onMessagesChanged(true, false);
            }
        } else if (TextUtils.equals(id, "recall")) {
            model.openFamilyChat(familyId, chat.getId(), new RequestDataCallback<Chat>(this) {
                @Override
                public void dataCallback(Chat result) {
                    if (checkProtocol(result, true)) {
                        if (result.isErrorNone()) {
                            applyRecall(result);
                        } else {
                            view.showToast(result.getError_reason());
                        }
                    }
                }
            });
        } else if (TextUtils.equals(id, "report") && chat.getSender() != null) {
            com.app.model.form.UserForm form = new com.app.model.form.UserForm();
            form.setUserid(chat.getSender().getId());
            form.setFrom("family");
            getRouter().bindUserForm(form);
        }
    }

    @Override
    public void handleTipMenu(String value, Chat chat, int position) {
        handleTopMenuAction(value, chat, position);
    }

    /**
     * 撤回：原消息变为提示
     */
    public final void applyRecall(Chat recall) {
        for (int i = 0; i < messages.size(); i++) {
            Chat chat = messages.get(i);
            if (TextUtils.equals(chat.getId(), recall.getAction_chat_id())) {
                chat.setContent_type(recall.getContent_type());
                chat.setContent(recall.getContent());
                chat.setAction("recall");
                view.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void onDataReceived(final String type, final List list) {
        if (TextUtils.equals(type, "family_chats") || TextUtils.equals(type, "family") || TextUtils.equals(type, "television")) {
            // 推送在收消息的线程上来，界面在主线程改；分发完列表就被清空，先复制一份
            final List copy = new ArrayList(list);
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        handlePush(type, copy);
                    }
                }
            });
        } else {
            super.onDataReceived(type, list);
        }
    }

    public final void handlePush(String type, List list) {
        if (TextUtils.equals(type, "family_chats")) {
            if (family == null || list == null) {
                return;
            }
            List<Chat> chats = new ArrayList<>();
            for (Object o : list) {
                Chat chat = (Chat) o;
                if (chat.getFamily() == null || chat.getFamily().getId() != family.getId() || chat.isFromLantaRen()) {
                    continue;
                }
                if (chat.isTop()) {
                    view.showTopMessage(chat.isTopPast() ? null : chat);
                } else if (chat.isRecall()) {
                    applyRecall(chat);
                } else if (!chat.isSelfSend() || chat.isRedPacket()) { // 自己的红包只由推送进列表
                    chats.add(chat);
                }
            }
            if (!chats.isEmpty()) {
                // 用户翻到上面时先缓存，在底部时直接进列表
                if (holdNewMessages && !view.isAtBottom()) {
                    lock.lock();
                    pendingMessages.addAll(chats);
                    lock.unlock();
                    view.onNewMessage();
                } else {
                    view.onNewMessages(chats);
                }
            }
        } else if (TextUtils.equals(type, "family")) {
            for (Object o : list) {
                MemberGroup group = (MemberGroup) o;
                if (family != null && group.getFamily_id() == family.getId()) {
                    view.onMemberGroup(group);
                }
            }
        } else if (TextUtils.equals(type, "television")) {
            if (list != null && !list.isEmpty() && list.get(0) instanceof Televisions) {
                view.showTelevisions((Televisions) list.get(0));
            }
        }
    }

    // ── 成员 ────────────────────────────────────────

    public void requestUserMenu(int userId) {
        model.loadFamilyMember(familyId, String.valueOf(userId), new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(User user) {
                if (checkProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        view.showUserMenu(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    public void mention(User user) {
        view.mentionUser(user);
    }

    public final RequestDataCallback<BaseProtocol> toastCallback() {
        return new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    view.showToast(result.getError_reason());
                }
            }
        };
    }

    public void forbid(int userId) {
        model.muteFamilyMember(family_id(), userId, toastCallback());
    }

    public void cancelForbid(int userId) {
        model.unmuteFamilyMember(family_id(), userId, toastCallback());
    }

    public void setManager(int userId, int status) {
        model.setFamilyMemberRole(family_id(), userId, status, toastCallback());
    }

    public void kickOut(int userId) {
        model.kickFamilyMember(family_id(), userId, toastCallback());
    }

    public void pullBlack(int userId) {
        model.banFamilyMember(family_id(), userId, toastCallback());
    }

    public void cancelBlack(int userId) {
        model.leaveFamily(familyId, userId, toastCallback());
    }

    // ── 红包 ────────────────────────────────────────

    public int findRedPacketPosition(int redPacketId) {
        for (int i = 0; i < messages.size(); i++) {
            Chat chat = messages.get(i);
            if (chat.isRedPacket() && chat.getRedPacket() != null && chat.getRedPacket().getId() == redPacketId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 点开未领的红包：查红包状态后弹出红包
     */
    public void payRedPacket(final int position) {
        Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        redPacketModel.requestRedPacket(String.valueOf(chat.getRedPacket().getId()), new RequestDataCallback<RedPacket>(this) {
            @Override
            public void dataCallback(RedPacket redPacket) {
                if (!checkProtocol(redPacket, true)) {
                    return;
                }
                if (redPacket.isErrorNone()) {
                    updateRedPacket(redPacket, position);
                    view.showRedPacketDialog(redPacket);
                } else {
                    view.showToast(redPacket.getError_reason());
                }
            }
        });
    }

    /**
     * 红包弹窗里"开"：更新该条消息，再看红包详情
     */
    public void openRedPacket(RedPacket redPacket, int position) {
        updateRedPacket(redPacket, position);
        redPacket.setScene("family");
        redPacket.setScene_id(familyId);
        getRouter().openRedPacket(redPacket);
    }

    public void updateRedPacket(RedPacket redPacket) {
        int position = findRedPacketPosition(redPacket.getId());
        if (position >= 0) {
            updateRedPacket(redPacket, position);
        }
    }

    public final void updateRedPacket(RedPacket redPacket, int position) {
        Chat chat = getChat(position);
        if (chat == null || chat.getRedPacket() == null) {
            return;
        }
        RedPacket temp = chat.getRedPacket();
        temp.setStatus(redPacket.getStatus());
        temp.setStatus_text(redPacket.getStatus_text());
        temp.setDescription(redPacket.getDescription());
        temp.setNow_at(redPacket.getNow_at());
        chat.setContent(JsonUtil.toJSONString(temp));
        view.notifyItemChanged(position);
    }

    // ── 空投 ────────────────────────────────────────

    public void requestAirDropActivities() {
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        ApiLocator.getAccountApi().loadAirDropActivities("family", familyId, new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(AirDropActivities activities) {
                if (activities != null && view != null) {
                    view.updateAirDrop(activities);
                }
            }
        });
    }

    public AirDropActivities airDropActivities;

    /**
     * 空投倒计时中：记下当前活动
     */
    public void onAirDropActivities(AirDropActivities activities) {
        airDropActivities = activities;
    }

    public void receiveAirDrop(String id, String type, String extra) {
        ApiLocator.getAccountApi().loadAirDrop(id, new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(AirDrop drop) {
                if (checkProtocol(drop, true)) {
                    if (drop.isErrorNone()) {
                        view.showAirDrop(drop);
                    } else {
                        view.showToast(drop.getError_reason());
                    }
                }
            }
        });
    }

    // ── 通话 ────────────────────────────────────────

    public void replyCall(String dialogId, final String value) {
        if (TextUtils.equals(value, "reject")) {
            CallDialogPresenter callController = VideoChatDialog.callController;
            if (callController != null) {
                callController.setLastCloseCallId(dialogId);
            }
        }
        ApiLocator.getPaymentApi().requestAgoraToken(dialogId, value, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog agoraDialog) {
                if (agoraDialog == null || view == null) {
                    return;
                }
                if (!agoraDialog.isErrorNone()) {
                    view.showToast(agoraDialog.getError_reason());
                } else if (TextUtils.equals(value, "accept")) {
                    view.onCallAccepted(agoraDialog);
                }
            }
        });
    }

    /**
     * 语音房里来的通话：先离开语音房，再交给通话弹窗
     */
    public void handleLantaRenCall(AgoraDialog dialog) {
        if (familyLantaRen != null) {
            view.exitLantaRen(familyLantaRen, dialog);
        } else {
            CallDialogManager.getInstance().showDialog(dialog);
        }
    }

    // ── 家族语音房 ──────────────────────────────────

    public void setLantaRenView(LantaRenView lantaRenView) {
        this.lantaRenView = lantaRenView;
        setStatusView(lantaRenView);
    }

    @Override
    public FamilyVoiceRoomP getLantaRen() {
        return familyLantaRen;
    }

    public int getLantaRenId() {
        return lantaRenId;
    }

    public void setLantaRenId(int lantaRenId) {
        this.lantaRenId = lantaRenId;
    }

    public boolean isLantaRenOpen() {
        return familyLantaRen != null;
    }

    public boolean isApplyingMic() {
        return getSeatStatus() != null && getSeatStatus().getStatus() == 1;
    }

    public void createLantaRen() {
        if (family == null) {
            return;
        }
        ApiLocator.getProfileApi().requestCreateRoom(family.getName(), "family", "", "", "", familyId,
                FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>(this) {
                    @Override
                    public void dataCallback(FamilyVoiceRoomP room) {
                        if (checkProtocol(room, true)) {
                            if (room.isErrorNone()) {
                                getNavigator().putValue("lantaren_create_local", room.getId());
                                lantaRenId = room.getId();
                                family.setVoice_room_id(room.getId());
                                familyLantaRen = room;
                                view.openLantaRen(room);
                            } else {
                                view.showToast(room.getError_reason());
                            }
                        }
                    }
                });
    }

    /**
     * 进入家族语音房（推送或重连时）
     */
    public void reconnectLantaRen() {
        if (family == null || family.getVoice_room() == null) {
            return;
        }
        familyLantaRen = family.getVoice_room();
        lantaRenId = familyLantaRen.getId();
        setLantaRen(familyLantaRen);
        ApiLocator.getProfileApi().requestEnterRoom(lantaRenId, actionCallback);
        view.openLantaRen(familyLantaRen);
    }

    public void closeLantaRen(int roomId) {
        ApiLocator.getProfileApi().requestRoomClose(roomId, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol result) {
                if (checkProtocol(result, true)) {
                    if (result.isErrorNone()) {
                        leaveLantaRenLocal();
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void leaveLantaRen(int roomId) {
        ApiLocator.getProfileApi().requestLeaveRoom(roomId, getUser2() == null ? 0 : getUser2().getId(),
                new RequestDataCallback<BaseProtocol>() {
                });
        leaveLantaRenLocal();
    }

    public final void leaveLantaRenLocal() {
        familyLantaRen = null;
        lantaRenId = 0;
        if (lantaRenView != null) {
            view.exitLantaRen(null, null);
        }
    }

    public void onFloatWindowDismiss() {
        if (familyLantaRen != null) {
            leaveLantaRen(familyLantaRen.getId());
        }
    }

    public void inviteMic(int userId) {
        ApiLocator.getProfileApi().requestInviteSeat(userId, -1, actionCallback);
    }

    public void kickMic(int userId) {
        ApiLocator.getProfileApi().requestLeaveRoom(lantaRenId, userId, actionCallback);
    }

    public void openMic(int userId) {
        ApiLocator.getProfileApi().requestMicOn(lantaRenId, userId, actionCallback);
    }

    public void closeMic(int userId) {
        ApiLocator.getProfileApi().requestMicOff(lantaRenId, userId, actionCallback);
    }

    public void downMic() {
        leaveSeat();
    }

    // ── 引导 ────────────────────────────────────────

    public boolean isGuideShown(String step) {
        return SPManager.getInstance().getBoolean("family_lantaren_guide_" + step, false);
    }

    public void setGuideShown(String step, boolean shown) {
        SPManager.getInstance().putBoolean("family_lantaren_guide_" + step, shown);
    }

    // ── 生命周期 ────────────────────────────────────

    public void onResume() {
        paused = false;
        if (family != null) {
            currentFamilyId = family.getId();
        }
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    public void release() {
        ChatPushHandler.getInstance().unsubscribeClass(ChatPresenter.class);
        stopPolling();
        view = null;
        lantaRenView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatPushHandler.getInstance().unsubscribeClass(ChatPresenter.class);
        stopPolling();
    }
}
