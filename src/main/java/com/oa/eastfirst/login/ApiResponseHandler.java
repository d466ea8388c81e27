package com.oa.eastfirst.login;

import android.content.Context;

import com.oa.eastfirst.login.callback.ErrorListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler of an ApiRequest: a null answer is a network error, a JSONException in handleResponse a
 * data error.
 */
public abstract class ApiResponseHandler extends BaseResponseHandler {

    protected ApiRequest request;

    public ApiResponseHandler(Context context, ApiRequest request, ErrorListener listener) {
        super(context, listener);
        this.request = request;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            onErrorCode(ErrorListener.CODE_NETWORK_ERROR);
            return;
        }
        try {
            handleResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorCode(ErrorListener.CODE_DATA_ERROR);
        }
    }

    public abstract void handleResponse(JSONObject response) throws JSONException;

    /** 请求成功 */
    public void onComplete() {
        if (listener != null) {
            listener.onStart2();
        }
    }

    public void onErrorMessage(int code, String message) {
        if (listener != null) {
            listener.onErrorMessage(code, message);
        }
    }
}
