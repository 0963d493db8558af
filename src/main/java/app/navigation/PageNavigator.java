/*
 * Turns the app's navigation and popup requests into concrete screens: most overrides pass a
 * target activity, plus an optional payload, request code or flag, to launch helpers inherited
 * from RoomOverlayController, and several pick an Au or CMM variant of the screen through
 * isAuMode. The dialog methods look up the foreground activity from RuntimeData, return quietly
 * when it is not usable, and keep references to dialogs that must not be shown twice or must be
 * dismissed later. Network-driven flows go through ApiLocator and act in the response callback:
 * joining a family before opening its chat, preparing a voice room, recovering an account, sending
 * setDndMode(false) and checking for plugin updates before a call. The call flow shares a pending
 * listener and pendingFlag between onUserAction, its plugin-update callback and later dialog
 * results, and CallDialogManager's busy state stops several launches while a call is in progress.
 */
package app.navigation;

import app.bridge.ApiLocator;
import app.call.dialog.CallDialogManager;
import app.dialog.CallbackHelper;
import app.dialog.ConfirmDialog;
import app.dialog.ThrowBallDialog;
import app.dialog.TipDialog;
import app.image.BasePresenter;
import app.manager.VideoManager;
import app.room.gift.RoomOverlayController;
import app.share.poster.LinkShareDialog;
import app.share.poster.PosterShareDialog;
import app.share.poster.ShareDialog;

import callback.DialogCallback;

import familychat.ChatPresenter;

import executor.AppExecutors;

import drabelor.FloatWindowManager;

import listener.ConfirmCallback;

import permission.PermissionCallback;
import permission.PermissionItem;
import permission.PermissionRequester;

import picture.PlayEvent;

import popup.FamilyDialog;
import popup.FirstRechargeDialog;
import popup.JoinFamilyLimitDialog;
import popup.LoveTreeDialog;
import popup.PopupDialog;
import popup.RecoverAccountDialog;

import app.view.BaseView;

import weex.WeexCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import c.m.m.activity.AboutMeActivityCMM;
import c.m.m.activity.AccountSettingActivity;
import c.m.m.activity.AliRealNameAuthActivityCMM;
import c.m.m.activity.AnchorEvaluateActivityCMM;
import c.m.m.activity.AudioTagActivityCMM;
import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.BlackListActivityCMM;
import c.m.m.activity.CMMRedpacketRainActivity;
import c.m.m.activity.ChatActivityCMM;
import c.m.m.activity.CommondWordsActivityCMM;
import c.m.m.activity.CoverVideoActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMM;
import c.m.m.activity.CreateDynamicActivityCMMAu;
import c.m.m.activity.CreateFamilyActivityCMM;
import c.m.m.activity.CreateVoiveRoomActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.DynamicDetailActivityCMM;
import c.m.m.activity.DynamicNotifyActivityCMM;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.FamilyApplyActivityCMM;
import c.m.m.activity.FamilyBlackActivityCMM;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import c.m.m.activity.FamilyJoinConditionActivityCMM;
import c.m.m.activity.FamilyListPageActivityCMM;
import c.m.m.activity.FamilyManagementActivityCMM;
import c.m.m.activity.FamilyMembersActivityCMM;
import c.m.m.activity.FamilyUpdateActivityCMM;
import c.m.m.activity.FeeSettingActivityCMM;
import c.m.m.activity.FeedBackActivityCMM;
import c.m.m.activity.FullScreenPlayActivityCMM;
import c.m.m.activity.GeneralSettingActivity;
import c.m.m.activity.GoddessSettingActivityCMM;
import c.m.m.activity.GroupChatActivityCMM;
import c.m.m.activity.GroupChatListActivityCMM;
import c.m.m.activity.GroupMembersActivityCMM;
import c.m.m.activity.GuardActivityCMM;
import c.m.m.activity.LivingCameraActivityCMM;
import c.m.m.activity.LivingCertifActivityCMM;
import c.m.m.activity.LivingCertifResultCmmActivity;
import c.m.m.activity.MedalActivity;
import c.m.m.activity.MineDynamicActivityCMM;
import c.m.m.activity.MineDynamicActivityCMMAu;
import c.m.m.activity.PelteLorLantaRenActivity;
import c.m.m.activity.MonologueActivityCMM;
import c.m.m.activity.MyAlbumActivityCMM;
import c.m.m.activity.MySettingActivityCMM;
import c.m.m.activity.NickNameActivityCMM;
import c.m.m.activity.NobleSettingActivityCMM;
import c.m.m.activity.NotificationSettingActivityCMM;
import c.m.m.activity.OccupationActivityCMM;
import c.m.m.activity.P2pVideoActivityCMM;
import c.m.m.activity.PerfectInformationActivityCMM;
import c.m.m.activity.PermissionSettingActivityCMM;
import c.m.m.activity.PicturePreviewActivityCMM;
import c.m.m.activity.PrivacySettingActivityCMM;
import c.m.m.activity.QuickReplyActivity;
import c.m.m.activity.RealNameAuthenticationActivityCMM;
import c.m.m.activity.RelationshipActivityCMM;
import c.m.m.activity.ReportActivityCMM;
import c.m.m.activity.SayHelloActivityCMM;
import c.m.m.activity.SelectFriendListActivityCMM;
import c.m.m.activity.SpeedDatingActivityCMM;
import c.m.m.activity.SystemChatActivityCMM;
import c.m.m.activity.TagActivityCMM;
import c.m.m.activity.TeenagersActivityCMM;
import c.m.m.activity.TeenagersPasswordActivityCMM;
import c.m.m.activity.TeenagersStatusActivityCMM;
import c.m.m.activity.UserDetailActivityCMM;
import c.m.m.activity.UserDetailActivityCMMAuth;
import c.m.m.activity.UserGuardActivityCMM;
import c.m.m.activity.UserTransitionActivityCMM;
import c.m.m.activity.VideoGoddessActivityCMM;
import c.m.m.activity.LantaRenFinishActivityCmm;
import c.m.m.activity.WatcherTabActivityCMM;
import c.m.m.activity.a.CallLogActivity;
import c.m.m.activity.a.CytChatAuActivity;
import c.m.m.activity.a.CytSystemChatAuActivity;
import c.m.m.activity.a.MyGiftAuActivity;

import cm.a.relation.ship.AuRelationShipBaseActivity;
import cm.t.m.perfectinformation.AuPerfectinfomationBaseActivity;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.fragment.BaseDialogFragment;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.PluginUpdateP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MedalWS;
import com.app.model.protocol.bean.Notify;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;
import com.app.model.protocol.bean.VoiceRoomPrepare;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.faceunity.app.activity.BeautyOptionsSettingActivity;
import com.module.voiceroom.dialog.manage.VoiceRoomManageActivityDialog;
import com.module.lantaren.dialog.rank.LantaRenRankActivityDialog;
import com.module.lantaren.dialog.setting.setbackground.LantaRenSetBackGroundActivityDialog;
import com.fenmevio.msblkn.ChatListDialog;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.kiwi.dialog.LikeDynamicRemindDialog;
import com.bravatro.kiwi.dialog.RechargeDialog;
import com.bravatro.kiwi.dialog.WebRechargeDialog;
import com.bravatro.kiwi.view.TopTipView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on members inherited from RoomOverlayController: the openActivity* launch helpers,
 * parentView, presenter, showToast, shareText, setPendingListener, canShowDynamic and isAuMode are
 * all used here without being declared in this class.
 */
public class PageNavigator extends RoomOverlayController {

    /**
     * Filled through the static setRecoverDialog and only read in the recoverAccount callback,
     * which dismisses it once the server has answered; it stays null until someone calls the
     * setter.
     */
    public RecoverAccountDialog recoverDialog;
    /**
     * Kept so showChatListDialog can tell whether a chat list dialog is already on screen and
     * avoid stacking a second fragment on top of it.
     */
    public ChatListDialog chatListDialog;
    /**
     * Holds the most recent PopupDialog built by the fallback branch of onTipPopup; each such
     * popup replaces the previous reference without dismissing it.
     */
    public PopupDialog tipDialog;
    /**
     * Guards onNotify: while this view reports isShowing, new notifications are dropped instead of
     * replacing the banner.
     */
    public TopTipView chatTipView;

    /**
     * Static so callers without a typed reference can still store the dialog; it returns the same
     * dialog so the call can be used inline, e.g. setRecoverDialog(nav, new
     * RecoverAccountDialog(...)).show().
     */
    public static RecoverAccountDialog setRecoverDialog(PageNavigator navigator, RecoverAccountDialog dialog) {
        navigator.recoverDialog = dialog;
        return dialog;
    }

    @Override
    public void clearNotifications() {
        // Au mode opens the Au perfect-information base activity; every other mode opens the CMM
        // one, with no payload in either case.
        if (isAuMode()) {
            this.openActivityWithoutForm(AuPerfectinfomationBaseActivity.class);
        } else {
            this.openActivityWithoutForm(PerfectInformationActivityCMM.class);
        }
    }

    @Override
    public void pauseVideo() {
        // Starts the audio tag screen with request code 16, so the result comes back to whichever
        // activity handles that code.
        this.openActivityWithRequestCode(AudioTagActivityCMM.class,16);
    }

    @Override
    public void setNickname(String account) {
        // The account string travels as the activity payload and the result is delivered under
        // request code 31.
        this.openActivityForResult(QuickReplyActivity.class, account, 31);
    }

    @Override
    public void submitForm(UserForm form) {
        // When canShowDynamic is false nothing opens and the caller gets no signal; setButtonText
        // checks the same condition before calling here.
        if (canShowDynamic()) {
            this.openActivityWithFormNoFinish(DynamicDetailActivityCMM.class, form);
        }
    }

    @Override
    public void fillUserForm(UserForm form) {
        this.openActivityWithFormNoFinish(MedalActivity.class, form);
    }

    @Override
    public void onInterAction(final InterAction interAction) {
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Both a missing interaction and an unusable activity (null or finishing) return before
        // any dialog is built, so callers may pass null safely.
        if (!com.app.util.Util.isActivityUseable(currentActivity) || interAction == null)
            return;

        // The "open_disturb" tag is handed back to the listener in onConfirm; confirming sends
        // setDndMode(false) and cancelling does nothing.
        ConfirmDialog dialog = new ConfirmDialog(currentActivity, interAction.getContent(), "open_disturb", new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tagName, String url) {
                ApiLocator.getAccountApi().setDndMode(false, new RequestDataCallback<User>() {
                    @Override
                    public void dataCallback(User user) {
                        super.dataCallback(user);
                        // The cached user's disturb status is copied from the server reply only on
                        // success, so a failed request leaves the local state unchanged; event 26
                        // is posted afterwards so subscribers read the updated value.
                        if (user != null && user.isSuccess()) {
                            BaseRuntimeData.getInstance().getUser().setDisturb_status(user.getDisturb_status());
                            EventBus.getDefault().post(26);
                        }
                    }
                });
            }

            @Override
            public void onCancel(String url) {

            }

            @Override
            public void onLink(String url) {
                // Here this is the anonymous ConfirmListener, not the navigator, so CallbackHelper
                // receives the listener instance along with the link.
                CallbackHelper.onLink(this, url);
            }
        });
        // Labels are set before show() so the buttons render with them; the cancel button reads
        // "否" and the confirm button "是".
        dialog.setCancelText("否");
        dialog.setConfirmText("是");
        dialog.show();
    }

    @Override
    public void showTips() {
        // While a call dialog is busy the beauty settings screen is not opened, so a launch cannot
        // cover the call UI.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        this.openActivityWithoutForm(BeautyOptionsSettingActivity.class);
    }

    @Override
    public void refreshList() {
        this.openActivityWithoutForm(UserTransitionActivityCMM.class);
    }

    @Override
    public void setListener(PlayEvent listener) {
        // The PlayEvent is passed as the form object together with 25 as the extra flag/code
        // argument.
        this.openActivityWithFormAndFlags(PicturePreviewActivityCMM.class, listener, 25);
    }

    @Override
    public void setDescription(String target) {
        // The target string is the URL payload for either relationship activity; only the activity
        // class depends on isAuMode.
        if (isAuMode()) {
            this.openActivityWithUrl(AuRelationShipBaseActivity.class, target);
        } else {
            this.openActivityWithUrl(RelationshipActivityCMM.class, target);
        }
    }

    @Override
    public void showSharePanel(ShareParam param) {
        // The share parameters are forwarded as the form for the friend picker screen.
        this.openActivityWithFormNoFinish(SelectFriendListActivityCMM.class, param);
    }

    /**
     * Unlike showWebRechargeDialog, this path builds a new RechargeDialog on every call with no
     * check for one already showing.
     */
    public final void showRechargeDialog(final Recharge recharge) {
        // A null recharge returns before the activity lookup, so nothing is shown.
        if (recharge == null) return;
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!com.app.util.Util.isActivityUseable(currentActivity)) return;
        RechargeDialog rechargeDialog = new RechargeDialog(currentActivity);
        rechargeDialog.setRecharge(recharge);
        rechargeDialog.show();
    }

    public WebRechargeDialog webRechargeDialog;
    /**
     * onRecharge drops a null recharge before it reaches this method.
     */
    public final void showWebRechargeDialog(final Recharge recharge) {
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!com.app.util.Util.isActivityUseable(currentActivity)) return;
        // At most one web recharge dialog is on screen: a second request while one is showing is
        // dropped, including its recharge data.
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            return;
        }

        webRechargeDialog = new WebRechargeDialog(currentActivity);
        webRechargeDialog.setRecharge(recharge);
        // parentView comes from the superclass and must be set before show() so the dialog can use
        // it.
        webRechargeDialog.setParentView(parentView);
        webRechargeDialog.show();
    }

    @Override
    public void setUserName(String name) {
        // The name string is passed as the URL payload of the family apply screen.
        this.openActivityWithUrl(FamilyApplyActivityCMM.class, name);
    }

    @Override
    public void updateFamilyItem(Family family, int position) {
        // The list position is passed as the third argument next to the family, the same slot
        // other calls use for flags or codes.
        this.openActivityWithFormAndFlags(FamilyUpdateActivityCMM.class, family, position);
    }

    @Override
    public void clearCacheFiles() {
        super.clearCacheFiles();
    }

    public void showTipDialog(String title, String content) {
        // Reads the activity from BaseRuntimeData and checks only for null, so a finishing
        // activity still reaches the TipDialog constructor.
        final AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) return;
        TipDialog dialog = new TipDialog(currentActivity, title, content);
        // The confirm callback adds no behaviour of its own; whatever happens on confirm is up to
        // TipDialog itself.
        dialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void setProgressValue(int value) {
        // Wraps the value in a UserForm with two empty strings and routes it through fillForm, so
        // the self-id check and the system-conversation switch there apply.
        fillForm(new UserForm(value, "", ""));
    }

    @Override
    public void showText(final String target) {
        // Work is posted to the main executor so this can be called from any thread; the activity
        // is looked up inside the runnable so it reflects the foreground activity at the moment
        // the task runs.
        AppExecutors.getExecutors().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!com.app.util.Util.isActivityUseable(currentActivity)) return;

                // Only "poster" and "link" are recognised; any other target, including null, shows
                // nothing.
                if (TextUtils.equals(target, "poster")) {
                    PosterShareDialog dialog = new PosterShareDialog(currentActivity, target);
                    dialog.show();
                }

                if (TextUtils.equals(target, "link")) {
                    LinkShareDialog linkShareDialog = new LinkShareDialog(currentActivity, target);
                    linkShareDialog.show();
                }
            }
        });
    }

    @Override
    public void showGroupDialog(GroupChat groupChat) {
        // The group chat extra must be put on the navigator before the launch, because
        // openActivityWithoutForm carries no payload of its own.
        this.getNavigator().putExtra("groupChat", groupChat);
        this.openActivityWithoutForm(GroupChatActivityCMM.class);
    }

    @Override
    public void showNotice(final int id, final String redPacketId) {
        // Returns early while CallDialogManager reports busy for state 3, before any permission
        // prompt appears.
        if (CallDialogManager.getInstance().isBusy(3)) {
            return;
        }

        // The red packet room opens only after permissions are granted; both denial paths just log
        // and leave the user where they are.
        PermissionRequester.getInstance().request(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // When VideoManager reports call mode 3 and the float window is not active, the
                // float window manager is told it was dismissed before the new activity starts.
                if (VideoManager.getInstance().getCallMode() == 3 && !FloatWindowManager.getInstance().isActive()) {
                    FloatWindowManager.getInstance().notifyDismissed();
                }
                // id and redPacketId are packed into a Family because the target activity takes a
                // Family as its form.
                Family family = new Family();
                family.setId(id);
                family.setRedPacketId(redPacketId);
                openActivityWithFormNoFinish(PelteLorLantaRenActivity.class, family);
            }

            @Override
            public void onForceDenied(int requestCode) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> deniedList) {
                MLog.i("family_chat", "进语音房 拒绝给视频通话权限");
            }
        });
    }

    @Override
    public void bindFamilyView(final Family family) {
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Returns when the activity is null or not usable, so FamilyDialog always gets a live
        // activity.
        if (currentActivity == null || !com.app.util.Util.isActivityUseable(currentActivity)) return;

        FamilyDialog dialog = new FamilyDialog(currentActivity, family);
        dialog.show();
    }

    /**
     * Set by showThrowBall and cleared by onRoomStateChanged once the dialog has been dismissed.
     */
    public ThrowBallDialog throwBallDialog = null;

    @Override
    public void showThrowBall(ThrowBallDialogInfo dialogInfo) {
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Shown only over a SimpleCoreActivity; a null info or any other activity type leaves
        // throwBallDialog unchanged.
        if (dialogInfo == null || !(currentActivity instanceof SimpleCoreActivity)) return;
        // A new call replaces the stored reference, so onRoomStateChanged can only dismiss the
        // most recent throw-ball dialog.
        throwBallDialog = new ThrowBallDialog(currentActivity, dialogInfo);
        throwBallDialog.show();
    }

    @Override
    public boolean canSendRedPacket(RedPacket redPacket) {
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (redPacket.isSendRedPacket()) {
            return true;
        } else if (redPacket.isFromFamily()) {
            return currentActivity instanceof FamilyChatActivityCMM;
        } else if (redPacket.isFromGroup()) {
            return currentActivity instanceof GroupChatActivityCMM;
        } else if (redPacket.isFromLive()) {
            return false;
        } else if (redPacket.isFromChat()) {
            return currentActivity instanceof ChatActivityCMM;
        }

        return false;
    }

    @Override
    public void applyOption(UserOptionP option, String nickName) {
        // A null option is replaced with an empty UserOptionP so the nickname can still be
        // attached and passed on.
        if (option == null) {
            option = new UserOptionP();
        }
        option.setNickname(nickName);

        // The option object carries the nickname to the nickname screen, with 17 as the extra code
        // argument.
        this.openActivityWithFormAndFlags(NickNameActivityCMM.class, option, 17);
    }

    @Override
    public void onRecharge(Recharge recharge) {
        if (recharge == null) {
            return;
        }

        // The branches are tested in this order and only the first match runs; a recharge matching
        // none of them is silently ignored.
        if (recharge.isRechargeNormalWeb()) {
            this.showWebRechargeDialog(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            this.showRechargeDialog(recharge);
        } else if (recharge.isRechargeWeb()) {
            // For plain web recharges only the recharge URL is handed to shareText; no dialog is
            // created.
            this.shareText(recharge.getRecharge_url());
        }
    }

    @Override
    public void aboutMe() {
        this.openActivityWithoutForm(AboutMeActivityCMM.class);
    }

    @Override
    public void onMedalAdded(MedalWS medal) {
        final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Returns when no usable activity is in front, before the medal is read.
        if (!com.app.util.Util.isActivityUseable(currentActivity)) {
            return;
        }

        medal.getUpgrade_info();
    }

    @Override
    public void onUserAction(final User user, final String source, final String tag) {
        // Clearing the previous listener and resetting the flag first ensures a call request left
        // over from an earlier attempt cannot fire for this user.
        setPendingListener(null);
        pendingFlag = false;

        setPendingListener(new DialogCallback() {
            @Override
            public boolean shouldIntercept(Object result) {
                // A String result containing "browser" sets pendingFlag; returning false means the
                // result is never intercepted, only marked.
                if (result instanceof String && ((String) result).contains("browser")) {
                    pendingFlag = true;
                }
                return false;
            }

            @Override
            public void onAccept(Object result) {
                // A flagged result consumes the flag and skips the call once; the listener stays
                // installed so a later result can still start the call.
                if (pendingFlag) {
                    pendingFlag = false;
                    return;
                }

                // The listener is removed before requesting the call so the same dialog result
                // cannot start a second call.
                setPendingListener(null);
                CallDialogManager.getInstance().requestCall(user, source, tag);
            }
        });

        // 检测插件更新信息
        ApiLocator.getAccountApi().checkPluginUpdate("", new RequestDataCallback<PluginUpdateP>() {
            @Override
            public void dataCallback(PluginUpdateP pluginUpdateP) {
                // When the update check returns a tip popup, the popup is shown and the call is
                // left to the pending listener; otherwise the listener is cleared and the call is
                // requested straight away.
                if (pluginUpdateP != null && pluginUpdateP.getTip_popup() != null) {
                    onTipPopup(pluginUpdateP.getTip_popup());
                    return;
                }

                setPendingListener(null);
                // Also reached when pluginUpdateP is null (for example a failed request), so a
                // broken update check still lets the call go ahead.
                CallDialogManager.getInstance().requestCall(user, source, tag);
            }
        });
    }

    /**
     * Shared between onUserAction's listener callbacks; true means the next onAccept must be
     * skipped rather than start the call.
     */
    public boolean pendingFlag = false;

    @Override
    public boolean handleAppScheme(String curUrl, String scheme, final WeexCallback weexCallback) {
        // The superclass gets the first chance at the scheme; anything it does not handle falls
        // back to opening MainActivity, so this method always returns true.
        if (super.handleAppScheme(curUrl, scheme, weexCallback)) {
            return true;
        }

        this.openActivityWithoutForm(MainActivity.class);
        return true;
    }

    @Override
    public void showCaption(String name) {
        // The name is passed as the URL payload of MainActivity.
        this.openActivityWithUrl(MainActivity.class, name);
    }

    @Override
    public void fillForm(UserForm form) {
        // A form addressed to the logged-in user's own id opens nothing, so a user cannot open a
        // chat with themselves.
        if (form.userid == BaseRuntimeData.getInstance().getUser().getId()){
            return;
        }
        // System conversations open the system chat page
        switch (form.userid) {
            case 1:
            case 2:
            case 5:
                // In both modes the id is sent as a string URL payload, e.g. userid 2 becomes "2".
                if (isAuMode()) {
                    this.openActivityWithUrl(CytSystemChatAuActivity.class, String.valueOf(form.userid));
                } else {
                    this.openActivityWithUrl(SystemChatActivityCMM.class, String.valueOf(form.userid));
                }
                break;
            default:
                // Every other id opens the one-to-one chat screen with the whole form, using the
                // Au activity in Au mode.
                if (isAuMode()) {
                    this.openActivityWithFormNoFinish(CytChatAuActivity.class, form);
                } else {
                    this.openActivityWithFormNoFinish(ChatActivityCMM.class, form);
                }
        }
    }

    @Override
    public void showLoginPage() {
        // Opens the account deletion screen with no payload.
        this.openActivityWithoutForm(DeleteAccountActivity.class);
    }

    @Override
    public void setSubtitle(String title) {
        // The title string goes to the anchor evaluation screen as its URL payload.
        this.openActivityWithUrl(AnchorEvaluateActivityCMM.class, title);
    }

    /**
     * Read and written through the per-user SPManager helpers, so each logged-in account has its
     * own flag.
     */
    private static final String LIKE_DYNAMIC_REMIND = "like_dynamic_remind";

    @Override
    public void onDefaultEvent() {
        // Accounts reporting isWomen never see the remind dialog and their flag is never touched.
        if (BaseRuntimeData.getInstance().getUser().isWomen()) {
            return;
        }

        //点赞催促窗口
        if (SPManager.getInstance().getUserIdBoolean(LIKE_DYNAMIC_REMIND, true)) {
            SPManager.getInstance().putUserIdBoolean(LIKE_DYNAMIC_REMIND, false);
            final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (!com.app.util.Util.isActivityUseable(currentActivity)) return;
            new LikeDynamicRemindDialog(currentActivity).show();
        }
    }

    public void openCallLog() {
        // Also reached through clearInput, which just delegates here.
        openActivityWithoutForm(CallLogActivity.class);
    }

    @Override
    public void shareCurrent() {
        this.openActivityWithoutForm(P2pVideoActivityCMM.class);
    }

    @Override
    public void showEmptyState() {
        this.openActivityWithoutForm(FeeSettingActivityCMM.class);
    }

    @Override
    public void bindUser(User user) {
        this.openActivityWithFormNoFinish(EditInfoActivityCMM.class, user);
    }

    @Override
    public void copyToClipboard() {
        this.openActivityWithoutForm(BlackListActivityCMM.class);
    }

    @Override
    public void resumeVideo() {
        // Opens the occupation screen with request code 19.
        this.openActivityWithRequestCode(OccupationActivityCMM.class, 19);
    }

    @Override
    public void handleAction(InterAction item) {
        // The interaction is passed as the form of the red packet rain screen.
        this.openActivityWithFormNoFinish(CMMRedpacketRainActivity.class, item);
    }

    @Override
    public void showDialogText(String signature) {
        // The signature text is the payload and 16 the request code, the same code pauseVideo uses
        // for the audio tag screen.
        this.openActivityForResult(MonologueActivityCMM.class, signature, 16);
    }

    @Override
    public void selectFamily() {
        this.openActivityWithoutForm(TeenagersStatusActivityCMM.class);
    }

    @Override
    public void disableButtons() {
        this.openActivityWithoutForm(CoverVideoActivityCMM.class);
    }

    @Override
    public void showLoading() {
        this.openActivityWithoutForm(NobleSettingActivityCMM.class);
    }

    @Override
    public void clearSelection() {
        this.openActivityWithoutForm(GroupChatListActivityCMM.class);
    }

    @Override
    public void onRoomStateChanged() {
        // Dismissing and nulling together makes repeated room state changes harmless and lets the
        // old dialog be collected.
        if (throwBallDialog != null && throwBallDialog.isShowing()) {
            throwBallDialog.dismiss();
            throwBallDialog = null;
        }
    }

    @Override
    public void showGroupChat(GroupChat groupChat) {
        this.openActivityWithFormNoFinish(GroupMembersActivityCMM.class, groupChat);
    }

    @Override
    public void hideTabs() {
        // NEW_TASK together with CLEAR_TASK clears the existing task, leaving LoginActivity as the
        // only activity in it.
        this.openActivityWithFlags(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    public void stopTimer() {
        // Opens the live camera screen with request code 21.
        this.openActivityWithRequestCode(LivingCameraActivityCMM.class, 21);
    }

    @Override
    public void shareVideo(VideoForm video) {
        // A full-screen video is not opened while a call dialog is busy.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }

        this.openActivityWithFormNoFinish(FullScreenPlayActivityCMM.class, video);
    }

    @Override
    public void joinLantaRen() {
        this.openActivityWithoutForm(DynamicNotifyActivityCMM.class);
    }

    @Override
    public void hideEmptyState() {
        this.openActivityWithoutForm(GuardActivityCMM.class);
    }

    @Override
    public void setTitleText(String title) {
        this.openActivityWithUrl(FamilyListPageActivityCMM.class, title);
    }

    @Override
    public void onUserLoaded(User user) {
        // ReportDialogTask gets this navigator and the user and runs on the main executor, so the
        // caller's thread does not matter.
        AppExecutors.getExecutors().getMainExecutor().execute(new ReportDialogTask(this, user));
    }

    @Override
    public void refreshAll() {
        this.openActivityWithoutForm(BindMobileActivityCMM.class);
    }

    @Override
    public void refreshBadge() {
        this.openActivityWithoutForm(CreateFamilyActivityCMM.class);
    }

    @Override
    public void resetFilters() {
        this.openActivityWithoutForm(PhoneLoginActivity.class);
    }

    @Override
    public void resetScroll() {
        // Au mode opens the Au "mine dynamic" screen; other modes open the CMM one.
        if (isAuMode()) {
            this.openActivityWithoutForm(MineDynamicActivityCMMAu.class);
        } else {
            this.openActivityWithoutForm(MineDynamicActivityCMM.class);
        }
    }

    @Override
    public void openCreateDynamic() {
        // Picks the create-dynamic screen variant the same way as resetScroll.
        if (isAuMode()) {
            this.openActivityWithoutForm(CreateDynamicActivityCMMAu.class);
        } else {
            this.openActivityWithoutForm(CreateDynamicActivityCMM.class);
        }
    }

    public void showCancelAccountDialog(Activity activity, final User user) {
        // The activity is passed in rather than looked up, so the caller must supply one that is
        // still alive.
        TipDialog dialog = new TipDialog(activity, "是否立即注销账号？");
        dialog.setConfirmText(activity.getString(R.string.confirm));
        dialog.setCancelText(activity.getString(R.string.cancel));
        dialog.setConfirmCallback(new ConfirmCallback() {
            @Override
            public void confirm(Dialog dialog1) {
                // The user id is sent as a string to the inherited cancelAccount only when the
                // user confirms.
                cancelAccount(String.valueOf(user.getUser_id()));
            }
        });
        dialog.show();
    }

    @Override
    public void setBadge(int id, String redPacketId) {
        // Packs id and red packet id into a Family and enters through bindFamilyHeader, reusing
        // its join-then-open logic, unlike showNotice, which asks for permissions and opens the
        // red packet room.
        Family family = new Family();
        family.setId(id);
        family.setRedPacketId(redPacketId);
        this.bindFamilyHeader(family);
    }

    @Override
    public void setSeatIndex(int userId) {
        // The int id is turned into a string by concatenation, e.g. 42 becomes "42".
        this.openActivityWithUrl(UserGuardActivityCMM.class, userId + "");
    }

    @Override
    public void hideToolbar() {
        this.openActivityWithoutForm(PermissionSettingActivityCMM.class);
    }

    @Override
    public void showEmptyPage() {
        this.openActivityWithoutForm(GoddessSettingActivityCMM.class);
    }

    @Override
    public void bindFamilyDetail(Family family) {
        this.openActivityWithFormNoFinish(FamilyJoinConditionActivityCMM.class, family);
    }

    @Override
    public void selectFamilyDetail(Family family) {
        this.openActivityWithFormNoFinish(FamilyMembersActivityCMM.class, family);
    }

    @Override
    public void showWarningMessage(String message) {
        this.openActivityWithUrl(LantaRenFinishActivityCmm.class, message);
    }

    @Override
    public void resetState() {
        this.openActivityWithRequestCode(CommondWordsActivityCMM.class, 28);
    }

    @Override
    public void bindShareParam(final ShareParam shareParam) {
        // As in showText, the activity is looked up inside the main-thread task so the dialog
        // attaches to whatever is in front when it runs.
        AppExecutors.getExecutors().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (!com.app.util.Util.isActivityUseable(currentActivity)) return;

                ShareDialog shareDialog = new ShareDialog(currentActivity, shareParam);
                shareDialog.show();
            }
        });
    }

    @Override
    public void enableGroupChat() {
        // Outside Au mode this method does nothing.
        if (isAuMode()) {
            this.openActivityWithoutForm(MyGiftAuActivity.class);
        }
    }

    public void recoverAccount(int userId) {
        // The user id is sent as a string; everything else happens in the response callback.
        ApiLocator.getAccountApi().recover(String.valueOf(userId), new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                // With no current activity or a null reply the method returns early, leaving any
                // recover dialog open.
                if (activity == null || user == null) return;
                MLog.d("devlog", "恢复账号成功:" + activity);
                // On success the recovered user is handed to whichever login screen is in front;
                // other activity types get only the toast.
                if (user.isSuccess()) {
                    if (activity instanceof LoginActivity) {
                        ((LoginActivity) activity).updateUser(user);
                    } else if (activity instanceof PhoneLoginActivity) {
                        ((PhoneLoginActivity) activity).updateUser(user);
                    }
                }
                // The error reason is shown even on success, so its text depends on what the
                // server puts there.
                showToast(user.getError_reason());
                // The dialog is dismissed after every non-null reply, whether or not recovery
                // worked.
                if (recoverDialog != null) {
                    recoverDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void stopLoadingView() {
        this.openActivityWithoutForm(FeedBackActivityCMM.class);
    }

    @Override
    public void openSettings() {
        this.openActivityWithoutForm(SayHelloActivityCMM.class);
    }

    @Override
    public void setHint(final String chat_number) {
        // The chat number string is the URL payload of the family black list screen.
        this.openActivityWithUrl(FamilyBlackActivityCMM.class, chat_number);
    }

    @Override
    public void setTabIndex(int position) {
        // The position is stored as the user id with from set to "report_user", then opened
        // through bindUserForm on the report screen.
        UserForm userForm = new UserForm();
        userForm.setUserid(position);
        userForm.setFrom("report_user");
        this.bindUserForm(userForm);
    }

    @Override
    public void showErrorMessage(String msg) {
        // Only the two listed values open a verification screen; any other message, including
        // null, does nothing.
        if (TextUtils.equals(msg, "ali_face_verify")) {
            this.openActivityWithUrl(AliRealNameAuthActivityCMM.class, msg);

        } else if (TextUtils.equals(msg, "normal_verify")) {
            this.openActivityWithUrl(RealNameAuthenticationActivityCMM.class, msg);

        }
    }

    @Override
    public void showMessageText(String msg) {
        // Speed dating does not open while a call dialog is busy.
        if (CallDialogManager.getInstance().isBusyNow()) {
            return;
        }
        this.openActivityWithUrl(SpeedDatingActivityCMM.class, msg);
    }

    @Override
    public void showContent() {
        this.openActivityWithoutForm(GeneralSettingActivity.class);
    }

    @Override
    public void validateForm(UserForm form) {
        // The same form goes to either user detail screen; only the class depends on isAuMode.
        if (isAuMode()) {
            this.openActivityWithFormNoFinish(UserDetailActivityCMMAuth.class, form);
        } else {
            this.openActivityWithFormNoFinish(UserDetailActivityCMM.class, form);
        }
    }

    @Override
    public void showLoadingView() {
        this.openActivityWithoutForm(LivingCertifActivityCMM.class);
    }

    @Override
    public void openLivingCertifResult(RealPersonAuth auth) {
        // The auth result object is passed as the form of the result screen.
        this.openActivityWithFormNoFinish(LivingCertifResultCmmActivity.class, auth);
    }

    @Override
    public void bindUserForm(UserForm form) {
        this.openActivityWithFormNoFinish(ReportActivityCMM.class, form);
    }

    @Override
    public void reloadFamily() {
        // Opens the album screen with request code 27.
        this.openActivityWithRequestCode(MyAlbumActivityCMM.class, 27);
    }

    public final boolean isFamilyTouristOf(int familyId) {
        // True only when a family tourist chat entry exists and its ext info names this family id;
        // no entry gives false.
        ChatListDM familyTouris = ChatListDM.getFamilyTourist();
        return familyTouris != null && familyTouris.getExtInfo().getFamily_id() == familyId;
    }

    public final boolean isFamilyChatOf(int familyId) {
        // Same test as isFamilyTouristOf, but against the family chat list entry.
        ChatListDM familyChatList = ChatListDM.getFamilyChatList();
        return familyChatList != null && familyChatList.getExtInfo().getFamily_id() == familyId;
    }

    @Override
    public void bindUserProfile(User user) {
        this.openActivityWithFormNoFinish(VoiceRoomManageActivityDialog.class, user);
    }

    @Override
    public void leaveFamilyView() {
        this.openActivityWithoutForm(AccountSettingActivity.class);
    }

    @Override
    public void bindFamilyHeader(final Family family) {
        // When the chat presenter is already bound to this family id, the chat opens directly with
        // the given family and no join request is sent.
        if (ChatPresenter.currentFamilyId == family.getId()) {
            this.openActivityWithFormNoFinish(FamilyChatActivityCMM.class, family);

        } else {
            // Otherwise the server join request runs first, passing the red packet id, and the
            // chat opens only from its callback.
            ApiLocator.getFamilyApi().joinFamily(String.valueOf(family.getId()), family.getRedPacketId(), new RequestDataCallback<Family>() {
                @Override
                public void dataCallback(Family familyR) {
                    // A null reply means no usable response, so only a failure toast is shown.
                    if (familyR == null) {
                        showToast("进入家族失败");

                    } else if (familyR.isErrorNone()) {
                        // Both branches open the family chat with the server's family; when the
                        // family has a voice room the user is inside, the float window is
                        // dismissed first.
                        if (familyR.getVoice_room() != null &&
                                familyR.getId() > 0 &&
                                familyR.getVoice_room().isInsideLantaRen()) {
                            FloatWindowManager.getInstance().dismissFromActivity();
                            openActivityWithFormNoFinish(FamilyChatActivityCMM.class, familyR);

                        } else {
                            openActivityWithFormNoFinish(FamilyChatActivityCMM.class, familyR);
                        }

                    } else if (familyR.isGeneralError()) {
                        // For a general error the toast always appears; status 1 stops there,
                        // otherwise the cached chat entry for this family is deleted, the tourist
                        // entry checked first, and event 24 is posted.
                        showToast(familyR.getError_reason());

                        if (familyR.getStatus() == 1) {
                            return;
                        } else if (isFamilyTouristOf(family.getId())) {
                            ChatListDM.deleteByUserId(4);
                        } else if (isFamilyChatOf(family.getId())) {
                            ChatListDM.deleteByUserId(3);
                        }
                        EventBus.getDefault().post(24);

                    } else {
                        // Remaining errors go through the presenter's response check before the
                        // reason is shown.
                        presenter.checkResponse(familyR, false);
                        showToast(familyR.getError_reason());
                    }
                }
            });
        }
    }

    @Override
    public void onNotify(Notify entity) {
        String TAG = "devlog";
        // No banner is shown while the app is in the background; the notification is only logged.
        if (RuntimeData.getInstance().isBack()) {
            // 软件在后台
            MLog.d(TAG, "showChatTip 软件在后台");
            return;
        }
        if (chatTipView != null && chatTipView.isShowing()) {
            MLog.d(TAG, "shtv_contentowChatTip 正在显示中");
            return;
        }

        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!com.app.util.Util.isActivityUseable(currentActivity)) return;

        // A fresh banner is built per notification and stored so the next call can see whether it
        // is still showing.
        chatTipView = new TopTipView(currentActivity);

        // Both normal styles use the one "normal one" layout; every other style uses the default
        // chat tip layout.
        if (entity.isNormalStyleOne() || entity.isNormalStyleTwo()) {
            chatTipView.attachToActivity(R.layout.layout_chat_top_tip_normal_one, currentActivity);
        } else {
            chatTipView.attachToActivity(R.layout.layout_chat_top_tip, currentActivity);
        }
        chatTipView.showNotify(entity);
    }

    @Override
    public void setTabPosition(int position) {
        // The position becomes the user id of a UserForm and opens the user detail screen through
        // validateForm.
        validateForm(new UserForm(position, "", ""));
    }

    @Override
    public void lockScreen() {
        this.openActivityWithoutForm(NotificationSettingActivityCMM.class);
    }

    @Override
    public void startAuth() {
        this.openActivityWithoutForm(WatcherTabActivityCMM.class);
    }

    @Override
    public void onHeaderRefresh() {
        // The current call dialog is shown again only if the call is not closed, cancelled or
        // rejected and the manager is not already waiting for a dialog.
        AgoraDialog dialog = CallDialogManager.getInstance().getCurrentCall();
        if (dialog != null) {
            if (!dialog.isClose() && !dialog.isCancel() && !dialog.isReject() && !CallDialogManager.getInstance().isWaitingForDialog()) {
                CallDialogManager.getInstance().showDialog(dialog);
            }
        }
    }

    @Override
    public void closeDialog() {
        this.openActivityWithRequestCode(EditInfoActivityCMM.class, 26);
    }

    @Override
    public void setHeader(final String roomId) {
        // The room is prepared on the server first; the create screen opens only from the
        // callback.
        ApiLocator.getProfileApi().requestPrepareRoom(roomId, new RequestDataCallback<VoiceRoomPrepare>() {
            @Override
            public void dataCallback(VoiceRoomPrepare prepare) {
                // This presenter has no view; it exists only to run checkResponse on the reply.
                BasePresenter basePresenter = new BasePresenter() {
                    @Override
                    public BaseView getView() {
                        return null;
                    }
                };
                if (basePresenter.checkResponse(prepare, false)) {
                    if (prepare.isSuccess()) {
                        // The requested room id is stored on the prepare object before it is
                        // passed as the form.
                        prepare.setId(roomId);
                        openActivityWithFormNoFinish(CreateVoiveRoomActivityCMM.class, prepare);
                    } else {
                        showToast(prepare.getError_reason());
                    }

                }
            }
        });
    }

    @Override
    public void openCallDialog(User user, final String source) {
        // Delegates with a null tag, so the call request and the plugin-update check follow
        // onUserAction.
        onUserAction(user, source, null);
    }

    @Override
    public void dismissLoadingDialog() {
        // Opens the teenagers screen through the boolean form of openActivity, passing true.
        this.openActivity(TeenagersActivityCMM.class, true);
    }

    @Override
    public void openTeenagersPassword(Form form) {
        this.openActivityWithFormNoFinish(TeenagersPasswordActivityCMM.class, form);
    }

    @Override
    public void clearInput() {
        openCallLog();
    }

    @Override
    public void onTipPopupShown(TipPopup tipPopup) {
        onTipPopup(tipPopup);
    }

    @Override
    public void showToast2(String userId) {
        this.openActivityWithUrl(FamilyDetailActivityCMM.class, userId);
    }

    /**
     * The tab position is used as the family id, with an empty red packet id.
     */
    @Override
    public void setLevel(int roomTabPosition) {
        showNotice(roomTabPosition, "");
    }

    @Override
    public void showFamilyInfo(Family familyInfo) {
        this.openActivityWithFormNoFinish(FamilyManagementActivityCMM.class, familyInfo);
    }

    @Override
    public void bindLantaRen(FamilyVoiceRoomP familyLantaRenP) {
        this.openActivityWithFormNoFinish(LantaRenSetBackGroundActivityDialog.class, familyLantaRenP);
    }

    @Override
    public void openLantaRenRank(VoiceRoomBaseP p) {
        this.openActivityWithFormNoFinish(LantaRenRankActivityDialog.class, p);
    }

    @Override
    public void enableButtons() {
        this.openActivityWithRequestCode(TagActivityCMM.class, 18);
    }

    @Override
    public void setButtonText(String button_text) {
        // Checked here and again inside submitForm; the button text becomes part of a new
        // UserForm.
        if (canShowDynamic()) {
            submitForm(new UserForm(button_text, false));
        }
    }

    @Override
    public void openVideoGoddess() {
        this.openActivityWithoutForm(VideoGoddessActivityCMM.class);
    }

    @Override
    public void openMySetting() {
        this.openActivityWithoutForm(MySettingActivityCMM.class);
    }

    @Override
    public void openPrivacySetting() {
        this.openActivityWithoutForm(PrivacySettingActivityCMM.class);
    }

    @Override
    public boolean showChatListDialog() {
        FragmentActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Returns false only when no usable activity is in front; otherwise the method reports
        // true.
        if (!Util.isActivityUseable(currentActivity)) {
            return false;
        }
        // A dialog that is still showing is left as is; one that has been closed is dropped and
        // replaced by a new instance.
        BaseDialogFragment fragment = chatListDialog;
        if (fragment != null) {
            if (fragment.isShowing()) {
                return true;
            }
            chatListDialog = null;
        }
        chatListDialog = new ChatListDialog();
        // Shown through the activity's support fragment manager under the tag "chat_list_dialog".
        chatListDialog.show(currentActivity.getSupportFragmentManager(), "chat_list_dialog");
        return true;
    }

    @Override
    public void onTipPopup(TipPopup tipPopup) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // The activity is checked before the popup, so an unusable activity drops even a valid
        // popup.
        if (!com.app.util.Util.isActivityUseable(currentActivity)) {
            return;
        }
        if (tipPopup == null) {
            return;
        }

        // 首充礼包弹窗
        if ("first_recharge".equals(tipPopup.getStyle())) {
            new FirstRechargeDialog(currentActivity, tipPopup).show();

            // 封禁登录弹窗，提醒用户无法登录的原因
        } else if ("block_login".equals(tipPopup.getStyle())) {
            this.showTipDialog(tipPopup.getTitle(), tipPopup.getContent());

            // 超过成员上限
        } else if ("join_family_limit".equals(tipPopup.getStyle())) {
            new JoinFamilyLimitDialog(currentActivity, tipPopup).show();
            // 爱情树弹窗
        } else if ("love_tree".equals(tipPopup.getStyle())) {
            MLog.d("devlog", "爱情树弹窗");
            new LoveTreeDialog(currentActivity, tipPopup).show();
        } else {
            // Only the generic popup is stored in tipDialog and given the inherited parentView
            // before showing.
            tipDialog = new PopupDialog(currentActivity, tipPopup);
            tipDialog.setParentView(this.parentView);
            tipDialog.show();
        }
    }

    @Override
    public void onLiveRoom(LiveRoomP p) {
    }

    @Override
    public void onInterActionReceived(InterAction action) {
    }
}
