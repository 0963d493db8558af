package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.model.BaseRuntimeData;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.UserTag;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import c.m.editinfo.CMMEditInfoWidget;
import c.m.m.activity.EditInfoActivityCMM;
import c.m.m.activity.OccupationActivityCMM;
import c.m.m.activity.TagActivityCMM;
import c.m.subinfo.tag.CMMTagWidget;
import server.AppServer;
import start.AppDriver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Editing my profile, the tag and occupation pickers. */
@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    private server.State state;

    private AppDriver editPage(String phone) throws Exception {
        state = AppServer.start().state;
        AppDriver app = Steps.signIn(phone);
        ApiLocator.getLocator().openEditInfo();
        app.waitFor(() -> app.current instanceof EditInfoActivityCMM && widget(app).options != null);
        return app;
    }

    private CMMEditInfoWidget widget(AppDriver app) {
        return app.view("widget");
    }

    private Map<String, Object> serverUser() {
        return state.users.get(BaseRuntimeData.getInstance().getUser().getId()).fields;
    }

    @Test
    public void changedNicknameIsSavedOnBack() throws Exception {
        AppDriver app = editPage("13800011011");
        app.type("et_edit_nickname", "小鹿乱撞");
        Activity edit = app.current;
        edit.onBackPressed();
        app.waitFor(() -> "小鹿乱撞".equals(serverUser().get("nickname")));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void pickedTagsComeBackAndAreSaved() throws Exception {
        AppDriver app = editPage("13800011012");
        Activity edit = app.current;
        Steps.click(app, "tv_tag_sports");
        assertEquals(TagActivityCMM.class, app.current.getClass());
        Steps.clickText(app, "跑步");
        Steps.clickText(app, "瑜伽");
        Activity tags = app.current;
        Steps.click(app, "view_top_left");
        Intent result = shadowOf(tags).getResultIntent();
        assertEquals(Arrays.asList("跑步", "瑜伽"), result.getStringArrayListExtra("tags"));

        shadowOf(edit).callOnActivityResult(18, Activity.RESULT_OK, result);
        app.current = edit;
        assertEquals("运动：跑步、瑜伽", ((TextView) app.view("tv_tag_sports")).getText().toString());
        edit.onBackPressed();
        app.waitFor(() -> serverUser().get("sports") instanceof Map
                && Arrays.asList("跑步", "瑜伽").equals(((Map<?, ?>) serverUser().get("sports")).get("list")));
    }

    @Test
    public void tagPastTheMaximumIsRefused() throws Exception {
        AppDriver app = editPage("13800011013");
        Steps.click(app, "tv_tag_personal_tags");
        CMMTagWidget widget = app.view("widget");
        UserOptionP options = widget.presenter.getNavigator().readStoredValue(CMMEditInfoWidget.KEY_OPTIONS, false);
        options.getPersonal_tags().setMax_select_count(1);
        widget.presenter.loadOptions(options);
        Steps.clickText(app, "开朗");
        Steps.clickText(app, "文艺");
        assertEquals("选中标签不能超过1个", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("开朗"), widget.presenter.getSelectedTags());
    }

    @Test
    public void chosenOccupationComesBack() throws Exception {
        AppDriver app = editPage("13800011014");
        Activity edit = app.current;
        Steps.click(app, "rl_edit_occupation");
        assertEquals(OccupationActivityCMM.class, app.current.getClass());
        Steps.clickText(app, "教育");
        Steps.clickText(app, "教师");
        Activity page = app.current;
        assertTrue(page.isFinishing());
        shadowOf(edit).callOnActivityResult(19, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        app.current = edit;
        assertEquals("教师", ((TextView) app.view("tv_edit_occupation")).getText().toString());
    }
}
