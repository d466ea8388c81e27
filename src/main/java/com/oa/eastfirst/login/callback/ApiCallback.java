/*
 * Defines callbacks for the outcome of an API request, plus integer constants for request states
 * from idle through cancelled.
 */
package com.oa.eastfirst.login.callback;

import org.json.JSONObject;

public interface ApiCallback {

    /**
     * State codes run from 0 to 6 with no gaps.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_NO_NETWORK = 4;
    public static final int STATE_TIMEOUT = 5;
    public static final int STATE_CANCELLED = 6;




    void onComplete();

    void onErrorCode(int errCode);

    void onErrorMessage(int errCode, String message);

    void onData(Object data);

    void onMessage(String message);


    void onFinish();

    void onJson(JSONObject jsonObject);


    void onCancelled();

}
