package com.app.model.protocol;

import java.util.List;

/**
 * 聊天话题列表
 */
public class TopicListP extends BaseProtocol {
    private List<com.app.model.protocol.bean.Topic> topics;

    public List<com.app.model.protocol.bean.Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<com.app.model.protocol.bean.Topic> topics) {
        this.topics = topics;
    }
}
