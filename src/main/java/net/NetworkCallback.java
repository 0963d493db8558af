package net;

/**
 * 网络恢复可用时的回调
 */
public interface NetworkCallback {
    void netCallback();
}
