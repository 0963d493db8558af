/*
 * Turns pushed room events into on-screen overlays for the current activity: gift and ring
 * animations, reminder and confirm dialogs, red packet dialogs and call requests. onGiftSent and
 * onGiftReceived split gifts by kind, strip or dim effect URLs according to the cached user's
 * settings, and queue each gift on a lazily built GiftAnimationController. That controller's
 * finish callback runs onGiftAnimationFinished, which binds it to a container view, and
 * onDetailRefresh drops it so the next gift builds a fresh one. dynamicMap holds entries by key,
 * and userListMap holds entries by tag: onUserList fills it and onAppFeedback removes a tag.
 * Dialogs are built against the current activity from runtime data and are skipped when none fits;
 * onInterActionChanged instead retries once.
 */
package app.room.gift;

import app.facade.BaseRouterActivity;

import popup.InterActionDialog;
import popup.InterActionPopup;
import popup.RedPacketDialog;
import popup.SystemRedPacketDialog;

import app.call.dialog.CallDialogManager;

import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;
import app.dialog.TipDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.bridge.ApiLocator;
import app.websocket.ChatPushHandler;

import com.app.activity.WebActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.Util;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.dialog.SignInDialog;
import com.bravatro.kiwi.view.RingGiftView;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import k.i.w.i.m.upgrade_remind.FortuneOrCharmUpgradeDialog;
import k.i.w.i.m.upgrade_remind.MedalLightUpRemindDialog;
import k.i.w.i.m.upgrade_remind.MedalNobleLightUpRemindDialog;

import org.greenrobot.eventbus.EventBus;

import listener.ConfirmCallback;
import callback.DialogCallback;
import weex.WeexCallback;
import executor.AppExecutors;
import anim.GiftAnimationParam;
import anim.ImageFilter;

public abstract class RoomOverlayController extends BaseRouterActivity {

    /**
     * Lets onDailyBonus show at most one sign-in dialog at a time and lets dismissDialogs close
     * it. The field is cleared only after such a dismissal.
     */
    public SignInDialog signInDialog;
    /**
     * Created by the first gift that passes the filters in onGiftSent or onGiftReceived and set
     * back to null by onDetailRefresh. All three of those methods are synchronized on this
     * instance.
     */
    public GiftAnimationController giftAnimationController;
    /**
     * A Hashtable, so each put and get is synchronized, and a null key or value throws
     * NullPointerException. getDynamics hands out this live map, not a copy.
     */
    public Map<String, Dynamic> dynamicMap = new Hashtable<>();
    /**
     * Holds the last message given to onAlertMessage, whatever it was, and starts out empty.
     */
    public String sourceTag = "";

    /**
     * A plain HashMap. isOpenDirectly reports a tag as present even when its stored list is null,
     * while getUserList returns null both for a missing tag and for a stored null.
     */
    public HashMap<String, UserListP> userListMap = new HashMap<>();


    /**
     * Delegates with isRingVoice set to true; the gift paths pass false instead.
     */
    public synchronized void showRingAnimation(String url, boolean isReceiver) {
        showSendRingAnimation(url, isReceiver, true);
    }

    @Override
    public Map<String, Dynamic> getDynamics() {
        return dynamicMap;
    }

    @Override
    public synchronized void onGiftSent(Gift gift) {
        // Handles only one-to-one gifts. The four shared kinds are exactly the ones onGiftReceived
        // accepts, so any non-null gift goes to one of the two methods and never both.
        if (gift == null || gift.isGroupGift() || gift.isRoomGift() || gift.isFamilyGift() || gift.isFullLantaRenGift()) {
            return;
        }

        // This subclass hook runs after the kind filter and before the gift is changed, so an
        // intercepted gift keeps its original effect URLs.
        if (interceptGift(gift)) {
            return;
        }

        // User settings rewrite the gift in place. With shielding on, both effect URLs become
        // empty strings. Otherwise the dim type replaces only the main SVGA URL with
        // ImageFilter.dimImage(url, 50) and leaves the banner URL as it was.
        User user = BaseRuntimeData.getInstance().getUser();
        if (user.isGiftSpecialEffectShieldingClose()){
            gift.setSvga_url("");
            gift.setBanner_svga_url("");
        }else {
            if (TextUtils.equals(user.getSpecial_effects_type(), "dim")){
                gift.setSvga_url(ImageFilter.dimImage(gift.getSvga_url(), 50));
            }
        }

        // Built on the runtime context rather than this activity. Its finish callback calls
        // onGiftAnimationFinished, which chooses the container the controller draws into.
        if (giftAnimationController == null) {
            Context context = RuntimeData.getInstance().getContext();
            giftAnimationController = new GiftAnimationController(context);
            giftAnimationController.setCallback(
                    new GiftAnimationController.AnimationCallback() {

                        @Override
                        public void onFinished() {
                            RoomOverlayController.this.onGiftAnimationFinished();
                        }
                    }
            );
        }
        // Sender and receiver must be non-null here. normalStyle is true for any type other than
        // "normal", including a null type. num is passed to both setNum and setNumCount.
        GiftAnimationParam giftAnimationParam = new GiftAnimationParam()
                .setSenderName(gift.getSender().getNickname())
                .setSenderAvatar(gift.getSender().getAvatar_url())
                .setSenderId(gift.getSender().getId())
                .setReceiverId(gift.getReceiver().getId())
                .setGiftName(gift.getName())
                .setNum(gift.getNum())
                .setImageUrl(gift.getImage_url())
                .setSvgaUrl(gift.getSvga_url())
                .setContent(gift.getContent())
                .setNormalStyle(!"normal".equals(gift.getType()))
                .setHighlight(gift.getHighlight())
                .setReceiverName(gift.getReceiver().getNickname())
                .setFrom(gift.getFrom())
                .setBannerSvgaUrl(gift.getBanner_svga_url())
                .setNumCount(gift.getNum());
        giftAnimationController.addGift(giftAnimationParam);
        MLog.d("delmar", "\"gift\" id: " + gift.getId() + ", name: " + gift.getName() + ", num " + gift.getNum());

        // 播放自定义的摇一摇动画
        if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
            // Runs after the gift is queued. The gift's isMyReceive is passed as the receiver
            // flag.
            showSendRingAnimation(gift.getImage_url(), gift.isMyReceive(), false);
        }
        return;
    }

    // 返回 true 时不播放该礼物
    public boolean interceptGift(Gift gift){
        // The default lets every gift through.
        return false;
    }

    @Override
    public void saveCredential(String uid, String password) {
        // The superclass runs first. Then the language is sent as a common request field, the
        // login flag is cleared and the push client is stopped, all before the tabs are hidden.
        super.saveCredential(uid, password);
        syncLanguageToServer();
        BaseRuntimeData.getInstance().setLoginStatus(false);
        ChatPushHandler.getInstance().stopClient();
        hideTabs();
    }

    @Override
    public void onAppFeedback(String tag) {
        // After removal, isOpenDirectly returns false and getUserList returns null for this tag.
        userListMap.remove(tag);
    }

    @Override
    public void onUserList(String tag, UserListP userList) {
        userListMap.put(tag, userList);
    }

    @Override
    public void onAgoraDialog(AgoraDialog agoraDialog) {
        // Pushed dialogs always pass isInitiative as false; other callers of showAgoraDialog can
        // pass true.
        showAgoraDialog(agoraDialog, false);
    }

    @Override
    public String getSourceTag() {
        return sourceTag;
    }

    @Override
    public void onInterAction(InterAction interAction) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Returns silently on an unusable activity or a null interaction. Unlike
        // onInterActionChanged, it does not retry.
        if (!Util.isActivityUseable(activity) || interAction == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, interAction.getContent(), "open_disturb", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String source) {
                // 关闭免打扰
                ApiLocator.getAccountApi().setDndMode(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        super.dataCallback(user);
                        if (user != null && user.isSuccess()) {
                            BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });
            }

            @Override
            public void onClose(String tag) {

            }

            @Override
            public void onTip(String msg) {
                // Tips are forwarded through CallbackHelper with this listener as the source.
                CallbackHelper.onTip(this, msg);
            }
        });
        // Both labels are fixed string literals, not resources.
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void onInterActionChanged(InterAction interAction) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // With no usable activity now, one retry is posted to the main executor 200 ms later. The
        // retry reads the current activity again and gives up if it is still unusable. interAction
        // is not null-checked on either path.
        if (Util.isActivityUseable(activity)) {
            InterActionPopup dialog = new InterActionPopup(activity, interAction);
            dialog.show();
        } else {
            AppExecutors.getExecutors().getMainExecutor().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                    if (!Util.isActivityUseable(activity)) {
                        return;
                    }

                    InterActionPopup dialog = new InterActionPopup(activity, interAction);
                    dialog.show();
                }
            }, 200L);
        }
    }

    public final void syncLanguageToServer() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            // Saves selection index 0 through LocalManageUtil, reads back the saved language and
            // sets it as the "lang" common field on HTTPCaller. Without a current activity, it
            // does nothing.
            LocalManageUtil.saveSelectLanguage(activity, 0);
            String language = LocalManageUtil.getLocalSaveLanguage(activity);
            HTTPCaller.Instance().updateCommonField("lang", language);
        }
    }

    @Override
    public void sendRedPacket(RedPacket redPacket) {
        // Does no work on the calling thread; a RedPacketTask holding this controller and the
        // packet is posted to the main executor.
        AppExecutors.getExecutors().getMainExecutor().execute(new RedPacketTask(this, redPacket));
    }

    @Override
    public synchronized void onDetailRefresh() {
        // Synchronized with the gift handlers, so a refresh cannot interleave with queuing. The
        // controller is reset and dropped, and then every child of the header is removed.
        if (giftAnimationController != null) {
            giftAnimationController.reset();
        }
        giftAnimationController = null;
        // getHeaderView creates the header when it is missing, so this call can attach an empty
        // header to the current activity.
        View headerView = getHeaderView();
        if (headerView instanceof ViewGroup) {
            ((ViewGroup) headerView).removeAllViews();
        }
    }

    /**
     * Set by the dialog callback in handleProfileClick when a link opens, so the next onAccept is
     * swallowed instead of starting a call. It clears on that swallowed accept and at the start of
     * each handleProfileClick.
     */
    public boolean webIsPause = false;

    @Override
    public void handleProfileClick(User user, String eventName, String time) {
        setPendingListener(null);
        webIsPause = false;
        User currentUser = BaseRuntimeData.getInstance().getUser();
        // When no user is cached or isMan is true, the call starts at once and no plugin check or
        // pending listener is involved.
        if (currentUser == null || currentUser.isMan()) {
            CallDialogManager.getInstance().requestCall(user, eventName, time);
            return;
        }

        // Installed before the plugin check so it is ready if a tip popup appears.
        DialogCallback callback = new DialogCallback() {

            @Override
            public boolean shouldIntercept(Object obj) {
                if (obj instanceof String) {
                    String value = (String) obj;
                    // 跳转浏览器或应用内链接时，下一次回调不发起通话
                    if (value.contains("browser") || value.contains("app://")) {
                        webIsPause = true;
                    }
                }
                return false;
            }

            @Override
            public void onAccept(Object obj) {
                if (webIsPause) {
                    webIsPause = false;
                } else {
                    setPendingListener(null);
                    CallDialogManager.getInstance().requestCall(user, eventName, time);
                }

            }
        };
        setPendingListener(callback);

        ApiLocator.getAccountApi().checkPluginUpdate("", new RequestDataCallback<PluginUpdateP>() {
            @Override
            public void dataCallback(PluginUpdateP result) {
                // A reply with a tip popup leaves the pending callback to decide. A null result or
                // no popup clears the callback and starts the call directly.
                if (result != null && result.getTip_popup() != null) {
                    onTipPopup(result.getTip_popup());
                } else {
                    setPendingListener(null);
                    CallDialogManager.getInstance().requestCall(user, eventName, time);
                }
            }
        });
    }

    @Override
    public void openWebUrlContent(String url, boolean isImmersiveMode) {
        openWebPage(WebActivity.class, url, isImmersiveMode);
    }

    @Override
    public boolean isWebActivityOpen() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // True for WebActivity and its subclasses; a null activity gives false.
        if (activity instanceof WebActivity){
            return true;
        }
        return false;
    }

    public final void onGiftAnimationFinished() {
        // The call dialog layout wins when one exists, and this path returns early, so the header
        // is not raised. giftAnimationController must be non-null, because this method is not
        // synchronized and reads it directly.
        if (CallDialogManager.getInstance().getDialogLayout() != null) {
            giftAnimationController.bindContainer(CallDialogManager.getInstance().getDialogLayout());
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // 找到管理的View
        ViewGroup root = activity.findViewById(android.R.id.content);
        // When the activity's content has no rl_gift_container, a layout_gift_contain view is
        // inflated with no parent, sized to the display's pixel width and height, and added to the
        // content root.
        ViewGroup llGift = root.findViewById(R.id.rl_gift_container);
        // 是否没有找到
        if (llGift == null) {
            llGift = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, null);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DisplayHelper.getWidthPixels(), DisplayHelper.getHeightPixels());
            root.addView(llGift, params);
        }
        giftAnimationController.bindContainer(llGift);

        // Raising the header after binding keeps it drawn above the gift container. getHeaderView
        // may create the header here.
        View headerView = getHeaderView();
        if (headerView != null) {
            headerView.bringToFront();
        }
    }

    @Override
    public void saveInterAction(InterAction interAction) {
        // Reads the activity from BaseRuntimeData and checks it only for null, not for usability.
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        InterActionDialog dialog = new InterActionDialog(activity, interAction);
        dialog.show();
    }

    @Override
    public boolean isFamilyVerified() {
        // Answers from the call dialog manager's busy state; no data held here is consulted.
        return CallDialogManager.getInstance().isDialogBusy();
    }

    /**
     * 显示摇一摇动画
     */
    public synchronized void showSendRingAnimation(String ringUrl, boolean isReceiver, boolean isRingVoice) {

        MLog.e("ring", "showAccostAnimation " + isReceiver);

        // The activity is checked on the calling thread, before posting. The posted runnable then
        // adds a new RingGiftView with id fl_ring_gift to the content root on every call and loads
        // ringUrl into it.
        final AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        AppExecutors.getExecutors().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ViewGroup root = activity.findViewById(android.R.id.content);
                RingGiftView ringGiftView = new RingGiftView(activity);
                ringGiftView.setId(R.id.fl_ring_gift);
                ringGiftView.setReceiver(isReceiver);
                root.addView(ringGiftView);
                MLog.i("corvin", "图片url:" + ringUrl);
                ringGiftView.loadImageUrl(ringUrl);
            }
        });
    }

    @Override
    public void dismissDialogs() {
        super.dismissDialogs();
        // A showing sign-in dialog is dismissed and forgotten after the superclass closes its own
        // dialogs. A hidden one stays referenced.
        if (signInDialog != null && signInDialog.isShowing()) {
            signInDialog.dismiss();
            signInDialog = null;
        }
    }

    @Override
    public void onMedalUpdate(MedalWS data) {
        // The superclass runs first. The reminder needs a usable activity and non-null upgrade
        // info, and data itself must be non-null.
        super.onMedalUpdate(data);
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // 判断Activity是否合适
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        if (data.getUpgrade_info() == null) {
            return;
        }

        MedalLightUpRemindDialog dialog = new MedalLightUpRemindDialog(activity);
        dialog.setUpgradeInfo(data.getUpgrade_info());
        dialog.show();

    }

    public final void startTopAppMonitor() {
        // Runs for 6000 ms with ticks about every 2000 ms. At any tick where the app is not in the
        // foreground, the top-app flag is set to false, and onFinish always sets it back to true.
        new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long l) {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("corvin", "context:" + context + " 是否前台:" + BaseUtil.isRunningForeground(context));
                if (context == null) {
                    return;
                }
                if (!BaseUtil.isRunningForeground(context)) {
                    MLog.i("corvin", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context, false);
                }
            }

            @Override
            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("corvin", "AppUtil.setTopApp true");
                BaseUtil.setTopApp(context, true);
            }
        }.start();
    }

    @Override
    public void onAlertMessage(String message) {
        // Only a non-empty message starts the monitor, but sourceTag is replaced every time, so an
        // empty or null message clears it.
        if (!TextUtils.isEmpty(message)) {
            startTopAppMonitor();
        }
        sourceTag = message;
    }

    @Override
    public synchronized void onGiftReceived(Gift gift) {
        // Counterpart of onGiftSent that accepts only room, group, family and full-room gifts.
        // Effect filtering and queueing are the same, but interceptGift is not consulted, so
        // subclasses cannot suppress these gifts.
        if (gift == null || (!gift.isRoomGift() && !gift.isGroupGift() && !gift.isFamilyGift() && !gift.isFullLantaRenGift())) {
            return;
        }

        User user = BaseRuntimeData.getInstance().getUser();
        if (user.isGiftSpecialEffectShieldingClose()){
            gift.setSvga_url("");
            gift.setBanner_svga_url("");
        }else {
            if (TextUtils.equals(user.getSpecial_effects_type(), "dim")){
                gift.setSvga_url(ImageFilter.dimImage(gift.getSvga_url(), 50));
            }
        }

        if (giftAnimationController == null) {
            Context context = RuntimeData.getInstance().getContext();
            giftAnimationController = new GiftAnimationController(context);
            giftAnimationController.setCallback(
                    new GiftAnimationController.AnimationCallback() {

                        @Override
                        public void onFinished() {
                            RoomOverlayController.this.onGiftAnimationFinished();
                        }
                    }
            );
        }
        GiftAnimationParam giftAnimationParam = new GiftAnimationParam()
                .setSenderName(gift.getSender().getNickname())
                .setSenderAvatar(gift.getSender().getAvatar_url())
                .setSenderId(gift.getSender().getId())
                .setReceiverId(gift.getReceiver().getId())
                .setGiftName(gift.getName())
                .setNum(gift.getNum())
                .setImageUrl(gift.getImage_url())
                .setSvgaUrl(gift.getSvga_url())
                .setContent(gift.getContent())
                .setNormalStyle(!"normal".equals(gift.getType()))
                .setHighlight(gift.getHighlight())
                .setReceiverName(gift.getReceiver().getNickname())
                .setFrom(gift.getFrom())
                .setBannerSvgaUrl(gift.getBanner_svga_url())
                .setNumCount(gift.getNum());
        giftAnimationController.addGift(giftAnimationParam);
        MLog.d("delmar", "\"gift\" id: " + gift.getId() + ", name: " + gift.getName() + ", num " + gift.getNum());

        // 播放自定义的摇一摇动画
        if (!TextUtils.isEmpty(gift.getImage_url()) && gift.isShow_custom_anim()) {
            showSendRingAnimation(gift.getImage_url(), gift.isMyReceive(), false);
        }
    }

    @Override
    public void onDailyBonus(InterAction interAction) {
        // Runs on the main executor. A sign-in dialog that is already showing blocks a new one,
        // while a dismissed or hidden one is replaced.
        AppExecutors.getExecutors().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                if (signInDialog != null && signInDialog.isShowing()) {
                    return;
                }
                signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });
    }

    public final void showRedPacketDialog(RedPacket redPacket) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        MLog.i("红包收到id: " + redPacket.getId());

        // System packets always get the system dialog. Any other packet needs canSendRedPacket to
        // pass and must be a user or send packet; otherwise nothing is shown.
        if (redPacket.isSystemRedPacket()) {
            SystemRedPacketDialog dialog = new SystemRedPacketDialog(activity, redPacket);
            dialog.show();
            return;
        }

        if (canSendRedPacket(redPacket)) {
            if (redPacket.isUserRedPacket() || redPacket.isSendRedPacket()) {
                RedPacketDialog redpacketDialog = new RedPacketDialog(activity, redPacket);
                redpacketDialog.show();
                return;
            }
        }
    }

    @Override
    public View getHeaderView() {
        // Returns null only when there is no current activity. Otherwise it finds root_top_view in
        // the content, or creates a full-size LinearLayout with that id on the runtime context and
        // attaches it.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return null;
        }

        ViewGroup root = activity.findViewById(android.R.id.content);
        View headerView = root.findViewById(R.id.root_top_view);
        if (headerView == null) {
            headerView = new LinearLayout(RuntimeData.getInstance().getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            headerView.setId(R.id.root_top_view);
            root.addView(headerView, layoutParams);
        }
        return headerView;
    }

    @Override
    public Dynamic getDynamicByKey(String key) {
        return dynamicMap.get(key);
    }

    @Override
    public synchronized void onRingChanged(Ring ring, boolean isSending) {
        // Null rings and rings without an image URL are ignored. isSending is passed through as
        // the receiver flag.
        if (ring == null || TextUtils.isEmpty(ring.getImage_url())) {
            return;
        }
        showRingAnimation(ring.getImage_url(), isSending);
    }

    public void showAgoraDialog(AgoraDialog dialog, boolean isInitiative) {
        // Every dialog, pushed or started here, is routed to CallDialogManager.handleDialog.
        CallDialogManager.getInstance().handleDialog(dialog, isInitiative);
    }

    @Override
    public UserListP getUserList(String tag) {
        return userListMap.get(tag);
    }

    @Override
    public boolean isOpenDirectly(String tag) {
        // True as soon as onUserList has stored the tag, even when the stored list is null.
        return userListMap.containsKey(tag);
    }

    @Override
    public void openCallDialog(User user, String tag) {
        // Runs the same flow as a profile click, with a null time.
        handleProfileClick(user, tag, null);
    }

    @Override
    public void onInterActionNotify(InterAction interAction) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }

        // The body uses describe and falls back to content when describe is null or empty.
        String content = interAction.getDescribe();
        if (TextUtils.isEmpty(content)) {
            content = interAction.getContent();
        }
        TipDialog tipDialog = new TipDialog(activity, interAction.getTitle(), content);
        tipDialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
                // Confirming calls saveCredential with the interaction's sid and an empty
                // password, which also syncs the language, clears the login flag, stops the push
                // client and hides tabs.
                saveCredential(interAction.getSid(), "");
            }
        });
        tipDialog.show();
    }

    @Override
    public void onInterActionClick(InterAction interAction) {
        // The superclass runs first. The upgrade dialog needs a usable activity and non-null
        // upgrade info.
        super.onInterActionClick(interAction);
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // 判断Activity是否合适
        if (!Util.isActivityUseable(activity)) {
            return;
        }

        if (interAction.getUpgrade_info() == null) {
            return;
        }

        FortuneOrCharmUpgradeDialog dialog = new FortuneOrCharmUpgradeDialog(activity);
        dialog.setInterAction(interAction);
        dialog.show();
    }

    @Override
    public void putDynamic(String key, Dynamic dynamic) {
        // Overwrites any entry already stored under the same key.
        dynamicMap.put(key, dynamic);
    }

    @Override
    public void onOverlayIdle() {}

    /**
     * The callback is never invoked here.
     */
    @Override
    public void requestClientThemes(RequestDataCallback<ClientThemesP> callback) {}

    @Override
    public void onAppReady() {}

    @Override
    public void registerWeexCallback(String name, WeexCallback callback) {}

    @Override
    public void onMedalNotify(MedalWS data) {
        // 贵族勋章点亮：与成就勋章一样弹窗
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // Uses the same guard as onMedalUpdate but without a superclass call, and data must be
        // non-null.
        if (!Util.isActivityUseable(activity) || data.getUpgrade_info() == null) {
            return;
        }
        MedalNobleLightUpRemindDialog dialog = new MedalNobleLightUpRemindDialog(activity);
        dialog.setLevelUpgradeInfo(data.getUpgrade_info());
        dialog.show();
    }

    /**
     * The callback is never invoked here.
     */
    @Override
    public void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {}

    /**
     * Has an empty body; subclasses override it.
     */
    @Override
    public void refreshConfig() {}

    /**
     * Pushed messages are ignored at this level.
     */
    @Override
    public void onPushMessage(String type, String content) {}

    /**
     * Has an empty body; subclasses override it to share.
     */
    @Override
    public void share(ShareB share) {}

    /**
     * Has an empty body; subclasses override it.
     */
    @Override
    public void stopServices() {}
}
