package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import c.m.m.activity.EditInfoActivityCMM;
import server.AppServer;
import start.AppDriver;

/** The "我的" tab (profile card, banners, menus, shortcuts), and its review skin. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {


    @Test
    public void profileCardShowsWhatTheServerHolds() throws Exception {
        AppServer server = AppServer.start();
        server.state.userByPhone("13800011001").fields.put("my_follow_num", "3");
        AppDriver app = Steps.meTab("13800011001");
        int id = BaseRuntimeData.getInstance().getUser().getId();
        assertEquals("用户" + id, Steps.meText(app, "tv_nickname"));
        assertEquals("UID: " + id, Steps.meText(app, "tv_uid"));
        assertEquals("关注  3", Steps.meText(app, "tv_follow"));
        assertEquals("金币 0", Steps.meText(app, "tv_coins"));
        // 没有"mine"位的运营图：轮播隐藏
        assertEquals(View.GONE, Steps.meView(app, "banner").getVisibility());
    }

    @Test
    public void menusAndShortcutsOpenTheirPages() throws Exception {
        AppDriver app = Steps.meTab("13800011002");
        Steps.meView(app, "tv_copy").performClick();
        ClipboardManager clip = (ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.valueOf(BaseRuntimeData.getInstance().getUser().getId()), clip.getPrimaryClip().getItemAt(0).getText().toString());

        Steps.clickText(app, "编辑资料");
        assertEquals(EditInfoActivityCMM.class, app.current.getClass());
    }

    @Test
    public void fansCountOpensTheRelationPage() throws Exception {
        AppDriver app = Steps.meTab("13800011003");
        Steps.meView(app, "tv_fans").performClick();
        app.settle(1000);
        assertEquals("c.m.m.activity.RelationshipActivityCMM", app.current.getClass().getName());
    }

    /** A view of the review skin's me tab. */
    private static <T extends View> T auView(AppDriver app, String idName) {
        for (androidx.fragment.app.Fragment f : ((MainActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof qen.izam.uzinmo.auth.AuPersonFragment && f.getView() != null) {
                return f.getView().findViewById(app.current.getResources().getIdentifier(idName, "id", app.current.getPackageName()));
            }
        }
        return null;
    }

    @Test
    public void reviewSkinMeTabShowsMeAndOpensItsPages() throws Exception {
        AppServer.start().state.userByPhone("13800011004").fields.put("follow_me_num", "5");
        // 服务器处在审核期：客户端配置说这是审核版
        server.Accounts.authVersion = true;
        try {
            AppDriver app = Steps.signIn("13800011004");
            app.clickText("我的");
            app.waitFor(() -> auView(app, "tv_UID") != null && ((TextView) auView(app, "tv_UID")).length() > 0);
            int id = BaseRuntimeData.getInstance().getUser().getId();
            assertEquals("UID: " + id, ((TextView) auView(app, "tv_UID")).getText().toString());
            assertEquals("用户" + id, ((TextView) auView(app, "tv_nick")).getText().toString());
            assertEquals("5", ((TextView) auView(app, "tv_fans_num")).getText().toString());
            assertTrue(((androidx.recyclerview.widget.RecyclerView) auView(app, "rv_person_function")).getAdapter().getItemCount() > 0);

            auView(app, "cl_fans").performClick();
            app.settle(1000);
            assertEquals(cm.a.relation.ship.AuRelationShipBaseActivity.class, app.current.getClass());
        } finally {
            server.Accounts.authVersion = false;
        }
    }
}
