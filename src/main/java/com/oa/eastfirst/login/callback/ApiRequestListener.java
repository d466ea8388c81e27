/*
 * Single callback through which a request is given its ApiCallback.
 */
package com.oa.eastfirst.login.callback;

public interface ApiRequestListener {
    void onRequest(ApiCallback callback);
}
