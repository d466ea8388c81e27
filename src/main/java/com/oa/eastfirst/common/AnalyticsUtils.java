package com.oa.eastfirst.common;

import com.umeng.analytics.MobclickAgent;

/**
 * 自定义事件统计（友盟）。
 */
public class AnalyticsUtils {

	/**
	 * 记录事件 id，value 为事件的标签，可为 null
	 */
	public static void onEvent(String id, String value) {
		if (value == null) {
			MobclickAgent.onEvent(AppContext.getContext(), id);
		} else {
			MobclickAgent.onEvent(AppContext.getContext(), id, value);
		}
	}
}
