/*
 * Runs a family voice room screen. It subscribes to chat, gift, red packet, room, family and
 * airdrop pushes, keeps only those for the current family and room, and hands them to
 * FamilyRoomView on the main thread through AppExecutors. Room chats are batched: push and history
 * handlers append to pendingChats, and a Timer task drains that queue into the view. User actions
 * call LantaRenApi or FamilyApi, and their callbacks check the protocol and usually toast the
 * server's reason. While in a room, a background thread reports the mic state, and onDestroy tears
 * down pushes, timer and thread unless the floating window is still active.
 */
package app.lantaren;

import app.view.BaseView;
import familyroom.FamilyRoomView;
import app.view.callback.AgoraDialogView;

import app.call.dialog.CallDialogManager;

import app.calldialog.presenter.CallDialogPresenter;

import drabelor.FloatWindowManager;

import app.videocall.VideoChatDialog;

import app.websocket.ChatPushHandler;

import app.bridge.ApiLocator;
import app.bridge.FamilyApi;
import app.bridge.ProfileApi;
import app.bridge.LantaRenApi;

import app.presenter.LantaRenSeatPresenter;

import android.text.TextUtils;
import executor.AppExecutors;

import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BannerListP;
import com.app.model.protocol.BarrageMessage;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.InviteShareP;
import com.app.model.protocol.RoomChatListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.AirDrop;
import com.app.model.protocol.bean.AirDropActivities;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.FastWord;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InviteShare;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Room;
import com.app.model.protocol.bean.RoomChat;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoom;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.module.lantaren.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Room id, room model (getLantaRen), micEnabled, isMuted, checkProtocol and showToastMessage are
 * not defined here and come from LantaRenSeatPresenter. This class adds the family checks and the
 * UI routing on top of them.
 */
public class FamilyLantaRenPresenter extends LantaRenSeatPresenter {

    public FamilyRoomView view;
    public FamilyApi familyService;
    public ProfileApi requestManager;
    public FastWordListP fastWordList;
    public AgoraDialogView callHandler;
    public List<FastWord> fastWords;
    public Family family;
    public User user;
    public List<Banner> banners;
    public LantaRenApi lantaRenApi;
    /**
     * Set only from a Family passed to setFamily2 or setFamilyInfo. Push filters and joinRoom
     * compare server family ids against it, and joinRoom does nothing while it is below 1.
     */
    public int familyId;//当前所在的家族id
    public VoiceRoom room;

    /**
     * Guard value for exitLantaRen, enterLantaRen and switchRoom, separate from the inherited
     * getRoomId(). A call aimed at the room id already stored here returns at once, so a repeated
     * tap sends no second request.
     */
    public int roomId = 0;
    public Thread reportThread;
    /**
     * Seconds elapsed on the report thread. Report periods are taken modulo this count. Only
     * stopReportThread and the thread's catch block reset it, so a restarted thread continues from
     * the old count.
     */
    public int reportCount = 0;
    public double lastTick = 0;

    /**
     * The view can be null and can be replaced later through setView, so every callback re-checks
     * it. "red" is registered through subscribeClass with its own flags, and the other five keys
     * through subscribeAndRetain.
     */
    public FamilyLantaRenPresenter(FamilyRoomView iView) {
        view = iView;
        this.familyService = ApiLocator.getFamilyApi();
        this.lantaRenApi = ApiLocator.getProfileApi();
        requestManager = ApiLocator.getAccountApi();
        fastWordList = new FastWordListP();
        fastWords = new ArrayList<FastWord>();
        ChatPushHandler.getInstance().subscribeAndRetain(FamilyLantaRenPresenter.class, "family", true, this);
        ChatPushHandler.getInstance().subscribeAndRetain(FamilyLantaRenPresenter.class, "gift", false, this);
        ChatPushHandler.getInstance().subscribeClass(FamilyLantaRenPresenter.class, "red", false, false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(FamilyLantaRenPresenter.class, "voice_room_chats", false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(FamilyLantaRenPresenter.class, "full_voice_room_v1", false, this);
        ChatPushHandler.getInstance().subscribeAndRetain(FamilyLantaRenPresenter.class, "airdrop", false, this);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer.purge();
        }
        // The first run comes after 100 ms and later runs every 100 ms. The 200 ms gate inside
        // flushTask makes flushes land about every third tick, e.g. at 100, 400 and 700 ms when
        // ticks are exact, because the test is strictly greater than 200.
        timer = new Timer();
        timer.schedule(flushTask, 100, 100);

        // Needed for onEventMainThread. onDestroy unregisters it only when the floating window is
        // inactive.
        EventBus.getDefault().register(this);
    }

    public int pendingCount = 0;
    public long lastFlushTime = 0;
    public Timer timer;
    /**
     * Shared between the push thread (onDataReceived), request callbacks (loadRoomChats) and the
     * timer thread. The synchronized methods and the synchronized block lock on this presenter.
     */
    public List<RoomChat> pendingChats = new ArrayList<>();
    public TimerTask flushTask = new TimerTask() {
        @Override
        public void run() {
            double current = System.currentTimeMillis();
            if (pendingCount > 0) {
            }
            // flush the queued chat messages at most every 200 ms
            if (current - lastFlushTime > 200) {
                // The timestamp is taken before the flush, so a slow main thread does not shorten
                // the gap to the next flush.
                lastFlushTime = System.currentTimeMillis();
                flushPendingChats();
            }
        }
    };

    /**
     * The queue is copied before posting, because clear() runs right after and the push thread
     * keeps appending. The Runnable therefore needs its own snapshot. With no view attached, the
     * queued chats are still cleared and are lost, not kept for later.
     */
    public final synchronized void flushPendingChats() {
        if (pendingChats.size() > 0) {
            final ArrayList<RoomChat> tmp = new ArrayList<>(pendingChats);
            if (view != null) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) view.onChatMessages(tmp);
                    }
                });
            }
        }
        pendingChats.clear();
    }

    public boolean isLeaving = false;

    /**
     * True between onStop and the next onStart. While it is true, gift pushes are dropped.
     */
    public boolean isLeaving() {
        return isLeaving;
    }

    @Override
    public void onStart() {
        super.onStart();
        isLeaving = false;
    }

    @Override
    public void onStatusChanged(int currentStatus) {
    }

    /**
     * Registers the full room push key again with the same flags as the constructor. It can be
     * called after that subscription has been lost.
     */
    public void resubscribeRoomPush() {
        ChatPushHandler.getInstance().subscribeAndRetain(FamilyLantaRenPresenter.class, "full_voice_room_v1", false, this);
    }

    /**
     * Runs on the push thread. Each branch reads or updates the room model here and sends only the
     * UI work to the main thread.
     */
    @Override
    public void onDataReceived(String pushKey, List data) {
        // A room push is checked against the family before the superclass sees it. If no family is
        // loaded, or the first entry's family_id differs, the whole push, later entries included,
        // never reaches super.onDataReceived or the switch below.
        if (TextUtils.equals(pushKey, "full_voice_room_v1")) {
            if (family == null) return;
            VoiceRoom promoteLantaRen = (VoiceRoom) data.get(0);
            if (promoteLantaRen == null || promoteLantaRen.getFamily_id() != family.getId()) {
                MLog.i("voice_room", "家族id不一致");
                return;
            }
        }

        // Every other key, and room pushes that pass the family check, go to the seat logic in the
        // superclass before this class handles them.
        super.onDataReceived(pushKey, data);
        if (TextUtils.equals(pushKey, "voice_room_chats")) {
            List<RoomChat> chats = new ArrayList<>();
            for (RoomChat chat : ((List<RoomChat>) data)) {
                // Room ids arrive as strings on chats, so the current id is turned into a string
                // to compare. Chats for other rooms are dropped without notice.
                if (TextUtils.equals(chat.getVoice_room_id(), getRoomId() + "")) {
                    // A close chat stops the loop. Chats gathered before it are still queued, and
                    // chats after it are discarded.
                    if (chat.isClose()) {
                        break;
                    } else if (chat.isEnter()) {
                        if (view != null) {
                            final RoomChat enter = chat;
                            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (view != null) view.onChatAppended(enter);
                                }
                            });
                            continue;
                        }
                    }
                    chats.add(chat);
                }
            }
            // Only the final addAll is locked, so the lock is held briefly against
            // flushPendingChats.
            synchronized (this) {
                pendingChats.addAll(chats);
            }
        } else if (TextUtils.equals(pushKey, "family")) {
            for (int i = 0; i < data.size(); i++) {
                MemberGroup group = ((List<MemberGroup>) data).get(i);
                // Each group change for this family is posted separately, and groups for other
                // families are ignored.
                if (familyId == group.getFamily_id()) {
                    if (view != null) {
                        final MemberGroup changed = group;
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) return;
                                view.onMemberGroupChanged(changed);
                                // On a kick or a disband, if the room is showing in the floating
                                // window, only that window is closed and released. Otherwise the
                                // room page is exited.
                                if (changed.isKick() || changed.isDisband()) {
                                    showRoomMessage(changed.getContent());
                                    MLog.d("talvor", " isFromFloat " + FloatWindowManager.getInstance().floatShowing);
                                    if (FloatWindowManager.getInstance().floatShowing) {
                                        FloatWindowManager.getInstance().hideFloatWindow();
                                        FloatWindowManager.getInstance().releaseRoom();
                                        return;
                                    }
                                    view.exitRoom();
                                }
                            }
                        });
                    }
                }
            }
        } else if (TextUtils.equals(pushKey, "gift")) {
            if (isLeaving) return;
            for (Gift gift : (List<Gift>) data) {
                // Gifts for other rooms are skipped. Each matching gift is posted separately, so
                // several gifts in one push animate in order.
                if (getRoomId() == gift.getVoice_room_id()) {
                    final Gift played = gift;
                    // 推送在推送线程上到达，礼物动画回主线程
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.showGiftHead(played);
                                ApiLocator.getLocator().addGift(played);
                            }
                        }
                    });
                    continue;
                }
            }
        } else if (TextUtils.equals(pushKey, "full_voice_room_v1")) {
            for (VoiceRoom ws : (List<VoiceRoom>) data) {
                // A null entry, or a missing view, ends handling of this push, and later entries
                // in the same list are not processed.
                if (ws == null) {
                    return;
                }
                if (view != null) {
                    // On close, after the message, the floating window is released if it is
                    // showing. Otherwise the page is exited, unflushed chats for the closed room
                    // are dropped, and the contribution board is opened for its id.
                    if (ws.isClose()) {
                        final VoiceRoom close = ws;
                        // 推送在推送线程上到达，提示与关页回主线程
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                showRoomMessage(close.getContent());
                                MLog.d("talvor", " isFromFloat " + FloatWindowManager.getInstance().floatShowing);
                                if (FloatWindowManager.getInstance().floatShowing) {
                                    FloatWindowManager.getInstance().hideFloatWindow();
                                    FloatWindowManager.getInstance().releaseRoom();
                                } else if (view != null) {
                                    view.exitRoom();
                                    dismissChat(String.valueOf(close.getId()));
                                    // 本场结束：打开这个房间的贡献榜
                                    ApiLocator.getLocator().showWarningMessage(String.valueOf(close.getId()));
                                }
                            }
                        });
                    } else if (ws.isEnter()) {
                        MLog.d("brennic", "isEnter =" + ws.toString());
                        final VoiceRoom entered = ws;
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) view.showVipRoom(entered);
                            }
                        });
                    } else if (ws.isKickUser()) {
                        // The kick applies only when both the pushed user and room match the
                        // logged-in user and the current room. Kicks of other users need no action
                        // here.
                        if (getUser2().getId() == ws.getUser_id() && getRoomId() == ws.getId()) {
                            final VoiceRoom kick = ws;
                            // 推送在推送线程上到达，提示与关页回主线程
                            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    showRoomMessage(kick.getContent());
                                    MLog.d("talvor", " isFromFloat " + FloatWindowManager.getInstance().floatShowing);
                                    if (FloatWindowManager.getInstance().floatShowing) {
                                        FloatWindowManager.getInstance().hideFloatWindow();
                                        FloatWindowManager.getInstance().releaseRoom();
                                    } else if (view != null) {
                                        view.exitRoom();
                                    }
                                }
                            });
                        }
                    } else if (ws.isRankUpdate()) {
                        // From here on, each branch returns when no room model is loaded. The
                        // update is written to the model on the push thread first, so reads on
                        // other threads see the new value before the view is told.
                        if (getLantaRen() == null) return;
                        getLantaRen().setRank_info(ws.getRank_info());
                        final VoiceRoom rank = ws;
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) view.onRankUpdated(rank.getRank_info());
                            }
                        });
                    } else if (ws.isRoomNotice()) {
                        if (getLantaRen() == null) return;
                        final VoiceRoom notice = ws;
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) view.onRoomNoticeChanged(notice.getRoom_notice());
                            }
                        });
                    } else if (ws.isChangeMode()) {
                        if (getLantaRen() == null) return;
                        getLantaRen().setBg_url(ws.getBg_url());
                        getLantaRen().setMode(ws.getMode());
                        final VoiceRoom mode = ws;
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) view.onRoomUpdated(mode);
                            }
                        });
                    } else if (ws.isUpdateDecorate()) {
                        if (getLantaRen() == null) return;
                        getLantaRen().setBg_url(ws.getBg_url());
                        final VoiceRoom decorate = ws;
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) view.onRoomBackgroundChanged(decorate);
                            }
                        });
                    } else if (ws.isChangeMicPattern()) {
                        if (getLantaRen() == null) return;
                        getLantaRen().setUpper_mic_pattern(ws.getUpper_mic_pattern());
                        // isMicFree is read on the push thread and posted as a boolean, so the
                        // main thread does not read the push object.
                        final boolean micFree = ws.isMicFree();
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) view.onMicFreeChanged(micFree);
                            }
                        });
                    } else if (ws.isChangeVisitorPatternStatus()) {
                        // A change of visitor pattern only updates the model and has no view
                        // callback.
                        if (getLantaRen() == null) return;
                        getLantaRen().setVisitor_pattern_status(ws.getVisitor_pattern_status());
                    }
                } else {
                    return;
                }
            }
        } else if (TextUtils.equals(pushKey, "airdrop")) {
            handleAirDrops(data);
        } else if (TextUtils.equals(pushKey, "red")) {
            // Only the first element is read. The packet is shown only when it is a user red
            // packet sent from a room, and its room id matches the current one; the ids are
            // compared as strings.
            final RedPacket packet = (RedPacket) data.get(0);
            if (packet == null) {
                return;
            }
            if (packet.isUserRedPacket() &&
                    packet.isFromLantaRen() &&
                    TextUtils.equals(String.valueOf(packet.getVoice_room_id()), String.valueOf(getRoomId()))) {
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) view.showRedPacket(packet);
                    }
                });
            }
        }
    }



    /**
     * value is compared to "reject" and "accept" with equals, so it must not be null. A reject
     * records the dialog id on the static call controller if one exists. An accept closes the call
     * dialog before the request is sent.
     */
    public void respondCall(String dialogId, final String value) {
        if (value.equals("reject")) {
            CallDialogPresenter callController = VideoChatDialog.callController;
            if (callController != null) {
                callController.setLastCloseCallId(dialogId);
            }
        }
        if (callHandler != null && value.equals("accept"))
            callHandler.dismissDialog();
        MLog.r("response:" + value + " " + dialogId);
        ApiLocator.getPaymentApi().requestAgoraToken(dialogId, value, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, final AgoraDialog agoraDialog) {
                MLog.r("response data callback  status=" + status + " ;iview:" + (view != null));
                // Status -2 returns before requestDataFinish, so any loading state the view shows
                // is left as it is.
                if (status == -2) {
                    return;
                }
                if (view == null) {
                    return;
                }
                // For a valid accept reply with error 0, isCall decides whether the call dialog is
                // opened new or the open one is updated. A non-zero error toasts the reason and
                // puts the handler back into loading. A reject reply is only logged.
                if (checkProtocol(agoraDialog, true)) {
                    MLog.r("response code:" + agoraDialog.getError() + " " + agoraDialog.getError_reason());
                    if (value.equals("accept")) {
                        if (agoraDialog.getError() == 0) {
                            if (agoraDialog.isCall())
                                callHandler.showAgoraDialog(agoraDialog);
                            else
                                callHandler.updateAgoraDialog(agoraDialog);
                        } else {
                            view.showToast(agoraDialog.getError_reason());
                            callHandler.showLoading();
                        }
                    }
                } else if (agoraDialog == null) {
                    MLog.r("接听访问服务器失败:" + value);
                    if (value.equals("accept")) {
                        view.showToast(R.string.get_voice_dialog_accept_fail);
                    }
                    callHandler.showLoading();
                }
                view.requestDataFinish();
            }
        });
    }


    /**
     * Sends the new mic pattern for the current room. The local copy changes only after the server
     * reports success, so a failed request leaves the model as it was. The reason is toasted
     * either way.
     */
    public void setUpperMicPattern(final String upperMicPattern) {
        lantaRenApi.requestRoomInfo(getRoomId(), upperMicPattern, new RequestDataCallback<VoiceRoom>() {
            @Override
            public void dataCallback(final VoiceRoom lantaRen) {
                if (checkProtocol(lantaRen, false)) {
                    if (lantaRen.isSuccess()) {
                        getLantaRen().setUpper_mic_pattern(upperMicPattern);
                        view.onMicFreeChanged(lantaRen.isMicFree());
                    }
                    view.showToast(lantaRen.getError_reason());
                }
            }
        });
    }

    /**
     * History chats go into the same batch queue as pushed chats, so they reach the view at the
     * next timer flush and not in this callback.
     */
    public void loadRoomChats(final int roomId) {
        lantaRenApi.requestRoomChat(String.valueOf(roomId), new RequestDataCallback<RoomChatListP>() {
            @Override
            public void dataCallback(final RoomChatListP obj) {
                if (checkProtocol(obj, true)) {
                    if (view == null) {
                        return;
                    }
                    if (obj.isSuccess()) {
                        pendingChats.addAll(obj.getRoom_chats());
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Passes name, logo and url to submitAppeal with no callback, so the result is neither shown
     * nor checked.
     */
    public void openRoomLink(String name, String logo, String url) {
        ApiLocator.getAccountApi().submitAppeal(name, logo, url, null);
    }

    /**
     * If the mic is off and the call manager reports it busy, with its own toast, the join is
     * skipped. A join also needs a family id of at least 1 and a loaded family.
     */
    public void joinRoom() {
        if (!micEnabled && CallDialogManager.getInstance().isBusyWithToast(false)) {
            MLog.i("voice_room", "声网被占用，先不进语音房");
            return;
        }
        if (familyId < 1 || family == null) return;
        lantaRenApi.requestJoinRoom(familyId, family.getRedPacketId(), FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(final FamilyVoiceRoomP obj) {
                if (checkProtocol(obj, false)) {
                    if (obj.isSuccess()) {
                        // The reply is stored as the room model before the status and family
                        // checks, so it is kept even when the join is then rejected.
                        setLantaRen(obj);
                        // Status 0 means no joinable room. Unflushed chats for that id are dropped
                        // and the view is told the join failed, with no toast.
                        if (obj.getStatus() == 0) {
                            dismissChat("" + obj.getId());
                            view.onJoinFailed(obj);
                            return;
                        }
                        if (familyId != obj.getFamily_id()) {// 判断返回的familyID 是否是当前的familyId
                            MLog.i("full_voice_room", "家族id不一致 familyId " + familyId + "; obj.getFamily_id() " + obj.getFamily_id());
                            view.onJoinFailed(obj);
                            return;
                        }
                        // On a successful join, role, name and avatar from the reply overwrite the
                        // cached family. After that the view enters the room and the mic report
                        // thread starts.
                        if (family != null) {
                            family.setRole(obj.getRole());
                            family.setName(obj.getFamily_name());
                            family.setAvatar_url(obj.getAvatar_url());
                        }
                        view.onEnterRoom(obj);
                        startReportThread();
                    } else {
                        view.onJoinFailed(obj);
                    }
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * Passing the guard also records this id, so a second exit for the same room does nothing. The
     * view leaves at once without waiting for the reply, and the reply is used only for its toast.
     */
    public void exitLantaRen(final int roomId) {
        if (this.roomId == roomId) return;
        this.roomId = roomId;
        MLog.i("talvor", "exitLantaRen iView==null " + (view == null));
        lantaRenApi.requestRoomsOfType(roomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(final FamilyVoiceRoomP obj) {
                if (obj != null && view != null) {
                    view.showToast(obj.getError_reason());
                }
            }
        });
        view.leaveRoom(null, null);
    }

    /**
     * Only moves the guard value, with no request. A later exitLantaRen or switchRoom for this id
     * then returns at once.
     */
    public void exitRoom(int roomId) {
        this.roomId = roomId;
    }

    public void exitRoomView() {
        if (view != null) {
            view.exitRoom();
        }
    }

    /**
     * With no room model, or a report interval below 1 second, a running reporter is interrupted
     * and none is started. A new thread is made only when none exists or the old one is dead or
     * interrupted, so repeated calls keep one reporter.
     */
    public void startReportThread() {
        if (getLantaRen() == null || getLantaRen().getReport_time() < 1) {
            if (reportThread != null) {
                if (reportThread.isAlive()) {
                    reportThread.interrupt();
                }
            }
            return;
        }
        if (reportThread == null || reportThread.isInterrupted() || !reportThread.isAlive()) {
            reportThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // report the room state once per report interval, ticking every second
                        while (RuntimeData.getInstance().isLogin && getLantaRen() != null) {
                            // While muted and the room gives a mic report interval, that interval
                            // applies; otherwise report_time does. E.g. report_time 30 with
                            // reportCount 0 sends at 0, 30 and 60 s, and muted with
                            // mic_report_time 10 sends every 10 s.
                            if (isMuted() && getLantaRen().getMic_report_time() > 0) {
                                if (reportCount % getLantaRen().getMic_report_time() == 0) {
                                    uploadMicStatus();
                                }
                            } else if (reportCount % getLantaRen().getReport_time() == 0) {
                                uploadMicStatus();
                            }
                            // The loop ends when the user logs out or the room model is cleared,
                            // and it checks this about once a second.
                            Thread.sleep(1000);
                            reportCount++;
                        }
                    } catch (Exception e) {
                        // An interrupt during sleep lands here, which ends the thread and restarts
                        // the count, so the next reporter sends on its first tick.
                        reportCount = 0;
                        e.printStackTrace();
                    }
                }
            };
            reportThread.start();
        }
    }

    /**
     * The thread is interrupted and forgotten only while it is alive. A reference to a dead thread
     * is left, and startReportThread replaces it.
     */
    public void stopReportThread() {
        if (reportThread != null) {
            if (reportThread.isAlive()) {
                reportThread.interrupt();
                reportThread = null;
                reportCount = 0;
            }
        }
    }

    /**
     * The message type is fixed to "text/normal". On success the server's barrage object, not the
     * raw text, goes to the view.
     */
    public void sendBarrage(final String text) {
        lantaRenApi.requestSendBarrage(String.valueOf(getRoomId()), "text/normal", text, new RequestDataCallback<BarrageMessage>() {
            @Override
            public void dataCallback(BarrageMessage obj) {
                if (checkProtocol(obj, false)) {
                    if (view == null) {
                        return;
                    }
                    if (obj.isSuccess()) {
                        view.onBarrageSent(obj);
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Progress is cleared as soon as any reply arrives. Only the first link is shared, and an
     * empty link list is ignored without a message.
     */
    public void shareLantaRen(String name, String logo) {
        view.showProgress();
        ApiLocator.getMediaApi().loadInviteShare("voice_room", name, logo, new RequestDataCallback<InviteShareP>() {
            @Override
            public void dataCallback(final InviteShareP obj) {
                view.requestDataFinish();
                if (checkProtocol(obj, true)) {
                    if (obj.isSuccess()) {
                        if (obj.getLinks() != null && obj.getLinks().size() > 0) {
                            view.onShareInvite((InviteShare) obj.getLinks().get(0));
                        }
                    } else {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * An out-of-range position, or an empty list, is caught and gives null, so callers must handle
     * null.
     */
    public FastWord getFastWord(int position) {
        try {
            return fastWords.get(position);
        } catch (Exception e) {
            MLog.d("orsiva", "数组长度为空！");
            return null;
        }
    }

    /**
     * The word list on the request object is cleared first, so the request is sent with no words.
     * The answer arrives in fastWordCallback.
     */
    public void loadHotWords() {
        fastWordList.setFast_words(null);
        requestManager.saveFastWords(fastWordList, "voice_room_hot_words", fastWordCallback);
    }

    public RequestDataCallback<FastWordListP> fastWordCallback = new RequestDataCallback<FastWordListP>(false, true, this) {
        @Override
        public void dataCallback(final FastWordListP obj) {
            view.requestDataFinish();
            if (checkProtocol(obj, false)) {
                if (obj.isSuccess()) {
                    // An empty or missing list keeps the words already loaded and does not notify
                    // the view. The response object is still kept as the request template for the
                    // next load.
                    if (obj.getFast_words() != null && obj.getFast_words().size() > 0) {
                        fastWords = obj.getFast_words();
                        view.onHotWordsChanged();
                    }
                    fastWordList = obj;
                } else {
                    view.showToast(obj.getError_reason());
                }
            }
        }
    };

    public List<FastWord> getFastWords() {
        return fastWords;
    }

    public int getFamilyId() {
        return familyId;
    }

    public void setView(FamilyRoomView view) {
        this.view = view;
    }

    /**
     * Keys are per user: key "gift" for user 42 is stored as "FULL_gift42". A flag that was never
     * saved reads as true.
     */
    public void saveFullFlag(String key, boolean value) {
        SPManager.getInstance().putBoolean("FULL_" + key + getUser2().getId(), value);
    }

    public boolean isFullFlag(String key) {
        return SPManager.getInstance().getBoolean("FULL_" + key + getUser2().getId(), true);
    }

    /**
     * Synchronized together with switchRoom, so the guard check and update are atomic. The current
     * room is marked as handled, and after a valid reply the view leaves with the given call
     * dialog so that call can follow.
     */
    public synchronized void enterLantaRen(final AgoraDialog dialog) {
        if (this.roomId == getRoomId()) return;
        this.roomId = getRoomId();
        lantaRenApi.requestRoomsOfType(getRoomId(), FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(final FamilyVoiceRoomP obj) {
                if (checkProtocol(obj, false)) {
                    view.leaveRoom(null, dialog);
                }
            }
        });
    }

    /**
     * The guard is updated only after the server reports no error, unlike exitLantaRen. Then the
     * room model is cleared, the view leaves, and queued chats for the target room are dropped.
     * The server's reason is toasted in all valid replies.
     */
    public synchronized void switchRoom(final int targetRoomId) {
        if (this.roomId == targetRoomId) return;
        lantaRenApi.requestRoomByType(targetRoomId, FamilyVoiceRoomP.class, new RequestDataCallback<FamilyVoiceRoomP>() {
            @Override
            public void dataCallback(final FamilyVoiceRoomP obj) {
                if (checkProtocol(obj, true)) {
                    if (obj.isErrorNone()) {
                        roomId = targetRoomId;
                        setLantaRen(null);
                        if (view != null) {
                            view.leaveRoom(null, null);
                        }
                        dismissChat(String.valueOf(targetRoomId));
                    }
                    if (view != null) {
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Sends a lock request for the seat at this position and toasts the server's reason.
     */
    public void setMicLock(final int position) {
        lantaRenApi.requestLockSeat(getRoomId(), position, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                if (checkProtocol(obj, false)) {
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    // 房间关闭或进房被拒：丢掉该房间还没刷到界面的消息
    public final synchronized void dismissChat(String roomId) {
        // Chats are dropped only when the given id is the current room, so a close or failure for
        // another room leaves the queue alone.
        if (TextUtils.equals(roomId, String.valueOf(getRoomId()))) {
            pendingChats.clear();
        }
    }

    public final void showRoomMessage(String msg) {
        showToastMessage(msg);
    }

    /**
     * Any action other than 0 makes loadUserFamily show the member menu for that user.
     */
    public void kickMic(int userId) {
        loadUserFamily(userId, -1);
    }

    /**
     * The request sent is requestMicOff for this user in the current room. Only the server's
     * reason is shown, and the room model is not changed here.
     */
    public void kickUser(final int userId) { //区别和kickMic() 的话 这里应该是kickRoom("踢出房间")
        lantaRenApi.requestMicOff(getRoomId(), userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                super.dataCallback(obj);
                if (checkProtocol(obj, false)) {
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * Sends requestMicOn for the given user in the current room and shows the server's reason.
     */
    public void leaveRoom(int userId) {
        lantaRenApi.requestMicOn(getRoomId(), userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                super.dataCallback(obj);
                if (checkProtocol(obj, false)) {
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * Sends requestEnterRoom for the current room only, with no user id, and shows the reason.
     */
    public void leaveMicSeat() {
        lantaRenApi.requestEnterRoom(getRoomId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                super.dataCallback(obj);
                if (checkProtocol(obj, false)) {
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * The status is stored as the room's visitor pattern status only after a successful reply. The
     * reason is shown in all valid replies.
     */
    public void muteLantaRen(final int status) {
        lantaRenApi.requestMuteUser(getRoomId(), status, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                if (checkProtocol(obj, false)) {
                    if (obj.isSuccess()) {
                        getLantaRen().setVisitor_pattern_status(status);
                    }
                    showRoomMessage(obj.getError_reason());
                }
            }
        });
    }

    /**
     * Sends the chosen option as requestRoomLock for the current room. This callback is built with
     * the presenter and checks the protocol with true, unlike most others here.
     */
    public void setRoomMode(int selectedOption) {
        lantaRenApi.requestRoomLock(getRoomId(), selectedOption, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(final BaseProtocol newObj) {
                if (checkProtocol(newObj, true)) {
                    showRoomMessage(newObj.getError_reason());
                }
            }
        });
    }

    /**
     * Sends requestUnmuteUser with this id for the current room and toasts the reason.
     */
    public void setRoomAdmin(int id) {
        lantaRenApi.requestUnmuteUser(getRoomId(), id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                super.dataCallback(obj);
                if (checkProtocol(obj, false)) {
                    view.showToast(obj.getError_reason());
                }

            }
        });
    }

    /**
     * The title is sent through requestRoomPassword for the current room, and the reply only
     * produces a message.
     */
    public void updateRoomTitle(String title) {
        lantaRenApi.requestRoomPassword(getRoomId(), title, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol newObj) {
                if (checkProtocol(newObj, false)) {
                    showRoomMessage(newObj.getError_reason());
                }
            }
        });
    }

    /**
     * Progress is shown before the request and cleared on any reply. The id is sent through
     * requestSetRoomMode.
     */
    public void changeRoomOwner(int id) {
        view.showProgress();
        lantaRenApi.requestSetRoomMode(getRoomId(), id, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(final BaseProtocol newObj) {
                view.requestDataFinish();
                if (checkProtocol(newObj, false)) {
                    showRoomMessage(newObj.getError_reason());
                }
            }
        });
    }

    /**
     * Sends requestInviteSeat for the given id and toasts the reason.
     */
    public void changeAdmin(int id) {
        lantaRenApi.requestInviteSeat(getRoomId(), id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                super.dataCallback(obj);
                if (checkProtocol(obj, false)) {
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * Sends requestSetBackground with this id for the current room, with no local state change.
     */
    public void removeAdmin(final int id) {
        lantaRenApi.requestSetBackground(getRoomId(), id, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(final BaseProtocol obj) {
                if (checkProtocol(obj, false)) {
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * The same room notice goes to one of two views: shown read-only when shouldShow is true,
     * otherwise placed in the edit input.
     */
    public void loadRoomNotice(final boolean shouldShow) {
        lantaRenApi.requestRoom(getRoomId(), new RequestDataCallback<Room>() {
            @Override
            public void dataCallback(final Room room) {
                if (checkProtocol(room, false)) {
                    if (shouldShow)
                        view.showNotice(room.getRoom_notice());
                    else
                        view.showInputNotice(room.getRoom_notice());
                }
            }
        });
    }

    /**
     * Sends requestRoomAdmin with this id for the current room and shows the reason as a room
     * message.
     */
    public void banUser(int id) {
        lantaRenApi.requestRoomAdmin(getRoomId(), id, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(final BaseProtocol newObj) {
                if (checkProtocol(newObj, true)) {
                    showRoomMessage(newObj.getError_reason());
                }
            }
        });
    }

    /**
     * Called from the report thread. A negative room id skips the upload, and the mute state is
     * sent as 1 for muted and 0 otherwise. The reply is ignored.
     */
    public final void uploadMicStatus() {
        if (getRoomId() < 0) return;
        lantaRenApi.requestSeatUp(getRoomId(), isMuted() ? 1 : 0, new RequestDataCallback<BaseProtocol>(true) {
            @Override
            public void dataCallback(final BaseProtocol obj) {
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Only an error-free, non-empty banner list replaces the cache, so an empty answer keeps the
     * banners already shown.
     */
    public void loadBanners(String keyword) {
        ApiLocator.getMediaApi().loadBannersByPosition(keyword, new RequestDataCallback<BannerListP>(this) {
            @Override
            public void dataCallback(final BannerListP obj) {
                if (checkProtocol(obj, true) && obj.getError() == 0) {
                    if (view == null) {
                        return;
                    }
                    if (obj.getBanners().size() > 0) {
                        banners = obj.getBanners();
                        view.showBanners(obj.getBanners());
                    }
                }
            }
        });
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public Family getFamily() {
        return family;
    }

    /**
     * A null family is ignored, so the id and view stay as they were. Otherwise both fields change
     * together and the view is told.
     */
    public void setFamily2(Family family) {
        if (family == null) {
            return;
        }
        familyId = family.getId();
        this.family = family;
        if (view != null) {
            view.onFamilyLoaded(family);
        }
    }

    /**
     * A null family clears the cached family but keeps the old familyId. The view is not notified.
     */
    public void setFamilyInfo(Family family) {
        this.family = family;
        if (family == null) return;
        familyId = family.getId();
    }

    // 是本家族成员（族长、长老、成员）才有设置面板
    public boolean isFamilyMember(int userId) {
        // True only when the id is the logged-in user and the loaded family gives a role above 0.
        // It is false while no family is loaded.
        return isCurrentUser(userId) && family != null && family.getRole() > 0;
    }

    /**
     * Tags the cached family with the current room id and attaches it to the last loaded user.
     * Before any user is loaded, this returns null.
     */
    public User getUserWithFamily() {
        if (user != null) {
            family.setVoice_room_id(getRoomId());
            user.setFamily(family);
        }
        return user;
    }

    /**
     * Action 0 opens detail settings only for the logged-in family member, and caches that user
     * with the family attached. Any other action shows the member menu for whichever user was
     * loaded.
     */
    public void loadUserFamily(final int userId, final int action) {
        lantaRenApi.requestUserDetail(getRoomId(), userId, new RequestDataCallback<User>(this) {
            @Override
            public void dataCallback(final User newUser) {
                if (checkProtocol(newUser, true)) {
                    if (view == null) {
                        return;
                    }
                    if (newUser.isSuccess()) {
                        if (action == 0) {
                            if (isFamilyMember(newUser.getId())) {
                                user = newUser;
                                user.setFamily(getFamily());
                                view.showDetailSetting(user);
                            }
                        } else {
                            view.showMemberMenu(newUser);
                        }
                    } else {
                        showRoomMessage(newUser.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The reply reaches the view without a protocol check, so the view receives whatever the
     * callback gives, null included.
     */
    public void loadAirDrops() {
        ApiLocator.getAccountApi().loadAirDropActivities("family", String.valueOf(getFamilyId()), new RequestDataCallback<AirDropActivities>(this) {
            @Override
            public void dataCallback(final AirDropActivities obj) {
                view.onAirDropUpdated(obj);
            }
        });
    }

    /**
     * Called from onDataReceived on the push thread, and entries are passed to the view on that
     * same thread. Null entries are skipped, and those for another family or not tied to a room
     * are only logged.
     */
    public void handleAirDrops(List list) {
        MLog.d("brennic","AIRDROP");
        for (Object obj : list) {
            if (obj == null) continue;
            AirDropActivities airDropActivity = (AirDropActivities) obj; //空投实体类
            if (airDropActivity.isNotSameId(String.valueOf(getFamilyId())) || !airDropActivity.isLantaRen())
                MLog.d("brennic", "familyid " + getFamilyId() + " ?= " + airDropActivity.getScene_id());
            else {
                // A progress bar at exactly 100 marks the airdrop as ready to receive. The ws flag
                // set on the next line marks entries that came from a push, so the view can tell
                // them from loaded ones.
                airDropActivity.setReceive_status(airDropActivity.getProgress_bar() == 100);
                airDropActivity.setWs(true);
                view.onAirDropUpdated(airDropActivity);
            }
        }
    }

    /**
     * Sets the leaving flag that mutes gift pushes and clears any gifts already queued. onStart
     * clears the flag again.
     */
    public void onStop() {
        isLeaving = true;
        ApiLocator.getLocator().clearGifts();
    }

    @Override
    public void onDestroy() {
        // While the floating window is active, the room keeps running. Push subscriptions,
        // EventBus, the flush timer and the report thread all stay alive, and only a log line is
        // written.
        if (!FloatWindowManager.getInstance().active) {
            super.onDestroy();
            ChatPushHandler.getInstance().unsubscribeClass(FamilyLantaRenPresenter.class);
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            Timer timer = this.timer;
            if (timer != null) {
                timer.purge();
                this.timer.cancel();
            }
            stopReportThread();
        } else {
            MLog.i("talvor", "onDestroy iView==null " + (view == null));
        }
    }

    public void setCallHandler(AgoraDialogView callHandler) {
        this.callHandler = callHandler;
    }

    public void setRoom(VoiceRoom room) {
        this.room = room;
    }

    public VoiceRoom getRoom() {
        return room;
    }

    /**
     * Narrows the inherited room model to FamilyVoiceRoomP. This relies on joinRoom having stored
     * a FamilyVoiceRoomP, or null.
     */
    @Override
    public FamilyVoiceRoomP getLantaRen() {
        return (FamilyVoiceRoomP) super.getLantaRen();
    }


    /**
     * Sends the position and status to setFamilyMemberRole for the current family. Progress is
     * cleared on any reply, and both outcomes show the server's reason the same way.
     */
    public void changeMicSeat(int position, final int status) {
        if (view != null) {
            view.showProgress();
        }
        familyService.setFamilyMemberRole(familyId, position, status, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(final BaseProtocol dataObj) {
                if (view != null) {
                    view.requestDataFinish();
                }
                if (checkProtocol(dataObj, false)) {
                    if (dataObj.isSuccess()) {
                        showRoomMessage(dataObj.getError_reason());
                    } else {
                        showRoomMessage(dataObj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Loads details for one airdrop activity by its id and shows them after a valid reply.
     */
    public void loadAirDrop(AirDropActivities activities) {
        ApiLocator.getAccountApi().loadAirDrop(activities.getId(), new RequestDataCallback<AirDrop>(this) {
            @Override
            public void dataCallback(final AirDrop obj) {
                if (checkProtocol(obj, true)) {
                    view.showAirDrop(obj);
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(Integer eventId) {
        // Only event 53 is handled. It is ignored while the room model reports the room as open.
        // Otherwise the floating window is released if it is showing, or the room page is exited.
        if (eventId.intValue() == 53) {
            if (getLantaRen() != null && getLantaRen().isIs_open()) return;
            MLog.d("talvor", " isFromFloat " + FloatWindowManager.getInstance().floatShowing);
            if (FloatWindowManager.getInstance().floatShowing) {
                FloatWindowManager.getInstance().hideFloatWindow();
                FloatWindowManager.getInstance().releaseRoom();
            } else {
                if (view != null) view.exitRoom();
            }
        }
    }

}
