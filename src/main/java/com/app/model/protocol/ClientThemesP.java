package com.app.model.protocol;

/**
 * 客户端主题配置
 */
public class ClientThemesP extends BaseProtocol {
}
