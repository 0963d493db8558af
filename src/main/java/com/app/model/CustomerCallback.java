package com.app.model;

/**
 * 通用回调，errorCode 为 0 表示成功
 */
public interface CustomerCallback {
    void customerCallback(int errorCode);
}
