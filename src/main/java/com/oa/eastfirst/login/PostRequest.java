package com.oa.eastfirst.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.net.ConfigLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous form POST. The JSON answer (null on a network or format failure) is handed to the
 * handler on the main thread.
 */
public class PostRequest {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context context;
    private String url;
    private List<NameValuePair> params;

    public PostRequest(Context context, String url, List<NameValuePair> params) {
        this.context = context;
        this.url = url;
        this.params = params;
    }

    public void execute(final BaseResponseHandler handler) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            handler.onNoNetwork();
            return;
        }
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.ConfigResult result = ConfigLoader.request(url, params);
                JSONObject json = null;
                if (result != null && result.getContent() != null) {
                    try {
                        json = new JSONObject(result.getContent());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                final JSONObject response = json;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResponse(response);
                    }
                });
            }
        });
    }
}
