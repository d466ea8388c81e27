package com.oa.eastfirst.login;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A POST request whose answer goes to an ApiResponseHandler; setting the handler sends it.
 */
public class ApiRequest {

    private Context context;
    private String url;
    private List<NameValuePair> params;

    public ApiRequest(Context context, String url, List<NameValuePair> params) {
        this.context = context;
        this.url = url;
        this.params = params;
    }

    public void setListener(ApiResponseHandler handler) {
        new PostRequest(context, url, params).execute(handler);
    }
}
