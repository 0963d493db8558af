package com.app.model.protocol;

/**
 * 群聊列表（分页）
 */
public class GroupChatListP extends BaseProtocol {
}
