package com.app.model.protocol.bean;

/**
 * 上报聊天输入状态的应答
 */
public class InputReport {
}
