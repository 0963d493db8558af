package com.app.model.net;

import app.image.BasePresenter2;

/**
 * 请求的回调：默认在主线程回调；async 为 true 时在请求线程回调。
 * 绑定到 presenter 的回调在 presenter 销毁时取消，取消后不再回调。
 */
public abstract class RequestDataCallback<T> {
    private final boolean async;
    private final boolean showError;
    private volatile boolean cancel = false;

    public RequestDataCallback() {
        this(false, true, null);
    }

    public RequestDataCallback(boolean async) {
        this(async, true, null);
    }

    public RequestDataCallback(Object owner) {
        this(false, true, owner);
    }

    public RequestDataCallback(boolean async, boolean showError) {
        this(async, showError, null);
    }

    public RequestDataCallback(boolean async, boolean showError, Object owner) {
        this.async = async;
        this.showError = showError;
        if (owner instanceof BasePresenter2) {
            ((BasePresenter2) owner).addCallback(this);
        }
    }

    public void dataCallback(T obj) {
    }

    public void dataCallback(int responseId, T obj) {
        dataCallback(obj);
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isShowError() {
        return showError;
    }

    public void cancel() {
        cancel = true;
    }

    public boolean isCancel() {
        return cancel;
    }
}
