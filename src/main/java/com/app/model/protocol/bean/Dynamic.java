package com.app.model.protocol.bean;

import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

/**
 * 动态：发布者、文字、图片/视频/语音、点赞与评论数
 */
public class Dynamic extends BaseProtocol {
    private String id;
    private User user;
    private String content;
    private String city_name;
    private String show_at_text;
    private String[] file_urls;
    private String[] preview_urls;
    private String audio_url;
    private String duration;
    private String like_num;
    private boolean is_like;
    private String comment_num;
    private int comment_length;
    private boolean is_ringed;
    private boolean changed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public String[] getFile_urls() {
        return file_urls;
    }

    public void setFile_urls(String[] file_urls) {
        this.file_urls = file_urls;
    }

    public String[] getPreview_urls() {
        return preview_urls;
    }

    public void setPreview_urls(String[] preview_urls) {
        this.preview_urls = preview_urls;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public int getComment_length() {
        return comment_length;
    }

    public void setComment_length(int comment_length) {
        this.comment_length = comment_length;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * 视频动态：第一个文件是视频
     */
    public boolean isVideo() {
        if (file_urls == null || file_urls.length == 0 || file_urls[0] == null) {
            return false;
        }
        String url = file_urls[0].toLowerCase();
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        return url.endsWith(".mp4") || url.endsWith(".mov") || url.endsWith(".3gp")
                || url.endsWith(".m3u8") || url.endsWith(".flv") || url.endsWith(".webm");
    }

    /**
     * 视频的封面图
     */
    public String getVideoPreviewUrl() {
        if (!isVideo() || preview_urls == null || preview_urls.length == 0) {
            return null;
        }
        return preview_urls[0];
    }

    public VideoForm getVideoForm() {
        VideoForm videoForm = new VideoForm();
        if (isVideo()) {
            videoForm.url = file_urls[0];
            videoForm.thumbUrl = getVideoPreviewUrl();
        }
        return videoForm;
    }
}
