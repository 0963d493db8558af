package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 挂断通话的应答
 */
public class Close extends BaseProtocol {
}
