package familygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import c.m.m.activity.FamilyChatActivityCMM;
import c.m.m.activity.FamilyDetailActivityCMM;
import server.Families;
import start.AppDriver;

/** A visitor finds a family on the square and joins or leaves it from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class FamilySquareTest {

    /** Another user's family, made by their own app. */
    private static Families.FamilyRec otherFamily(String phone) throws Exception {
        Sessions.call(phone, "POST", "/api/families/create", "notice=hi");
        return Families.families.get(Families.userFamily.get(Sessions.uid(phone)));
    }

    /** Types into the search dialog of the family tab and confirms. */
    private static void search(AppDriver app, String keyword) throws Exception {
        app.clickText("家族");
        app.click("view_top_right");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(app.current.getResources().getIdentifier("et_content", "id", app.current.getPackageName()))).setText(keyword);
        app.tapDialog("tv_confirm");
    }

    /** The square's list (the home tab has lists of its own under the same id). */
    private static androidx.recyclerview.widget.RecyclerView familyList(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() instanceof app.family3.FamilyAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = familyList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchOpensTheFamilyDetail() throws Exception {
        Families.FamilyRec family = otherFamily("13800010671");
        AppDriver app = Sessions.signIn("13800010672");
        search(app, family.name);
        app.waitFor(() -> app.current instanceof FamilyDetailActivityCMM);
        app.settle(800);
        assertTrue(app.screen(), app.screen().contains("ID:" + family.id));
    }

    @Test
    public void searchWithoutMatchIsToasted() throws Exception {
        AppDriver app = Sessions.signIn("13800010673");
        search(app, "没有这个家族");
        assertEquals("没有找到该家族", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current instanceof FamilyDetailActivityCMM);
    }

    @Test
    public void listRowOpensTheDetail() throws Exception {
        Families.FamilyRec family = otherFamily("13800010674");
        AppDriver app = Sessions.signIn("13800010675");
        app.clickText("家族");
        app.settle(1000);
        // 滚到这个家族的一行（同一进程里别的测试也建了家族）
        androidx.recyclerview.widget.RecyclerView list = familyList(app.current.getWindow().getDecorView());
        java.util.List<com.app.model.protocol.bean.Family> rows = ((app.family3.FamilyAdapter) list.getAdapter()).presenter.getFamilies2();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getId() == family.id) {
                list.scrollToPosition(i);
            }
        }
        app.settle(300);
        app.clickText(family.name);
        app.waitFor(() -> app.current instanceof FamilyDetailActivityCMM);
        app.settle(800);
        assertTrue(app.screen(), app.screen().contains("ID:" + family.id));
    }

    @Test
    public void joinFromTheDetailOpensTheChat() throws Exception {
        Families.FamilyRec family = otherFamily("13800010676");
        AppDriver app = Sessions.signIn("13800010677");
        // 资料页的家族行
        ApiLocator.getLocator().openFamily(String.valueOf(family.id));
        app.settle(1000);
        app.click("tv_join_family");
        app.waitFor(() -> app.current instanceof FamilyChatActivityCMM);
        assertEquals(Integer.valueOf(3), family.members.get(Sessions.uid("13800010677")));
    }

    @Test
    public void memberQuitsFromTheDetail() throws Exception {
        Families.FamilyRec family = otherFamily("13800010678");
        Sessions.call("13800010679", "POST", "/api/families/join", "family_id=" + family.id);
        AppDriver app = Sessions.signIn("13800010679");
        // 资料页的家族行
        ApiLocator.getLocator().openFamily(String.valueOf(family.id));
        app.settle(1000);
        app.click("tv_quit_family");
        app.settle(500);
        assertEquals("已退出家族", ShadowToast.getTextOfLatestToast());
        assertEquals(null, family.members.get(Sessions.uid("13800010679")));
        assertEquals(null, Families.userFamily.get(Sessions.uid("13800010679")));
    }

    @Test
    public void patriarchDissolvesTheFamily() throws Exception {
        AppDriver app = Sessions.signIn("13800010680");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010680");
        app.click("tv_top_right");
        app.waitFor(() -> app.current instanceof FamilyDetailActivityCMM);
        app.settle(800);
        app.click("tv_dissolve_family");
        app.settle(800);
        assertFalse(Families.families.containsKey(family.id));
        assertTrue(app.current.isFinishing());
    }
}
