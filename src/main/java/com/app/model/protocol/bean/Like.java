package com.app.model.protocol.bean;

/**
 * 喜欢/取消喜欢用户的应答
 */
public class Like {
}
