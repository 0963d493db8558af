package com.app.model.protocol;

/**
 * 守护列表（分页）
 */
public class GuardListP extends BaseProtocol {
}
