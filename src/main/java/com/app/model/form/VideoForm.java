package com.app.model.form;

/**
 * 打开全屏视频播放时传递的表单
 */
public class VideoForm extends Form {
    // 视频地址
    public String url;
    // 封面图地址
    public String thumbUrl;
    // 来源，如 call_action
    public String from;
}
