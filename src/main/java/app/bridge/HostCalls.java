/*
 * Static entry points that take a UiActions plus optional data for UI actions such as loading
 * indicators, forms, messages, sharing, family and room screens, media and navigation. Every
 * method body is empty, so each call returns at once with no effect on the UiActions or its
 * arguments, and none of them reads its parameters. Because no parameter is dereferenced, passing
 * null for ui or any other argument does not throw. A screen that relies on one of these calls to
 * show, hide, load or save something sees nothing change.
 */
package app.bridge;

import app.action.ActionListener;

import com.app.model.form.Form;
import com.app.model.form.UserForm;
import com.app.model.form.VideoForm;
import com.app.model.protocol.LiveRoomP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Family;
import com.app.model.protocol.bean.FamilyVoiceRoomP;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.ShareParam;
import com.app.model.protocol.bean.ThrowBallDialogInfo;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.VoiceRoomBaseP;

/**
 * UiActions 的静态入口，均为空实现。
 */
public final class HostCalls {

    // ── UI action bridge delegates (no-op stubs) ──────────────────────────────

    public static void showLoading(UiActions ui) {}
    /**
     * hideProgress and dismissLoading take the same argument and behave identically: both return
     * without doing anything.
     */
    public static void hideProgress(UiActions ui) {}
    public static void dismissLoading(UiActions ui) {}
    /**
     * The three submit variants differ only in form type; none forwards its form anywhere.
     */
    public static void submitForm(UiActions ui, Form form) {}
    public static void submitUserForm(UiActions ui, UserForm form) {}
    public static void submitVideoForm(UiActions ui, VideoForm form) {}
    /**
     * code and msg are discarded, so no message appears.
     */
    public static void showErrorMessage(UiActions ui, int code, String msg) {}
    public static void showWarningMessage(UiActions ui, String msg) {}
    public static void handleAction(UiActions ui, InterAction action) {}
    public static void bindUserForm(UiActions ui, UserForm form) {}
    public static void initViews(UiActions ui) {}
    public static void updateUi(UiActions ui) {}
    public static void reloadView(UiActions ui) {}
    public static void recreateView(UiActions ui) {}
    public static void clearCache(UiActions ui) {}
    /**
     * startTimer and stopTimer keep no state, so calling stop without start, or either one twice,
     * has no effect.
     */
    public static void startTimer(UiActions ui) {}
    public static void stopTimer(UiActions ui) {}
    public static void startLoading(UiActions ui) {}
    public static void stopLoading(UiActions ui) {}
    /**
     * The ShareParam is not read, so nothing is shared on any platform.
     */
    public static void shareContent(UiActions ui, ShareParam param) {}
    public static void shareToPlatform(UiActions ui, ShareParam param) {}
    public static void sendGroupChat(UiActions ui, GroupChat groupChat) {}
    public static void setTitle(UiActions ui, String title) {}
    public static void setTabIndex(UiActions ui, int index) {}
    public static void playSound(UiActions ui, String sound) {}
    public static void playMusic(UiActions ui, String url) {}
    /**
     * Receives a room object but joins nothing.
     */
    public static void joinLantaRen(UiActions ui, VoiceRoomBaseP room) {}
    public static void finishPage(UiActions ui) {}
    public static void enableButtons(UiActions ui) {}
    public static void disableButtons(UiActions ui) {}
    public static void updateFamily(UiActions ui, Family family) {}
    public static void selectFamilyItem(UiActions ui, Family family, int index) {}
    public static void reportError(UiActions ui) {}
    public static void showBanner(UiActions ui, String url) {}
    public static void setBanner(UiActions ui, String url) {}
    /**
     * Both type and message go unused.
     */
    public static void showNotice(UiActions ui, int type, String message) {}
    public static void showErrorToast(UiActions ui, String message) {}
    public static void showEmptyList(UiActions ui) {}
    public static void showEmptyView(UiActions ui) {}
    public static void bindFamily(UiActions ui, Family family) {}
    public static void fillUserForm(UiActions ui, UserForm form) {}
    public static void closeDialog(UiActions ui) {}
    public static void resumeMedia(UiActions ui) {}
    public static void pauseMedia(UiActions ui) {}
    /**
     * The listener is not stored, so it is never invoked later.
     */
    public static void setActionListener(UiActions ui, ActionListener listener) {}
    public static void hideKeyboard(UiActions ui) {}
    public static void leaveFamily(UiActions ui, Family family) {}
    public static void bindUser(UiActions ui, User user) {}
    public static void loadUserInfo(UiActions ui) {}
    /**
     * Both the option and the value are ignored.
     */
    public static void applyUserOption(UiActions ui, UserOptionP option, String value) {}
    public static void setColor(UiActions ui, int color) {}
    public static void setVisibility(UiActions ui, int visibility) {}
    /**
     * No range is enforced on progress; any int, negative included, is accepted and ignored.
     */
    public static void setProgress(UiActions ui, int progress) {}
    public static void joinFamilyRoom(UiActions ui, FamilyVoiceRoomP room) {}
    public static void setNickname(UiActions ui, String nickname) {}
    public static void startAuth(UiActions ui, RealPersonAuth auth) {}
    public static void showGroupDialog(UiActions ui, GroupChat groupChat) {}
    public static void showFamilyDetail(UiActions ui, Family family) {}
    public static void selectFamilyDetail(UiActions ui, Family family) {}
    public static void updateTitle(UiActions ui) {}
    public static void refreshRoom(UiActions ui) {}
    public static void scrollToTop(UiActions ui) {}
    /**
     * The dialog info is dropped; no dialog appears.
     */
    public static void showThrowBallDialog(UiActions ui, ThrowBallDialogInfo info) {}
    public static void openSettings(UiActions ui) {}
    public static void openLink(UiActions ui, String url) {}
    public static void openWebPage(UiActions ui, String url) {}
    public static void dismissDialog(UiActions ui) {}
    public static void clearList(UiActions ui) {}
    public static void shareText(UiActions ui, String text) {}
    public static void copyText(UiActions ui, String text) {}
    public static void openProfile(UiActions ui) {}
    public static void resetState(UiActions ui) {}
    public static void refreshMenu(UiActions ui) {}
    public static void reloadPage(UiActions ui) {}
    /**
     * Nothing in the UserForm is checked, and no outcome is reported since the method returns
     * void.
     */
    public static void validateUserForm(UiActions ui, UserForm form) {}
    public static void showDialog(UiActions ui) {}
    /**
     * openLink, openWebPage and openUrl all accept a URL and open nothing.
     */
    public static void openUrl(UiActions ui, String url) {}
    public static void clearSelection(UiActions ui) {}
    public static void showEmptyState(UiActions ui) {}
    public static void hideView(UiActions ui) {}
    public static void openLiveRoom(UiActions ui, LiveRoomP room) {}
    public static void setCount(UiActions ui, int count) {}
    /**
     * The form is not persisted anywhere.
     */
    public static void saveUserForm(UiActions ui, UserForm form) {}
}
