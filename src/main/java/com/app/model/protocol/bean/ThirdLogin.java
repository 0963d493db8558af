package com.app.model.protocol.bean;

/**
 * 第三方登录/绑定参数
 */
public class ThirdLogin {
}
