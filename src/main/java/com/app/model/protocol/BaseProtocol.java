package com.app.model.protocol;

import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;

import java.util.Map;

/**
 * 业务应答：红点、充值与提示弹窗、分页
 */
public class BaseProtocol extends CoreProtocol {
    private static final int ERROR_GENERAL = -1;
    private static final int ERROR_NEED_LOGIN = -101;
    private static final int ERROR_TIP_POPUP = -403;

    private Map<String, Integer> red;
    private Recharge recharge;
    private TipPopup tip_popup;
    private long expired_at;
    private int status;
    private int current_page;
    private int total_page;

    public Map<String, Integer> getRed() {
        return red;
    }

    public void setRed(Map<String, Integer> red) {
        this.red = red;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public boolean isTipPopupError() {
        return getError() == ERROR_TIP_POPUP;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isGeneralError() {
        return getError() == ERROR_GENERAL;
    }

    public boolean isNeedLogin() {
        return getError() == ERROR_NEED_LOGIN;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }


    /**
     * 第一页（或不分页的应答）
     */
    public boolean isFirstPage() {
        return current_page <= 1;
    }

    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
