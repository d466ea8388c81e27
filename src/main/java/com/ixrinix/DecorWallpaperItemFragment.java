/*
 * Shows one wallpaper category in a pull-to-refresh grid filled from paged XML responses. The
 * category, and optionally a sort type and filter tag, come from the constructor; onCreateView
 * builds the adapter over the shared wallpapers list, sets the column count and loads the first
 * page. A first-page load clears the list and prepends a default entry, while loadNextPage appends
 * and switches to a subject image list URL when filterTag is set. A full page advances page, and a
 * short page switches the grid to pull-down only until the next reload.
 */
package com.ixrinix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.ixrinix.DecorCenter.ThemeUrlHelper;
import com.ixrinix.DecorCenter.WallpaperAdapter;
import com.ixrinix.DecorCenter.WallpaperInfo;
import com.miraria.R;
import com.miraria.mobiletool.NetworkUtil;
import com.miraria.mobiletool.Setting;
import com.miraria.pulltorefresh.library.PullToRefreshBase;
import com.miraria.pulltorefresh.library.PullToRefreshBase.Mode;
import com.miraria.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DecorWallpaperItemFragment extends BaseFragment {

	PullToRefreshGridView pullToRefreshGrid;

	WallpaperAdapter wallpaperAdapter;

	/**
	 * Shared with wallpaperAdapter; changed in place and the adapter notified afterwards.
	 */
	ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();

	/**
	 * Cleared before each request and set in onFinish; updateRefreshLabel acts only while it is
	 * true.
	 */
	boolean updatedFlag = false;

	/**
	 * Index of the next page to request; reset to 0 by reloadFirstPage.
	 */
	int page = 0;
	/**
	 * category picks the list URL; sortType and filterTag go to the parser, and a non-null
	 * filterTag also switches loadNextPage to the subject image list.
	 */
	String category;
	String sortType;
	String filterTag;

	/**
	 * sortType and filterTag stay null, so next pages use the category list.
	 */
	public DecorWallpaperItemFragment(FragmentManager fm, String category) {
		super(fm);
		this.category = category;
	}

	public DecorWallpaperItemFragment() {
		super();
	}

	public DecorWallpaperItemFragment(FragmentManager fm, String category,
			String type, String tag) {
		super(fm);
		this.category = category;
		this.filterTag = tag;
		this.sortType = type;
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

		// The wallpaper item sizes come from the base onCreate, which has already run.
		wallpaperAdapter = new WallpaperAdapter(context, wallpapers,
				wallpaperItemWidth, wallpaperItemHeight);

		pullToRefreshGrid = (PullToRefreshGridView) contentView
				.findViewById(R.id.gridbase);
		// calculateColumns sets pageSize, which loadNextPage and the page checks depend on.
		pullToRefreshGrid.getRefreshableView()
				.setNumColumns(calculateColumns(wallpaperItemWidth));
		pullToRefreshGrid.getRefreshableView()
				.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pullToRefreshGrid.setAdapter(wallpaperAdapter);
		pullToRefreshGrid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
						Setting.showToast(context);
						reloadFirstPage(false);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
						Setting.showToast(context);
						loadNextPage(false);
					}
				});
		// The first load passes media true, so NetworkUtil gets false as its inverted flag; pull
		// refreshes pass false.
		reloadFirstPage(true);
		return contentView;
	}

	/**
	 * Resets paging and re-enables both pull directions, then requests page 0 of the category
	 * sized by DEFAULT_COLUMNS, whether or not filterTag is set.
	 */
	public void reloadFirstPage(boolean media) {
		updatedFlag = false;
		page = 0;
		pullToRefreshGrid.setMode(Mode.BOTH);
		fetchWallpapers(ThemeUrlHelper.buildWallpaperListUrl(category, page,
				DEFAULT_COLUMNS), media);
	}

	public void loadNextPage(boolean media) {
		updatedFlag = false;
		// With no tag, the next page comes from the category list; with a tag, from that tag's
		// subject image list, both sized by pageSize.
		if (filterTag == null) {
			fetchMoreWallpapers(ThemeUrlHelper.buildWallpaperListUrl(category, page,
					pageSize), media);
		} else {
			fetchMoreWallpapers(ThemeUrlHelper.buildWallpaperSubjectImageListUrl(
					filterTag, page, pageSize), media);
		}
	}

	/**
	 * Requests the category list for cat at the current page and pageSize, then parses into the
	 * shared list without clearing it, so the size test below counts every item held, not just
	 * this page.
	 */
	void fetchWallpaperPage(final String url, final String cat,
			String subTag, String filterType, final String filterTag,
			final boolean media) {
		NetworkUtil.request(context,
				ThemeUrlHelper.buildWallpaperListUrl(cat, page,
						pageSize), null, XmlDom.class, !media, true,
				new NetworkUtil.RequestCallback<XmlDom>() {

					@Override
					public void onStart(String apiName) {
					}

					@Override
					public void onFinish(String msg) {
						updatedFlag = true;
						updateRefreshLabel(true);
					}

					@Override
					public void onSuccess(XmlDom xml, String apiName) {
						parseWallpaperPage(xml);
					}

					private void parseWallpaperPage(XmlDom xml) {
						if (xml != null) {
							// The outer class qualifier selects the field, because the final
							// parameter of the same name shadows it.
							ThemeUrlHelper.parseWallpapers(xml, wallpapers,
									sortType, DecorWallpaperItemFragment.this.filterTag);
							if (wallpapers.size() < pageSize) {
								pullToRefreshGrid
										.setMode(Mode.PULL_FROM_START);
							} else {
								page++;
							}
							wallpaperAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(NetworkUtil.ErrorType errorType, String url, String error) {

					}
				});
	}

	void fetchTagPage(String parent,
			final String cat, final String subTag,
			String filterType, String filterTag, final String url,
			final boolean media) {
		NetworkUtil.request(context,
				ThemeUrlHelper.buildWallpaperSubjectImageListUrl(subTag, page,
						pageSize), null, XmlDom.class, !media, true,
				new NetworkUtil.RequestCallback<XmlDom>() {

					@Override
					public void onStart(String apiName) {
					}

					@Override
					public void onFinish(String msg) {
					}

					@Override
					public void onSuccess(XmlDom xml, String apiName) {
						onTagPageParsed(xml);
					}

					private void onTagPageParsed(XmlDom xml) {

					}

					@Override
					public void onFailure(NetworkUtil.ErrorType errorType, String url, String error) {

					}
				});
	}

	public void fetchWallpapers(String url, final boolean media) {
		NetworkUtil.request(context, url, null, XmlDom.class, !media, true,
				new NetworkUtil.RequestCallback<XmlDom>() {

					@Override
					public void onStart(String apiName) {
					}

					@Override
					public void onFinish(String msg) {
						updatedFlag = true;
						updateRefreshLabel(true);
					}

					@Override
					public void onSuccess(XmlDom xml, String apiName) {
						onPageParsed(xml);
					}

					private void onPageParsed(XmlDom xml) {
						if (xml != null) {
							// Clears only on page 0, so a first-page load replaces the list
							// instead of adding to it.
							if (page == 0) {
								wallpapers.clear();
							}
							ThemeUrlHelper.parseWallpapers(xml, wallpapers,
									sortType, filterTag);
							// The default entry sets only fullUrl, to DecorCenter.DEFAULT_ITEM.
							if (page == 0) {
								WallpaperInfo info = new WallpaperInfo();
								info.fullUrl = DecorCenter.DEFAULT_ITEM;
								wallpapers.add(0, info);
							}
							// The size includes this page and the default entry. A total below the
							// requested DEFAULT_COLUMNS plus the default entry stops pull-up.
							if (wallpapers.size() < DEFAULT_COLUMNS + 1) {
								pullToRefreshGrid
										.setMode(Mode.PULL_FROM_START);
							} else {
								// Example: 9 parsed items plus the default entry make 10, which is
								// not below 10, so page becomes 1.
								page++;
							}
							wallpaperAdapter.notifyDataSetChanged();
							if (wallpapers == null || wallpapers.size() == 0) {
								reloadFirstPage(true);
							}
						}
					}

					@Override
					public void onFailure(NetworkUtil.ErrorType errorType, String url, String error) {

					}
				});
	}

	public void fetchMoreWallpapers(String url, final boolean media) {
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
						parseMoreWallpaperPage(xml);
					}

					private void parseMoreWallpaperPage(XmlDom xml) {
						if (xml != null) {
							// The local list shadows the field so this page's count alone is
							// compared with pageSize before appending.
							ArrayList<WallpaperInfo> wallpapers = new ArrayList<WallpaperInfo>();
							ThemeUrlHelper.parseWallpapers(xml, wallpapers,
									sortType, filterTag);
							// Example: with pageSize 24, 24 items advance page; 10 items stop
							// pull-up but are still appended.
							if (wallpapers.size() < pageSize) {
								pullToRefreshGrid
										.setMode(Mode.PULL_FROM_START);
							} else {
								page++;
							}
							addWallpapers(wallpapers);
							wallpaperAdapter.notifyDataSetChanged();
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
	void addWallpapers(ArrayList<WallpaperInfo> wallpaperArray) {
		for (WallpaperInfo topicInfo : wallpaperArray) {
			wallpapers.add(topicInfo);
		}
	}

	/**
	 * Stamps the current date and time on the header label when refreshFromStart is true, or the
	 * footer label otherwise, separated by a space, then ends the refresh animation.
	 */
	void updateRefreshLabel(Boolean refreshFromStart) {
		if (updatedFlag) {
			String date = DateUtils.formatDateTime(context,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			if (refreshFromStart) {
				pullToRefreshGrid.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
						resources.getString(R.string.decor_last_update) + " "
								+ date);
			} else {
				pullToRefreshGrid.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
						resources.getString(R.string.decor_last_update) + " "
								+ date);
			}
			pullToRefreshGrid.onRefreshComplete();
		}
	}

	@Override
	public int getHeaderIconRes() {
		return R.drawable.fos_dc_local;
	}

	@Override
	public int getBackgroundRes() {
		return R.drawable.fos_dc_back;
	}

	/**
	 * Stores an empty value under DecorCurrentWallpaperImageUrl before cropping, and wraps the
	 * crop intent in a chooser, unlike DecorWallpaperFragment.
	 */
	@Override
	public void onAddClick(Context context) {
		Setting.SetConfig(context, "DecorCurrentWallpaperImageUrl",
				"");
		// context must be a DecorCenter.
		Intent cropIntent = DecorCenter.goCrop(context, null);
		((DecorCenter) context).startActivityForResult(
				Intent.createChooser(cropIntent, "File Chooser"),
				DecorCenter.REQUEST_CROP);
	}

	/**
	 * The caller must be a DecorCenter; back closes that activity.
	 */
	@Override
	public void onBack(Context context) {
		((DecorCenter) context).finish();
	}

}
