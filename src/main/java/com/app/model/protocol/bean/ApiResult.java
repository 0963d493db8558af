package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 通用接口应答（如校验支付密码）
 */
public class ApiResult extends BaseProtocol {
}
