package com.oa.eastfirst.stats.report;

import com.oa.eastfirst.comment.ParamBuilder;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.net.ConfigLoader;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 统计上报(不关心返回结果)，请求在子线程中发出。
 */
public class StatisticsReporter {
	public static final String OPEN_URL = "http://tjv1.stats.example/appinfo/open";
	public static final String PUSH_STATE_URL = "http://tjv1.stats.example/appinfo/pushstate";
	public static final String VIDEO_COLLECT_URL = "http://tjv1.stats.example/appinfo/videocollect";

	/** 打开应用 */
	public static void reportOpen() {
		post(OPEN_URL, baseParams());
	}

	/** 推送开关状态：1 开，0 关 */
	public static void reportPushState(int state) {
		List<NameValuePair> params = baseParams();
		params.add(new BasicNameValuePair("state", state + ""));
		post(PUSH_STATE_URL, params);
	}

	/** 视频播放统计 */
	public static void reportVideoCollect(String newsType, String type, String idx, String videoLink,
			String videoAllTime, String playTime, String currentTime, String action, String playPos) {
		List<NameValuePair> params = baseParams();
		params.add(new BasicNameValuePair("newstype", newsType));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("idx", idx));
		params.add(new BasicNameValuePair("videolink", videoLink));
		params.add(new BasicNameValuePair("videoalltime", videoAllTime));
		params.add(new BasicNameValuePair("playtime", playTime));
		params.add(new BasicNameValuePair("currenttime", currentTime));
		params.add(new BasicNameValuePair("action", action));
		params.add(new BasicNameValuePair("play_pos", playPos));
		post(VIDEO_COLLECT_URL, params);
	}

	/** 分享统计，data 为以制表符分隔的各项 */
	public static void reportShare(String data) {
		List<NameValuePair> params = baseParams();
		params.add(new BasicNameValuePair("data", data));
		post(UrlConstants.SHARE_STAT_URL, params);
	}

	/** 请求一个(已签名的)地址 */
	public static void sendRequest(final String url) {
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			@Override
			public void run() {
				ConfigLoader.load(url);
			}
		});
	}

	private static List<NameValuePair> baseParams() {
		return new ParamBuilder(AppContext.getContext()).getBaseParams();
	}

	private static void post(final String url, final List<NameValuePair> params) {
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			@Override
			public void run() {
				ConfigLoader.request(url, params);
			}
		});
	}
}
