/*
 * Shows a paged book list in a pull-to-refresh view and fills it from the book list endpoint. The
 * page counter is the shared state. A pull-down resets it to 1, then clears the list and stores
 * the raw response before adding the results. A pull-up requests the current page and appends.
 * Every non-null success advances the counter by one.
 */
package com.oa.eastfirst;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.ixrinix.PrefsHelper;
import com.miraria.pulltorefresh.library.PullToRefreshBase;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.HttpHelper;
import com.oa.eastfirst.domain.NovelInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.view.HotBooksView;

import java.util.ArrayList;

public class NovelActivity extends BaseXINActivity {

	private HotBooksView novelView;
	/**
	 * Next page to request; it starts at 1 and is incremented after each non-null response, so
	 * after page 1 loads it holds 2.
	 */
	int page = 1;
	/**
	 * Items per page, sent as the pagesize parameter.
	 */
	int pageSize = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the base onCreate runs, so this screen is built with sliding finish turned
		// off.
		setSupportSildingFinish(false);
		super.onCreate(savedInstanceState);
		AppContext.register(this);
		novelView = new HotBooksView(this);
		setContentView(novelView.getView());

		// If the view already holds items, no request is made and page moves past the loaded page;
		// otherwise page 1 is loaded as a refresh.
		if (novelView.getNews() == null || novelView.getNews().size() == 0) {
			getNoflowAppList(true);
		} else {
			page++;
		}
		// From KitKat on, the view is padded down by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			novelView.getView().setPadding(0, DateUtils2.getStatusBarHeight(this), 0, 0);
		}
		novelView
				.setRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						getNoflowAppList(true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						getNoflowAppList(false);
					}
				});
	}

	@Override
	public void doBack(View view) {
		finish();
	}

	public void getNoflowAppList(final boolean refresh) {
		// A refresh always restarts at page 1; a load-more uses the current counter, e.g. after
		// two loads it requests page 3.
		if (refresh) {
			page = 1;
		}
		String reqUrl = AppConstants.BOOK_LIST_URL
				+ "&page=" + page + "&pagesize=" + pageSize;
		HttpHelper.HttpCallback<String> cb = new HttpHelper.HttpCallback<String>() {
			@Override
			public void onError(HttpHelper.RequestError error, String msg,
					String stateCode) {

			}

			@Override
			public void onStart(String result) {

			}

			@Override
			public void onSuccess(String result, String checkcode) {
				if (result != null) {
					ArrayList<TopNewsInfo> news = NovelInfo
							.json2Novel(result);
					// Old items are cleared only once a response arrives, so a refresh that gets
					// no result leaves the list as it was.
					if (refresh) {
						novelView.getNews().clear();
						PrefsHelper.savePreference(NovelActivity.this,
								"apps_noflow_info", result.toString());
					}
					page++;
					novelView.addNews(news);
				}
			}

			@Override
			public void onFinish(String result) {
				// Stops the pull-to-refresh indicator when the request finishes.
				novelView.stopRefresh();
			}
		};
		HttpHelper.request(this, reqUrl, null, String.class, true, cb);
	}
}
