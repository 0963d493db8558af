package com.app.model.protocol.bean;

/**
 * 用户账户项（钻石、金币）：数量、标题、说明与账户类型
 */
public class UserItem {
    private int amount;
    private String title;
    private String description;
    private int account_type;
    private String client_url;

    //点击后打开的页面（钱包、充值）
    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    @Override
    public String toString() {
        return "UserItem{amount=" + amount + ", account_type=" + account_type + ", title=" + title + "}";
    }
}
