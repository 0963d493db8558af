package voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.app.util.MusicManageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import k.i.w.i.m.music_manage.activity.AudioListSelectDialog;
import k.i.w.i.m.music_manage.dialog.MusicManageDialog;
import server.AppServer;
import start.AppDriver;

/** The host seat's background music: pick a local song into the list, play, pause and resume it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomMusicTest {
    private static final String PHONE = "13800010729";

    @Test
    public void hostPicksALocalSongAndPlaysIt() throws Exception {
        AppDriver app = new AppDriver();
        int familyId = Room.enterOwnRoom(app, PHONE);
        int me = AppServer.start().state.userByPhone(PHONE).id;

        // 手机上有两首歌（媒体库里的音频）：一首 3 分 5 秒，一首只有 15 秒的不列出
        File song = new File(RuntimeEnvironment.getApplication().getFilesDir(), "海边.mp3");
        Files.write(song.toPath(), new byte[64]);
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE});
        rows.addRow(new Object[]{song.getPath(), "海边.mp3", 185000L, "audio/mpeg"});
        rows.addRow(new Object[]{song.getPath() + "2", "铃声.mp3", 15000L, "audio/mpeg"});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore(rows));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);

        // 不在主持位时设置里没有“音乐”
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.click("rl_detail_setting");
        app.waitFor(() -> Room.dialogText("分享") != null);
        assertNull(Room.dialogText("音乐"));
        ShadowDialog.getLatestDialog().dismiss();

        // 族长点主持位坐上去，设置 → 音乐：列表空着
        Room.tap(app, app.view("iv_host_avatar"));
        app.waitFor(() -> Integer.valueOf(me).equals(Room.seats(familyId).get(-1)));
        Room.openSetting(app, "音乐");
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MusicManageDialog);
        Dialog music = ShadowDialog.getLatestDialog();

        // 列表按钮 → 扫描本机音频，勾上“海边”确定，它进了音乐列表
        Room.tap(app, Room.dialogView(app, "iv_list"));
        app.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AudioListSelectDialog && Room.dialogText("海边.mp3") != null);
        assertNull(Room.dialogText("铃声.mp3"));
        Room.tap(app, Room.dialogText("海边.mp3"));
        Room.tap(app, Room.dialogView(app, "tv_confirm"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.waitFor(() -> Room.find(music.getWindow().getDecorView(), "海边.mp3") != null);

        // 关掉再开：列表是存下来的
        music.dismiss();
        Room.openSetting(app, "音乐");
        app.waitFor(() -> music.isShowing() && Room.find(music.getWindow().getDecorView(), "海边.mp3") != null);

        // 点歌播放（声网混音），显示总时长；播放键暂停、再点继续
        Room.tap(app, Room.find(music.getWindow().getDecorView(), "海边.mp3"));
        app.waitFor(() -> "03:05".contentEquals(((TextView) music.findViewById(id(app, "tv_max_time"))).getText()));
        assertTrue(MusicManageUtil.Companion.getInstance().isPlaying());
        assertEquals(song.getPath(), MusicManageUtil.Companion.getInstance().getPlayingMusic().getPath());
        Room.tap(app, music.findViewById(id(app, "iv_change_play")));
        assertTrue(MusicManageUtil.Companion.getInstance().isPaused());
        Room.tap(app, music.findViewById(id(app, "iv_change_play")));
        assertTrue(MusicManageUtil.Companion.getInstance().isPlaying());
    }

    private static int id(AppDriver app, String name) {
        return app.current.getResources().getIdentifier(name, "id", app.current.getPackageName());
    }

    /** 只回答音频查询的媒体库 */
    private static ContentProvider mediaStore(Cursor rows) {
        return new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
    }
}
