package com.app.model.protocol;

import com.app.model.protocol.bean.QuickReply;

import java.util.List;

/**
 * 快捷回复列表及录音时长、文字长度限制与提示
 */
public class QuickReplyListP extends BaseProtocol {
    private List<QuickReply> quick_replies;
    private long min_duration;
    private long max_duration;
    private int min_length;
    private int max_length;
    private String create_tip;
    private String remark_tip;
    private List<String> templates;

    public List<QuickReply> getQuick_replies() {
        return quick_replies;
    }

    public void setQuick_replies(List<QuickReply> quick_replies) {
        this.quick_replies = quick_replies;
    }

    public long getMin_duration() {
        return min_duration;
    }

    public void setMin_duration(long min_duration) {
        this.min_duration = min_duration;
    }

    public long getMax_duration() {
        return max_duration;
    }

    public void setMax_duration(long max_duration) {
        this.max_duration = max_duration;
    }

    public int getMin_length() {
        return min_length;
    }

    public void setMin_length(int min_length) {
        this.min_length = min_length;
    }

    public int getMax_length() {
        return max_length;
    }

    public void setMax_length(int max_length) {
        this.max_length = max_length;
    }

    public String getCreate_tip() {
        return create_tip;
    }

    public void setCreate_tip(String create_tip) {
        this.create_tip = create_tip;
    }

    public String getRemark_tip() {
        return remark_tip;
    }

    public void setRemark_tip(String remark_tip) {
        this.remark_tip = remark_tip;
    }

    public List<String> getTemplates() {
        return templates;
    }

    public void setTemplates(List<String> templates) {
        this.templates = templates;
    }
}
