package familygroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bzq.vnui.pccnth.chat.LwulFamilyChatWidget;
import c.m.m.activity.CommondWordsActivityCMM;
import server.Families;
import start.AppDriver;

/** Common phrases, pictures and voice in the family chat. */
@RunWith(RobolectricTestRunner.class)
public class FamilyChatInputTest {

    @Test
    public void commonPhraseIsPickedAndSent() throws Exception {
        AppDriver app = Sessions.signIn("13800010641");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010641");
        Activity chat = app.current;
        app.click("atv_common_words");
        app.waitFor(() -> app.current instanceof CommondWordsActivityCMM);
        RecyclerView rows = app.view("recyclerview");
        app.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(app.current.isFinishing());
        // 常用语页关闭，结果交回家族聊天页
        shadowOf(chat).receiveResult(new Intent(chat, CommondWordsActivityCMM.class),
                shadowOf(app.current).getResultCode(), shadowOf(app.current).getResultIntent());
        app.current = chat;
        app.waitFor(() -> family.chats.size() == 1);
        assertEquals("{\"content\":\"你好呀\"}", family.chats.get(0).get("content"));
    }

    @Test
    public void picturesAreUploadedAndSentOneAfterAnother() throws Exception {
        AppDriver app = Sessions.signIn("13800010642");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010642");
        LwulFamilyChatWidget widget = app.view("widget");
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = File.createTempFile("pic", ".jpg");
            Files.write(f.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setPath(f.getPath());
            picked.add(media);
        }
        widget.presenter.sendImages(picked);
        app.waitFor(() -> family.chats.size() == 2);
        assertEquals("image/normal", family.chats.get(1).get("content_type"));
        assertTrue(String.valueOf(family.chats.get(0).get("content")).contains("http"));
        assertEquals(2, widget.presenter.getMessages().size());
    }

    @Test
    public void recordedVoiceIsUploadedAndSent() throws Exception {
        AppDriver app = Sessions.signIn("13800010643");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010643");
        LwulFamilyChatWidget widget = app.view("widget");
        File voice = File.createTempFile("voice", ".aac");
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        widget.presenter.sendVoice(voice.getPath(), 3000);
        app.waitFor(() -> family.chats.size() == 1);
        assertEquals("audio/normal", family.chats.get(0).get("content_type"));
        String content = String.valueOf(family.chats.get(0).get("content"));
        assertTrue(content, content.contains("\"duration\":3") && content.contains("http"));
    }

    @Test
    public void pinnedMessageShowsInTheTopBar() throws Exception {
        AppDriver app = Sessions.signIn("13800010644");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010644");
        LwulFamilyChatWidget widget = app.view("widget");
        // 自己置顶一条（输入框的置顶发送，inputType 1）
        widget.presenter.sendText("看我置顶", 1);
        app.waitFor(() -> app.view("tmv_message_top_view").getVisibility() == View.VISIBLE);
        assertTrue(((TextView) app.view("htv_content")).getText().toString().contains("看我置顶"));
        assertEquals(0, widget.presenter.getMessages().size());
        // 别的成员置顶：推送过来，换到置顶栏
        Sessions.call("13800010645", "POST", "/api/families/join", "family_id=" + family.id);
        Sessions.call("13800010645", "POST", "/api/family_chats/send", "family_id=" + family.id + "&top=1"
                + "&content_type=text/normal&content=" + java.net.URLEncoder.encode("{\"content\":\"成员置顶\"}", "UTF-8"));
        app.waitFor(() -> ((TextView) app.view("htv_content")).getText().toString().contains("成员置顶"));
        assertEquals(0, widget.presenter.getMessages().size());
    }

    @Test
    public void mentionFromTheMemberMenuIsSentWithItsId() throws Exception {
        AppDriver app = Sessions.signIn("13800010646");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010646");
        Sessions.call("13800010647", "POST", "/api/families/join", "family_id=" + family.id);
        int uid = Sessions.uid("13800010647");
        LwulFamilyChatWidget widget = app.view("widget");
        widget.presenter.requestUserMenu(uid);
        app.settle(800);
        FamilyManageTest.tapDialogText(app, "@TA");
        android.widget.EditText input = app.view("et_content");
        assertTrue(input.getText().toString(), input.getText().toString().contains("用户" + uid));
        input.getText().append("晚上好");
        FamilyManageTest.pause();
        app.click("tv_send");
        app.waitFor(() -> family.chats.size() == 1);
        assertEquals("mention", family.chats.get(0).get("action"));
        assertEquals(String.valueOf(uid), family.chats.get(0).get("mention_ids"));
        assertTrue(String.valueOf(family.chats.get(0).get("content")).contains("晚上好"));
    }

    @Test
    public void memberEntryShowsTheBanner() throws Exception {
        AppDriver app = Sessions.signIn("13800010648");
        Families.FamilyRec family = FamilyChatTest.createFamily(app, "13800010648");
        Sessions.call("13800010649", "POST", "/api/families/join", "family_id=" + family.id);
        Sessions.call("13800010649", "POST", "/api/families/enter", "family_id=" + family.id);
        String name = "用户" + Sessions.uid("13800010649");
        View banner = app.view("mcv_coming");
        int contentId = app.current.getResources().getIdentifier("tv_content", "id", app.current.getPackageName());
        // 横幅的内容在进家族的推送到了才生成
        app.waitFor(() -> banner.findViewById(contentId) != null
                && ((TextView) banner.findViewById(contentId)).getText().toString().equals(name + ":" + name + " 进入了家族"));
    }
}
