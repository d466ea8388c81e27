/*
 * Fetches hot news for a channel and type through NewsRequest and mixes in up to three ads from
 * TopNewsAdManager. It then posts to a Handler to build a list view with a title header and a
 * NewsAdapter and adds it to the container. If the comment list already exists, the new list goes
 * in ahead of the container's last child. The empty flag records whether the last fetch came back
 * with no items or was cancelled, and hasNoData reports it. The Handler is bound to the thread
 * that constructs this manager, so the views are built there.
 */
package com.oa.eastfirst.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.NewsDetailActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.fragemnt.NewsFragment;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.login.NewsRequest;
import com.oa.eastfirst.ui.widget.ListViewEX;

import java.util.List;

/**
 * 正文新闻热点管理
 */
public class HotNewsManager {
	List<TopNewsInfo> hotNews;
	/**
	 * Created with the constructing thread's looper; showHotNews runs through it.
	 */
	Handler handler = new Handler();
	protected static final String SEPARATOR = "\t";

	/**
	 * 新闻请求
	 */
	private NewsRequest loader;
	private ListViewEX listView;
	private Context context;
	private LinearLayout container;
	private NewsFragment.NewsAdapter adapter;
	private boolean empty = false;
	private String channelId;
	private String type;

	public HotNewsManager(Context context, String channelId, String type, LinearLayout container) {
		super();
		this.context = context;
		this.channelId = channelId;
		this.type = type;
		this.container = container;

	}

	public boolean hasNoData() {
		return empty;
	}

	public void loadHotNews() {
		if (loader == null) {
			loader = new NewsRequest();
		}
		// The same NewsRequest is reused on every call; it is created on the first call only.
		loader.fetch(context, channelId, type,
				new NetworkErrorHandler(context, null) {
					@Override
					public boolean onData(Object data) {
						hotNews = (List<TopNewsInfo>) data;

						// Ads are merged into the list before the view is built, so the adapter
						// receives the mixed list.
						if (hotNews != null && hotNews.size() > 0) {
							mergeAdsIntoList();
							handler.post(new Runnable() {
								@Override
								public void run() {
									showHotNews();
								}
							});
							// Set after the post, so it can change before showHotNews actually
							// runs.
							empty = false;
						} else {
							empty = true;
						}
						return true;
					}

					@Override
					public boolean onCancelled() {
						empty = true;
						return false;
					}
				});

	}

	private void mergeAdsIntoList() {
		// The list must be mutable, because the ads are inserted into it in place.
		if (null == hotNews || hotNews.size() <= 0) {
			return;
		}
		List<TopNewsInfo> list = TopNewsAdManager.getInstance(context).getAds(3);
		if (null == list || list.size() <= 0) {
			return;
		}
		// Ad 0 goes to the top and ad 1 to the end; any later ad goes to the middle of the list as
		// it stands then. With 10 news and 3 ads: index 0 gives size 11, then index 11 (the end)
		// gives size 12, then index 12/2 = 6.
		for (int i = 0; i < list.size(); i++) {
			if (i == 0 || i == 1) {
				hotNews.add(hotNews.size() * i, list.get(i));
			} else {
				hotNews.add(hotNews.size() / 2, list.get(i));
			}
		}
	}

	/**
	 * <p>
	 * Title: showHotNews
	 * </p>
	 * <p>
	 * Description: 显示热点新闻
	 * </p>
	 * 
	 */
	private void showHotNews() {
		// A new list view is built on each call, so a second successful load adds a second list to
		// the container.
		listView = new ListViewEX(context);
		addHotHeader();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		updateDivider();
		listView.setSelector(R.color.transparent);
		adapter = new NewsFragment.NewsAdapter(hotNews, (Activity) context, null);
		listView.setAdapter(adapter);
		if (((NewsDetailActivity) context).getNewsDetailCommentManager() != null && ((NewsDetailActivity) context).getNewsDetailCommentManager().isListViewCreated()) {
			// Placed before the container's last child when the comment list has been created,
			// otherwise appended at the end.
			container.addView(listView, container.getChildCount() - 1, params);
		} else {
			container.addView(listView, params);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Header rows are subtracted to get the data index: with one header, tapping row 1
				// gives index 0. A tap on the header gives a negative value and is ignored.
				position = position - listView.getHeaderViewsCount();

				if (position >= 0) {
					int itemViewType = adapter.getItemViewType(position);
					adapter.onItemClick2(itemViewType, position, hotNews, arg1);
				}

			}
		});
	}

	private void addHotHeader() {
		TextView tvHot = (TextView) View.inflate(context,
				R.layout.textview_hot, null);
		// Text colour is white in theme mode, otherwise the night or the day colour.
		if (BaseApplication.isThemeMode) {
			tvHot.setTextColor(Color.WHITE);
		} else {
			if (BaseApplication.isNightMode) {
				tvHot.setTextColor(context.getResources().getColor(
						R.color.night_tv_topic));
			} else {
				tvHot.setTextColor(context.getResources().getColor(
						R.color.ss_comment_triple_section_bg_night));
			}
		}
		tvHot.setText(R.string.newsdetail_activity_hotnews);
		listView.addHeaderView(tvHot);
	}

	private void updateDivider() {
		// Chooses the divider in the order theme mode, then night mode, then the default, and sets
		// it to 1 pixel high.
		if (listView != null) {
			if (BaseApplication.isThemeMode) {
				listView.setDivider(context.getResources().getDrawable(
						R.drawable.line_backgroud_theme));
			} else {
				if (BaseApplication.isNightMode) {
					listView.setDivider(context.getResources().getDrawable(
							R.drawable.night_line_backgroud));
				} else {
					listView.setDivider(context.getResources().getDrawable(
							R.drawable.line_backgroud));
				}
			}
			listView.setDividerHeight(1);
		}

	}
}
