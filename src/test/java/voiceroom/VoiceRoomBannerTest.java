package voiceroom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.VoiceRooms;
import start.AppDriver;

/** The operator's banners in the room; a tap opens the banner's link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VoiceRoomBannerTest {

    @Test
    public void theRoomShowsTheOperatorBannerAndATapOpensItsLink() throws Exception {
        VoiceRooms.addBanner("voice_room", "语音房活动", "app://users/setting");
        AppDriver app = new AppDriver();
        Room.enterOwnRoom(app, "13800010793");

        // 轮播里是服务器的两个语音房运营位：自带的家族排行和刚加的活动
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) app.view("slider_banner")).getChildAt(0);
        app.waitFor(() -> app.view("fl_bannner").getVisibility() == View.VISIBLE && pager.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, app.view("slider_banner").getVisibility());

        // 划到第二张点它：打开它的链接（设置页）
        pager.setCurrentItem(1, false);
        app.settle(300);
        Room.tap(app, pager.getChildAt(1));
        app.waitFor(() -> app.current.getClass().getName().equals("c.m.m.activity.MySettingActivityCMM"));
    }
}
