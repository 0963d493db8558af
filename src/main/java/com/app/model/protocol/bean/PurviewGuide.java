package com.app.model.protocol.bean;

/**
 * 权限引导配置的应答
 */
public class PurviewGuide {
}
