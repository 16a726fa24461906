package com.exam.hnxny.enterprise.util;

/**
 * Answer of a RequestManager call, delivered on the main thread: the reply's body, or why it
 * failed.
 */
public interface RequestCallBack<T> {
    void onRequestSuccess(T response);

    void onRequestFailed(String failMsg);
}
