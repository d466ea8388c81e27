/*
 * Builds and drives the news channel pager: tab strip, ViewPager and one fragment per channel.
 * refresh binds the views and calls loadChannels. That method reads the selected channels from the
 * database on a worker thread; if there are none, it uses or downloads the cached column config,
 * and it always returns to the main thread through the handler. bindTabs turns the titles list
 * into fragments, an adapter and a new TabPageIndicator. It reuses fragments from fragmentCache,
 * keyed by channel name, and then prunes that cache. The handler's messages and the page-change
 * listener later select, refresh or scroll pages, with the current position kept in the static
 * PageHolder.page.
 */
package com.oa.eastfirst.pager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlatra.wifi.R;
import com.ixrinix.PrefsHelper;
import com.miraria.mobiletool.Setting;
import com.oa.eastfirst.ChannelManagerActivity;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.adapter.NewsFragmentPagerAdapter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseFragment;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.common.LoadingOverlay;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.common.TitleParser;
import com.oa.eastfirst.database.ChannelDatabaseHelper;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.PageHolder;
import com.oa.eastfirst.domain.TitleInfo;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.callback.AfterAnimationCallback;
import com.oa.eastfirst.fragemnt.NewsFragment;
import com.oa.eastfirst.fragemnt.SubscribeNewsFragment;
import com.oa.eastfirst.manager.TitleRepository;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.ui.widget.viewpagerindicator.TabPageIndicator;
import com.songheng.framework.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsPagerController {

	public static final int flagOn = 1;

	public static final int flagOff = 0;

	/**
	 * Assigned here and not read anywhere below.
	 */
	private static final long defaultDelay = 1;

	private RuleViewPager viewPager;
	private TabPageIndicator tabIndicator;
	private LinearLayout tabContainer;
	private View arrowView;
	private ImageView arrowImage;
	/**
	 * pagerAdapter is declared here but is not assigned anywhere below; baseAdapter is set only by
	 * message 3 through the handler.
	 */
	private PagerAdapter pagerAdapter;
	private BaseAdapter baseAdapter;

	private int tabWidth = 0;
	private Activity activity;
	private ViewGroup container;
	private ChannelDatabaseHelper titleHelper;
	private TitleRepository channelHelper;

	/**
	 * Shared by the worker thread in loadChannels, which replaces it, and by main-thread code,
	 * which reads it and inserts the video title.
	 */
	private ArrayList<TitleInfo> titles = new ArrayList<TitleInfo>();
	private Bundle typeInfo;
	private Integer pageIndex;

	private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();

	private NewsFragmentPagerAdapter newsPagerAdapter;

	private ArrayList<String> tabNames;

	private LoadingOverlay loadingUtil;

	/**
	 * Raw column config text, read from ConfigPrefs or freshly downloaded, and parsed by
	 * loadColumns when the database has no titles.
	 */
	private String cachedColumns;

	private View rootView = null;

	public NewsPagerController(Activity activity, ViewGroup container) {
		this.activity = activity;
		this.container = container;
		// With attachToRoot true, inflate returns the container itself, so rootView is the
		// container, which now holds the pager layout.
		rootView = (LayoutInflater.from(this.activity)).inflate(R.layout.pager_news, container, true);
	}

	/**
	 * Must run before the tab style setters or getters are used, since the views and the tab
	 * indicator are only looked up or created from here.
	 */
	public void refresh() {
		initViews(rootView);
	}

	public ArrayList<BaseFragment> getFragments() {
		return fragments;
	}

	public BaseAdapter getAdapter() {
		return baseAdapter;
	}

	/**
	 * Returns the handler field, which is created at declaration and handles messages 3, 6 and 7
	 * the same way as the Handler built here.
	 */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Message 3 stores the adapter sent in msg.obj, so getAdapter can return it.
					case 3:
						baseAdapter = (BaseAdapter) msg.obj;
						break;
					// Message 6 refreshes the page at PageHolder.page.
					case 6:
						refreshCurrentPage(false);
						break;
					// Message 7 uses arg1 as the page index and scrolls and refreshes that page.
					case 7:
						pageIndex = msg.arg1;
						scrollToPage(pageIndex);
						break;
					}
				}
			};
		}
		return handler;
	}

	public boolean hasTitles() {
		if (titles != null && titles.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The Handler has no Looper argument, so it is bound to the thread that builds this
	 * controller. The posts from loadChannels' worker thread run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				baseAdapter = (BaseAdapter) msg.obj;
				break;
			case 6:
				refreshCurrentPage(false);
				break;
			case 7:
				pageIndex = msg.arg1;
				scrollToPage(pageIndex);
				break;
			}
		}
	};

	private void initViews(View rootView) {
		viewPager = (RuleViewPager) rootView.findViewById(R.id.viewpager);
		tabContainer = (LinearLayout) rootView.findViewById(R.id.rl_tab);
		// On API 19 and above, the pager gets top padding and the tab bar a top margin, each equal
		// to the status bar height.
		if (Build.VERSION.SDK_INT >= 19) {
			viewPager.setPadding(0, BaseApplication.sStatusBarHight, 0, 0);
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabContainer.getLayoutParams();
			layoutParams.topMargin = BaseApplication.sStatusBarHight;
			tabContainer.setLayoutParams(layoutParams);
		}
		arrowView = rootView.findViewById(R.id.iv_arrow);
		arrowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The channel manager opens only after the click animation finishes. Its result
				// comes back to the activity under CHANNEL_REQUEST_CODE.
				FileUtils.animateClick(arrowView, new AfterAnimationCallback() {
					@Override
					public void onFinish() {
						Intent intent = new Intent(activity, ChannelManagerActivity.class);
						activity.startActivityForResult(intent, MainActivity.CHANNEL_REQUEST_CODE);
						activity.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_up);
					}
				});
			}
		});
		loadChannels(false);
	}

	/**
	 * Creates the database helper and repository on first use and returns the selected titles. The
	 * cast assumes getSelectedTitles returns an ArrayList.
	 */
	public ArrayList<TitleInfo> loadTitles() {
		if (titleHelper == null) {
			titleHelper = new ChannelDatabaseHelper(activity);
		}
		if (channelHelper == null) {
			channelHelper = TitleRepository.getInstance(titleHelper);
		}
		return (ArrayList<TitleInfo>) channelHelper.getSelectedTitles();
	}

	/**
	 * Database titles win. Only when there are none is the cached config parsed, and only then is
	 * the video tab added. With no titles and no cached config, nothing is bound.
	 */
	private void loadColumns(boolean isNeedRefresh) {
		if (titles != null && titles.size() > 0) {
			bindTabs(isNeedRefresh);
		} else {
			if (TextUtils.isEmpty(cachedColumns)) {
				cachedColumns = ConfigPrefs.getString(activity, "http://tjv1.browser.example/app/columns02", null);
			}
			if (!TextUtils.isEmpty(cachedColumns)) {
				if (titles == null || titles.size() == 0) {
					titles = TitleParser.parseTitles(cachedColumns, 1);
					addVideoTitle();
				}
				bindTabs(isNeedRefresh);
			}
		}
	}

	/**
	 * Inserts the video channel as the second tab unless it is already there. [Headlines, Sports]
	 * becomes [Headlines, Video, Sports], and [Headlines] becomes [Headlines, Video]. An empty
	 * list is left as it is.
	 */
	private void addVideoTitle() {
		TitleInfo videoTitle = createVideoTitle();
		if (titles != null && titles.size() > 0) {
			if (titles.size() < 2 || !titles.get(1).getType().equals(videoTitle.getType())) {
				titles.add(1, videoTitle);
			}
		}
	}

	private TitleInfo createVideoTitle() {
		TitleInfo videoTitle = new TitleInfo();
		videoTitle.setDiy(0);
		videoTitle.selected = 1;
		videoTitle.setName(activity.getResources().getString(R.string.video));
		videoTitle.setType("799999"); // hardcoded video type
		return videoTitle;
	}

	/**
	 * Replaces the loading animation with a tap-to-retry text. Tapping it hides the text, restarts
	 * the animation and reloads the channels.
	 */
	public void showLoadingRetry() {
		((MainActivity) activity).stopLoadingAnim();
		if (loadingUtil == null) {
			loadingUtil = ((MainActivity) activity).getLoadingUtil();
		}
		loadingUtil.showTextLoading(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingUtil.hideTextLoading();
				((MainActivity) activity).startLoadingAnim();
				loadChannels(false);
			}
		});
	}

	public void setNightTabStyle() {
		tabIndicator.setTextColor(Color.WHITE);
		// The sums pack alpha, red, green and blue bytes into one ARGB int: here alpha 0x20 over
		// black.
		tabContainer.setBackgroundColor((0x20 * 256 * 256 * 256) + (0x00 * 256 * 256) + (0x00 * 256) + 0x00);
	}

	public void setDayTabStyle() {
		tabIndicator.setTextColor(Color.WHITE);
		tabContainer.setBackgroundColor(activity.getResources().getColor(R.color.bg_titlebar));
	}

	public void setThemeTabStyle() {
		// 0xff * 256^3 overflows int, but the wrapped negative value has the same bits as
		// 0xFF666666, so the color comes out as intended.
		tabIndicator.setTextColor((0xff * 256 * 256 * 256) + (0x66 * 256 * 256) + (0x66 * 256) + 0x66);
		tabContainer.setBackgroundColor((0xff * 256 * 256 * 256) + (0x30 * 256 * 256) + (0x30 * 256) + 0x30);
	}

	/**
	 * The database read and any network fetch run on a new thread, and all view work is posted
	 * back through the handler. isNeedRefresh only affects the branch where the database has
	 * titles.
	 */
	public void loadChannels(final boolean isNeedRefresh) {
		new Thread() {
			// Set only when the download below succeeds. The posted Runnable uses it to tell a
			// fresh download apart from a cache read.
			String configData;

			public void run() {
				titles = loadTitles();
				if (titles != null && titles.size() != 0) {
					if (getHandler() != null) {
						getHandler().post(new Runnable() {
							@Override
							public void run() {
								((MainActivity) activity).stopLoadingAnim();
								loadColumns(isNeedRefresh);
							}
						});
					}
				} else {
					cachedColumns = ConfigPrefs.getString(activity, "http://tjv1.browser.example/app/columns02", null);
					String lastCity = PrefsHelper.getPreference(activity, "last_city");
					String localCity = PrefsHelper.getPreference(AppContext.getContext(), AppConstants.KEY_LOCAL_CITY);
					// The config is downloaded again when no copy is cached, when the stored last
					// city differs from the current local city, or when the cached text contains a
					// script tag.
					if (TextUtils.isEmpty(cachedColumns) || !lastCity.equals(localCity) || cachedColumns.contains("<script>")) {   //判断城市是否更换
						try {
							LoginInfo info = LoginManager.getInstance(AppContext.getContext()).getLoginInfo(activity);
							String accid = "";
							if (info != null) {
								accid = info.getAccid();
							}
							// The request carries the encoded local city and the app, account and
							// device identifiers. accid stays empty when no login info is
							// available.
							ConfigLoader.ConfigResult configResult = ConfigLoader.load("http://tjv1.browser.example/app/columns02"
									+ "?" + "city=" + StringUtils.encode(localCity)
									+ "&appqid=" + AppConstants.KEY_APP_QID
									+ "&apptypeid=YOUR_APP_TYPE_ID"
									+ "&ver=" + AppInfoUtils.getVersionName(activity)
									+ "&os=" + Setting.UrlEncode("Android " + AppInfoUtils.getOsVersion())
									+ "&ttaccid=" + accid
									+ "&AndroidId=" + AppInfoUtils.getAndroidId(AppContext.getContext())
									+ "&appver=" + AppConstants.APP_VERSION
									+ "&ime=" + BaseApplication.ime);
							if (configResult != null) {
								configData = configResult.getContent();
								cachedColumns = configData;
								// The city is saved only with a successful result, so a failed
								// fetch is retried on the next load.
								PrefsHelper.savePreference(activity, "last_city", localCity);
								ConfigPrefs.putString(activity, "http://tjv1.browser.example/app/columns02", configData);
							}
						} catch (Exception e) {
						}
					}
					if (activity != null) {
						if (getHandler() != null) {
							getHandler().post(new Runnable() {
								@Override
								public void run() {
									// Fresh data is bound at once. Without it, existing titles are
									// left as they are. With no titles and no cache, the retry
									// view is shown and loadChannels is started again, repeating
									// until data arrives.
									if (activity != null) {
										if (!TextUtils.isEmpty(configData)) {
											((MainActivity) activity).stopLoadingAnim();
											loadColumns(false);
										} else if (titles == null || titles.size() == 0) {
											if (TextUtils.isEmpty(cachedColumns)) {
												((MainActivity) activity).hideWelcomeView();
												showLoadingRetry();
												loadChannels(false);
											} else {
												((MainActivity) activity).stopLoadingAnim();
												loadColumns(false);
											}
										}
									}
								}
							});
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Rebuilds the tabs only when there is no adapter yet or isNeedRefresh is true; otherwise it
	 * just hides the loading text. An empty or null titles list makes it return early. Exceptions
	 * thrown inside are caught and dropped.
	 */
	private void bindTabs(final boolean isNeedRefresh) {
		try {
			BaseApplication.isChangeChannel = false;
			if (titles == null || activity == null) {
				return;
			}

			int cats = titles.size();
			if (cats <= 0) {
				return;
			}

			if (newsPagerAdapter == null || isNeedRefresh) {
				if (tabIndicator != null) {
					// The old indicator is removed from the container, so only one tab strip is
					// shown after a rebuild.
					tabContainer.removeView(tabIndicator);
					tabIndicator = null;
				}

				tabIndicator = new TabPageIndicator(activity);
				int sideWidth = activity.getResources().getDimensionPixelSize(R.dimen.title_height);
				// Width is the screen width minus one title height, and height is one title
				// height. With a 1080 px screen and a 144 px title height, the strip is 936 x 144.
				tabIndicator.setLayoutParams(new ViewGroup.LayoutParams(BaseApplication.screenWidth - sideWidth, sideWidth));
				
				fragments.clear();
				if (newsPagerAdapter != null) {
					newsPagerAdapter.notifyDataSetChanged();
				}

				for (int i = 0; i < cats; i++) {

					Bundle args = new Bundle();
					args.putString("titleName", titles.get(i).getName());
					args.putString("titleURL", titles.get(i).getUrl());
					args.putString("titletype", titles.get(i).getType());
					// index is the tab position for this title when the arguments are built.
					args.putInt("index", i);

					// Fragments are reused by channel name. A cached fragment gets fresh arguments
					// and reruns initArguments, so its index follows the new order.
					BaseFragment newsFragment = fragmentCache.get(titles.get(i).getName());

					if (newsFragment == null) {
						// A diy value of 1 selects SubscribeNewsFragment; any other value selects
						// NewsFragment.
						if (titles.get(i).getDiy() == 1) {
							newsFragment = new SubscribeNewsFragment();
						} else {
							newsFragment = new NewsFragment((MainActivity) activity);
						}
						newsFragment.setPager(this);
						newsFragment.setArguments(args);
						fragmentCache.put(titles.get(i).getName(), newsFragment);
					} else {
						newsFragment.setArguments(args);
						newsFragment.initArguments();
					}
					// Fragments already attached to the activity are left out of the new list.
					if (!newsFragment.isAdded()) {
						fragments.add(newsFragment);
					}
				}

				newsPagerAdapter = new NewsFragmentPagerAdapter(activity, ((FragmentActivity) activity).getSupportFragmentManager(), fragments, titles);

				viewPager.setAdapter(newsPagerAdapter);
				viewPager.setOffscreenPageLimit(1);

				int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
				tabWidth = screenWidth / 6;

				// The indicator first attaches at page 0. The posted Runnable then moves it to the
				// real page after the current message.
				tabIndicator.setViewPager(viewPager, 0);
				tabIndicator.setOnPageChangeListener(pageChangeListener);

				tabIndicator.post(new Runnable() {
					@Override
					public void run() {
						if (!isNeedRefresh) {
							// A first build uses the channel type from the launching intent; a
							// refresh restores the last selected PageHolder.page.
							tabIndicator.setCurrentItem(findCurrentPageIndex());
						} else {
							tabIndicator.setCurrentItem(PageHolder.page);
						}
					}
				});

				// Theme mode takes precedence over night mode when picking the tab bar background.
				if (BaseApplication.isThemeMode) {
					tabContainer.setBackgroundResource(R.color.transparent_10);
				} else if (BaseApplication.isNightMode) {
					tabContainer.setBackgroundResource(R.color.night_tab_background);
				} else {
					tabContainer.setBackgroundResource(R.color.bg_titlebar);
				}

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth - sideWidth, activity.getResources().getDimensionPixelSize(R.dimen.title_height));
				tabContainer.addView(tabIndicator, 0, params);

				// Pruning runs after the new fragment list is built, so fragments used by the
				// current titles stay in the cache.
				removeStaleFragments();
			}

			if (loadingUtil != null) {
				loadingUtil.hideTextLoading();
			}
		} catch (Exception e) {

		}
	}

	// Drops cached fragments whose channel is no longer in the title list, except the headline tab
	private void removeStaleFragments() {
		// The keys are copied first because removing map entries while iterating keySet directly
		// would throw ConcurrentModificationException.
		tabNames = new ArrayList<String>();
		for (String key : fragmentCache.keySet()) {
			tabNames.add(key);
		}
		String toutiao = activity.getString(R.string.tab_toutiao);

		for (String tabName : tabNames) {
			if (!hasTitle(tabName) && !toutiao.equals(tabName)) {
				fragmentCache.remove(tabName);
			}
		}
	}

	/**
	 * Matches by suffix: a cached name "Local Sports" is kept when a title is named "Sports".
	 * Empty names never match.
	 */
	private boolean hasTitle(String name) {
		boolean isRetain = false;
		for (int i = 0; i < titles.size(); i++) {
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(titles.get(i).getName())) {
				if (name.endsWith(titles.get(i).getName())) {
					isRetain = true;
					return isRetain;
				}
			}
		}
		return isRetain;
	}

	/**
	 * Maps channel name to fragment across rebuilds, so unchanged channels keep their fragment
	 * instances.
	 */
	private Map<String, BaseFragment> fragmentCache = new HashMap<String, BaseFragment>();

	public View getContentView() {
		return rootView;
	}

	public TabPageIndicator getTabIndicator() {
		return tabIndicator;
	}

	public View getTabContainer() {
		return tabContainer;
	}

	public RuleViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * Returns the index of the title whose type matches the intent's "typeinfo" bundle. If several
	 * titles match, the last one wins. Without the bundle, or with no match, it returns 0.
	 */
	private int findCurrentPageIndex() {
		typeInfo = activity.getIntent().getBundleExtra("typeinfo");
		String currnetPageType;
		int index = 0;
		if (typeInfo != null) {
			currnetPageType = typeInfo.getString("type");

			for (int i = 0; i < titles.size(); i++) {
				if (currnetPageType.equals(titles.get(i).getType())) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * A page that already has an adapter is scrolled to the top, sent message 0 and refreshed. A
	 * page without one is shown first, and its adapter, if one now exists, is notified. With no
	 * titles, the channels are loaded again.
	 */
	private void scrollToPage(int pageIndex) {
		if (titles != null && titles.size() != 0) {
			if (fragments != null && fragments.size() != 0) {
				BaseFragment fragment = fragments.get(pageIndex);
				if (fragment instanceof NewsFragment) {
					NewsFragment newsFragment = (NewsFragment) fragment;
					if (newsFragment.getNewsAdapter() != null) {
						newsFragment.getLV().setSelection(0);
						newsFragment.getUiHandler().sendEmptyMessage(0);
						newsFragment.refreshNews(0);
					} else {
						newsFragment.baseShow(null);
						if (newsFragment.getNewsAdapter() != null) {
							newsFragment.getNewsAdapter().notifyDataSetChanged();
						}
					}

				} else if (fragment instanceof SubscribeNewsFragment) {
					SubscribeNewsFragment newsFragment = (SubscribeNewsFragment) fragment;
					if (newsFragment.getAdapter() != null) {
						newsFragment.getListView().setSelection(0);
						newsFragment.getHandler().sendEmptyMessage(0);
						newsFragment.refreshNews(0);
					} else {
						newsFragment.baseShow(null);
						if (newsFragment.getAdapter() != null) {
							newsFragment.getAdapter().notifyDataSetChanged();
						}
					}
				}
			}
		} else {
			loadChannels(false);
		}
	}

	/**
	 * Works like scrollToPage on the page at PageHolder.page, but casts that fragment to
	 * NewsFragment directly. isOnlyRefresh is not read.
	 */
	private void refreshCurrentPage(boolean isOnlyRefresh) {
		if (titles != null && titles.size() != 0) {
			if (fragments != null && fragments.size() != 0) {
				NewsFragment newsFragment = (NewsFragment) fragments.get(PageHolder.page);
				if (newsFragment.getNewsAdapter() != null) {
					newsFragment.getLV().setSelection(0);
					newsFragment.getUiHandler().sendEmptyMessage(0);
					newsFragment.refreshNews(0);
				} else {
					newsFragment.baseShow(null);
					if (newsFragment.getNewsAdapter() != null) {
						newsFragment.getNewsAdapter().notifyDataSetChanged();
					}
				}
			}
		} else {
			loadChannels(false);
		}
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Records the selected page and clears the current type. If the flag for this position
			// in BaseApplication.list is set, the page's adapter is notified once and the flag is
			// cleared, so later selections skip the redraw.
			PageHolder.page = position;
			BaseApplication.currentType = null;
			if (BaseApplication.list.size() != 0) {
				if (BaseApplication.list.get(position)) {
					BaseAdapter newsAdapter = ((NewsFragment) fragments.get(PageHolder.page)).getNewsAdapter();
					if (newsAdapter != null) {
						newsAdapter.notifyDataSetChanged();
					}
					BaseApplication.list.set(position, false);
				}
			}
		}
	};

	public Activity getActivity() {
		return activity;
	}
}
