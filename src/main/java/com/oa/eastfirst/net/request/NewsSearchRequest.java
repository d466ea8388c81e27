package com.oa.eastfirst.net.request;

import android.content.Context;

import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.NewsRequest;
import com.oa.eastfirst.login.StatResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻搜索，回调 onData(NewsSearchInfo)；失败回调 onErrorCode(stat)，6 表示没有结果。
 * 翻页时带上上一页返回的 stkey、lastcol 和 splitwordsarr。
 */
public class NewsSearchRequest {

	public void request(Context context, String keyword, String stkey, String lastcol, String splitwords,
			final ErrorListener listener) {
		new PostRequest(context, AppConstants.APP_SEARCH_URL, buildParams(keyword, stkey, lastcol, splitwords))
				.execute(new StatResponseHandler(context, listener) {
					@Override
					protected void onSuccess(JSONObject response) throws JSONException {
						listener.onData(parse(response));
					}
				});
	}

	public static List<NameValuePair> buildParams(String keyword, String stkey, String lastcol, String splitwords) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("stkey", stkey));
		params.add(new BasicNameValuePair("lastcol", lastcol));
		params.add(new BasicNameValuePair("splitwordsarr", splitwords));
		return params;
	}

	/**
	 * 解析搜索结果
	 */
	public static NewsSearchInfo parse(JSONObject response) throws JSONException {
		List<TopNewsInfo> newsList = NewsRequest.parseNewsList(response);
		return new NewsSearchInfo(response.optString("splitwordsarr"), response.optString("stkey"),
				response.optString("lastcol"), null, newsList);
	}
}
