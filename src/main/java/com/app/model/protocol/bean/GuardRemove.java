package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 解除/剔除守护的应答（提示文字在 error_reason）
 */
public class GuardRemove extends BaseProtocol {
}
