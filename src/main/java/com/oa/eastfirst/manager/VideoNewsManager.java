/*
 * Fetches videos related to a given video news item through VideoRequest, using its type and URL,
 * and shows them in a list under a header in the container. The first result builds the list view
 * and its TopNewsAdapter. Later results refill the same videoList and only notify the adapter,
 * because the adapter shares that list. Tapping a row makes that video the activity's current
 * item, then refreshes its comments and its video view. The context must be a NewsDetailActivity
 * because the constructor casts it.
 */
package com.oa.eastfirst.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.NewsDetailActivity;
import com.oa.eastfirst.adapter.TopNewsAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.comment.VideoRequest;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.ui.widget.ListViewEX;

import java.util.ArrayList;
import java.util.List;

/**
 * 正文视频新闻管理
 */
public class VideoNewsManager {
	Handler handler = new Handler();
	protected static final String SEPARATOR = "\t";
	private NewsDetailActivity activity;
	private LinearLayout container;
	private ListViewEX listView;
	private TopNewsAdapter adapter;
	private TopNewsInfo topNews;
	/**
	 * Never reassigned, only cleared and refilled, so the adapter built on it always sees the
	 * current videos.
	 */
	private List<TopNewsInfo> videoList = new ArrayList<TopNewsInfo>();

	public VideoNewsManager(Context context, LinearLayout container) {
		super();
		this.activity = (NewsDetailActivity) context;
		this.container = container;
	}

	/**
	 * videoNews must not be null, because fetchVideos reads its type and URL.
	 */
	public void setVideoNews(TopNewsInfo videoNews ) {
		this.topNews = videoNews;
		fetchVideos();
	}

	public boolean isListViewCreated() {
		return listView != null;
	}


	/**
	 * <p>
	 * Title: showVideoList
	 * </p>
	 * <p>
	 * Description: 显示视频新闻
	 * </p>
	 */
	private void showVideoList() {
		// A null adapter marks the first result; after that the same list view is kept and only
		// refreshed.
		if (adapter == null) { // 创建视频列表
			listView = new ListViewEX(activity);
			addVideoHeader();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			updateDivider();
			listView.setSelector(R.color.transparent);
			adapter = new TopNewsAdapter(activity, videoList,
					R.layout.item_newsdetail_video_expand);
			listView.setAdapter(adapter);
			if (activity.getNewsDetailCommentManager() != null && activity.getNewsDetailCommentManager()
					.isListViewCreated()) {
				// Goes before the container's last child when the comment list exists, otherwise
				// at the end.
				container.addView(listView, container.getChildCount() - 1,
						params);
			} else {
				container.addView(listView, params);
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					// The header count is subtracted for the data index, but the raw position is
					// what the activity gets: with one header, tapping position 2 selects
					// videoList index 1 and passes 2.
					int index = position - listView.getHeaderViewsCount();
					if (index < 0) {
						return;
					}
					activity.setTopNewsInfo(videoList.get(index), position);
					// Runs after the current item is set, so comments and the video view load for
					// the tapped video.
					activity.refreshComment();
					activity.initVedioView();
				}
			});
		} else { // 重新加载数据
			adapter.notifyDataSetChanged();
		}
	}

	private void fetchVideos() {
		// A new request is built for each fetch.
		VideoRequest loader = new VideoRequest(activity,
				topNews.getType(), topNews.getUrl(),
				new NetworkErrorHandler(activity, null) {
					@Override
					public boolean onData(Object data) {
						// The data must be a non-null list of TopNewsInfo; the old entries are
						// dropped before the new ones go in.
						videoList.clear();
						videoList.addAll((List<TopNewsInfo>) data);
						showVideoList();
						return true;
					}

					@Override
					public boolean onCancelled() {
						return false;
					}
				});
		loader.load();
	}

	private void addVideoHeader() {
		TextView tvVideo = (TextView) View.inflate(activity,
				R.layout.textview_hot, null);
		// Text colour is white in theme mode, otherwise the night or the day colour.
		if (BaseApplication.isThemeMode) {
			tvVideo.setTextColor(Color.WHITE);
		} else {
			if (BaseApplication.isNightMode) {
				tvVideo.setTextColor(activity.getResources().getColor(
						R.color.night_tv_topic));
			} else {
				tvVideo.setTextColor(activity.getResources().getColor(
						R.color.ss_comment_triple_section_bg_night));
			}
		}
		tvVideo.setText(R.string.newsdetail_activity_vedio);
		listView.addHeaderView(tvVideo);
	}

	private void updateDivider() {
		// Chooses the divider in the order theme mode, then night mode, then the default, and sets
		// it to 1 pixel high.
		if (listView != null) {
			if (BaseApplication.isThemeMode) {
				listView.setDivider(activity.getResources().getDrawable(
						R.drawable.line_backgroud_theme));
			} else {
				if (BaseApplication.isNightMode) {
					listView.setDivider(activity.getResources().getDrawable(
							R.drawable.night_line_backgroud));
				} else {
					listView.setDivider(activity.getResources().getDrawable(
							R.drawable.line_backgroud));
				}
			}
			listView.setDividerHeight(1);
		}

	}
}
