package com.peldevo.library.api.net;

/**
 * Result callback of ApiManager.request, called on the main thread.
 */
public interface RequestCallBack<T> {
    void success(T result);

    void error(String msg);
}
