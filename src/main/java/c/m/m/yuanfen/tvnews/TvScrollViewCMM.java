/*
 * A RecyclerView that reports which item is first visible each time scrolling comes to rest, and
 * moves one item at a time when code asks it to. The idle callback stores that index in position,
 * and scrollToNext and refreshNextItem then read it, while scrollToStart sets it to zero and
 * reports item 0 without scrolling. Touch handling passes on only short taps, so drags never move
 * the list. The nested layout manager takes its smooth-scroll pace from the shared speedFactor.
 */
package c.m.m.yuanfen.tvnews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class TvScrollViewCMM extends RecyclerView {
    
    /**
     * Created on the constructing thread, so posted scroll commands run later on that thread's
     * queue.
     */
    public Handler handler = new Handler();
    public boolean stopped;
    public ScrollCallBack callBack;
    
    /**
     * Static, so every instance shares it; it is used as milliseconds per density-independent
     * pixel, e.g. 2 on a density-3 screen gives 2 / 3 ≈ 0.67 ms per physical pixel.
     */
    public static float speedFactor = 2f;
    /**
     * Index of the first visible item at the last idle state; it is the base for scrollToNext and
     * refreshNextItem.
     */
    public int position;
    
    public int downX;
    public int downY;

    public TvScrollViewCMM(Context context) {
        this(context, null);
    }

    public TvScrollViewCMM(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TvScrollViewCMM(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }
    
    public boolean isStopped(){
        return stopped;
    }

    public final void initScrollListener(){
        setOnScrollListener(scrollListener);
    }
    
    public OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Reacting only to idle keeps the callbacks from firing on every frame of a smooth
            // scroll.
            if(newState == SCROLL_STATE_IDLE){
                // The cast requires a LinearLayoutManager or a subclass such as
                // SmoothScrollLayoutManager; any other manager throws ClassCastException here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if(layoutManager == null){
                    return;
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                TvScrollViewCMM.this.position = position;
                if(callBack != null){
                    stopped = false;
                    callBack.onItemSettled(recyclerView, position);
                    // The preview index is the one before the settled item, e.g. settled 4 gives
                    // 3, and settled 0 gives -1.
                    callBack.onItemPreviewed(recyclerView, position - 1);
                }
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        // While a programmatic scroll is settling every event is consumed, so a touch cannot
        // interrupt it.
        if(getScrollState() == SCROLL_STATE_SETTLING){
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int)ev.getX();
            downY = (int)ev.getY();
            boolean result = super.dispatchTouchEvent(ev);
            return result;
        }else if (action == MotionEvent.ACTION_MOVE) {
            // Every move is consumed, so the list never sees a drag and can only be scrolled from
            // code.
            return true;
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            float upX = ev.getX();
            float upY = ev.getY();
            // An up or cancel within 3 px of the down point in both axes counts as a tap and is
            // passed on, e.g. down (100,200) and up (102,201) passes, while up (104,200) is
            // swallowed and the pressed state is cleared.
            if(Math.abs(upX - downX) < 3 && Math.abs(upY - downY) < 3){
                return super.dispatchTouchEvent(ev);
            }
            setPressed(false);
            invalidate();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setCallBack(ScrollCallBack callBack){
        this.callBack = callBack;
    }

    public void setStoped(boolean stoped){
        this.stopped = stoped;
    }

    public void refreshNextItem(){
        Adapter adapter = getAdapter();
        if(adapter != null && position + 1 < adapter.getItemCount()){
            adapter.notifyItemRangeChanged(position + 1, adapter.getItemCount());
        }
    }

    public void scrollToNext(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                int position = TvScrollViewCMM.this.position + 1;
                // Stops at the last item, with no wrap-around; the index is read when the runnable
                // runs, not when it is posted.
                if(position < 0 || position >= getAdapter().getItemCount())return;
                refreshNextItem();
                // Once this scroll goes idle, the scroll listener updates position and fires the
                // callbacks.
                smoothScrollToPosition(position);
            }
        });
    }

    public void scrollToStart(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                // Position is reset before the bounds check, so it becomes 0 even for an empty
                // adapter; only onItemSettled is sent here, not onItemPreviewed.
                TvScrollViewCMM.this.position = position;
                if(position < 0 || position >= getAdapter().getItemCount())return;
                if(callBack != null){
                    stopped = false;
                    callBack.onItemSettled(TvScrollViewCMM.this, position);
                }
            }
        });
    }

    public static class SmoothScrollLayoutManager extends LinearLayoutManager {
        
        public SmoothScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, final int position) {
            RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The return value is milliseconds per pixel, so a larger speedFactor slows
                    // the scroll.
                    return speedFactor / displayMetrics.density;
                }
            };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    public interface ScrollCallBack{

        public void onItemSettled(RecyclerView recyclerView, int position);

        public void onItemPreviewed(RecyclerView recyclerView, int position);

    }

}
