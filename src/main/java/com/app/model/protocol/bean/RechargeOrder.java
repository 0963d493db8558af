package com.app.model.protocol.bean;

/**
 * 充值订单推送（order）：状态（"1" 为成功）、说明与最新余额
 */
public class RechargeOrder {
    private String status;
    private String description;
    private UserItem balance;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserItem getBalance() {
        return balance;
    }

    public void setBalance(UserItem balance) {
        this.balance = balance;
    }
}
