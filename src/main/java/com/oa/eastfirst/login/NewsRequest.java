package com.oa.eastfirst.login;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hot news related to an article; onData gets a List of TopNewsInfo.
 */
public class NewsRequest {
    public static final String RELATED_URL = "http://tjv1.browser.example/app/related";

    /**
     * @param url  the article's URL
     * @param type the article's channel type
     */
    public void fetch(Context context, String url, String type, final ErrorListener listener) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("url", url));
        params.add(new BasicNameValuePair("type", type));
        postForNewsList(context, RELATED_URL, params, listener);
    }

    /**
     * Posts params to url; onData gets the answer's data as a List of TopNewsInfo.
     */
    public static void postForNewsList(Context context, String url, List<NameValuePair> params,
            final ErrorListener listener) {
        new PostRequest(context, url, params).execute(new StatResponseHandler(context, listener) {
            @Override
            protected void onSuccess(JSONObject response) throws JSONException {
                listener.onData(parseNewsList(response));
            }
        });
    }

    /**
     * The answer's data as a List of TopNewsInfo.
     */
    public static List<TopNewsInfo> parseNewsList(JSONObject response) throws JSONException {
        return new Gson().fromJson(response.getJSONArray("data").toString(),
                new TypeToken<List<TopNewsInfo>>() {
                }.getType());
    }
}
