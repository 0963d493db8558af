package com.app.model.protocol;

/**
 * 服务器应答的公共部分：error 为 0 表示成功，error_reason 为提示，error_url 为需打开的地址
 */
public class CoreProtocol {
    private int error = 0;
    private String error_reason;
    private int error_code;
    private String error_url;
    private String sid;
    private int location_update;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getError_reason() {
        return error_reason;
    }

    public void setError_reason(String error_reason) {
        this.error_reason = error_reason;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public String getError_url() {
        return error_url;
    }

    public void setError_url(String error_url) {
        this.error_url = error_url;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getLocation_update() {
        return location_update;
    }

    public void setLocation_update(int location_update) {
        this.location_update = location_update;
    }

    public boolean isErrorNone() {
        return error == 0;
    }

    public boolean isSuccess() {
        return error == 0;
    }
}
