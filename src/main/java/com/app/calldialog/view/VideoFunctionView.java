package com.app.calldialog.view;

import listener.ClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.calldialog.R;
import com.app.model.protocol.bean.AgoraDialog;

/**
 * 通话中的功能栏：礼物、免提、小窗、切换摄像头、关摄像头、静音
 */
public class VideoFunctionView extends LinearLayout {

    public View giftView;
    public View speakerView;
    public View floatView;
    public View switchCameraView;
    public View videoMuteView;
    public View audioMuteView;

    public VideoFunctionView(Context context) {
        this(context, null);
    }

    public VideoFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_function, this, true);
        giftView = view.findViewById(R.id.iv_function_gift);
        speakerView = view.findViewById(R.id.iv_function_speaker);
        floatView = view.findViewById(R.id.iv_function_float);
        switchCameraView = view.findViewById(R.id.iv_function_switch_camera);
        videoMuteView = view.findViewById(R.id.iv_function_video_mute);
        audioMuteView = view.findViewById(R.id.iv_function_audio_mute);
        giftView.setOnClickListener(clickListener);
        speakerView.setOnClickListener(clickListener);
        floatView.setOnClickListener(clickListener);
        switchCameraView.setOnClickListener(clickListener);
        videoMuteView.setOnClickListener(clickListener);
        audioMuteView.setOnClickListener(clickListener);
    }

    public void bind(AgoraDialog data) {
        if (data == null) {
            return;
        }
        // 接通后才显示功能栏
        setVisibility(data.isAccept() ? VISIBLE : GONE);
        boolean audio = data.isAudio();
        switchCameraView.setVisibility(audio ? GONE : VISIBLE);
        videoMuteView.setVisibility(audio ? GONE : VISIBLE);
        speakerView.setSelected(data.isSpeakerOpen());
        videoMuteView.setSelected(data.isMuteVideo());
        audioMuteView.setSelected(data.isMuteAudio());
    }

    public ClickListener clickListener = new ClickListener() {
        @Override
        public void onNormalClick(View v) {
            if (callback == null) {
                return;
            }
            int id = v.getId();
            if (id == R.id.iv_function_gift) {
                callback.onGift();
            } else if (id == R.id.iv_function_speaker) {
                callback.onSpeaker();
            } else if (id == R.id.iv_function_float) {
                callback.onFloat();
            } else if (id == R.id.iv_function_switch_camera) {
                callback.onSwitchCamera();
            } else if (id == R.id.iv_function_video_mute) {
                callback.onVideoMute();
            } else if (id == R.id.iv_function_audio_mute) {
                callback.onAudioMute();
            }
        }
    };

    public VideoFunctionListener callback = null;

    public void setCallBack(VideoFunctionListener callBack) {
        this.callback = callBack;
    }

    public interface VideoFunctionListener {
        void onGift();

        void onSpeaker();

        void onFloat();

        void onSwitchCamera();

        void onVideoMute();

        void onAudioMute();
    }
}
