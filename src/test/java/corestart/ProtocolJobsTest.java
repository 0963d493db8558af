package corestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.bridge.BridgeFactory;
import app.facade.UserSearchApi;
import app.image.BasePresenter;
import app.view.BaseView;
import server.Accounts;
import server.State;

/** Protocol errors, tip popups, overlay notices, reports, user lists. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolJobsTest extends AppCase {
    private final AtomicReference<String> failed = new AtomicReference<>();

    /** a page's presenter: checks answers the way every presenter does */
    private final BasePresenter presenter = new BasePresenter() {
        @Override
        public BaseView getView() {
            return new BaseView() {
                public void showToast(String s) { }
                public void showToast(int s) { }
                public void requestDataFinish() { }
                public void showProgress() { }
                public void hideProgress() { }
                public void requestDataFail(String s) { failed.set(s); }
                public void netUnable() { failed.set("netUnable"); }
                public void netUnablePrompt() { }
            };
        }
    };

    private static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private boolean answer(String json) {
        return presenter.handleBaseProtocol(JSON.parseObject(json, GeneralResultP.class), true, "");
    }

    @Test
    public void newSidIsKeptAndAMissingOneSignsOut() throws Exception {
        app.signIn("13800010240");
        // -100 with a sid swaps the session
        assertFalse(answer("{\"error\":-100,\"sid\":\"fresh\"}"));
        assertTrue(RuntimeData.getInstance().getURL("/api/x", true).endsWith("sid=fresh"));
        // without one the user is signed out to the login pages
        assertFalse(answer("{\"error\":-100}"));
        app.waitFor(() -> app.current instanceof PhoneLoginActivity);
        assertFalse(BaseRuntimeData.getInstance().getLoginStatus());
    }

    @Test
    public void bannedAccountIsSignedOut() throws Exception {
        app.signIn("13800010241");
        assertFalse(answer("{\"error\":-102,\"error_reason\":\"账号已被封禁\"}"));
        app.waitFor(() -> app.current instanceof PhoneLoginActivity || app.current instanceof LoginActivity);
        assertFalse(BaseRuntimeData.getInstance().getLoginStatus());
    }

    @Test
    public void noAnswerTellsThePage() throws Exception {
        app.signIn("13800010242");
        assertFalse(presenter.handleBaseProtocol(null, true, ""));
        assertEquals(app.current.getString(com.app.base.R.string.error_request_fail), failed.get());
        assertTrue(answer("{\"error\":-1,\"error_reason\":\"x\"}"));
    }

    @Test
    public void tipPopupErrorShowsTheTip() throws Exception {
        app.signIn("13800010243");
        // -403 → the tip popup (block_login style is a tip dialog)
        assertFalse(answer("{\"error\":-403,\"tip_popup\":{\"style\":\"block_login\",\"title\":\"需要真人认证\",\"content\":\"认证后才能继续\"}}"));
        app.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("认证后才能继续"));
    }

    @Test
    public void forcedUpdateChecksForAnUpdate() throws Exception {
        app.signIn("13800010244");
        // -4 asks for the update check
        assertTrue(answer("{\"error\":-4}"));
        app.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void disturbNoticeAsksAndSwitchesDndOff() throws Exception {
        app.signIn("13800010245");
        State.UserRec user = server.state.userByPhone("13800010245");
        user.fields.put("disturb_status", 1);
        app.waitFor(() -> server.push.isConnected(user.id));
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("action", "disturb");
        notice.put("content", "有人给你打电话，是否关闭勿扰？");
        // the disturb notice asks; confirm switches do-not-disturb off on the server
        server.push.send(user.id, "interaction", Collections.singletonList(notice));
        app.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.tapDialog("tv_confirm"));
        app.waitFor(() -> Integer.valueOf(0).equals(user.fields.get("disturb_status")));
    }

    @Test
    public void popupEventIsReported() throws Exception {
        app.signIn("13800010246");
        int id = server.state.userByPhone("13800010246").id;
        // a popup report reaches /api/users/report
        BridgeFactory.createAppHost().requestWithParams(null, null, "first_recharge", 2, null);
        BridgeFactory.createAppHost().requestLegacy("upgrade", 0, null);
        app.waitFor(() -> Accounts.reports.stream().anyMatch(r -> "upgrade".equals(r.get("from"))
                && String.valueOf(id).equals(r.get("reporter_id"))));
        assertTrue(Accounts.reports.stream().anyMatch(r -> "first_recharge".equals(r.get("from"))
                && "popup".equals(r.get("type")) && "2".equals(r.get("status"))));
    }

    @Test
    public void recommendedUsersComeFromTheServer() throws Exception {
        app.signIn("13800010247");
        server.state.userByPhone("13800010248");
        AtomicReference<UserListP> list = new AtomicReference<>();
        UserSearchApi.getInstance().requestRecommendedUsers(new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP obj) {
                list.set(obj);
            }
        });
        app.waitFor(() -> list.get() != null);
        assertTrue(list.get().isErrorNone());
        assertFalse(list.get().getUsers().isEmpty());
    }
}
