package bzq.vnui.pccnth.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 家族聊天消息列表：记下手指是否按着，滑到底部（或向上推）时通知页面放出缓存的新消息
 */
public class LwulFamilyRecyclerView extends SwipeRecyclerView {
    public float touchStartY = 0f;
    public boolean userTouching = false;
    public IEventListener listener;

    public LwulFamilyRecyclerView(Context context) {
        super(context);
    }

    public LwulFamilyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                userTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                userTouching = false;
                if (isScrollBottom() && listener != null) {
                    listener.onBottomStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 向上推超过 10px 算到底
                if (event.getY() - touchStartY < -10 && listener != null) {
                    listener.onBottomStateChanged(isScrollBottom());
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isScrollBottom() {
        return !canScrollVertically(1);
    }

    public boolean isUserTouching() {
        return userTouching;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!userTouching && isScrollBottom() && listener != null) {
            listener.onBottomStateChanged(true);
        }
    }

    public void setIEventListener(IEventListener listener) {
        this.listener = listener;
    }

    public interface IEventListener {
        void onBottomStateChanged(boolean isBottom);
    }
}
