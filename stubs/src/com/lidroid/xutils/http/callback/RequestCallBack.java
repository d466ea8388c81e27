/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, an HTTP client library not served by Maven Central):
 * the outcome and progress of a request. Every method is called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    /** total is the full size in bytes (-1 when the server did not say), current what is done. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
