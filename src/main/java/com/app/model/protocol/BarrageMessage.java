package com.app.model.protocol;

/**
 * 发送弹幕的应答：扣费后的钻石余额（-1 表示未返回）
 */
public class BarrageMessage extends BaseProtocol {
    private int diamond_amount = -1;

    public int getDiamond_amount() {
        return diamond_amount;
    }

    public void setDiamond_amount(int diamond_amount) {
        this.diamond_amount = diamond_amount;
    }
}
