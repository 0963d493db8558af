package com.app.model.protocol.bean;

/**
 * 精简的用户基类（禁言/长老列表等处引入；代码里没有直接读取它的成员，完整资料见 User）
 */
public class CoreUser {
}
