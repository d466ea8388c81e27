package com.oa.eastfirst.login;

import android.content.Context;

import com.oa.eastfirst.login.callback.ErrorListener;

import org.json.JSONObject;

/**
 * Receives the JSON answer of a request on the main thread (null when the request failed) and
 * reports errors to the ErrorListener.
 */
public abstract class BaseResponseHandler {

    protected Context context;
    protected ErrorListener listener;

    public BaseResponseHandler(Context context, ErrorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public abstract void onResponse(JSONObject response);

    public void onErrorCode(int code) {
        if (listener != null) {
            listener.onErrorCode(code);
        }
    }

    /**
     * Called instead of onResponse when there is no connection.
     */
    public void onNoNetwork() {
        if (listener != null) {
            listener.onNoNetwork();
        }
    }
}
