package giftsoverlays;

import android.view.View;

import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.VoiceRooms;
import start.AppDriver;

/** The operator's banner carousel (BannerAdapter2) on the family tab; a tap opens the banner's link. */
@RunWith(RobolectricTestRunner.class)
public class BannerRowsTest {

    @Test
    public void familyTabShowsTheOperatorBannerAndATapOpensItsLink() throws Exception {
        VoiceRooms.addBanner("family_activity", "家族活动", "app://users/setting");
        AppDriver app = Session.signIn("13800010845");
        app.clickText("家族");
        Banner banner = app.view("banner");
        app.waitFor(() -> banner.getVisibility() == View.VISIBLE && banner.getAdapter() != null && banner.getAdapter().getRealCount() == 1);
        app.settle(500);
        Session.tick();
        ((androidx.recyclerview.widget.RecyclerView) banner.getViewPager2().getChildAt(0)).getChildAt(0).performClick();
        app.waitFor(() -> app.current.getClass().getName().equals("c.m.m.activity.MySettingActivityCMM"));
    }
}
