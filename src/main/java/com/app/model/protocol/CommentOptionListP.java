package com.app.model.protocol;

/**
 * 通话评价选项列表
 */
public class CommentOptionListP extends BaseProtocol {
}
