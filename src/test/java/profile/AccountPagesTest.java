package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.app.activity.WebActivity;
import com.app.model.BaseRuntimeData;
import com.bravatro.assemble.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.bridge.ApiLocator;
import c.m.m.activity.BindMobileActivityCMM;
import c.m.m.activity.DeleteAccountActivity;
import c.m.m.activity.FeedBackActivityCMM;
import server.AppServer;
import start.AppDriver;

/** Feedback, binding a phone number and deleting the account (the me tab's menus). */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    @Test
    public void feedbackReachesTheServer() throws Exception {
        AppDriver app = Steps.meTab("13800011021");
        Steps.clickText(app, "意见反馈");
        assertEquals(FeedBackActivityCMM.class, app.current.getClass());
        Steps.click(app, "tv_feedback_commit");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        app.type("et_feedback_content", "语音房偶尔没有声音");
        Steps.click(app, "tv_feedback_commit");
        Steps.waitToast(app, "感谢您的反馈");
        int id = BaseRuntimeData.getInstance().getUser().getId();
        assertTrue(AppServer.start().state.users.containsKey(id));
        assertTrue(server.Profile.feedbacks.contains(id + ":语音房偶尔没有声音"));
    }

    @Test
    public void phoneIsBoundWithTheSmsCode() throws Exception {
        AppDriver app = Steps.meTab("13800011022");
        Steps.clickText(app, "绑定手机");
        assertEquals(BindMobileActivityCMM.class, app.current.getClass());
        app.type("et_bind_phone", "13800011122");
        app.type("et_bind_code", "123456");
        Steps.click(app, "tv_bind_commit");
        // 没发验证码就提交
        assertEquals(RuntimeEnvironment.getApplication().getString(com.bravatro.assemble.R.string.please_send_verification_code),
                ShadowToast.getTextOfLatestToast());

        Steps.click(app, "tv_bind_send_code");
        String code = AppServer.start().lastSmsCode("13800011122");
        app.type("et_bind_code", "000000".equals(code) ? "111111" : "000000");
        Steps.click(app, "tv_bind_commit");
        Steps.waitToast(app, "验证码错误");

        app.type("et_bind_code", code);
        Steps.click(app, "tv_bind_commit");
        Steps.waitToast(app, "绑定成功");
        assertEquals("13800011122", BaseRuntimeData.getInstance().getUser().getMobile());
        assertTrue(BaseRuntimeData.getInstance().getUser().isIs_bind_mobile());
        assertEquals("13800011122", AppServer.start().state.userByPhone("13800011022").fields.get("mobile"));
    }

    @Test
    public void deleteAccountNeedsTenCharactersThenOpensTheServerPage() throws Exception {
        AppDriver app = Steps.meTab("13800011023");
        ApiLocator.getLocator().writeOff();
        app.settle(1000);
        assertEquals(DeleteAccountActivity.class, app.current.getClass());
        app.type("ed_input", "不想用了");
        assertEquals("4/50", ((TextView) app.view("tv_remain_num")).getText().toString());
        assertFalse(app.view("tv_next").isSelected());
        Activity page = app.current;
        Steps.click(app, "tv_next");
        assertFalse(page.isFinishing());

        app.type("ed_input", "不想用了，换个号重新开始");
        assertTrue(app.view("tv_next").isSelected());
        Steps.click(app, "tv_next");
        assertTrue(page.isFinishing());
        assertEquals("com.app.activity.WebActivity", app.current.getClass().getName());
    }

    @Test
    public void theWholeReasonReachesTheServerPage() throws Exception {
        AppDriver app = Steps.meTab("13800011024");
        ApiLocator.getLocator().writeOff();
        app.settle(1000);
        app.type("ed_input", "号被盗了&换个号重新开始");
        Steps.click(app, "tv_next");
        String loaded = shadowOf(((WebActivity) app.current).webView).getLastLoadedUrl();
        assertEquals("号被盗了&换个号重新开始", Uri.parse(loaded).getQueryParameter("reason"));
    }
}
