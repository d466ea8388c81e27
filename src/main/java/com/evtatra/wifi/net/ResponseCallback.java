package com.evtatra.wifi.net;

/**
 * ApiRequest 的结果，在主线程回调。
 */
public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onFailure(String error);
}
