package buildlibs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.decoder.FrameDecoderExecutor;
import app.json.BeanPropertyMap;
import app.json.MapValueReader;
import app.json.ValueNodeReader;
import app.log.LogConfig;
import app.log.Logger;
import app.range.IntRange;
import app.sort.AscendingComparator;
import app.sort.DescendingComparator;
import app.theme.ThemeColors;
import app.urlencode.UrlEncoder;
import app.util.ImageScaleHelper;
import app.util.ObjectPool;
import app.util.ext.IntegerExtKt;
import app.util.ext.ViewExtKt;
import cn.hutool.core.bean.DynaBean;
import generics.TypeResolver;
import logging.LogHelper;
import ripple.RippleCompat;

/** The library copies and small helpers, each on input chosen here. */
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

    @Test
    public void viewExtShowsHidesAndInflatesDetached() {
        Context context = RuntimeEnvironment.getApplication();
        View v = new View(context);
        ViewExtKt.hide(v);
        assertEquals(View.GONE, v.getVisibility());
        ViewExtKt.invisible(v);
        assertEquals(View.INVISIBLE, v.getVisibility());
        ViewExtKt.show(v);
        assertEquals(View.VISIBLE, v.getVisibility());
        FrameLayout parent = new FrameLayout(context);
        View item = ViewExtKt.getItemView(parent, android.R.layout.simple_list_item_1);
        assertNull(item.getParent());
        assertEquals(0, parent.getChildCount());
        assertTrue(IntegerExtKt.isNullOrZero(null));
        assertTrue(IntegerExtKt.isNullOrZero(0));
        assertFalse(IntegerExtKt.isNullOrZero(7));
        try {
            ViewExtKt.show(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void svgaLogSwitchGatesTheAndroidLog() {
        ShadowLog.clear();
        LogConfig.INSTANCE.setEnabled(false);
        Logger.INSTANCE.debug("SVGA", "off");
        LogConfig.INSTANCE.setEnabled(true);
        Logger.INSTANCE.debug("SVGA", "on");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SVGA");
        assertEquals(1, logs.size());
        assertEquals("on", logs.get(0).msg);
        try {
            Logger.INSTANCE.debug(null, "x");
            fail();
        } catch (NullPointerException expected) {
        } finally {
            LogConfig.INSTANCE.setEnabled(false);
        }
    }

    @Test
    public void urlEncoderKeepsSafeCharsAndEscapesTheRest() {
        assertEquals("a%20b/%E4%B8%AD%3Fx=1%23", UrlEncoder.PATH_ENCODER.encode("a b/中?x=1#", StandardCharsets.UTF_8));
        assertEquals("a+b&c=d%2F%C3%A9", UrlEncoder.createFormEncoder().encode("a b&c=d/é", StandardCharsets.UTF_8));
    }

    public static class Member {
        private boolean admin = true;
        private String name = "li";

        public boolean isAdmin() {
            return admin;
        }

        public String getName() {
            return name;
        }
    }

    @Test
    public void valueReadersFindPropertiesMapKeysAndNodeChildren() {
        BeanPropertyMap bean = new BeanPropertyMap(new Member(), false, false);
        assertEquals(Boolean.TRUE, bean.value("admin", Boolean.class));
        assertTrue(bean.containsKey("admin"));
        assertEquals("li", bean.value("name", String.class));
        assertFalse(bean.containsKey("age"));
        assertNull(bean.value("age", Integer.class));

        Map<String, Object> map = new HashMap<>();
        map.put("Age", "18");
        MapValueReader reader = new MapValueReader(map, false, false);
        assertEquals(18, reader.value("age", Integer.class));
        assertTrue(reader.containsKey("age"));
        assertFalse(reader.containsKey("name"));
        assertTrue(new MapValueReader(map, true, false).containsKey("AGE"));

        ValueNodeReader node = new ValueNodeReader(DynaBean.create(new Member()), false);
        assertEquals("li", node.value("name", String.class));
        assertTrue(node.containsKey("name"));
        assertFalse(node.containsKey("age"));
    }

    @Test
    public void logHelperFormatsBracesAndReportsBadPatterns() {
        assertEquals("创建：/data-> x.txt", LogHelper.formatMessage("创建：{}-> {}", new String[]{"/data", "x.txt"}));
        assertEquals("log message error : d != java.lang.String", LogHelper.formatMessage("%d {}", new String[]{"x"}));
        ShadowLog.clear();
        LogHelper.logErrorFormatted("T", "n={}", 3);
        assertEquals("n=3", ShadowLog.getLogsForTag("T").get(0).msg);
    }

    @Test
    public void intRangeIteratesPrintsAndComparesEmptyRanges() {
        List<Integer> seen = new ArrayList<>();
        for (int i : new IntRange(1, 3)) {
            seen.add(i);
        }
        assertEquals(Arrays.asList(1, 2, 3), seen);
        assertEquals("1..3", new IntRange(1, 3).toString());
        assertEquals(34, new IntRange(1, 3).hashCode());
        assertEquals(IntRange.EMPTY, new IntRange(5, 1));
        assertNotEquals(new IntRange(1, 2), new IntRange(1, 3));
        assertFalse(new IntRange(5, 1).iterator().hasNext());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void comparatorsSortBothWays() {
        List list = new ArrayList<>(Arrays.asList(3, 1, 2));
        list.sort(DescendingComparator.instance);
        assertEquals(Arrays.asList(3, 2, 1), list);
        list.sort(AscendingComparator.instance);
        assertEquals(Arrays.asList(1, 2, 3), list);
        assertSame(DescendingComparator.instance, AscendingComparator.instance.reversed());
    }

    @Test
    public void themeColorsBlendAndScaleAlpha() {
        assertEquals(0xFF7F7F7F, ThemeColors.blendColors(0xFFFFFFFF, 0xFF000000, 0.5f), 0x010101);
        assertEquals(0x40FF0000, ThemeColors.withAlpha(0x80FF0000, 128));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Color.RED, ThemeColors.resolveAttrColor(context, 0x7f7f7f7f, Color.RED));
    }

    @Test
    public void decoderLoopersAreSharedRoundRobin() {
        FrameDecoderExecutor executor = FrameDecoderExecutor.getInstance();
        List<Looper> loopers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            loopers.add(executor.getLooper2(executor.nextSequence()));
        }
        assertNotEquals(Looper.getMainLooper(), loopers.get(0));
        assertNotEquals(loopers.get(0), loopers.get(1));
        assertSame(loopers.get(0), loopers.get(4));
        assertTrue(loopers.get(0).getThread().getName().startsWith("FrameDecoderExecutor-"));
    }

    static class Base<E> {
    }

    static class Strings extends Base<String> {
    }

    @Test
    public void typeResolverMapsVariablesOfTheSuperclass() {
        Type[] types = TypeResolver.resolveTypes(Strings.class, Base.class.getTypeParameters()[0], Integer.class);
        assertArrayEquals(new Type[]{String.class, Integer.class}, types);
    }

    @Test
    public void rippleRadiusAndTintFilter() {
        RippleDrawable ripple = new RippleDrawable(ColorStateList.valueOf(Color.BLUE), null, null);
        RippleCompat.setRippleRadius(ripple, 40);
        assertEquals(40, ripple.getRadius());
        ColorDrawable d = new ColorDrawable();
        assertNull(RippleCompat.createTintFilter(d, null, PorterDuff.Mode.SRC_IN));
        assertTrue(RippleCompat.createTintFilter(d, ColorStateList.valueOf(Color.RED), PorterDuff.Mode.SRC_IN) != null);
    }

    @Test
    public void fileDemoListsItsIcons() {
        List<Integer> ids = new app.demo.FileDemo().getIconIds();
        assertEquals(1014, ids.size());
        assertEquals(1014, new java.util.HashSet<>(ids).size());
    }
}
