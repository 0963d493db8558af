package com.app.model.protocol.bean;

/**
 * 红包领取进度
 */
public class RedPacketProgress {
}
