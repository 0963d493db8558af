package area07;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.bean.Family;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.bridge.ApiLocator;
import c.m.m.activity.PelteLorLantaRenActivity;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class VoiceRoomEnterTest {

    /** 建一个家族（当前用户为族长），返回家族 id */
    static int createFamily(AppDriver app) throws Exception {
        final Family[] made = new Family[1];
        ApiLocator.getFamilyApi().loadFamilyRecommend("", "", new com.app.model.net.RequestDataCallback<Family>() {
            @Override
            public void dataCallback(Family f) {
                made[0] = f;
            }
        });
        app.waitFor(() -> made[0] != null);
        return made[0].getId();
    }

    /** 用户在系统授权框里允许相机和麦克风 */
    static void grantRoomPermissions() {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void enterTheRoom() throws Exception {
        AppDriver app = new AppDriver();
        app.signIn("13800010701");
        int familyId = createFamily(app);
        grantRoomPermissions();
        ApiLocator.getLocator().openLantaRen(familyId);
        app.settle(3000);
        System.out.println(app.screen());
        assertEquals(PelteLorLantaRenActivity.class, app.current.getClass());
    }
}
