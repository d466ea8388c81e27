package com.oa.eastfirst.common;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟会话与页面统计。
 */
public class StatisticsUtils {

	/**
	 * 页面显示时开始统计会话
	 */
	public static void start(Activity activity) {
		MobclickAgent.onResume(activity);
	}

	/**
	 * 记录一次从搜索结果打开新闻
	 */
	public static void recordStatistics() {
		AnalyticsUtils.onEvent("search_news_open", null);
	}
}
