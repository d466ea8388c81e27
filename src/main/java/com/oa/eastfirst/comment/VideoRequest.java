package com.oa.eastfirst.comment;

import android.content.Context;

import com.oa.eastfirst.login.NewsRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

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
		NewsRequest.postForNewsList(context, RELATED_VIDEO_URL, params, listener);
	}
}
