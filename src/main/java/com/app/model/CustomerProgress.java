package com.app.model;

/**
 * 上传进度的接收方
 */
public interface CustomerProgress {
}
