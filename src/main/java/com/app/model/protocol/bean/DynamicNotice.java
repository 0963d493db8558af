package com.app.model.protocol.bean;

/**
 * 一条动态消息：谁（user）对我的哪条动态（feed_id）做了什么（content），可回复的评论 comment_id
 */
public class DynamicNotice {
    private int id;
    private User user;
    private String feed_id;
    private int comment_id;
    private String content;
    private String feed_content;
    private String feed_image_url;
    private String show_at_text;
    private boolean is_ringed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeed_content() {
        return feed_content;
    }

    public void setFeed_content(String feed_content) {
        this.feed_content = feed_content;
    }

    public String getFeed_image_url() {
        return feed_image_url;
    }

    public void setFeed_image_url(String feed_image_url) {
        this.feed_image_url = feed_image_url;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }
}
