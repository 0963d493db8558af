package com.app.model.protocol;

import com.app.model.protocol.bean.Dynamic;

import java.util.List;

/**
 * 动态列表（分页）
 */
public class DynamicListP extends BaseProtocol {
    private List<Dynamic> feeds;

    public List<Dynamic> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<Dynamic> feeds) {
        this.feeds = feeds;
    }
}
