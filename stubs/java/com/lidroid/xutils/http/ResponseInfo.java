// Stand-in for com.lidroid.xutils.http.ResponseInfo: the result of a request (the File of a download).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
