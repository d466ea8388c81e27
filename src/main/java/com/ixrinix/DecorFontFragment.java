/*
 * Shows fonts in a pull-to-refresh grid filled from paged XML responses. onCreateView builds the
 * adapter over the shared fonts list, sets the column count and starts the first load; pulling
 * down reloads the first page and pulling up fetches the next. The first page replaces the list
 * and prepends a default local-font entry, while later pages are appended. pageIndex advances only
 * after a full page, and a short page switches the grid to pull-down only, so no further pages are
 * requested until a reload restores both directions.
 */
package com.ixrinix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.androidquery.util.XmlDom;
import com.ixrinix.DecorCenter.FontAdapter;
import com.ixrinix.DecorCenter.ThemeInfo;
import com.ixrinix.DecorCenter.ThemeUrlHelper;
import com.miraria.R;
import com.miraria.mobiletool.NetworkUtil;
import com.miraria.mobiletool.Setting;
import com.miraria.pulltorefresh.library.PullToRefreshBase;
import com.miraria.pulltorefresh.library.PullToRefreshBase.Mode;
import com.miraria.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class DecorFontFragment extends BaseFragment {

	PullToRefreshGridView pullToRefreshGrid;
	FontAdapter fontAdapter;

	/**
	 * Shared with fontAdapter; it is changed in place and the adapter notified, so it must not be
	 * reassigned.
	 */
	ArrayList<ThemeInfo> fonts = new ArrayList<ThemeInfo>();

	/**
	 * Cleared before each request and set in onFinish; updateRefreshLabel acts only while it is
	 * true.
	 */
	boolean updatedFlag = false;
	int pageIndex = 0;

	public DecorFontFragment(FragmentManager fm) {
		super(fm);
	}

	public DecorFontFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fos_decor_theme_item, null);
		initAQuery(contentView);

		// The font item sizes were computed in the base onCreate, which has already run.
		fontAdapter = new FontAdapter(context, fonts, fontItemWidth,
				fontItemHeight);

		pullToRefreshGrid = (PullToRefreshGridView) contentView
				.findViewById(R.id.gridbase);
		// calculateColumns also sets fontPageSize, which loadNextPage needs, so it must run before
		// any pull-up.
		pullToRefreshGrid.getRefreshableView()
				.setNumColumns(calculateColumns(fontItemWidth));
		pullToRefreshGrid.getRefreshableView()
				.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pullToRefreshGrid.setAdapter(fontAdapter);
		pullToRefreshGrid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						Setting.showToast(context);
						reloadFirstPage();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						Setting.showToast(context);
						loadNextPage();
					}
				});
		// First load as soon as the view exists.
		reloadFirstPage();
		return contentView;
	}

	/**
	 * Resets paging and re-enables both pull directions, then asks for page 0 sized by
	 * DEFAULT_COLUMNS rather than fontPageSize.
	 */
	public void reloadFirstPage() {
		updatedFlag = false;
		pageIndex = 0;
		pullToRefreshGrid.setMode(Mode.BOTH);
		fetchFonts(
				ThemeUrlHelper.buildFontListUrl(pageIndex,
						DEFAULT_COLUMNS), false);
	}

	/**
	 * Requests page pageIndex sized by fontPageSize, which can differ from the first page's
	 * DEFAULT_COLUMNS.
	 */
	public void loadNextPage() {
		updatedFlag = false;
		fetchMoreFonts(
				ThemeUrlHelper.buildFontListUrl(pageIndex,
						fontPageSize), false);
	}

	public void fetchFonts(String url, final boolean media) {
		NetworkUtil.request(context, url, null, XmlDom.class, !media, true,
				new NetworkUtil.RequestCallback<XmlDom>() {

					@Override
					public void onStart(String apiName) {
					}

					@Override
					public void onFinish(String msg) {
						// Set first because updateRefreshLabel does nothing while the flag is
						// false.
						updatedFlag = true;
						updateRefreshLabel(true);
					}

					@Override
					public void onSuccess(XmlDom xml, String apiName) {
						parseFontPage(xml);
					}

					private void parseFontPage(XmlDom xml) {
						if (xml != null) {
							// Replacing the whole list drops any pages appended by pull-up.
							fonts.clear();
							ThemeUrlHelper.parseFonts(xml, fonts);
							// After a reload pageIndex is 0, so the default entry goes to position
							// 0.
							if (pageIndex == 0) {
								ThemeInfo info = new ThemeInfo();
								info.title = getString(R.string.decor_local_font_default);
								info.thumbUrl = DecorCenter.DEFAULT_ITEM;
								fonts.add(0, info);
							}
							// Counts the whole list, which holds this page and the default entry.
							// A result below the requested DEFAULT_COLUMNS plus the default entry
							// stops pull-up, and only a full result advances pageIndex. For
							// example, 9 items plus the default entry advance pageIndex to 1.
							if (fonts.size() < DEFAULT_COLUMNS + 1) {
								pullToRefreshGrid
										.setMode(Mode.PULL_FROM_START);
							} else {
								pageIndex++;
							}
							fontAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(NetworkUtil.ErrorType errorType, String url, String error) {

					}
				});
	}

	public void fetchMoreFonts(String url, final boolean media) {
		NetworkUtil.request(context, url, null, XmlDom.class, !media, true,
				new NetworkUtil.RequestCallback<XmlDom>() {

					@Override
					public void onStart(String apiName) {
					}

					@Override
					public void onFinish(String msg) {
						updatedFlag = true;
						updateRefreshLabel(false);
					}

					@Override
					public void onSuccess(XmlDom xml, String apiName) {
						parseMoreFontPage(xml);
					}

					private void parseMoreFontPage(XmlDom xml) {
						if (xml != null) {
							// The local list shadows the field so only this page's count is
							// compared with fontPageSize before appending.
							ArrayList<ThemeInfo> fonts = new ArrayList<ThemeInfo>();
							ThemeUrlHelper.parseFonts(xml, fonts);
							// Example: with fontPageSize 24, 24 results advance pageIndex; 10
							// results stop pull-up but are still appended.
							if (fonts.size() < fontPageSize) {
								pullToRefreshGrid
										.setMode(Mode.PULL_FROM_START);
							} else {
								pageIndex++;
							}
							addFonts(fonts);
							fontAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(NetworkUtil.ErrorType errorType, String url, String error) {

					}
				});
	}

	/**
	 * Appends in response order; duplicates are kept.
	 */
	void addFonts(ArrayList<ThemeInfo> fontArray) {
		for (ThemeInfo font : fontArray) {
			fonts.add(font);
		}
	}

	/**
	 * Stamps the current date and time on the header label when refreshFromStart is true, or on
	 * the footer label otherwise, joining a resource string, a fixed suffix and the date, then
	 * ends the refresh animation.
	 */
	void updateRefreshLabel(Boolean refreshFromStart) {
		if (updatedFlag) {
			String date = DateUtils.formatDateTime(context,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			if (refreshFromStart) {
				pullToRefreshGrid.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						resources.getString(R.string.decor_last_update) + "时间"
								+ date);
			} else {
				pullToRefreshGrid.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
						resources.getString(R.string.decor_last_update) + "时间"
								+ date);
			}
			pullToRefreshGrid.onRefreshComplete();
		}
	}

	@Override
	public int getBackgroundRes() {
		return R.drawable.fos_dc_back;
	}

	@Override
	public int getHeaderIconRes() {
		return -1;
	}

	/**
	 * The caller must be a DecorCenter or the cast throws; back closes that activity.
	 */
	@Override
	public void onBack(Context caller) {
		((DecorCenter) caller).finish();
	}

}
