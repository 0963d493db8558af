package com.app.model.protocol;

/**
 * 语音房权限列表
 */
public class VoiceAuthListP extends BaseProtocol {
}
