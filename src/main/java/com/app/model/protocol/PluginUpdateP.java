package com.app.model.protocol;

/**
 * 插件更新检查：需更新时带 tip_popup
 */
public class PluginUpdateP extends BaseProtocol {
}
