package com.app.model.protocol.bean;

/**
 * 语音房顶部的在线/贡献排行数据
 */
public class RoomRank {
    private java.util.List<User> users;

    public java.util.List<User> getUsers() {
        return users;
    }

    public void setUsers(java.util.List<User> users) {
        this.users = users;
    }
}
