package com.oa.eastfirst.callback;

/**
 * 异步结果回调，例如定位得到的城市（adCode）。
 */
public interface ResultCallback {

	void onResult(Object result);
}
