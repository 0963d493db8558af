package com.app.model.protocol;

/**
 * 通话记录列表（分页）
 */
public class CallRecordListP extends BaseProtocol {
}
