package com.app.model.protocol.bean;

/**
 * 审核策略（审核版本配置里带下发）
 */
public class Strategy {
}
