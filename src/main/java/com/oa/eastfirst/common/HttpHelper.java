package com.oa.eastfirst.common;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

/**
 * HTTP 请求（AQuery）：后台线程请求，回调在主线程。params 为 null 时为 GET，否则为 POST。
 */
public class HttpHelper {

	/** 请求失败的原因：网络不通 / 服务器返回错误或内容无法解析 */
	public enum RequestError {
		NETWORK_ERROR, SERVER_ERROR
	}

	public interface HttpCallback<T> {
		void onStart(String url);

		/** checkcode 为 HTTP 状态码 */
		void onSuccess(T result, String checkcode);

		void onError(RequestError error, String msg, String stateCode);

		void onFinish(String url);
	}

	/**
	 * @param refresh 为 true 时不使用缓存，直接请求网络
	 */
	public static <T> void request(Context context, final String url, Map<String, ?> params,
			Class<T> type, boolean refresh, final HttpCallback<T> callback) {
		callback.onStart(url);
		AjaxCallback<T> ajaxCallback = new AjaxCallback<T>() {
			@Override
			public void callback(String url, T result, AjaxStatus status) {
				int code = status.getCode();
				if (result != null) {
					callback.onSuccess(result, String.valueOf(code));
				} else if (code < 0) {
					callback.onError(RequestError.NETWORK_ERROR, status.getMessage(), String.valueOf(code));
				} else {
					callback.onError(RequestError.SERVER_ERROR, status.getError(), String.valueOf(code));
				}
				callback.onFinish(url);
			}
		};
		ajaxCallback.refresh(refresh);
		new AQuery(context).ajax(url, params, type, ajaxCallback);
	}
}
