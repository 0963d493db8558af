package com.app.model.protocol.bean;

/**
 * 协议地址项
 */
public class ProtocolUrlB {
}
