package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area 01: the small library copies under app.util. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCopiesTest {

    @Test
    public void objectPoolIsLifoBoundedAndRefusesDoubleRelease() {
        ObjectPool<String> pool = new ObjectPool<>(2);
        String x = "x", y = "y";
        assertTrue(pool.release(x));
        assertTrue(pool.release(y));
        assertFalse(pool.release("z"));
        assertSame(y, pool.acquire());
        try {
            pool.release(x);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Already in the pool!", e.getMessage());
        }
        assertSame(x, pool.acquire());
        assertNull(pool.acquire());
    }

    @Test
    public void imageScaleCropsAndFits() {
        ImageScaleHelper helper = new ImageScaleHelper();
        helper.computeLayout(100, 100, 200, 100, ImageView.ScaleType.CENTER_CROP);
        assertEquals(1f, helper.getScaleX(), 0.001f);
        assertEquals(-50f, helper.getTranslateX(), 0.001f);
        helper.computeLayout(100, 100, 200, 100, ImageView.ScaleType.FIT_CENTER);
        assertEquals(0.5f, helper.getScaleX(), 0.001f);
        assertEquals(25f, helper.getTranslateY(), 0.001f);
        assertTrue(helper.isFitByHeight());
    }
}
