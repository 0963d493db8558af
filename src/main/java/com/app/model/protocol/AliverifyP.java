package com.app.model.protocol;

/**
 * 支付宝实名认证结果：status 1 为通过，2 为未通过
 */
public class AliverifyP extends BaseProtocol {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
