package com.miraria.mobiletool;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

/**
 * HTTP requests through AQuery with a callback for each stage: onStart before the request,
 * then onSuccess or onFailure, then onFinish. The request is a GET, or a POST of params when
 * they are given. The api name passed back is the last path segment of the url.
 */
public class NetworkUtil {

	public enum ErrorType {
		/** no connection, or the connection failed */
		NETWORK,
		/** the server answered with an error status */
		SERVER,
		/** the reply could not be turned into the asked type */
		PARSE
	}

	public interface RequestCallback<T> {
		void onStart(String apiName);

		void onFinish(String msg);

		void onSuccess(T result, String apiName);

		void onFailure(ErrorType errorType, String url, String error);
	}

	/**
	 * @param fileCache keep the reply in AQuery's file cache
	 * @param refresh   always ask the server rather than answer from the cache
	 */
	public static <T> void request(Context context, String url, Map<String, ?> params, Class<T> type,
			boolean fileCache, boolean refresh, final RequestCallback<T> callback) {
		final String apiName = Uri.parse(url).getLastPathSegment();
		AjaxCallback<T> cb = new AjaxCallback<T>() {
			@Override
			public void callback(String url, T result, AjaxStatus status) {
				if (result != null) {
					callback.onSuccess(result, apiName);
				} else {
					callback.onFailure(toErrorType(status.getCode()), url, status.getMessage());
				}
				callback.onFinish(status.getMessage());
			}
		};
		cb.url(url).type(type).fileCache(fileCache).refresh(refresh);
		if (params != null) {
			cb.params(params);
		}
		callback.onStart(apiName);
		new AQuery(context).ajax(cb);
	}

	private static ErrorType toErrorType(int code) {
		if (code == AjaxStatus.NETWORK_ERROR) {
			return ErrorType.NETWORK;
		} else if (code == AjaxStatus.TRANSFORM_ERROR) {
			return ErrorType.PARSE;
		}
		return ErrorType.SERVER;
	}
}
