package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 用户协议/隐私协议应答
 */
public class UserAgreement extends BaseProtocol {
}
