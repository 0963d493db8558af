/*
 * Swipe list that tells a listener when the user reaches the bottom or pushes toward it. Touch
 * handling in dispatchTouchEvent and the onScrolled callback share the atBottom flag: a touch sets
 * it true, which silences onScrolled, and a release at the bottom clears it. The listener is only
 * ever called with true, and every event still goes on to the parent's dispatch.
 */
package osb.yzxo.pnckmh.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.util.MLog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SnqkGroupRecyclerView extends SwipeRecyclerView {

    public float touchStartY = 0f;
    public OnBottomListener listener;
    /**
     * Set true on each ACTION_DOWN, and while true onScrolled sends no bottom events. If a touch
     * ends away from the bottom, it stays true until setTouch(false) or a later release at the
     * bottom.
     */
    public boolean atBottom;

    public SnqkGroupRecyclerView(Context context) {
        super(context);
    }

    public SnqkGroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                atBottom = true;
                MLog.d("cody", "isScrollBottom ACTION_DOWN" + atBottom);
                performClick();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollBottom()) {
                    atBottom = false;
                }
                performClick();
                MLog.d("cody","isScrollBottom ACTION_UP" +atBottom);
                if (isScrollBottom()) {
                    if (listener != null) {
                        listener.onBottomChanged(true);
                    }
                }
                break;
            // Fires on every move event past the threshold, e.g. start 500 and now 485 gives -15,
            // so the listener may be called many times in one swipe.
            case MotionEvent.ACTION_MOVE:
                MLog.d("cody"," move " + (event.getY() - touchStartY));
                // an upward swipe of more than 10px counts as reaching the bottom
                if (event.getY() - touchStartY < -10) {
                    if (listener != null) {
                        listener.onBottomChanged(true);
                    }
                }

                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isScrollBottom() {
        // Direction 1 means downward; true when the list cannot scroll further down, which
        // includes content shorter than the view.
        return !canScrollVertically(1);
    }

    @Override
    public float getBottomFadingEdgeStrength() {
        // Zero strength turns off the bottom fading edge.
        return 0f;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) getLayoutManager();
        if (mLayoutManager != null) {
            mLayoutManager.findFirstVisibleItemPosition();
        }
        if (!atBottom && isScrollBottom()) {
            if (listener != null) {
                listener.onBottomChanged(true);
            }
            return;
        }

    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
    }

    public void setIEventListener(OnBottomListener listener) {
        this.listener = listener;
    }

    public void setTouch(boolean atBottom) {
        this.atBottom = atBottom;
    }


    public interface OnBottomListener {
        void onBottomChanged(boolean atBottom);
    }
}
