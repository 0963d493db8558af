/*
 * Draws a three-dot typing indicator straight onto the canvas. start sets animating, shows the
 * view and asks for a redraw. Each onDraw while animating moves dotIndex on, draws that dot with
 * bigRadius and the others with smallRadius, and schedules the next redraw after
 * delayMilliseconds. This loop runs until stop clears the flag and hides the view. Sizes come from
 * dimension resources and the setters can change them.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bravatro.kiwi.R;

public class TypingView extends View {
    public float bigRadius ;//大圆半径

    public float smallRadius ;//小圆半径

    public float viewWidth;//view的宽

    public float viewHeight ;

    public float paddingLeft ;

    /**
     * Volatile because start and stop use postInvalidate, which can be called from other threads,
     * while onDraw reads the flag on the UI thread.
     */
    public volatile boolean animating ;

    /**
     * Cycles 0, 1, 2. Every draw while animating moves it on, so extra redraws also move the large
     * dot.
     */
    public volatile int dotIndex=0;

    public Paint paint;

    public long delayMilliseconds;

    public TypingView(Context context) {
        super(context);
        init();
    }

    public TypingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TypingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }




    /**
     * Dimensions are read in pixels. The delay starts at 500 ms, and the paint is built only once.
     */
    public final void init(){
        animating = false;
        bigRadius= getResources().getDimension(R.dimen.big_radius);
        smallRadius=getResources().getDimension(R.dimen.small_radius);
        viewWidth=getResources().getDimension(R.dimen.view_width);
        viewHeight=getResources().getDimension(R.dimen.view_height);
        paddingLeft=getResources().getDimension(R.dimen.item_padding_left);
        delayMilliseconds=500;
        if (paint == null) {
            paint = new Paint();
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.BLACK);
        }
    }

    /**
     * Clearing the flag first means the pending delayed redraw draws nothing and does not schedule
     * another, so the loop ends.
     */
    public synchronized void stop(){
        if(animating){
            animating = false;
            postInvalidate();
            setVisibility(GONE);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(isInEditMode()){
            return;
        }
        // 如果正在加载
        if(animating){
            dotIndex +=1;
            // After 2 it wraps back to 0, so the index stays valid for the loop below.
            if(dotIndex < 0 || dotIndex > 2){
                dotIndex =0;
            }
            float space=bigRadius*2;
            // Example with bigRadius 4 and viewWidth 60: space is 8, left is (60 - 24 - 16) / 2 =
            // 10, and the dot centres fall at 10, 26 and 42 plus paddingLeft.
            float left=(viewWidth-bigRadius*2*3-space*2)/2;
            for(int i=0;i<3;i++){
                float radius=i==dotIndex?bigRadius:smallRadius;

                //第i个圆相对最左边圆的横向偏移
                float smallCircleX=i*(2 * bigRadius+space);
                float centerX=left+smallCircleX+paddingLeft;
                // Uses the viewHeight dimension resource, not the measured height.
                float centerY=viewHeight/2;

                canvas.drawCircle(centerX,centerY,radius,paint);
            }
            // Only reached while animating, which keeps the redraw loop going.
            postInvalidateDelayed(delayMilliseconds);
        }
    }


    public void setSmallRadius(float smallRadius) {
        this.smallRadius = smallRadius;
    }

    public void setBigRadius(float bigRadius) {
        this.bigRadius = bigRadius;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setDelayMilliseconds(long delayMilliseconds) {
        this.delayMilliseconds = delayMilliseconds;
    }

    public void setPaintColor(int color){
        if(paint!=null){
            paint.setColor(color);
        }
    }

    /**
     * Does nothing if already animating, so repeated calls do not start a second redraw loop.
     */
    public synchronized void start(){
        if(!animating){
            animating = true;
            postInvalidate();
            setVisibility(VISIBLE);
        }
    }
}
