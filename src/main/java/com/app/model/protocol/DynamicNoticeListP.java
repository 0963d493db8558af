package com.app.model.protocol;

import com.app.model.protocol.bean.DynamicNotice;

import java.util.List;

/**
 * 动态消息列表（分页）：别人评论、回复、点赞了我的动态
 */
public class DynamicNoticeListP extends BaseProtocol {
    private List<DynamicNotice> notices;

    public List<DynamicNotice> getNotices() {
        return notices;
    }

    public void setNotices(List<DynamicNotice> notices) {
        this.notices = notices;
    }
}
