package com.oa.eastfirst.ui.widget.jcvideoplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.oa.eastfirst.MainActivity;

import java.io.Serializable;

/**
 * 视频播放统计：把一次播放事件广播给 MainActivity，由它交给 StatisticsReporter.reportVideoCollect 上报。
 */
public class VideoStatsReporter {

	/**
	 * @param type         新闻频道类型
	 * @param position     列表中的位置，详情页为 null
	 * @param currentTime  当前播放位置
	 * @param playTime     已播放的时长
	 * @param action       "play"、"pause" 或 "playend"
	 * @param page         "newslist" 或 "detailpg"
	 * @param newsInfo     视频对应的 TopNewsInfo
	 */
	public static void report(Context context, String type, String position,
			String currentTime, String playTime, String action, String page,
			Serializable newsInfo) {
		if (context == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("newstype", type);
		bundle.putString("idx", position);
		bundle.putString("currentTime", currentTime);
		bundle.putString("playTime", playTime);
		bundle.putString("action", action);
		bundle.putString("play_pos", page);
		bundle.putSerializable("topNewsInfo", newsInfo);
		Intent intent = new Intent(MainActivity.ACTION_VEDIO_COLLECT);
		intent.putExtra("vedio_collect_data", bundle);
		context.sendBroadcast(intent);
	}
}
