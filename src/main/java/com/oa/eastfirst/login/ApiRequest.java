package com.oa.eastfirst.login;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A POST request whose answer goes to an ApiResponseHandler; setting the handler sends it.
 */
public class ApiRequest extends PostRequest {

    public ApiRequest(Context context, String url, List<NameValuePair> params) {
        super(context, url, params);
    }

    public void setListener(ApiResponseHandler handler) {
        execute(handler);
    }
}
