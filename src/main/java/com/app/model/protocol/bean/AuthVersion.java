package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 审核版本配置：是否审核版本、审核策略、是否屏蔽地区
 */
public class AuthVersion extends BaseProtocol {
    private boolean is_auth_version;
    private boolean is_auth_block_district;
    private Strategy strategy;

    public boolean isIs_auth_version() {
        return is_auth_version;
    }

    public void setIs_auth_version(boolean is_auth_version) {
        this.is_auth_version = is_auth_version;
    }

    public boolean isIs_auth_block_district() {
        return is_auth_block_district;
    }

    public void setIs_auth_block_district(boolean is_auth_block_district) {
        this.is_auth_block_district = is_auth_block_district;
    }

    public Strategy getStrategy() {
        return strategy;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;
    }
}
