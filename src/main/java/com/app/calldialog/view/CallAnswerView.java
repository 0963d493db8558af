/*
 * Shows the hang-up and answer buttons for a call and chooses which of them are visible from the
 * call's state. bind sets the answer icon (audio or video) and the visibility of both buttons.
 * Clicks on either button are forwarded to a single CallAnswerListener, and nothing happens until
 * setCallBack has supplied one. hideAnswer and isAnswerVisible let callers hide the answer button
 * later and check whether it is still on screen.
 */
package com.app.calldialog.view;

import listener.ClickListener;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.calldialog.R;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.svga.SVGAImageView;

public class CallAnswerView extends RelativeLayout {


    public SVGAImageView answerView;
    public ImageView hangUpView;

    public CallAnswerView(Context context) {
        this(context, null);
    }

    public CallAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout and wires the click listener during construction, so the view fields
        // are set before any other method runs.
        initView(context);
    }

    public void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_call_answer, this, true);

        hangUpView = (ImageView) view.findViewById(R.id.iv_hang_up);
        answerView = (SVGAImageView) view.findViewById(R.id.svga_answer);

        hangUpView.setOnClickListener(clickListener);
        answerView.setOnClickListener(clickListener);
    }


    public void bind(AgoraDialog data) {

        // A null payload leaves the icons and visibility exactly as they were.
        if (data == null) {
            return;
        }
        if (data.isAudio()) {
            answerView.setImageResource(R.mipmap.icon_call_answer_audio);
        } else {
            answerView.setImageResource(R.mipmap.icon_call_answer_video);
        }

        // The order of these checks matters. A live call shows both buttons for the callee, and
        // also for the caller when getFr() is "opposite". Any other caller on a live call gets
        // only hang-up. A caller whose call has no id and is not active yet also gets only
        // hang-up. Every other case hides both buttons.
        if(data.isCall() && (!data.isICall() || TextUtils.equals(data.getFr(), "opposite"))){
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(VISIBLE);
        }else if(data.isCall() && data.isICall()){//发起方
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(GONE);
        }else if(TextUtils.isEmpty(data.getId()) && data.isICall()){
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(GONE);
        }else{
            hangUpView.setVisibility(GONE);
            answerView.setVisibility(GONE);
        }

    }

    public void hideAnswer(){
        // Both null checks allow these calls even if the view field was never assigned.
        if(answerView != null){
            answerView.setVisibility(GONE);
        }
    }

    public boolean isAnswerVisible(){
        if(answerView == null){
            return false;
        }
        return answerView.getVisibility() == VISIBLE;
    }


    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {

            int id = v.getId();

            // Clicks are dropped until a callback is registered. The view id decides which
            // callback method is called.
            if (callback == null) {
                return;
            }

            if (id == R.id.iv_hang_up) {
                callback.onHangUp();
            } else if(id == R.id.svga_answer){
                callback.onAnswer();
            }

        }
    };

    public CallAnswerListener callback = null;

    public void setCallBack(CallAnswerListener callBack) {

        this.callback = callBack;
    }

    public interface CallAnswerListener {
        void onHangUp();

        void onAnswer();
    }

}
