package com.oa.eastfirst.common;

import java.util.UUID;

/**
 * 用户中心接口使用的会话 key。
 */
public class InstanceHolder {

	private static InstanceHolder instance;
	private String key;

	private InstanceHolder() {
	}

	public static synchronized InstanceHolder getInstance() {
		if (instance == null) {
			instance = new InstanceHolder();
		}
		return instance;
	}

	/**
	 * 当前的 key，还没有时生成
	 */
	public synchronized String getKey() {
		if (key == null) {
			key = UUID.randomUUID().toString().replace("-", "");
		}
		return key;
	}

	/**
	 * renew 为 true 时（服务器返回 key 失效）重新生成
	 */
	public synchronized String generateKey(boolean renew) {
		if (renew) {
			key = null;
		}
		return getKey();
	}
}
