package com.app.model.protocol;

/**
 * 空投列表
 */
public class AirDropListP extends BaseProtocol {
}
