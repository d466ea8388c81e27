/*
 * Base fragment for the decor screens that turns dimension resources and screen width into grid
 * cell sizes, column counts and page sizes, and offers hooks that subclasses override. onCreate
 * must run first, since it sets context, resources and every item size; a subclass then passes an
 * item width to calculateColumns, which returns the column count and also sets the four page size
 * fields. initAQuery must be called before retryRequest, which reissues a request through aq. A
 * visibility flag mirrors the latest user visible hint.
 */
package com.ixrinix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.miraria.R;
import com.miraria.mobiletool.Setting;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {

	public AQuery aq;
	public Context context;
	public Resources resources;
	FragmentManager fragmentManager;
	/**
	 * Starting value of every page size field until calculateColumns runs, and the item count
	 * subclasses request for a first page.
	 */
	public static final int DEFAULT_COLUMNS = 9;
	int pageSize = DEFAULT_COLUMNS;
	int smallPageSize = DEFAULT_COLUMNS;
	int largePageSize = DEFAULT_COLUMNS;
	int fontPageSize = DEFAULT_COLUMNS;
	int themeItemHeight;
	int wallpaperItemWidth;
	int wallpaperItemHeight;
	int hotAlbumItemWidth;
	int hotAlbumItemHeight;
	int albumItemWidth;
	int albumItemHeight;
	int fontItemHeight;
	int fontItemWidth;
	int columnSpacing;
	DecorCenter decorCenter;

	private boolean userVisible;

	public BaseFragment() {
	}

	public BaseFragment(FragmentManager fm) {
	}

	/**
	 * A zero target width throws ArithmeticException, and zero columns make every page size zero.
	 */
	int calculateColumns(int targetColumnWidth) {
		int padding = context.getResources().getDimensionPixelSize(
				R.dimen.decor_padding) * 2;
		// Integer division rounds down. Example: width 1080, padding 40 and target 250 give 1040 /
		// 250 = 4 columns.
		int columns = (Setting.ScreenWidth - padding) / targetColumnWidth;
		// Under 3 columns use 5 rows for pageSize and fontPageSize and 4 for smallPageSize;
		// largePageSize gets 4 rows for 0 or 1 columns and 5 for 2. Otherwise 4 or more columns
		// use 6 and 4 rows, exactly 3 use 5 and 3, and font and large sizes use 6. Example: 4
		// columns give pageSize 24 and smallPageSize 16.
		if (columns < 3) {
			pageSize = columns * 5;
			fontPageSize = columns * 5;
			smallPageSize = columns * 4;
			largePageSize = (columns < 2) ? columns * 4 : columns * 5;
		} else {
			int largePages = (columns >= 4) ? 6 : 5;
			int smallLages = (columns >= 4) ? 4 : 3;
			pageSize = columns * largePages;
			smallPageSize = columns * smallLages;
			fontPageSize = columns * 6;
			largePageSize = columns * 6;
		}
		return columns;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Stored before the superclass call so isUserVisible reflects the newest hint.
		setUserVisible(isVisibleToUser);
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// decorCenter stays null when the host activity is not a DecorCenter.
		if (context != null && context instanceof DecorCenter) {
			decorCenter = (DecorCenter) context;
		}
		// Requires an attached fragment, since context is used here without a null check.
		resources = context.getResources();
		fragmentManager = getFragmentManager();
		// Cell widths add both sides of content and item padding to the raw item width, so column
		// counts allow for the gaps.
		int horizontalPadding = resources.getDimensionPixelSize(R.dimen.decor_content_padding) * 2
				+ resources.getDimensionPixelSize(R.dimen.decor_item_padding) * 2;
		wallpaperItemWidth = resources
				.getDimensionPixelSize(R.dimen.decor_wallpaper_item_width)
				+ horizontalPadding;
		// Heights scale the raw width without padding: 16/9 for wallpaper and theme, 23/76 for
		// albums, 15/31 for fonts. Example: a 180 px wallpaper width gives 180 / 9 * 16 = 320 px.
		wallpaperItemHeight = (int) ((float) resources.getDimensionPixelSize(R.dimen.decor_wallpaper_item_width) / 9 * 16);
		themeItemHeight = (int) ((float) resources.getDimensionPixelSize(R.dimen.decor_theme_item_width) / 9 * 16);
		albumItemWidth = resources
				.getDimensionPixelSize(R.dimen.decor_album_item_width)
				+ horizontalPadding;
		albumItemHeight = (int) ((float) resources.getDimensionPixelSize(R.dimen.decor_album_item_width) / 76 * 23);
		hotAlbumItemWidth = resources
				.getDimensionPixelSize(R.dimen.decor_hotalbum_item_width)
				+ horizontalPadding;
		hotAlbumItemHeight = (int) ((float) resources.getDimensionPixelSize(R.dimen.decor_hotalbum_item_width) / 76 * 23);
		fontItemWidth = resources
				.getDimensionPixelSize(R.dimen.decor_font_item_width)
				+ horizontalPadding;
		fontItemHeight = (int) ((float) resources.getDimensionPixelSize(R.dimen.decor_font_item_width) / 31 * 15);
	}

	public void initAQuery(View contentView) {
		aq = new AQuery(getActivity(), contentView);
	}

	/**
	 * Retries only a network-sourced network error, passing 0 as the expiry and this fragment as
	 * the handler whose method named by callback receives the result; returns whether a retry was
	 * sent.
	 */
	boolean retryRequest(AjaxStatus status, String url, String callback) {
		boolean retry = false;
		if (status.getSource() == AjaxStatus.NETWORK
				&& status.getCode() == AjaxStatus.NETWORK_ERROR) {
			retry = true;
			aq.ajax(url, XmlDom.class, 0L, this,
					callback);
		}
		return retry;
	}

	/**
	 * Subclass hooks: these defaults return 0 or false, or do nothing.
	 */
	public int getHeaderIconRes() {
		return 0;
	}

	public int getBackgroundRes() {
		return 0;
	}

	public void onBack(Context context) {
	}

	public void onAddClick(Context context) {
	}

	public boolean hasEditAction() {
		return false;
	}

	void onRefreshData() {
	}

	void onReset() {
	}

	public boolean isUserVisible() {
		return userVisible;
	}

	public void setUserVisible(boolean userVisible) {
		this.userVisible = userVisible;
	}
}
