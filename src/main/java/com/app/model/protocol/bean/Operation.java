package com.app.model.protocol.bean;

import android.text.TextUtils;

/**
 * 运维推送（operation）：删除会话用户（user_id 逗号分隔）、上传/开启/关闭调试日志
 */
public class Operation {
    private String action;
    private String user_id;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isDeleteChatUser() {
        return TextUtils.equals(action, "delete_chat_user");
    }

    public boolean isReportLog() {
        return TextUtils.equals(action, "report_log");
    }

    public boolean isStartLog() {
        return TextUtils.equals(action, "start_log");
    }

    public boolean isStopLog() {
        return TextUtils.equals(action, "stop_log");
    }
}
