package com.oa.eastfirst.net.request;

import android.content.Context;

import com.oa.eastfirst.login.StatResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索词，回调 onData(List&lt;String&gt;)。
 */
public class HotKeysRequest {
	public static final String HOT_KEYS_URL = "http://tjv1.browser.example/app/hotwords";
	private static final int NUM = 10;

	public void request(Context context, final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("num", NUM + ""));
		new PostRequest(context, HOT_KEYS_URL, params).execute(new StatResponseHandler(context, listener) {
			@Override
			protected void onSuccess(JSONObject response) throws JSONException {
				List<String> keys = new ArrayList<String>();
				JSONArray array = response.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					keys.add(array.getString(i));
				}
				listener.onData(keys);
			}
		});
	}
}
