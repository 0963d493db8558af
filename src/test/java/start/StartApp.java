package start;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import server.AppServer;

/**
 * The start command: starts the server replacement, then the app from its launcher, prints each
 * screen it reaches and writes a screenshot. With -Dphone=<11 digits> it signs in by SMS code (the
 * code read from the server's log), completes a new account's profile and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        AppDriver app = new AppDriver();
        app.start(com.bravatro.assemble.activity.LauncherActivity.class);
        show(app, "launch");
        if (app.tapDialog("tv_confirm")) {
            show(app, "after-privacy-consent");
        }
        String phone = System.getProperty("phone", "");
        if (phone.isEmpty()) {
            return;
        }
        if (app.view("et_phone") == null) {
            app.click("tv_phone_login");
            show(app, "phone-login");
        }
        app.type("et_phone", phone);
        app.click("tv_send_verifycode");
        String code = server.lastSmsCode(phone);
        app.type("et_verifiycode", code);
        app.click("tv_phone_login");
        app.settle(2000);
        show(app, "after-login");
        if (app.view("tv_finish") != null) {
            // a new number: the complete-profile page; pick a sex, confirm it and finish, as a user does
            Users.tick(app);
            app.click("iv_girl");
            app.tapDialog("tv_confirm");
            show(app, "complete-profile");
            Users.tick(app);
            app.click("tv_finish");
            app.waitFor(() -> app.current instanceof com.bravatro.assemble.activity.MainActivity);
            show(app, "main");
        }
    }

    private static void show(AppDriver app, String name) throws Exception {
        System.out.println("== " + name + " ==");
        System.out.println(app.screen());
        File png = new File("target", "screen-" + name + ".png");
        app.screenshot(png);
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
