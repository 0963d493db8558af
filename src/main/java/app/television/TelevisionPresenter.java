/*
 * Presenter for a screen that polls the server for a growing list of Televisions entries. It also
 * handles speed dating, the throw-ball dialog, home menus, group chat and recommended users. The
 * polling loop works like this: loadTelevisions asks for entries after lastId and drops any it
 * already holds. It appends the rest and then calls scheduleRefresh with the server's update_time.
 * That arms a CountDownTimer whose onFinish calls loadTelevisions again. The static
 * televisionPolling flag ends the loop. Push subscriptions are registered in the constructor and
 * removed in onDestroy, and several results are broadcast as integer events on the default
 * EventBus.
 */
package app.television;

import app.view.BaseView;

import android.os.CountDownTimer;
import android.text.TextUtils;

import app.bridge.ApiLocator;
import app.bridge.AppConfigApi;
import app.bridge.CallApi;
import app.bridge.GroupChatApi;
import app.chat.widget.TimeFormatUtils;
import app.image.BasePresenter;
import app.websocket.ChatPushHandler;
import app.websocket.PushListener;

import c.m.m.yuanfen.R;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AppMenusP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.TelevisionsListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.SpeedDating;
import com.app.model.protocol.bean.Televisions;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.util.MLog;
import com.app.util.SPManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives "chat" and "interaction" pushes through PushListener and forwards their effects to
 * TelevisionView.
 */
public class TelevisionPresenter extends BasePresenter implements PushListener {

    /**
     * Accumulated entries; shown code only appends to it, so an adapter can index it through
     * getTelevisionAt.
     */
    public List<Televisions> televisions = null;
    public TelevisionView view;
    public GroupChatApi groupChatApi;
    public AppConfigApi televisionApi;
    /**
     * Static, so it is shared by every instance. When false, loadTelevisions returns at once and a
     * finishing timer is cancelled instead of reloading.
     */
    public static boolean televisionPolling = true;
    public CallApi speedDatingApi;
    public CountDownTimer refreshTimer;
    /**
     * Id of the last appended entry as a decimal string. It stays null until the first non-empty
     * page, and the dedupe loop parses it with Integer.parseInt.
     */
    public String lastId;
    /**
     * Null until checkThrowBallDialog gets a successful response.
     */
    public String dialogDescribe;

    public TelevisionPresenter(TelevisionView view) {
        this.view = view;
        televisions = new ArrayList<>();
        groupChatApi = ApiLocator.getGroupChatApi();
        televisionApi = ApiLocator.getMediaApi();
        speedDatingApi = ApiLocator.getPaymentApi();
        // Both tags are subscribed here and matched by tag in onDataReceived.
        ChatPushHandler.getInstance().subscribeAndRetain(TelevisionPresenter.class, "chat", true, this);
        ChatPushHandler.getInstance().subscribeAndRetain(TelevisionPresenter.class, "interaction", false, this);
    }

    public boolean isRedPacketGuideShownToday() {
        // True only when the stored timestamp falls on today's date according to TimeFormatUtils.
        // This class only reads the key and never writes it.
        return TimeFormatUtils.isSameDay(System.currentTimeMillis(), SPManager.getInstance().getLong("last_show_redpacket_guide_time"));
    }

    /**
     * Uses the "check" action. It stores the describe text and posts event 20 only when a dialog
     * id is present; unlike loadThrowBallDialog, it never opens the dialog itself.
     */
    public void checkThrowBallDialog() {
        ApiLocator.getPaymentApi().requestThrowBall("check", new RequestDataCallback<ThrowBallDialogInfo>(this) {
                    @Override
                    public void dataCallback(ThrowBallDialogInfo throwBallDialogInfo) {
                        if (checkResponse(throwBallDialogInfo, false) && throwBallDialogInfo.isErrorNone()) {
                            dialogDescribe = throwBallDialogInfo.getDescribe();
                            if (!TextUtils.isEmpty(throwBallDialogInfo.getDialog_id())) {
                                EventBus.getDefault().post(20);
                            }
                        }
                    }
                }
        );
    }

    public void closeSpeedDating(final String targetUserId) {
        ApiLocator.getPaymentApi().requestSpeedDating(targetUserId, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating speedDating) {
                // Called before the response is checked, so the view's loading state ends on every
                // reply.
                view.requestDataFinish();
                if (checkResponse(speedDating, true)) {
                    if (speedDating.getError() == 0) {
                        loadThrowBallDialog();
                    } else {
                        view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }

    public void markBirthdayShown() {
        // The key joins the user id and today's date, so the flag is per user and falls back to
        // unset on a new day; isBirthdayShown reads the same key.
        SPManager.getInstance().putBoolean("birthday" + getCurrentUser().getId() + TimeFormatUtils.todayDate(), true);
    }

    /**
     * 审核版不显示首页顶部的速配菜单与红包任务入口
     */
    public boolean isHideTopMenu() {
        return isAuthVersionOn();
    }

    public List<Televisions> getTelevisionList() {
        return televisions;
    }

    public String getDialogDescribe() {
        return dialogDescribe;
    }

    public void requestSpeedDating(final String targetUserId) {
        // Branches are tested in order: a null reply, then code -301, then generic errors, then a
        // tip popup, then success. Because -301 is checked first, it gets the close dialog even if
        // it would also count as a general error.
        speedDatingApi.requestSpeedDatingStatus(targetUserId, new RequestDataCallback<SpeedDating>(false, true) {
                    @Override
                    public void dataCallback(final SpeedDating speedDating) {
                        if (speedDating == null) {
                            EventBus.getDefault().post(6);
                            checkResponse(speedDating, true);
                        } else if (speedDating.getError_code() == -301) {
                            view.showCloseDialog("close_throw_ball", speedDating.getError_reason());
                        } else if (speedDating.isGeneralError()) {
                            view.hideWaitDialog();
                            view.showToast(speedDating.getError_reason());
                        } else if (speedDating.getTip_popup() != null) {
                            view.hideWaitDialog();
                            getRouter().showTipPopup(speedDating.getTip_popup());
                        } else {
                            // The object is stored under "speed_dating_obj" before the route
                            // opens, so the next screen can read it.
                            getNavigator().putValue("speed_dating_obj", speedDating);
                            getRouter().openSpeedDating(targetUserId);
                        }
                    }
                }
        );
    }

    public boolean isBirthdayShown() {
        return SPManager.getInstance().getBoolean("birthday" + getCurrentUser().getId() + TimeFormatUtils.todayDate(), false);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void onDataReceived(String tag, List array) {
        // A null batch is ignored. For "chat", the VIP dialog is requested once per message
        // flagged isOpenVip, so one batch can trigger it several times.
        if (array == null) return;
        if ("chat".equals(tag)) {
            for (ChatMsgDM dm : (List<ChatMsgDM>) array) {
                if (dm.isOpenVip()) {
                    view.showVipDialog();
                }
            }
        } else if (TextUtils.equals(tag, "interaction")) {

            // Only the first element is read, so an "interaction" batch must be non-empty.
            InterAction interAction = (InterAction) array.get(0);
            if (interAction.isCloseThrowBall()) {
                EventBus.getDefault().post(21);

            } else if (interAction.isCloseNewbieTaskGuide()) {
                view.hideNewbieTaskGuide();

            }
        }
    }

    @Override
    public void onStatusChanged(int status) {
    }

    /**
     * next is in seconds, and ticks are ignored. Any pending timer is cancelled first, so at most
     * one refresh is ever queued. For example, update_time 30 gives 30000 ms, after which
     * loadTelevisions runs; 0 finishes almost at once.
     */
    public void scheduleRefresh(long next) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        MLog.d("shizhe","nexttime "+next);
        refreshTimer = new CountDownTimer(next * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!televisionPolling) {
                    // Nulling the field makes getRefreshTimer return null once polling has
                    // stopped.
                    refreshTimer.cancel();
                    refreshTimer = null;
                } else {
                    loadTelevisions();
                }
            }
        }.start();
    }

    public Televisions getTelevisionAt(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return televisions.get(position);
    }

    public void loadHomeMenus() {
        televisionApi.loadAppMenus("home_top_nav", new RequestDataCallback<AppMenusP>() {
            @Override
            public void dataCallback(AppMenusP appMenusP) {
                if (checkResponse(appMenusP, true)) {
                    if (appMenusP.getError() == 0) {
                        // An empty menu list leaves the current tabs unchanged.
                        if (!appMenusP.getApp_menus().isEmpty())
                            view.showTabMenus(appMenusP.getApp_menus());
                    } else {
                        view.showToast(appMenusP.getError_reason());
                    }
                }
            }
        });
    }

    public CountDownTimer getRefreshTimer() {
        return refreshTimer;
    }

    /**
     * Clears the current call state first. Only on success does it post event 21 and retry
     * requestSpeedDating; a failure posts event 6 instead.
     */
    public void closeAndRequestSpeedDating(final String targetUserId) {
        ApiLocator.getPaymentApi().requestCallStatus("close", new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                view.hideProgress();
                if (checkResponse(baseProtocol, false)) {
                    if (baseProtocol.isErrorNone()) {
                        EventBus.getDefault().post(21);
                        requestSpeedDating(targetUserId);
                    } else {
                        EventBus.getDefault().post(6);
                    }
                }
            }
        });
    }


    public void loadThrowBallDialog() {
        // Passes an empty action and the shared throwBallCallback.
        ApiLocator.getPaymentApi().requestThrowBall("", throwBallCallback);
    }

    public void loadUserList() {
        // The progress shown here is ended by userListCallback through requestDataFinish.
        view.showProgress(R.string.loading, false, true);
        ApiLocator.getAppConfigApi().requestRecommendedUsers(userListCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both subscriptions, since they were registered under this class.
        ChatPushHandler.getInstance().unsubscribeClass(TelevisionPresenter.class);
    }

    public void loadTelevisions() {
        if (!televisionPolling) return;
        televisionApi.loadTelevisionList(lastId, new RequestDataCallback<TelevisionsListP>(false, false,this) {
                    @Override
                    public void dataCallback(int id, TelevisionsListP televisionsListP) {
                        // Base handling runs first. A status of -1 then schedules a retry in 10
                        // seconds, so polling continues after a failed request.
                        super.dataCallback(id, televisionsListP);
                        if (id == -1){
                            MLog.d("snn","televisions dataCallback  status :"+id);
                            scheduleRefresh(10);
                        }
                    }

                    @Override
                    public void dataCallback(TelevisionsListP televisionsListP) {
                        if (checkResponse(televisionsListP, false)) {
                            if (televisionsListP.getError() == 0) {
                                // onResume 与可见性变化可能同时请求：已有的新闻不再追加
                                while (televisionsListP.getTelevisions() != null && !televisionsListP.getTelevisions().isEmpty() && lastId != null
                                        && televisionsListP.getTelevisions().get(0).getId() <= Integer.parseInt(lastId)) {
                                    televisionsListP.getTelevisions().remove(0);
                                }
                                if (televisionsListP.getTelevisions() != null && !televisionsListP.getTelevisions().isEmpty()) {
                                    lastId = String.valueOf(televisionsListP.getTelevisions().get(televisionsListP.getTelevisions().size() - 1).getId());
                                    televisions.addAll(televisionsListP.getTelevisions());
                                    view.refreshTelevisions();
                                }
                                // Rescheduled even when nothing new arrived. The error branch
                                // below does not reschedule.
                                scheduleRefresh(televisionsListP.getUpdate_time());
                            } else {
                                view.showToast(televisionsListP.getError_reason());
                            }
                        }
                    }

                }
        );
    }

    public void closeSpeedDatingAndFinish(final String targetUserId) {
        // Sends the same close request as closeSpeedDating. On success it notifies the view with
        // the user id instead of loading the throw-ball dialog.
        CallApi api = speedDatingApi;
        api.requestSpeedDating(targetUserId, "close", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating speedDating) {
                view.requestDataFinish();
                if (checkResponse(speedDating, true)) {
                    if (speedDating.getError() == 0) {
                        view.onSpeedDatingClosed(targetUserId);
                    } else {
                        view.showToast(speedDating.getError_reason());
                    }
                }
            }
        });
    }

    public void sendGroupChat(String groupId, String content) {
        groupChatApi.loadGroupChat(groupId, content, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat groupChat) {
                if (checkResponse(groupChat, true)) {
                    if (groupChat.isSuccess()) {
                        // On success the returned GroupChat object is passed straight to the
                        // router.
                        getRouter().openGroupChat(groupChat);
                    } else {
                        view.showToast(groupChat.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Hands the response to the view without checkResponse, so the view receives whatever arrived.
     */
    public RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>(false, true,this) {
        @Override
        public void dataCallback(UserListP userListP) {
            view.showUserList(userListP);
            view.requestDataFinish();
        }
    };

    public RequestDataCallback throwBallCallback = new RequestDataCallback<ThrowBallDialogInfo>(this) {
        @Override
        public void dataCallback(ThrowBallDialogInfo throwBallDialogInfo) {
            if (checkResponse(throwBallDialogInfo, false)) {
                if (throwBallDialogInfo.isErrorNone()) {
                    // On success, events 20 and 6 are posted before the dialog opens.
                    EventBus.getDefault().post(20);
                    EventBus.getDefault().post(6);
                    getRouter().showThrowBallDialog(throwBallDialogInfo);
                } else {
                    if (throwBallDialogInfo.getError_code() == -302) {//视频中
                        // The action key tells the close dialog which session to end.
                        view.showCloseDialog("close_video_speed", throwBallDialogInfo.getError_reason());
                    } else if (throwBallDialogInfo.getError_code() == -303) {//语音中
                        view.showCloseDialog("close_voice_speed", throwBallDialogInfo.getError_reason());
                    } else {//其他
                        // Any other error code posts event 6 and shows the server's reason.
                        EventBus.getDefault().post(6);
                        view.showToast(throwBallDialogInfo.getError_reason());
                    }
                }
            }
        }
    };
}
