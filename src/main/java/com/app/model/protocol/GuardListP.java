package com.app.model.protocol;

import com.app.model.protocol.bean.GuardInfo;

import java.util.List;

/**
 * 守护列表（分页）
 */
public class GuardListP extends BaseProtocol {
    private List<GuardInfo> guards;

    public List<GuardInfo> getGuards() {
        return guards;
    }

    public void setGuards(List<GuardInfo> guards) {
        this.guards = guards;
    }
}
