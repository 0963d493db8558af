package com.app.model.protocol;

/**
 * 勋章列表（分页）
 */
public class MedalsListP extends BaseProtocol {
}
