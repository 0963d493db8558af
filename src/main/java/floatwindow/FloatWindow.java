package floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗（yhao FloatWindow 的自有拷贝）：with(ctx) 配置后 build，按 tag 取得或销毁
 */
public class FloatWindow {
    /**
     * 以屏幕宽 / 高为基准的比例尺寸
     */
    static final int SCREEN_WIDTH = 0;
    static final int SCREEN_HEIGHT = 1;

    /**
     * 拖动方式：不可拖、不可拖、随手拖、松手贴边、松手回原位
     */
    static final int MOVE_FIXED = 0;
    static final int MOVE_INACTIVE = 1;
    static final int MOVE_ACTIVE = 2;
    static final int MOVE_SLIDE = 3;
    static final int MOVE_BACK = 4;

    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static Map<String, IFloatWindow> floatWindowMap;

    private FloatWindow() {
    }

    public static IFloatWindow get(String tag) {
        return floatWindowMap == null ? null : floatWindowMap.get(tag);
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static void destroy(String tag) {
        if (floatWindowMap == null || !floatWindowMap.containsKey(tag)) {
            return;
        }
        floatWindowMap.remove(tag).dismiss();
    }

    public static class B {
        Context applicationContext;
        View view;
        View surface;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int xOffset;
        int yOffset;
        int moveType = MOVE_SLIDE;
        int slideLeftMargin;
        int slideRightMargin;
        long duration = 300;
        TimeInterpolator interpolator;
        String tag = DEFAULT_TAG;
        boolean desktopShow;

        B(Context context) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * 交给悬浮窗保管的视频画面，之后用 IFloatWindow.getSurface 取回
         */
        public B setSurface(View surface) {
            this.surface = surface;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            this.width = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            this.height = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setX(int x) {
            this.xOffset = x;
            return this;
        }

        public B setY(int y) {
            this.yOffset = y;
            return this;
        }

        public B setX(int screenType, float ratio) {
            this.xOffset = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            this.yOffset = (int) (screenSize(screenType) * ratio);
            return this;
        }

        /**
         * @param moveType         拖动方式，3 为松手后贴到左右边
         * @param slideLeftMargin  贴左边时的边距
         * @param slideRightMargin 贴右边时的边距
         */
        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * 应用退到后台时是否仍显示
         */
        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            if (floatWindowMap == null) {
                floatWindowMap = new HashMap<>();
            }
            if (floatWindowMap.containsKey(tag)) {
                throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
            }
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            floatWindowMap.put(tag, new FloatWindowImpl(this));
        }

        private int screenSize(int screenType) {
            return screenType == SCREEN_WIDTH
                    ? applicationContext.getResources().getDisplayMetrics().widthPixels
                    : applicationContext.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
