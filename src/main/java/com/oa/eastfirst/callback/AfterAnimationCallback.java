package com.oa.eastfirst.callback;

/**
 * 动画（或主题切换）结束后的回调。
 */
public interface AfterAnimationCallback {

	void onFinish();
}
