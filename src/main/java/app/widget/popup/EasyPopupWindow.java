/*
 * Shows a small list popup next to the point where the anchor view was last touched, flipping left
 * or right and above or below so it stays on screen. The anchor's touch listener records the raw
 * press position. setItems copies the items in, and initView inflates the layout, builds the
 * adapter and measures the content to fix the popup size. show then uses that size and the
 * recorded point to pick an animation and a position. Row clicks come back through onItemClick,
 * which forwards them to the listener and closes the popup. setItems must run before show, so that
 * width and height are known.
 */
package app.widget.popup;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.base.R;
import com.app.util.DisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻量级气泡选项框
 */
public class EasyPopupWindow extends PopupWindow implements EasyPopupAdapter.ItemClickCallback {
    public int width;
    public int height;
    public Point screenSize;
    public Context context;
    public int touchX;
    public int touchY;
    public View anchorView;
    public List<PopupItem> items;
    public int gravity;
    public EasyPopupAdapter adapter;
    public OnItemClickListener itemClickListener;
    public int itemLayoutRes;
    public int layoutRes;
    /**
     * 气泡框布局
     */
    public AnsenRelativeLayout contentLayout;

    /**
     * Gap between the touch point and the popup edge: 10 dp converted to pixels.
     */
    public int offsetPx = DisplayHelper.dp2px(10);

    public EasyPopupWindow(Context context, View anchorView) {
        super(context);
        setOutsideTouchable(true);
        setFocusable(true);
        // A background drawable is set alongside outside-touchable so that a touch outside the
        // popup can dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        anchorView.setOnTouchListener(new TouchPositionListener());

        this.context = context;
        this.anchorView = anchorView;

        screenSize = DisplayHelper.getScreenMetrics(context);
        items = new ArrayList<>();
        gravity = Gravity.TOP | Gravity.START;
        itemLayoutRes = R.layout.item_easy_popu;

        layoutRes = R.layout.layout_easy_popup_window;
    }

    /**
     * 获取布局
     *
     * @return 布局id
     */
    public int getLayoutRes() {
        return layoutRes;
    }

    public <T extends PopupItem> void setItems(List<T> list) {
        // A missing listener only prints a stack trace. The items are still applied, and a click
        // will then just dismiss the popup.
        if (itemClickListener == null) {
            try {
                throw new Exception("必须先调用 setOnItemClickListener()方法！对onItemClickListener进行初始化");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        items.clear();
        items.addAll(list);
        initView();
    }

    public int getOffsetPx() {
        return offsetPx;
    }

    /**
     * 设置气泡选项框条目点击监听器
     * 必须在调用setItems前调用
     *
     * @param listener 监听器
     */
    public void setOnItemClickListener2(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void initView() {

        // Each call inflates a fresh layout and adapter, so calling setItems again rebuilds the
        // whole content.
        contentLayout = (AnsenRelativeLayout) View.inflate(context, getLayoutRes(), null);
        setContentView(contentLayout);

        RecyclerView recyclerView = contentLayout.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new EasyPopupAdapter(items, this);
        adapter.setItemLayoutRes(itemLayoutRes);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Measuring with unspecified specs gives the content's natural size. That size becomes the
        // popup's fixed width and height and feeds the placement math in show.
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentLayout.measure(wSpec, hSpec);

        width = contentLayout.getMeasuredWidth();
        height = contentLayout.getMeasuredHeight();

        setWidth(width);
        setHeight(height);
    }

    public void showAtTouchPoint(Point point) {
        touchX = point.x;
        touchY = point.y;
        show();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setBackgroundDrawable(new BitmapDrawable());
        }
        // The touch point picks the corner. In the left half of the screen the popup opens to the
        // right of the point; in the right half it shifts left by its width. If it would reach the
        // screen bottom, it opens above the point instead. For example, on a 1080 by 1920 screen,
        // a touch at (800, 1700) with a popup 300 pixels high lands at x = 800 minus width and y =
        // 1700 - 300 - offset.
        if (touchX <= screenSize.x / 2) {
            if (touchY + height < screenSize.y) {
                setAnimationStyle(R.style.Animation_top_left);
                showAtLocation(anchorView,
                        gravity,
                        touchX,
                        touchY + getOffsetPx());
            } else {
                setAnimationStyle(R.style.Animation_bottom_left);
                showAtLocation(anchorView,
                        gravity,
                        touchX,
                        touchY - height - getOffsetPx());
            }
        } else {
            if (touchY + height < screenSize.y) {
                setAnimationStyle(R.style.Animation_top_right);
                showAtLocation(anchorView,
                        gravity,
                        touchX - width,
                        touchY + getOffsetPx());
            } else {
                setAnimationStyle(R.style.Animation_bottom_right);
                showAtLocation(anchorView,
                        gravity,
                        touchX - width,
                        touchY - height - getOffsetPx());
            }

        }
    }

    /**
     * 记录触摸坐标
     */
    public class TouchPositionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = (int) event.getRawX();
                touchY = (int) event.getRawY();
            }
            // Returning false leaves the event unconsumed, so the anchor's own click and
            // long-press handling still run.
            return false;
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemView, position);
        }
        // The popup closes after every item click, whether or not a listener was set.
        dismiss();
    }

    public interface OnItemClickListener {
        /**
         * 条目点击监听器
         *
         * @param position 点击条目下标
         */
        void onItemClick(View itemView, int position);
    }
}
