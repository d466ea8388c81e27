/*
 * Callbacks for request failures and events; each returns a boolean, which NetworkErrorHandler
 * uses to report whether it handled the event.
 */
package com.oa.eastfirst.login.callback;

public interface ErrorListener {

    // 数据有误
    int CODE_DATA_ERROR = -2;
    // 无法连网
    int CODE_NETWORK_ERROR = -1;


    boolean onStart2();

    boolean onErrorCode(int errCode);

    boolean onErrorMessage(int errCode, String message);

    boolean onData(Object data);

    boolean onMessage(String message);

    boolean onNoNetwork();


    boolean onCancelled();

}
