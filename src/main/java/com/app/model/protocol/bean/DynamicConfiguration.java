package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 发布动态的限制：图片张数、语音与视频时长（秒）
 */
public class DynamicConfiguration extends BaseProtocol {
    private int image_num;
    private int audio_duration;
    private int video_duration;

    public int getImage_num() {
        return image_num;
    }

    public void setImage_num(int image_num) {
        this.image_num = image_num;
    }

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public int getVideo_duration() {
        return video_duration;
    }

    public void setVideo_duration(int video_duration) {
        this.video_duration = video_duration;
    }
}
