package com.app.model.protocol;

/**
 * 聊天话题列表
 */
public class TopicListP extends BaseProtocol {
}
