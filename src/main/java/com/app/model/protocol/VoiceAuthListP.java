package com.app.model.protocol;

/**
 * 语音房权限列表
 */
public class VoiceAuthListP extends BaseProtocol {
    private java.util.List<com.app.model.protocol.bean.User> users;

    public java.util.List<com.app.model.protocol.bean.User> getUsers() {
        return users;
    }

    public void setUsers(java.util.List<com.app.model.protocol.bean.User> users) {
        this.users = users;
    }
}
