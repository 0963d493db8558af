package homediscover;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravatro.assemble.activity.MainActivity;

import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.State;
import start.AppDriver;

/** Small helpers shared by the home tab tests (not a test). */
final class Home {
    private Home() {
    }

    /** A user on the server with this name and sex (0 = woman), as another phone registered it. */
    static State.UserRec seed(String phone, String nickname, int sex) throws Exception {
        State.UserRec user = AppServer.start().state.userByPhone(phone);
        user.fields.put("nickname", nickname);
        user.fields.put("sex", sex);
        return user;
    }

    static State.UserRec user(String phone) throws Exception {
        return AppServer.start().state.userByPhone(phone);
    }

    /** Signs in by SMS as this phone (the previous test's session is dropped first) and waits for the main tabs. */
    static AppDriver signIn(String phone) throws Exception {
        try {
            com.app.model.BaseRuntimeData.getInstance().setLoginStatus(false);
        } catch (RuntimeException first) {
            // 第一次启动：还没有登录状态
        }
        AppDriver app = new AppDriver();
        try {
            app.signIn(phone);
        } catch (AssertionError tooSoon) {
            // 登录按钮紧跟在获取验证码之后，可能被防连点挡下：下面再点
        }
        for (int i = 0; i < 3 && !(app.current instanceof MainActivity) && app.view("tv_phone_login") != null; i++) {
            app.click("tv_phone_login");
            app.settle(1500);
        }
        app.waitFor(() -> app.current instanceof MainActivity);
        return app;
    }

    /** The home tab fragment of the main page. */
    static c.m.m.yuanfen.YuanFenTabFragmentCMM home(AppDriver app) {
        return (c.m.m.yuanfen.YuanFenTabFragmentCMM) ((MainActivity) app.current).getSupportFragmentManager().findFragmentByTag("home");
    }

    static app.navigation.PageNavigator router() {
        return (app.navigation.PageNavigator) app.bridge.ApiLocator.getLocator();
    }

    /** The list row (a direct child of a RecyclerView) showing this text. */
    static View row(AppDriver app, String text) throws Exception {
        View[] found = new View[1];
        app.waitFor(() -> (found[0] = find(app.current.getWindow().getDecorView(), text)) != null
                || scrollLists(app.current.getWindow().getDecorView()) && false);
        View view = found[0];
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Scrolls every shown list a little further (rows below the screen are not laid out). */
    static boolean scrollLists(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            if (list.getLayoutManager() instanceof androidx.recyclerview.widget.LinearLayoutManager && list.getAdapter() != null) {
                int last = ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
                // 到底了再从头找（列表可能刚刷新过）
                list.scrollToPosition(last + 1 >= list.getAdapter().getItemCount() ? 0 : last + 1);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
        return true;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static int id(AppDriver app, String name) {
        return app.current.getResources().getIdentifier(name, "id", app.current.getPackageName());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user allows the location (the nearby lists ask for it). */
    static void grantLocation() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The user allows the camera and the microphone (calls and matches ask for them). */
    static void grantCameraAndMic() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
    }
}
