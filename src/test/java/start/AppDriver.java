package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Drives the app as a user would under Robolectric: follows the pages it opens and reads the screen. */
public class AppDriver {
    public Activity current;

    public void start(Class<? extends Activity> launcher) throws Exception {
        // the tap guards keep the last tap's time in static fields: a test before this one in the JVM set them
        for (Class<?> guard : new Class<?>[]{guard.ClickGuard.class, app.guard.ClickGuard.class}) {
            java.lang.reflect.Field last = guard.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -100000);
        }
        current = Robolectric.buildActivity(launcher).setup().get();
        settle(1500);
    }

    /** Lets the main thread and the network run, and opens every page the app starts meanwhile. */
    @SuppressWarnings("unchecked")
    public void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        long limit = end + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (requestsRunning()) {
                // a request the app made is still out: its answer belongs to this step
                end = Math.min(limit, Math.max(end, System.currentTimeMillis() + 300));
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = Robolectric.buildActivity(cls, next).setup().get();
                end = System.currentTimeMillis() + millis;
            }
            Thread.sleep(20);
        }
    }

    private static boolean requestsRunning() throws Exception {
        java.lang.reflect.Field client = com.app.model.net.HTTPCaller.class.getDeclaredField("client");
        client.setAccessible(true);
        okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(com.app.model.net.HTTPCaller.Instance())).dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
    }

    /** Taps the button with this id on the dialog in front, if one shows. */
    public boolean tapDialog(String idName) throws Exception {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        View button = dialog.findViewById(current.getResources().getIdentifier(idName, "id", current.getPackageName()));
        if (button == null) {
            return false;
        }
        button.performClick();
        settle(1000);
        return true;
    }

    /** Opens the user agreement (1) or the privacy policy (2) as the login page's links do. */
    public void openPolicy(int type) throws Exception {
        app.bridge.ApiLocator.getLocator().openPolicyPage(type);
        settle(1500);
    }

    /** Signs in by SMS code as a user does, from the launcher to the main tabs, as a user whose profile is already set. */
    public void signIn(String phone) throws Exception {
        server.AppServer.start().state.userByPhone(phone).fields.remove("redirect_url");
        signUp(phone);
        try {
            waitFor(() -> current instanceof com.bravatro.assemble.activity.MainActivity);
        } catch (AssertionError slow) {
            // on a loaded machine the first sign-in of a JVM can stay on the login page: tap again, as a user would
            click("tv_phone_login");
            waitFor(() -> current instanceof com.bravatro.assemble.activity.MainActivity);
        }
        settle(1000);
    }

    /** From the launcher through the SMS sign-in (a new account then goes on to the complete-profile page). */
    public void signUp(String phone) throws Exception {
        server.AppServer.start();
        start(com.bravatro.assemble.activity.LauncherActivity.class);
        tapDialog("tv_confirm");
        waitFor(() -> view("et_phone") != null);
        type("et_phone", phone);
        click("tv_send_verifycode");
        waitFor(() -> server.AppServer.get().lastSmsCode(phone) != null);
        type("et_verifiycode", server.AppServer.start().lastSmsCode(phone));
        click("tv_phone_login");
    }

    /** Runs the main thread until the condition holds (fails after about ten seconds). */
    public void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            settle(20);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out on " + current.getClass().getSimpleName() + "\n" + screen());
        }
    }

    /** Taps the visible view showing this text (or its nearest clickable parent). */
    public void clickText(String text) throws Exception {
        View view = find(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on\n" + screen());
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(500);
    }

    /** The first visible view below this one showing this text (null if none). */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens a page as the app would with this intent, and follows what it starts. */
    public void open(Intent intent) throws Exception {
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle(1000);
    }

    public <T extends View> T view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        return current.findViewById(id);
    }

    public void click(String idName) throws Exception {
        view(idName).performClick();
        settle(500);
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    /** The page: its class, then each visible view with its id and text. */
    public String screen() {
        StringBuilder out = new StringBuilder(current.getClass().getName()).append('\n');
        dump(current.getWindow().getDecorView(), 1, out);
        return out.toString();
    }

    private void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
            }
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0 ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(id).append(text).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), depth + 1, out);
            }
        }
    }

    public void screenshot(File file) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
