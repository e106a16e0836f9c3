package com.peldevo.library.api.net;

/**
 * ApiManager.request 的结果回调，在主线程调用。
 */
public interface RequestCallBack<T> {
    void success(T result);

    void error(String msg);
}
