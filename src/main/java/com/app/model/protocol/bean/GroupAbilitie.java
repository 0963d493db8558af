package com.app.model.protocol.bean;

/**
 * 群聊能力（如@成员）：是否可用、不可用时的充值引导
 */
public class GroupAbilitie {
    private String type;
    private boolean is_available;
    private Recharge recharge;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIs_available() {
        return is_available;
    }

    public void setIs_available(boolean is_available) {
        this.is_available = is_available;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }
}
