package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * 群聊消息列表（分页）
 */
public class GroupChatMessageListP extends BaseProtocol {
    private List<Chat> group_chats;

    public List<Chat> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<Chat> group_chats) {
        this.group_chats = group_chats;
    }
}
