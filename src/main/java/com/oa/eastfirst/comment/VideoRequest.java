package com.oa.eastfirst.comment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.JsonResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关视频，回调 onData(List&lt;TopNewsInfo&gt;)。
 */
public class VideoRequest {
	public static final String RELATED_VIDEO_URL = "http://tjv1.browser.example/app/relatedvideo";

	private Context context;
	private String type;
	private String url;
	private ErrorListener listener;

	public VideoRequest(Context context, String type, String url, ErrorListener listener) {
		this.context = context;
		this.type = type;
		this.url = url;
		this.listener = listener;
	}

	public void load() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("url", url));
		new PostRequest(context, RELATED_VIDEO_URL, params).execute(new JsonResponseHandler(context, listener) {
			@Override
			public void parseJson(JSONObject response) throws JSONException {
				int stat = response.getInt("stat");
				if (stat == 0) {
					List<TopNewsInfo> list = new Gson().fromJson(response.getJSONArray("data").toString(),
							new TypeToken<List<TopNewsInfo>>() {
							}.getType());
					listener.onData(list);
				} else {
					listener.onErrorCode(stat);
				}
			}
		});
	}
}
