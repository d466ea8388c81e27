/*
 * Shows one news channel as a pull-to-refresh list and, for the home channel, wraps that list in
 * an inner pager under a collapsible weather and search header. News moves from NewsDataSource on
 * pool threads into refreshedNews, then through prepareNewsToAdd and mergeNews into topNewsList,
 * which NewsAdapter renders. On the home channel, reloadHome fetches an XML config whose parsers
 * fill the website bars, ad items, web filter lists and shortcuts; updatePageStatus then runs
 * initHomeLayout, which measures the header and opens it. handleTouchEvent, collapseTop and
 * expandTop move the header, list and bars together. The static isSwitching flag guards these
 * animations, the synchronized loading flag guards fetches, and the static loadState is shared
 * with the adapter's load-more row.
 */
package com.oa.eastfirst.fragemnt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.XmlDom;
import com.ixrinix.PrefsHelper;
import com.miraria.control.FontedTextView;
import com.miraria.mobiletool.TimeUtil;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.AppDetailView;
import com.oa.eastfirst.IntegralActivity;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.NewsDetailActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseFragment;
import com.oa.eastfirst.callback.AfterAnimationCallback;
import com.oa.eastfirst.common.AnalyticsUtils;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.DateUtils2;
import com.miraria.control.FileDownloader;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.common.ShareHelper;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.data.NewsDataSource;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.data.NewsDbLoader;
import com.oa.eastfirst.database.FavoriteDao;
import com.oa.eastfirst.database.SaveUrlStore;
import com.oa.eastfirst.domain.DirectSeedingInfo;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.NovelInfo;
import com.oa.eastfirst.domain.PageHolder;
import com.oa.eastfirst.domain.SaveUrlBO;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.entity.AdItem;
import com.oa.eastfirst.entity.RuleItem;
import com.oa.eastfirst.listener.ClickListenerSpan;
import com.oa.eastfirst.listener.NoUnderlineSpan;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.manager.TopNewsAdManager;
import com.oa.eastfirst.pager.NewsPagerController;
import com.oa.eastfirst.ui.widget.AnimationView;
import com.oa.eastfirst.ui.widget.CustomListView;
import com.oa.eastfirst.ui.widget.LoadingPage;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.ui.widget.X5WebView;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCVideoPlayer;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCVideoPlayerStandard;
import com.oa.eastfirst.ui.widget.jcvideoplayer.VideoStatsReporter;
import com.oa.eastfirst.view.PullToRefreshView;
import com.oa.eastfirst.view.QuickNavigationView;
import com.oa.eastfirst.view.TopSearchView;
import com.oa.eastfirst.view.WebPage;
import com.oa.eastfirst.view.WeatherSearchHeader;
import com.oa.eastfirst.view.channel.ChannelTabView;
import com.songheng.framework.util.AppInfoUtils;
import com.songheng.framework.util.DurationFormatUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives both the plain channel list and the home-page variant. isHome() picks the variant, and
 * most header members are only set up on the home branch of createContentView.
 */
public class NewsFragment extends BaseFragment {
	/**
	 * Preference key for a comma-joined string of opened news URLs. Each row renderer colors a
	 * title as already read when this string contains the item's URL.
	 */
	private static final String NEWS_IDS_CACHE_KEY = "news_ids_cache";
	/**
	 * Broadcast action handled by menuReceiver; its "url" extra is opened in the inner web page.
	 * The float ad window and the novel row spans also send it.
	 */
	public static final String ACTION_ADD_WEBVIEW = "com.dftt.addwebview";
	/**
	 * Endpoint fetched by reloadHome on a pool thread; its XML body is handed to parseConfig on
	 * the UI thread.
	 */
	private static final String HOME_CONFIG_URL = "https://tjv1.browser.example/app/homeconfig";
	public static final String ACTION_CLOSE_MENU = "com.dftt.CLOSEMENU";
	public static final String ACTION_WEATHER = "com.dftt.WEATHER";
	/**
	 * Broadcast action whose "title" and "url" extras are stored in urlStore, unless an equal
	 * entry already exists.
	 */
	public static final String ACTION_SAVE_URL_SHORTCUT = "com.dftt.save_url_to_home_icon";
	/**
	 * Pixel offset reported by the inner pager's onPageScrolled and reset to 0 on each touch down.
	 * While it is positive, handleTouchEvent ignores up and move events, because a horizontal
	 * swipe is in progress.
	 */
	public static int scrollOffsetPx;
	/**
	 * True while collapseTop or expandTop is animating. Touch handling, back and forward
	 * navigation and the video row buttons all check it. It is static, so one running animation
	 * blocks every instance.
	 */
	public static boolean isSwitching;
	/**
	 * The three load-more states. loadState is static and also read by NewsAdapter.createView:
	 * LOAD_NORMAL and LOAD_ERROR let the adapter trigger loadMore again, while LOAD_NO_MORE stops
	 * automatic loading.
	 */
	private static int LOAD_NORMAL = 0;
	private static int LOAD_ERROR = -1;
	private static int LOAD_NO_MORE = 2;
	private static int loadState = LOAD_NORMAL;
	/**
	 * Set during ACTION_MOVE once the vertical travel since touch down exceeds 20 px and also
	 * exceeds the horizontal travel; cleared on each ACTION_DOWN.
	 */
	public static boolean isVerticalDrag = false;
	final private String TAG = "NewsFragment";
	/**
	 * True when the home header is hidden and the list behaves as a normal refresh list. False
	 * while the header is open, which is when the inner pager may swipe and drags move the header.
	 */
	protected boolean isTopCollapsed = true;
	/**
	 * Measured height of the weather banner content, read in a posted runnable in initHomeLayout
	 * once layout has run.
	 */
	protected int topHeaderHeight;
	protected int currentPage;
	protected int websiteBarHeight;
	protected int websiteBarOffset;
	/**
	 * Lowest translationY for refreshLayout during a drag; -1 means not yet set. collapseTop,
	 * collapseTopImmediately and initHomeLayout fill it with title_height, while onHomeTabClick
	 * uses -(websiteBarHeight - title_height) if it gets there first.
	 */
	protected float minPullY = -1.0f;
	/**
	 * Views backing the inner pager. Index 0 is the list root. Index 1 is the side navigation or
	 * app detail view, and index 2 the web page; addPage caps the list at three.
	 */
	public ArrayList<View> pages = new ArrayList<View>();

	/**
	 * True until initHomeLayout has finished its measurements; handleTouchEvent ignores every
	 * touch while it is set.
	 */
	public boolean isInitialState = true;

	/**
	 * The inner pager built in createContentView, holding the list, the side page and the web
	 * page.
	 */
	public RuleViewPager viewPager;

	private MainActivity activity;
	private String channelTitle;
	private int channelIndex;
	private CustomListView newsListView;
	private PullToRefreshView refreshLayout;
	private ViewGroup contentGroup;
	private LinearLayout websiteBar;
	/**
	 * websiteList2 feeds the search-bar website strip and websiteList3 feeds the side navigation
	 * grid. parseWebsiteList fills each once, and again only when the config timestamp changes.
	 */
	private List<WebsiteInfo> websiteList2 = new ArrayList<WebsiteInfo>();
	private List<WebsiteInfo> websiteList3 = new ArrayList<WebsiteInfo>();

	/**
	 * Holds the pages beyond index 0 while the header is collapsed, so restoreExtraPages can put
	 * them back in the same order.
	 */
	private ArrayList<View> hiddenPages = new ArrayList<View>();

	private MyPagerAdapter pagerAdapter;
	private LinearLayout topLayout;
	private View tabParentView;

	/**
	 * URL filters and script rules parsed from the config; they are handed to the WebPage when it
	 * is created and again whenever a config is parsed.
	 */
	private ArrayList<String> forbidUrls = new ArrayList<String>();
	private ArrayList<RuleItem> forbidRules = new ArrayList<RuleItem>();

	/**
	 * The activity's outer pager. Its scrolling is always switched opposite to the inner
	 * viewPager, so only one of them responds to horizontal swipes.
	 */
	private RuleViewPager mainViewPager;

	private WeatherSearchHeader topBannerView;

	private TopSearchView topSearchView;

	public final int MODE_TOP = 0;
	public final int MODE_BOTTOM = 1;

	/**
	 * topLayoutHeight is the top_layout_height dimension. collapsedTopHeight is title_height plus
	 * topHeaderHeight, computed once the banner has been measured.
	 */
	private int topLayoutHeight;
	private int collapsedTopHeight;

	private BroadcastReceiver menuReceiver;

	private ChannelTabView channelTabView;
	private int screenWidthPx;

	private List<TopNewsInfo> topNewsList = new ArrayList<TopNewsInfo>();

	/**
	 * refreshedNews holds the latest fetched batch, or a copy of the database cache on the first
	 * load. cachedNews is whatever loadFromDb read from the database.
	 */
	private List<TopNewsInfo> refreshedNews;
	private List<TopNewsInfo> cachedNews;

	/**
	 * Filled nowhere in this class; the ids actually written to preferences go through idsBuffer.
	 */
	private StringBuffer newsIdsBuffer = new StringBuffer();

	/**
	 * Batch built by prepareNewsToAdd from refreshedNews and consumed by mergeNews.
	 */
	private List<TopNewsInfo> newsToAdd = new ArrayList<TopNewsInfo>();

	/**
	 * Running comma-terminated list of the refreshed batch's URLs, stored under KEY_TOP20_NEWS_ID
	 * plus the channel type.
	 */
	private StringBuffer idsBuffer = new StringBuffer();
	private View listRootView;
	private AnimationView topAnimView;

	private LayoutInflater inflater;
	private float topAnimProgress;
	/**
	 * True while the list shows database cache. The next "next" merge then clears the list before
	 * appending, so cached rows are not duplicated.
	 */
	private boolean isCacheShown = false;
	/**
	 * Set by onLoad, onRefresh and refreshNews, and cleared when their results are applied.
	 * uiHandler drops its messages while this is set.
	 */
	private boolean loading;

	private boolean hasPendingLoad = false;

	/**
	 * Volatile because loadMore sets it on the calling thread and clears it from a UI-thread
	 * runnable, or from the worker when the fragment is detached.
	 */
	private volatile boolean isLoadingMore = false;

	private List<Boolean> pageVisibleFlags = new ArrayList<Boolean>();
	private List<Integer> pageIndexes = new ArrayList<Integer>();

	/**
	 * Ad-list switches read from ConfigPrefs in onCreate, defaulting to shown and every 10 items.
	 */
	private boolean showListAd = true;
	private int listAdStep = 10;
	private boolean isFirstLoad = true;
	private boolean isFirstDbLoad = true;
	public long createdTime;

	private final Object lock = new Object();
	/**
	 * Set by uiHandler when the first database read returns rows. onLoad consumes it once to show
	 * that cache instead of fetching.
	 */
	private boolean useCachedNews;

	private WebPage webController;

	private QuickNavigationView sideAdView;
	// The pages sent to the home grid; sideAdView observes it.
	private SaveUrlStore urlStore;
	/**
	 * Ensures urlStore.loadAllAsync runs only on the first config parse.
	 */
	private boolean savedUrlsLoaded;

	/**
	 * Raw Y of the previous processed move; it is reset after each move, so moveYDistance is the
	 * step since the last event rather than the whole drag.
	 */
	private float touchDownY = -1.11f;

	private float touchDownX = 0;

	private AppDetailView specialVersionView;
	/**
	 * translationY of refreshLayout when the header is fully open: topLayoutHeight +
	 * websiteBarHeight. Dragging past it enters drag-to-refresh; for example, 300 + 200 gives 500
	 * px.
	 */
	private float refreshTriggerY = 0;

	/**
	 * Half-width in px of the band around refreshTriggerY where a release re-expands the header;
	 * it is also the distance over which the pull animation reaches full scale. initHomeLayout
	 * resets it to title_height.
	 */
	int dragThreshold = 100;
	private boolean isSpecialVersionShown = false;

	List<AdItem> adList;

	private int dragState = 0;

	private float topViewStartY;
	private float lastRawY;

	/**
	 * True when the last move was past refreshTriggerY. collapseTop then uses 300 ms durations
	 * instead of 200 and calls onRefresh when its animation ends.
	 */
	private boolean isDragRefresh = false;

	private TopNewsInfo pendingTopNews;
	/**
	 * AutoOpenUrl from the config. checkSpecialVersion copies it into
	 * MainActivity.sAddressForOtherApp so initHomeLayout opens it.
	 */
	private String autoOpenUrl;

	private ArrayList<AdItem> rotateAdList = new ArrayList<AdItem>();

	private View headerSpacer;

	private ArrayList<DirectSeedingInfo> videoList;

	/**
	 * Mirrors the last setUserVisibleHint value for loadingRunnable and the layout animation
	 * choice.
	 */
	private boolean isVisibleToUser;

	private NewsAdapter newsAdapter;
	private NewsPagerController newsPager;
	private NewsDataSource dataSource;
	private NewsDbLoader dbLoader;

	AdItem floatAd;
	public AdItem topAd;

	/**
	 * Posted 500 ms after the fragment becomes visible. It shows the loading spinner only if the
	 * fragment is still visible and attached, no error view is up and the adapter has no rows;
	 * otherwise it hides the spinner.
	 */
	Runnable loadingRunnable = new Runnable() {
		@Override
		public void run() {
			if (isVisibleToUser && isAdded() && !isShowErrorView() && (newsAdapter == null || newsAdapter.getData() == null || newsAdapter.getData().size() == 0)) {
				showLoadingProgress();
			}else{
				hideLoadingProgress();
			}
		}
	};

	/**
	 * Accumulates the tags passed to updatePageStatus. It becomes "success" once "website" has
	 * been appended, and that transition is what runs initHomeLayout.
	 */
	String pageStatus = "";
	/**
	 * Holds the pull image's rotation captured when the header was built; handleTouchEvent
	 * restores it during a pull.
	 */
	private float bannerInitHeight;

	/**
	 * Registered by checkFloatAd before the float ad's APK download starts. When the installed
	 * package equals floatAd.pkg it launches the app and unregisters itself. onDestroy also tries
	 * to unregister, and any failure from a receiver that is not registered is swallowed.
	 */
	private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getData().getSchemeSpecificPart();
				if (floatAd != null && packageName != null && packageName.equals(floatAd.pkg)) {
					FileUtils.launchApp(activity, packageName);
					try{
						activity.unregisterReceiver(NewsFragment.this.packageReceiver);
					}catch (Exception e){
					}
				}
			}
		}
	};

	/**
	 * What 0 comes from loadFromDb after a database read, and what 1 from refreshListView. Both
	 * re-run baseShow, but only when no fetch is in flight; otherwise the message is dropped.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isLoading()) {
				if (msg.what == 0) {
					// first cached result from the database is shown on the next load
					if (isFirstDbLoad && cachedNews != null && cachedNews.size() > 0) {
						useCachedNews = true;
						isFirstDbLoad = false;
					}
					baseShow(null);
				} else if (msg.what == 1) {
					baseShow(null);
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * The no-argument constructor below is the one the framework uses when recreating the
	 * fragment; onCreate reassigns activity from getActivity() in both cases.
	 */
	public NewsFragment(MainActivity activity) {
		super();
		this.activity = activity;
	}

	public NewsFragment() {
		super();
	}

	@Override
	public ListView getLV() {
		return newsListView;
	}

	@Override
	public PullToRefreshView getLVLayout() {
		return refreshLayout;
	}

	public Handler getUiHandler() {
		return uiHandler;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initArguments() {
		Bundle args = getArguments();
		type = args != null ? args.getString("titletype") : "";
		channelTitle = args != null ? args.getString("titleName")
				: "";
		mPageName = channelTitle;
		channelIndex = args != null ? args.getInt("index")
				: 0;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate so type and channelTitle are set before any
		// base-class code runs; the ad settings come from ConfigPrefs.
		initArguments();
		activity = (MainActivity) getActivity();
		showListAd = ConfigPrefs.getBoolean(AppContext.getContext(),"is_list_ad_show",true);
		listAdStep = ConfigPrefs.getInt(AppContext.getContext(), "list_ad_show_step", 10);
		createdTime = System.currentTimeMillis();
		setLoading(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		this.isVisibleToUser = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			uiHandler.postDelayed(loadingRunnable, 500);
		}else{
			uiHandler.removeCallbacks(loadingRunnable);
		}
		if (isVisibleToUser == false) {
			stopVideo();
		}
	}

	@Override
	public void stopVideo() {
		if (newsAdapter != null && newsAdapter.isPlaying) {
			newsAdapter.playingPosition = -1;
			newsAdapter.isPlaying = false;
			JCVideoPlayer.releaseAllVideos();
		}
	}

	/**
	 * Unsynchronized read of the flag written by the synchronized setLoading below.
	 */
	public boolean isLoading() {
		return this.loading;
	}

	@Override
	public void onPause() {
		super.onPause();
		hideLoadingProgress();
	}

	@Override
	public void onDestroy() {
		try {
			activity.unregisterReceiver(packageReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Synchronized because pool threads in onLoad and the UI thread both write the flag.
	 */
	public synchronized void setLoading(boolean isLoading) {

		this.loading = isLoading;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (this.channelIndex != 0 && isAdded()) {
			int height = getResources().getDimensionPixelSize(R.dimen.title_height);
			view.setPadding(view.getPaddingLeft(), height,
					view.getPaddingRight(), height);
			loadingPage.setIsHomePage(false);
		} else {
			loadingPage.setIsHomePage(true);
		}
	}

	/**
	 * Home uses a full-size pager with no bottom margin; other channels keep refresh_bottom_height
	 * free at the bottom. It returns early before the pager exists or after detach.
	 */
	public void adjustViewPagerMargin(boolean isHomePage) {
		if(viewPager == null || !isAdded()){
			return;
		}
		int windowBottomBarHeight = getResources().getDimensionPixelSize(R.dimen.refresh_bottom_height);
		if (isHomePage) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager
					.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.bottomMargin = 0;
			viewPager.setLayoutParams(params);
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager
					.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			params.bottomMargin = windowBottomBarHeight;
			viewPager.setLayoutParams(params);
		}
	}

	/**
	 * Each row fades from 0 to 1 over 300 ms while sliding in from one own-width to the right over
	 * 500 ms. The 0.5 delay starts each next row half an animation length after the previous one.
	 */
	private LayoutAnimationController createLayoutAnimation() {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(300);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(500);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		return controller;
	}

	@Override
	@SuppressLint("NewApi")
	public View onSuccessedView() {
		View contentView = null;
		initRefreshTime();
		if (refreshLayout == null) {
			if (activity == null) {
				activity = (MainActivity) getActivity();
			}
			if (activity != null) {
				inflater = LayoutInflater.from(activity);
				if (isHome()) {
					listRootView = inflater.inflate(R.layout.refresh_listview_layout_home, null, false);
					refreshLayout = (PullToRefreshView) listRootView.findViewById(R.id.refresh_layout);
				} else {
					// Inflating with attachToRoot true returns loadingPage itself, so findViewById
					// is needed to reach the refresh layout inside it.
					listRootView = refreshLayout = (PullToRefreshView) inflater.inflate(R.layout.refresh_listview_layout, loadingPage, true).findViewById(R.id.refresh_layout);
				}

				newsListView = (CustomListView) refreshLayout
						.findViewById(R.id.list);
				contentView = createContentView();

				if (isHome()) {
					// The one-pixel header on home shifts every list position by one; the click
					// listener below subtracts getHeaderViewsCount to compensate.
					headerSpacer = new View(activity);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(BaseApplication.screenWidth,1);
					headerSpacer.setLayoutParams(params);
					newsListView.addHeaderView(headerSpacer);
				}
				newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						//视频新闻滑动时需要停止播放此操作
						if(!isVideoChannel()){
							return;
						}
						int fvi = newsListView.getFirstVisiblePosition();
						int lvi = newsListView.getLastVisiblePosition();
						if(newsAdapter!= null && (newsAdapter.playingPosition < --fvi || newsAdapter.playingPosition > lvi)&& newsAdapter.isPlaying){
							newsAdapter.playingPosition = -1;
							newsAdapter.isPlaying = false;
							JCVideoPlayer.releaseAllVideos();
						}
					}
				});

				// Only visible non-home channels animate their rows in.
				if (isVisibleToUser && !isHome()) {
					newsListView.setLayoutAnimation(createLayoutAnimation());
				}

				// Posted so the adapter is created after the list is attached. Message what 3
				// hands the new adapter to the pager controller's handler.
				refreshLayout.post(new Runnable() {

					@Override
					public void run() {
						newsAdapter = new NewsAdapter(topNewsList, activity,
								NewsFragment.this);
						updateListDivider();

						newsListView.setAdapter(newsAdapter);

						Message msg = Message.obtain();
						msg.obj = newsAdapter;
						msg.what = 3;
						newsPager.getHandler().sendMessage(msg);

						newsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
						hideLoadingProgress();
					}
				});
				refreshLayout.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						NewsFragment.this.onRefresh();
					}
				});
				newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						if (isHome()) {
							// A click on the home header yields -1 after this subtraction and is
							// ignored by the check below.
							position -= newsListView.getHeaderViewsCount();
						}
						if (position >= 0) {
							newsAdapter.onItemClick2(newsAdapter.getItemViewType(position),position,getNewsList(),view);
						}
					}
				});
				setLoading(false);
			}
		}
		return contentView;
	}

	/**
	 * True only for the one fixed type code used as the video channel, which enables the scroll
	 * listener's playback release.
	 */
	private boolean isVideoChannel(){
		return type != null && type.equals("799999");
	}

	/**
	 * Theme and night modes use a one-pixel divider; day mode uses half of padding_6.
	 */
	private void updateListDivider() {
		if(newsListView != null) {
			if (BaseApplication.isThemeMode) {
				newsListView
						.setDivider(activity.getResources().getDrawable(
								R.drawable.line_backgroud_theme));
				newsListView.setDividerHeight(1);
			} else if (BaseApplication.isNightMode) {

				newsListView
						.setDivider(activity.getResources().getDrawable(
								R.drawable.night_line_backgroud));
				newsListView.setDividerHeight(1);
			} else {
				newsListView
						.setDivider(activity.getResources().getDrawable(
								R.drawable.line_backgroud));
				newsListView.setDividerHeight(activity.getResources()
						.getDimensionPixelSize(R.dimen.padding_6)
						/ 2);
			}
		}
	}

	@Override
	public boolean isHome() {
		if (channelIndex == 0 && isAdded() && (channelTitle != null)
				&& channelTitle.equals(getResources().getString(R.string.tab_toutiao))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unregisters the menu receiver and releases the app detail view. Any exception, including a
	 * null specialVersionView, is swallowed after the receiver step.
	 */
	public void release() {
		try {
			if (menuReceiver != null) {
				activity.unregisterReceiver(menuReceiver);
			}
			specialVersionView.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Home builds the header, pager and listeners once, while contentGroup is null; every call
	 * then locks scrolling and reloads the config. Other channels just return the list root.
	 */
	private View createContentView() {
		if (channelIndex == 0 && isAdded()
				&& channelTitle.equals(getResources().getString(R.string.tab_toutiao))) {
			if (contentGroup == null) {
				MainActivity mainActivity = (MainActivity) getActivity();
				websiteBar = (LinearLayout) listRootView
						.findViewById(R.id.ll_website);
				if (isAdded()) {
					topLayoutHeight = getResources().getDimensionPixelSize(
							R.dimen.top_layout_height);
					// The website bar starts pushed down by one header height; showTopLayout later
					// sets its resting offset.
					ViewHelper.setTranslationY(websiteBar, topLayoutHeight);
				}

				tabParentView = mainActivity.getTabParent();
				topBannerView = new WeatherSearchHeader(activity);
				topSearchView = new TopSearchView(activity);
				mainViewPager = mainActivity.getViewPager();
				contentGroup = (ViewGroup) inflater.inflate(
						R.layout.home_top_content, loadingPage, true);
				topLayout = (LinearLayout) contentGroup
						.findViewById(R.id.ll_top);
				newsListView.setPadding(0, 0, 0, getResources()
						.getDimensionPixelSize(R.dimen.refresh_bottom_height));

				viewPager = (RuleViewPager) contentGroup
						.findViewById(R.id.viewpager);
				// A limit of 2 keeps all three possible pages alive, so moving between list, side
				// page and web page never recreates them.
				viewPager.setOffscreenPageLimit(2);

				WindowManager wm = (WindowManager) AppContext
						.getContext().getSystemService(
								Context.WINDOW_SERVICE);

				// Width used in handleTouchEvent to turn the finger's X into a 0 to 1 offset for
				// the pull animation.
				screenWidthPx = wm.getDefaultDisplay().getWidth();

				topLayout.addView(topBannerView.getContentView(), new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(
								R.dimen.top_layout_height)));
				topAnimView = new AnimationView(activity);
				if (BaseApplication.isNightMode) {
					topAnimView.setAniBackColor(0xff303030);
					topAnimView.setAniForeColor(0xff222222);
				} else {
					topAnimView.setAniForeColor(0xffffffff);
					topAnimView.setAniBackColor(0xff52ade7);
				}
				sideAdView = new QuickNavigationView(activity);
				urlStore = new SaveUrlStore(activity);
				urlStore.addObserver(sideAdView);
				topAnimView.setPullSize(40, 30);
				topAnimView.setRadius(1);

				// Added with zero height; handleTouchEvent grows it while pulling past
				// refreshTriggerY, and the collapse and expand animators shrink it back.
				topLayout.addView(topAnimView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

				LinearLayout.LayoutParams topSearchParam = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, getResources()
						.getDimensionPixelSize(
								R.dimen.top_layout_height));
				websiteBar.addView(topSearchView.getView(), topSearchParam);
				ViewGroup.LayoutParams topLayoutParam = topLayout.getLayoutParams();
				topLayoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
				topLayoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				topLayout.setLayoutParams(topLayoutParam);

				// Registered before any config arrives, so broadcasts can open URLs and save
				// shortcuts as soon as the home layout exists.
				registerMenuReceiver();
				viewPager
						.setOnCustomTouchEventListener(new RuleViewPager.CustomTouchListener() {

							@Override
							public void onCustomTouchEvent(MotionEvent ev) {
								handleTouchEvent(ev);
							}
						});
				mainViewPager
						.setOnCustomTouchEventListener(new RuleViewPager.CustomTouchListener() {

							@Override
							public void onCustomTouchEvent(MotionEvent ev) {
								handleTouchEvent(ev);
							}
						});

				// Returns false so the list still receives the touch after handleTouchEvent has
				// observed it.
				refreshLayout
						.setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								handleTouchEvent(event);
								return false;
							}
						});

				// Captures the rotation restored during pulls; see bannerInitHeight.
				bannerInitHeight = ViewHelper
						.getRotation(topBannerView.getPullImageView());

				pages.add(listRootView);
				pagerAdapter = new MyPagerAdapter(pages);
				// Both stay hidden until initHomeLayout calls showTopLayout.
				topLayout.setVisibility(View.INVISIBLE);
				websiteBar.setVisibility(View.INVISIBLE);

				viewPager.setAdapter(pagerAdapter);

				viewPager
						.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

							private boolean isInitialState = true;

							@Override
							public void onPageScrolled(int arg0,
													   float arg1, int arg2) {

								// While the header is open, a swipe from page 0 to 1 shrinks
								// topLayout from topLayoutHeight toward collapsedTopHeight and
								// lifts it by topHeaderHeight times the fraction. For example, 300
								// and 200 at fraction 0.5 give a height of 250 and a lift of half
								// the header. The title bar fades and the search box grows to
								// 1.08. Settling back on page 0 restores everything through
								// showTopLayout(false), and a swipe from 1 to 2 lifts and fades
								// the rest away.
								scrollOffsetPx = arg2;

								if (!isTopCollapsed) { // 当顶部展开时，滑动子View需要对顶部子View做位移
									if (arg0 < 1) {
										if (arg1 > 0) {
											viewPager.setCanScroll(true);
											ViewGroup.LayoutParams params = topLayout
													.getLayoutParams();
											params.height = (int) (topLayoutHeight - (topLayoutHeight - collapsedTopHeight)
													* arg1);
											topLayout
													.setLayoutParams(params);
											topLayout.bringToFront();
											int yPos = (int) -(topHeaderHeight * arg1);
											ViewHelper.setTranslationY(topLayout,
													yPos);

											ViewHelper.setAlpha(topBannerView.getTitleBar(),1 - arg1);
											ViewHelper.setScaleX(topBannerView.getSearchLayout(), 1+ (0.08f * arg1));
											ViewHelper.setScaleY(topBannerView.getSearchLayout(), 1+ (0.08f * arg1));
										} else if (arg1 == 0 && arg0 == 0) {
											showTopLayout(false);
										}
									} else if (arg0 == 1) {
										int yPos = (int) -(topHeaderHeight + (topLayout
												.getHeight() - topHeaderHeight)
												* arg1);
										ViewHelper.setTranslationY(topLayout, yPos);
										ViewHelper.setAlpha(topLayout, 1 - arg1);
									}
								}
							}

							@Override
							public void onPageSelected(int arg0) {
								super.onPageSelected(arg0);

								currentPage = arg0;
								if (channelTabView != null) {
									channelTabView.dismiss();
									channelTabView.reset();
								}

								if (!isTopCollapsed) {

									PageHolder.sCurPositionInner = arg0;
									if (arg0 < 2) {
										if (ViewHelper.getAlpha(topLayout) != 1) 
											ViewHelper.setAlpha(topLayout, 1);
										if (topLayout
												.getVisibility() != View.VISIBLE)
											topLayout
													.setVisibility(View.VISIBLE);
									} else {
										collapseTopForPage();
									}
									if (currentPage == 0) {
										if (ViewHelper.getAlpha(topBannerView.getTitleBar()) != 1) 
											ViewHelper.setAlpha(topBannerView.getTitleBar(), 1);
										ViewHelper.setScaleX(topBannerView.getSearchLayout(), 1f);
										ViewHelper.setScaleY(topBannerView.getSearchLayout(), 1f);
									} else if (currentPage == 1) {
										if (ViewHelper.getAlpha(topBannerView.getTitleBar()) != 0) {
											ViewHelper.setAlpha(topBannerView.getTitleBar(), 0);
											ViewHelper.setScaleX(topBannerView.getSearchLayout(), 1.08f);
											ViewHelper.setScaleY(topBannerView.getSearchLayout(), 1.08f);
										}
									}
								}

							}

							@Override
							public void onPageScrollStateChanged(int arg0) {
								super.onPageScrollStateChanged(arg0);
								if (!isTopCollapsed) {
									if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
										if (currentPage > 0) {
											ViewGroup.LayoutParams params = topLayout
													.getLayoutParams();
											int height = topLayoutHeight
													- (topLayoutHeight - collapsedTopHeight)
													* 1;
											if (height != params.height) {
												params.height = height;
												topLayout.setLayoutParams(params);
											}
										}
										if (currentPage == 1) {
											if (ViewHelper
													.getAlpha(topBannerView.getWeatherLayout()) != 0)
												ViewHelper.setAlpha(topBannerView.getWeatherLayout(), 0);
										}
										updateFullScreen(currentPage);
									}
								}
							}
						});
			}

			// Keeps list refresh and both pagers locked until initHomeLayout measures the header
			// and opens it.
			disableScrolling();
			reloadHome();
			return this.contentGroup;
		} else {
			return listRootView;
		}
	}

	/**
	 * Shrinks the header to collapsedTopHeight and lifts it by its height. getHeight still reports
	 * the last laid-out height, so the lift uses the size before this shrink; the check skips the
	 * work when that offset is already applied.
	 */
	private void collapseTopForPage() {
		if (ViewHelper.getTranslationY(topLayout) != (-topLayout.getHeight())) {
			ViewGroup.LayoutParams params = topLayout.getLayoutParams();
			params.height = collapsedTopHeight;
			topLayout.setLayoutParams(params);
			ViewHelper.setTranslationY(topLayout, -topLayout.getHeight());

			ViewHelper.setAlpha(topBannerView.getTitleBar(), 0);
			ViewHelper.setScaleX(topBannerView.getSearchLayout(), 1.08f);
			ViewHelper.setScaleY(topBannerView.getSearchLayout(), 1.08f);

		}
	}

	/**
	 * Performs the same shrink and lift as collapseTopForPage; showLastPage uses it.
	 */
	private void collapseTopLayout() {
		if (ViewHelper.getTranslationY(topLayout) != (-topLayout.getHeight())) {
			ViewGroup.LayoutParams params = topLayout.getLayoutParams();
			params.height = collapsedTopHeight;
			topLayout.setLayoutParams(params);
			ViewHelper.setTranslationY(topLayout, -topLayout.getHeight());
			ViewHelper.setAlpha(topBannerView.getTitleBar(), 0);
			ViewHelper.setScaleX(topBannerView.getSearchLayout(), 1.08f);
			ViewHelper.setScaleY(topBannerView.getSearchLayout(), 1.08f);
		}
	}

	/**
	 * Lifts by topHeaderHeight only, so a strip of collapsedTopHeight - topHeaderHeight, which
	 * equals title_height, stays visible. For example, 48 + 160 lifted by 160 leaves 48 px.
	 */
	private void collapseTopToHeader() {

		ViewGroup.LayoutParams params = topLayout.getLayoutParams();
		params.height = collapsedTopHeight;
		topLayout.setLayoutParams(params);

		ViewHelper.setTranslationY(topLayout, -topHeaderHeight);
		ViewHelper.setAlpha(topBannerView.getTitleBar(), 0f);

		ViewHelper.setScaleX(topBannerView.getSearchLayout(), 1.08f);
		ViewHelper.setScaleY(topBannerView.getSearchLayout(), 1.08f);
	}

	/**
	 * Reads the manifest meta-data flags and strips dots from the channel value to build a
	 * per-channel preference key, so the special page is shown at most once per channel. With a
	 * download URL it adds an app detail view as page 1 and selects it; without one it only
	 * records the key. Both paths queue autoOpenUrl, and any exception, such as missing meta-data,
	 * is swallowed.
	 */
	private void checkSpecialVersion() {
		try {
			ApplicationInfo appInfo = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);

			boolean isSpecialVersion = appInfo.metaData
					.getBoolean("IsSpecialVersion");
			String channelStr = appInfo.metaData.getString("UMENG_CHANNEL");
			String downloadUrl = appInfo.metaData.getString("DownloadUrl");
			if (channelStr != null) {
				channelStr = channelStr.replace(".", "");
				String isShownVersion = PrefsHelper.getPreference(activity,
						"IsShowSpecialVersion" + channelStr);
				if (!TextUtils.isEmpty(downloadUrl) && isSpecialVersion
						&& !isShownVersion.equals("true")) {
					// 添加广告详情页面
					specialVersionView = new AppDetailView(activity, this);

					pages.add(specialVersionView.getView());
					PrefsHelper.savePreference(activity,
							"IsShowSpecialVersion" + channelStr, "true");
					pagerAdapter.notifyDataSetChanged();
					viewPager.setCurrentItem(1, false);
					isSpecialVersionShown = true;

					specialVersionView.setAds(adList);

					if (autoOpenUrl != null) {
						MainActivity.sAddressForOtherApp = autoOpenUrl;
					}
				} else if (TextUtils.isEmpty(downloadUrl) && isSpecialVersion
						&& !isShownVersion.equals("true")) {

					PrefsHelper.savePreference(activity,
							"IsShowSpecialVersion" + channelStr, "true");
					if (autoOpenUrl != null) {
						MainActivity.sAddressForOtherApp = autoOpenUrl;
					}

				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Network and XML parsing happen on a shared pool thread; a fetch or parse failure yields a
	 * null DOM. parseConfig then runs on the UI thread only if the fragment is still attached, and
	 * a null DOM still marks the website step done.
	 */
	public void reloadHome() {
		ThreadPoolManager.getSharedPool().execute(new Runnable() {

			@Override
			public void run() {
				ConfigLoader.ConfigResult result = ConfigLoader.load(HOME_CONFIG_URL);
				XmlDom rootDom = null;
				try {
					rootDom = result == null ? null : new XmlDom(result.getContent());
				} catch (Exception e) {
				}
				final XmlDom config = rootDom;
				AppContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (isAdded()) {
							parseConfig(config);
						}
					}
				});
			}
		});
	}

	// Home页是否加载完毕
	public boolean isHomeLoaded() {
		// True once updatePageStatus has seen "website".
		return pageStatus != null && pageStatus.equals("success");
	}

	/**
	 * Runs after the search view has been laid out, so measured heights are real. The nested post
	 * for the banner runs after this runnable, so collapsedTopHeight is still its previous value
	 * for the rest of it. The fragment then opens the header, accepts touches, checks for the
	 * special page, adds the side page, opens any pending external URL, and finally shows the last
	 * page or hides the welcome view.
	 */
	private void initHomeLayout() {
		topSearchView.getView().post(new Runnable() {

			@Override
			public void run() {
				if (isAdded()) {
					topLayoutHeight = getResources().getDimensionPixelSize(
							R.dimen.top_layout_height);
					topBannerView.getContentView().post(new Runnable() {

						@Override
						public void run() {
							topHeaderHeight = topBannerView.getContentView().getMeasuredHeight();
							collapsedTopHeight = activity
									.getResources()
									.getDimensionPixelSize(R.dimen.title_height)
									+ topHeaderHeight;

						}
					});

					dragThreshold = getResources().getDimensionPixelSize(R.dimen.title_height);
					websiteBarHeight = websiteBar.getMeasuredHeight();
					if (minPullY == -1) {
						minPullY = getResources().getDimensionPixelSize(R.dimen.title_height);
					}
					websiteBarOffset = -(websiteBarHeight - getResources().getDimensionPixelSize(R.dimen.title_height));

				}
				// These two run even when detached; refreshTriggerY is, for example, 300 + 200 =
				// 500.
				refreshTriggerY = topLayoutHeight + websiteBarHeight;
				topViewStartY = topLayoutHeight;
				showTopLayout(true);
				isInitialState = false;

				checkSpecialVersion();
				// Only the list is present, so the side navigation page becomes page 1.
				if (pages.size() == 1 && !isSpecialVersionShown) {
					pages.add(sideAdView.getView2());
				}

				if (MainActivity.sAddressForOtherApp != null) {
					if (specialVersionView != null && autoOpenUrl != null) {
						// With the app detail page present and an auto-open URL set, the URL loads
						// without jumping to the last page.
						showUrl(MainActivity.sAddressForOtherApp, false);
					} else {
						openUrl(MainActivity.sAddressForOtherApp);
					}

				} else {
					// Without a pending URL, the page list is simply pushed to the adapter.
					pagerAdapter.setViews(pages);
					viewPager.requestLayout();
				}

				if (isSpecialVersionShown) {
					showLastPage(true);
				} else {
					if (activity != null && isHome()) {
						activity.hideWelcomeView();
					}
				}
			}
		});
	}

	/**
	 * Handles four actions; the close-menu action is accepted and ignored. API 33 and later get
	 * RECEIVER_NOT_EXPORTED, limiting delivery to broadcasts from this app. Registration failures
	 * are swallowed.
	 */
	private void registerMenuReceiver() {
		try {
			menuReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null && intent.getAction() != null) {
						if (intent.getAction().equals(ACTION_ADD_WEBVIEW)) {
							String url = intent
									.getStringExtra("url");
							if (url != null) {
								openUrl(url);
							}
						} else if (intent.getAction().equals(ACTION_CLOSE_MENU)) {

						} else if (intent.getAction().equals(
								ACTION_SAVE_URL_SHORTCUT)) {
							Bundle temp = intent.getExtras();
							String title = temp
									.getString("title");
							String netUrl = temp
									.getString("url");
							SaveUrlBO saveUrlBO = new SaveUrlBO();
							saveUrlBO.setTitle(title);
							saveUrlBO.setUrl(netUrl);
							if (saveUrlBO != null) {
								// A duplicate entry only shows a toast; otherwise it is saved in
								// the background.
								if (urlStore.exists(saveUrlBO)) {
									ToastUtils.showToast(
											activity,
											context.getString(R.string.already_saved_neturl));
								} else {
									urlStore.saveAsync(saveUrlBO, false);
								}
							}
						} else if (intent.getAction().equals(ACTION_WEATHER)) {
							// The weather action only re-queries the banner's weather.
							topBannerView.refreshWeather();
						}
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_CLOSE_MENU);
			filter.addAction(ACTION_WEATHER);
			filter.addAction(ACTION_SAVE_URL_SHORTCUT);
			filter.addAction(ACTION_ADD_WEBVIEW);
			if (Build.VERSION.SDK_INT >= 33) {
				activity.registerReceiver(menuReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				activity.registerReceiver(menuReceiver, filter);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the URL and jumps to the web page when the pager holds three pages.
	 */
	private void openUrl(String url) {
		showUrl(url, true);
	}

	/**
	 * Marks PageHolder.sIsOpenTopAd when the URL starts with the top ad's URL. Nothing else
	 * happens until at least two pages exist across pages and hiddenPages, in which case the
	 * pending address stays set. Otherwise the outer pager goes to page 0 and, if the header is
	 * collapsed, the URL loads after expandTop's animation, once the hidden pages are back.
	 */
	private void showUrl(final String url, final boolean isPagerScroll) {
		if (topAd != null && topAd.url != null && url.startsWith(topAd.url)) {
			PageHolder.sIsOpenTopAd = true;
		} else {
			PageHolder.sIsOpenTopAd = false;
		}

		if (hiddenPages.size() + pages.size() >= 2) {
			if (mainViewPager != null && mainViewPager.getCurrentItem() != 0) {
				mainViewPager.setCurrentItem(0, false);
			}

			ensureChannelTabView();

			if (isTopCollapsed) {
				expandTop(true, new AfterAnimationCallback() {

					@Override
					public void onFinish() {
						loadUrlInWebPage(url, isPagerScroll);
					}
				});
			} else {
				loadUrlInWebPage(url, isPagerScroll);
			}

			// Both pending-URL holders are cleared even when loading waits for the expand
			// callback.
			if (activity != null) {
				activity.setLastUrlIntent(null);
			}
			MainActivity.sAddressForOtherApp = null;
		}

	}

	/**
	 * Creates the WebPage lazily with the current filter lists. addPage ignores the view when
	 * three pages already exist, so later loads reuse the existing page. The jump happens only
	 * when exactly three pages exist and the caller asked for it.
	 */
	private void loadUrlInWebPage(String url, boolean isPagerScroll) {
		if (webController == null) {
			webController = new WebPage(
					activity);
			webController.setAdFilterList(forbidUrls);
			webController.setAdRuleList(forbidRules);
			addPage(webController.getView());

		} else {

			addPage(webController.getView());
		}

		webController.loadUrl(url);

		if (pages.size() == 3 && isPagerScroll) {
			showLastPage(false);
		}
	}

	/**
	 * The website tag is recorded even for a null DOM, so the home layout always initializes after
	 * a config attempt.
	 */
	public void parseConfig(XmlDom rootDom) {
		parseRootConfig(rootDom);
		updatePageStatus("website");
	}

	private void parseRotateAds(XmlDom rootDom) {
		if (rootDom != null) {
			XmlDom adDom = rootDom.tag("RotateAd");
			if (adDom != null) {
				List<XmlDom> elementChildren = adDom.tags("Ad");
				if (elementChildren != null && elementChildren.size() > 0) {
					for (XmlDom itemDom : elementChildren) {
						AdItem adItem = new AdItem();
						String urlString = itemDom.text("Url");
						String imageUrl = itemDom.text("ImageUrl");
						String title = itemDom.text("Title");
						adItem.url = urlString;
						adItem.title = title;
						adItem.imageUrl = imageUrl;
						rotateAdList.add(adItem);
					}
				}
			}
		}
	}

	/**
	 * Appends the tag until the status is "success"; after that, calls do nothing. For example, ""
	 * plus "website" contains "website", so the status becomes "success" and initHomeLayout runs
	 * once. Any other tag collapses the header at once.
	 */
	public void updatePageStatus(String loadState) {
		if (pageStatus == null || !pageStatus.equals("success")) {
			pageStatus += loadState;
			if (pageStatus != null && pageStatus.contains(("website"))) {
				pageStatus = "success";
				initHomeLayout();
			} else {
				collapseTopImmediately();
			}
		}
	}

	/**
	 * Stores the ad placement ids in preferences and overrides the search URL template only when
	 * the config gives a non-empty one. The website lists are rebuilt only when the stored
	 * TimeStamp differs from the new one and websiteList2 already has items; on a first load both
	 * lists are empty and fill anyway. The new stamp is saved after parsing, and the float ad is
	 * parsed before checkFloatAd reads it.
	 */
	public void parseRootConfig(XmlDom rootDom) {
		if (rootDom != null) {
			String imeiName = rootDom.text("TimeStamp");
			String searchTpl = rootDom.text("SearchUrl");
			autoOpenUrl = rootDom.text("AutoOpenUrl");
			String adPlaceIdToText = rootDom.text("AdPlaceIdToText");
			PrefsHelper.savePreference(activity, "AdPlaceIdToText", adPlaceIdToText);
			String adPlaceIdToPicture = rootDom.text("AdPlaceIdToPicture");
			PrefsHelper.savePreference(activity, "AdPlaceIdToPicture", adPlaceIdToPicture);
			String adAppId = rootDom.text("AdAppId");
			String adPlaceIdToWelcome = rootDom.text("AdPlaceIdToWelcome");
			String adPlaceIdToOffers = rootDom.text("AdPlaceIdToOffers");
			String adPlaceIdToDetailBanner = rootDom.text("AdPlaceIdToDetailBanner");
			PrefsHelper.savePreference(activity, "AdAppId", adAppId);
			PrefsHelper.savePreference(activity, "AdPlaceIdToWelcome", adPlaceIdToWelcome);
			PrefsHelper.savePreference(activity, "AdPlaceIdToOffers", adPlaceIdToOffers);
			PrefsHelper.savePreference(activity, "AdPlaceIdToDetailBanner", adPlaceIdToDetailBanner);
			if (!TextUtils.isEmpty(searchTpl)) {
				AppConstants.BAIDU_SEARCH_URL = searchTpl;
			}
			String imei = PrefsHelper.getPreference(activity, "TimeStamp");
			boolean isWebsiteRefresh = false;
			// 当网址有变化时，或是第一次加载时，需要更新网址列表
			if (!imei.equals(imeiName) && websiteList2 != null
					&& websiteList2.size() > 0) {
				isWebsiteRefresh = true;
			}

			parseWebsiteList2(rootDom, isWebsiteRefresh);
			parseWebsiteList3(rootDom, isWebsiteRefresh);
			parseForbidList(rootDom);
			parseForbidRules(rootDom);

			parseVideoList(rootDom);

			parseTopAd(rootDom);

			PrefsHelper.savePreference(activity, "TimeStamp", imeiName);

			parseDownloadAds(rootDom);

			parseFloatAd(rootDom);
			checkFloatAd();
			createDesktopShortcuts(rootDom);
		}
	}

	/**
	 * floatAd is replaced only when an Ad child exists, so an older ad survives a config without
	 * one; parse exceptions are swallowed.
	 */
	private void parseFloatAd(XmlDom mRootnode) {
		if (mRootnode != null) {
			XmlDom adDom = mRootnode.tag("FloatAd");
			if (adDom != null) {
				try {
					XmlDom itemDom = adDom.tag("Ad");
					if (itemDom != null) {
						floatAd = new AdItem();
						floatAd.url = itemDom.text("Url");
						floatAd.title = itemDom.text("Title");
						floatAd.imageUrl = itemDom.text("ImageUrl");
						floatAd.pkg = itemDom.text("Package");
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Adds a view straight to the content frame at bottom right, with a bottom margin of
	 * title_height and a right margin of a tenth of it; for example, 48 gives 4 px. The close
	 * button removes it. A tap on the image launches or installs an APK ad, or sends any other URL
	 * to ACTION_ADD_WEBVIEW, and then removes the view.
	 */
	public void showFloatAdWindow() {
		if (isAdded()) {
			final int statusHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
			int dialogWidth = getResources().getDimensionPixelSize(R.dimen.window_width);

			int dialogHeight = getResources().getDimensionPixelSize(R.dimen.window_height);
			final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dialogWidth, dialogHeight);
			layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			layoutParams.bottomMargin = statusHeight;
			layoutParams.rightMargin = statusHeight / 10;

			final View dialog = View.inflate(activity, R.layout.dialog_home, null);
			final View contentView = dialog.findViewById(R.id.iv_close);
			final ImageView imageView = (ImageView) dialog.findViewById(R.id.iv);
			contentView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					decorView.removeView(dialog);
				}
			});
			ImageLoader.display(activity, floatAd.imageUrl, imageView);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (floatAd.url.endsWith(".apk")) {
						if (FileUtils.isInstalled(activity, floatAd.pkg)) {
							FileUtils.launchApp(activity, floatAd.pkg);
						} else {

							FileUtils.installApk(activity, FileUtils.getFileName(floatAd.url));
						}
					} else {
						Intent intent = new Intent(ACTION_ADD_WEBVIEW);
						intent.putExtra("url",floatAd.url);
						activity.sendBroadcast(intent);
					}
					decorView.removeView(dialog);
				}
			});
			decorView.addView(dialog, layoutParams);
		}
	}

	/**
	 * Acts only when at least 86,400,000 ms (24 hours) have passed since the time stored under
	 * "WindowAd". An APK ad that is not installed is downloaded in the background after
	 * registering the install receiver; the window appears when the download finishes, which also
	 * records the time. An installed APK ad does nothing, and other URLs show the window without
	 * recording a time.
	 */
	public void checkFloatAd() {
		if (isAdded()) {
			String imei = PrefsHelper.getPreference(activity,
					"WindowAd");
			if ((System.currentTimeMillis() - TimeUtil.parseTime(imei)) >= 1000 * 60 * 60 * 24) {

				if (floatAd == null) {
					return;
				}
				if (floatAd.url.endsWith(".apk")) {
					if (!FileUtils.isInstalled(activity, floatAd.pkg)) {
						// 监听安装
						try {
							IntentFilter filter = new IntentFilter();
							filter.addDataScheme("package");
							filter.addAction(Intent.ACTION_PACKAGE_ADDED);
							activity.registerReceiver(packageReceiver, filter);
						} catch (Exception e) {
						}
						MainActivity.downloadBackground(activity,floatAd.url, new FileDownloader.DownloadListener2() {

							@Override
							public void onProgress(String url, String target, String title,
										  int progress) {

							}

							@Override
							public void onStart(String url, String target, String title) {

							}

							@Override
							public void onFinished(String url, String target) {
								showFloatAdWindow();
								PrefsHelper.savePreference(activity,
										"WindowAd", ""
												+ System.currentTimeMillis());
							}

						});
					}
				} else {
					showFloatAdWindow();
				}
			}
		}
	}

	/**
	 * Appends to adList, creating it on first use; the list is later handed to the app detail view
	 * by checkSpecialVersion.
	 */
	private void parseDownloadAds(XmlDom rootDom) {
		if (rootDom != null) {
			XmlDom adDom = rootDom.tag("DownloadAd");
			if (adDom != null) {
				List<XmlDom> elementChildren = adDom.tags("Ad");
				if (adList == null) {
					adList = new ArrayList<AdItem>();
				}
				for (XmlDom child : elementChildren) {
					AdItem ad = new AdItem();
					ad.url = child.text("Url");
					ad.title = child.text("Title");
					ad.imageUrl = child.text("ImageUrl");
					ad.shareResultUrl = child.text("ShareResultUrl");
					adList.add(ad);
				}
			}
		}
	}

	/**
	 * Returns without touching topAd when the config has no TopAd/Ad. Otherwise the ad is replaced
	 * and bound to the banner if the banner exists; showUrl compares URLs against its prefix.
	 */
	private void parseTopAd(XmlDom rootDom) {
		if (rootDom != null) {
			XmlDom adDom = rootDom.tag("TopAd");
			if (adDom == null || adDom.tag("Ad") == null) {
				return;
			}
			XmlDom itemDom = adDom.tag("Ad");
			topAd = new AdItem();
			String urlString = itemDom.text("Url");
			String imageUrl = itemDom.text("ImageUrl");
			String title = itemDom.text("Title");
			String shareResultUrl = itemDom.text("ShareResultUrl");
			String packageStr = itemDom.text("Package");

			topAd.url = urlString;
			topAd.pkg = packageStr;
			topAd.title = title;
			topAd.imageUrl = imageUrl;
			topAd.shareResultUrl = shareResultUrl;
			if (topAd != null && topBannerView != null) {

				topBannerView.bindAdBanner(this, topAd);
			}
		}
	}

	/**
	 * nullToEmpty keeps each field non-null; videos are appended to any earlier list.
	 */
	private void parseVideoList(XmlDom rootDom) {
		if (rootDom != null) {
			XmlDom videoDom = rootDom.tag("VideoList");
			if (videoDom != null) {
				List<XmlDom> elementChildren = videoDom.tags("Video");
				if (elementChildren != null && elementChildren.size() > 0) {
					if (videoList == null) {
						videoList = new ArrayList<DirectSeedingInfo>();
					}
					for (XmlDom itemDom : elementChildren) {
						DirectSeedingInfo directSeedingInfo = new DirectSeedingInfo();
						directSeedingInfo.setStar_name(TimeUtil.nullToEmpty(itemDom
								.text("star_name")));
						directSeedingInfo.setAudience_num(TimeUtil.nullToEmpty(itemDom
								.text("audience_num")));
						directSeedingInfo.setImage_url(TimeUtil.nullToEmpty(itemDom
								.text("image_url")));
						directSeedingInfo.setStar_id(TimeUtil.nullToEmpty(itemDom
								.text("star_id")));
						videoList.add(directSeedingInfo);
					}
				}
			}
		}
	}

	/**
	 * Runs once per install: the "sp_shortcut" flag is written before parsing, so a config without
	 * shortcuts still uses up the one chance. Each icon is saved as icon_shortcut plus its list
	 * index plus the extension of the URL's last path segment, with the query stripped. For
	 * example, ".../img/logo.png?v=1" becomes "logo.png", then ".png", then "icon_shortcut0.png";
	 * a segment without a dot gets no extension.
	 */
	public void createDesktopShortcuts(XmlDom rootDom) {
		if (!PrefsHelper.getPreference(activity,
				"sp_shortcut").equals("1")) {
			PrefsHelper.savePreference(activity,
					"sp_shortcut", "1");
			if (rootDom != null) {

				XmlDom website_shortcut = rootDom.tag("DesktopShortcut");
				final List<WebsiteInfo> shortcutList = new ArrayList<WebsiteInfo>();
				WebsiteInfo websiteInfo;
				if (website_shortcut != null) {
					List<XmlDom> elementChildren = website_shortcut
							.tags("WebsiteItem");
					if (elementChildren != null && elementChildren.size() > 0) {
						for (XmlDom itemDom : elementChildren) {
							websiteInfo = new WebsiteInfo();
							String imageUrl = itemDom.text("ImageUrl");
							String urlString = itemDom.text("Url");
							String titleStr = itemDom.text("Title");
							websiteInfo.setImageUrl(imageUrl);
							websiteInfo.setUrl(urlString);
							websiteInfo.setTitle(titleStr);
							shortcutList.add(websiteInfo);
						}
					}
					if (shortcutList.size() > 0) {
						uiHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								AQuery aq = new AQuery(activity);
								for (final WebsiteInfo websiteInfo : shortcutList) {
									String pathStr = websiteInfo.getImageUrl().split("\\?")[0];
									pathStr = pathStr.substring(pathStr.lastIndexOf("/") + 1);
									String format = pathStr.lastIndexOf(".") >= 0 ? pathStr.substring(pathStr.lastIndexOf(".")) : "";
									aq.download(websiteInfo.getImageUrl(),
											new File(AppConstants.OTHER_FILES_DIR + "/"
													+ "icon_shortcut"+shortcutList.indexOf(websiteInfo)+format),
											new AjaxCallback<File>() {
												@Override
												public void callback(String url, File object,
																	 AjaxStatus status) {
													super.callback(url, object, status);
													// A failed download gives a null file and no
													// shortcut for that entry.
													if (object == null) {
														return;
													}
													// URLs containing this fixed substring get a
													// shortcut that opens MainActivity; all others get a
													// plain URL shortcut.
													if(websiteInfo.getUrl().toLowerCase().contains("taobao")){
														AppInfoUtils.createShortcutForActivity(
																activity,
																MainActivity.class,
																websiteInfo.getUrl(),
																websiteInfo.getTitle(),
																ImageLoader.loadImage(activity, object.getAbsolutePath()));
													}else{
														AppInfoUtils.createShortcut(activity,
																websiteInfo.getUrl(),
																websiteInfo.getTitle(),
																ImageLoader.loadImage(activity, object.getAbsolutePath()));
													}
												}

											}
									);
								}
							}
						}, 0);
					}
				}
			}
		}
	}

	/**
	 * The bar becomes visible only when there are websites, and touches on the strip are routed
	 * into the same drag handling as the pagers.
	 */
	private void parseWebsiteList2(XmlDom rootDom, boolean isWebsiteRefresh) {
		parseWebsiteList(rootDom, websiteList2, "WebsiteList2", isWebsiteRefresh);
		if (websiteList2 != null && websiteList2.size() > 0) {
			websiteBar.setVisibility(View.VISIBLE);
		}
		topSearchView.setWebsites(websiteList2);
		topSearchView
				.setCustomTouchListener(new RuleViewPager.CustomTouchListener() {

					@Override
					public void onCustomTouchEvent(MotionEvent ev) {
						handleTouchEvent(ev);
					}
				});

	}

	/**
	 * The side grid receives the config's list before the saved entries are loaded.
	 */
	private void parseWebsiteList3(XmlDom rootDom, boolean isWebsiteRefresh) {
		parseWebsiteList(rootDom, websiteList3, "WebsiteList3", isWebsiteRefresh);
		sideAdView.setWebsites(websiteList3);
		// The saved pages join the grid's list once it is set (setWebsites takes only its first list).
		if (!savedUrlsLoaded) {
			savedUrlsLoaded = true;
			urlStore.loadAllAsync();
		}
	}

	/**
	 * Rules are appended on every parse. An existing WebPage is updated here, because a new one
	 * receives the lists in loadUrlInWebPage.
	 */
	private void parseForbidRules(XmlDom rootDom) {
		if (rootDom != null) {
			XmlDom forbitDom = rootDom.tag("ForbitRules");

			if (forbitDom != null) {
				List<XmlDom> elementChildren = forbitDom.tags("RuleItem");
				if (elementChildren != null && elementChildren.size() > 0) {
					for (XmlDom itemDom : elementChildren) {
						RuleItem rl = new RuleItem();
						String urlLike = itemDom.text("Url");
						String javascript = itemDom.text("Javascript");
						rl.setUrl(urlLike);
						rl.setJsStr(javascript);

						forbidRules.add(rl);

					}
				}
				if (webController != null) {
					webController.setAdRuleList(forbidRules);
				}
			}
		}
	}

	/**
	 * Each Url element's own text becomes one filter entry; the list grows on every parse, like
	 * the rules.
	 */
	private void parseForbidList(XmlDom rootDom) {
		// 生成一个黑名单url保存list
		if (rootDom != null) {
			XmlDom listDom = rootDom.tag("ForbitList");
			if (listDom != null) {
				List<XmlDom> elementChildren = listDom.tags("Url");
				if (elementChildren != null && elementChildren.size() > 0) {
					for (XmlDom itemDom : elementChildren) {
						String forbitUrl = itemDom.text();
						forbidUrls.add(forbitUrl);
					}
				}
				if (webController != null) {
					webController.setAdFilterList(forbidUrls);
				}
			}
		}
	}

	/**
	 * Expects a non-null DOM, which parseRootConfig guarantees. It returns when the tag has no
	 * items, or when the list already has items and no refresh was requested. Otherwise items are
	 * appended to the list as it stands.
	 */
	private void parseWebsiteList(XmlDom rootDom, List<WebsiteInfo> websiteList, String string,
				   boolean isWebsiteRefresh) {
		XmlDom websitelist = rootDom.tag(string);

		if (websitelist != null) {
			List<XmlDom> elementChildren = websitelist.tags("WebsiteItem");
			if (elementChildren == null
					|| elementChildren.size() == 0
					|| (websiteList != null && websiteList.size() > 0 && !isWebsiteRefresh)) {
				return;
			}
			WebsiteInfo mWebsiteInfo;
			for (XmlDom itemDom : elementChildren) {
				mWebsiteInfo = new WebsiteInfo();
				String imageUrl = itemDom.text("ImageUrl");
				String urlString = itemDom.text("Url");
				String titleStr = itemDom.text("Title");
				mWebsiteInfo.setImageUrl(imageUrl);
				mWebsiteInfo.setUrl(urlString);
				mWebsiteInfo.setTitle(titleStr);
				websiteList.add(mWebsiteInfo);
			}
		}
	}

	/**
	 * Posted so it runs after pending layout. Without the special page it hides the header and
	 * jumps to the last page. With it, the header stays visible: an animated call collapses to the
	 * title strip, selects page 1 and hides the welcome view; otherwise it fully collapses and
	 * shows the last page.
	 */
	private void showLastPage(final boolean anim) {

		topLayout.post(new Runnable() {

			@Override
			public void run() {

				if (!isSpecialVersionShown) {
					topLayout.setVisibility(View.GONE);
					isSpecialVersionShown = false;
					collapseTopLayout();
					setCurrentPage(pages.size() - 1);

				} else {

					topLayout.setVisibility(View.VISIBLE);

					if (anim) {
						collapseTopToHeader();
						setCurrentPage(1);
						activity.hideWelcomeView();
					} else {
						collapseTopLayout();
						setCurrentPage(pages.size() - 1);
					}
				}
			}
		});
	}

	public RuleViewPager getInnerViewPager() {
		return viewPager;
	}

	public X5WebView getWebView() {
		return webController == null ? null : webController.getWebView();
	}

	public WebPage getWebPage() {
		return webController;
	}

	/**
	 * requestLayout precedes the jump so the pager re-measures newly added pages; the jump is
	 * instant, and full-screen state then follows the new page.
	 */
	public void setCurrentPage(int page) {
		viewPager.requestLayout();
		viewPager.setCurrentItem(page, false);
		updateFullScreen(page);
	}

	/**
	 * Only in the activity's full-screen mode: the last page index, 3 - 1 = 2, puts the web page
	 * into full screen, and any other page leaves it.
	 */
	private void updateFullScreen(int pageIndex) {
		if (activity.isFullScreenMode()) {
			if (pageIndex == getMaxPageCount() - 1) {
				webController.enterFullScreen();
				activity.fullScreen(true);
			} else {
				activity.fullScreen(false);
			}
		}
	}

	/**
	 * Fixed at three pages: list, side or detail page, and web page.
	 */
	public int getMaxPageCount() {
		return 3;
	}

	/**
	 * Keeps only the list page. addAll copies every page into hiddenPages and remove(0) drops the
	 * list root from that copy; for example, [list, side, web] leaves hidden as [side, web]. The
	 * adapter is then updated, and focus moves to the outer pager if it exists.
	 */
	private void hideExtraPages() {

		try {
			if (isAdded() && pages.size() > 1) {
				hiddenPages.addAll(pages);
				View temp = pages.get(0);
				pages.clear();
				pages.add(temp);
				hiddenPages.remove(0);

				viewPager.requestLayout();
				pagerAdapter.setViews(pages);
				viewPager.setFocusable(false);
				if (mainViewPager != null) {
					mainViewPager.requestLayout();
					mainViewPager.setFocusable(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only while just the list remains: the hidden pages are appended in their saved order
	 * and inner-pager focus returns.
	 */
	private void restoreExtraPages() {
		try {
			if (pages.size() == 1) {
				pages.addAll(hiddenPages);
				hiddenPages.clear();
				pagerAdapter.setViews(pages);
				viewPager.requestLayout();
				viewPager.setFocusable(true);

				mainViewPager.setFocusable(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Views beyond the third are ignored, so a second web page is never added.
	 */
	public void addPage(View view) {
		if (pages.size() < 3) {
			pages.add(view);
			pagerAdapter.setViews(pages);
		}
	}

	/**
	 * Returns at once while animating, before initialization, or while refreshLayout reports
	 * refresh disabled. ACTION_DOWN records the start point, and UP/CANCEL decide the header's
	 * final state. MOVE drags the header, bars and list together, with rubber-banding past
	 * refreshTriggerY. Gestures are ignored while the inner pager is off page 0 or mid-swipe.
	 */
	public void handleTouchEvent(MotionEvent ev) {
		if(isSwitching){
			return;
		}
		if (refreshLayout.isRefreshDisabled() || isInitialState) {
			return;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isVerticalDrag = false;
			touchDownY = ev.getRawY();
			lastRawY = ev.getRawY();
			touchDownX = ev.getRawX();
			scrollOffsetPx = 0;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastRawY = 0;
			touchDownX = 0;
			// A horizontal swipe or another page leaves the header where it is.
			if (viewPager.getCurrentItem() != 0
					|| scrollOffsetPx > 0) {
				return;
			}
			if (!isTopCollapsed && isVerticalDrag) {
				if (newsListView.isAtTop()
						&& viewPager.getCurrentItem() == 0
						&& scrollOffsetPx <= 0) {
					// Releasing within dragThreshold of refreshTriggerY re-expands; anything else
					// collapses. For example, with 500 and 48, a translation of 460 re-expands,
					// while 300 collapses and 600 collapses with isDragRefresh set, which then
					// refreshes.
					if (ViewHelper.getTranslationY(refreshLayout) > (refreshTriggerY - dragThreshold)
							&& ViewHelper.getTranslationY(refreshLayout) < (refreshTriggerY + dragThreshold)) {
						expandTop(true, null);
					} else {
						collapseTop();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int moveYDistance = (int) (ev.getRawY() - touchDownY);
			int moveXDistance = (int) (ev.getRawX() - touchDownX);
			// lastRawY changes only on down and up, so this is the vertical distance from the
			// touch-down point.
			int verticalThreshould = (int) (ev.getRawY() - lastRawY);
			if (Math.abs(verticalThreshould) > 20
					&& Math.abs(verticalThreshould) > Math.abs(moveXDistance)) {
				isVerticalDrag = true;
			}

			if (viewPager.getCurrentItem() != 0
					|| scrollOffsetPx > 0) {
				return;
			}
			if (!isTopCollapsed && isVerticalDrag) {
				// percentage is 0 at minPullY and 1 at refreshTriggerY; for example, 48 and 500
				// with newPullY 274 give 0.5.
				float newPullY = ViewHelper.getTranslationY(refreshLayout) + moveYDistance;
				float percentage = (newPullY - minPullY)
						/ (refreshTriggerY - minPullY);
				if (newPullY >= refreshTriggerY) {
					isDragRefresh = true;
					contentGroup.bringChildToFront(viewPager);
					contentGroup.updateViewLayout(viewPager, viewPager.getLayoutParams());
					contentGroup.bringChildToFront(topLayout);
					contentGroup.updateViewLayout(topLayout, topLayout.getLayoutParams());
					if (viewPager.getScrollEnabled()) {
						viewPager.setCanScroll(false);
					}
					// Resistance past the trigger: beyond dragThreshold the list follows 1/5 of
					// the step, otherwise 1/2, using integer division. For example, at 520 with
					// trigger 500 and threshold 48, a 30 px step gives newPullY 550; 50 > 48, so
					// the list moves to 526.
					float actualDragHeight = newPullY - refreshTriggerY > dragThreshold ? ViewHelper
							.getTranslationY(refreshLayout)
							+ moveYDistance / 5
							: ViewHelper.getTranslationY(refreshLayout)
							+ moveYDistance / 2;
					float pullDistance = actualDragHeight - refreshTriggerY;
					// Fraction of the threshold pulled past the trigger; 26 / 48 is about 0.54 in
					// the example above.
					float percentageDelta = pullDistance / dragThreshold;
					// Only a partly hidden tab bar moves back toward 0, and it is clamped so it
					// never goes below its resting place.
					if (ViewHelper.getTranslationY(tabParentView) < 0) {
						float newTranslateY = -(1 - percentageDelta)
								* tabParentView.getHeight();
						newTranslateY = newTranslateY > 0 ? 0 : newTranslateY;
						ViewHelper.setTranslationY(tabParentView, newTranslateY);
					}
					float alphaValue = ev.getRawX() / screenWidthPx;
					// The list and website bar follow only while the pull view is shorter than its
					// pull plus delta height, so the pull stops at that limit.
					if ((topAnimView.getPullHeight() + topAnimView
							.getDeltaHeight()) > (actualDragHeight - refreshTriggerY)) {
						topAnimView.getLayoutParams().height = (int) (actualDragHeight - refreshTriggerY);

						topAnimView.setWidthOffset(alphaValue);
						topAnimView.requestLayout();

						ViewHelper.setTranslationY(refreshLayout, actualDragHeight);
						ViewHelper.setTranslationY(websiteBar, actualDragHeight- websiteBarHeight);
					}
					if (ViewHelper.getTranslationY(topBannerView.getPullLayout()) < topAnimView.getLayoutParams().height) {
						ViewHelper.setTranslationY(topBannerView.getPullLayout(),
								topAnimView.getLayoutParams().height / 2);
					}
					float percent = (1f - percentageDelta);

					ViewHelper.setAlpha(topBannerView.getSearchLayout(), percent);
					ViewHelper.setAlpha(topBannerView.getContentView(), percent);

					// The pull icon's scale follows the fraction, capped at 1, while the search
					// box and banner fade by the same amount and the weather block fades in.
					if (percentageDelta >= 0) {
						if (ViewHelper.getRotation(topBannerView.getPullImageView()) != bannerInitHeight) {
							ViewHelper.setRotation(topBannerView.getPullImageView(),
									bannerInitHeight);
						}
						ViewHelper.setScaleX(topBannerView.getPullImageView(), percentageDelta > 1 ? 1 : percentageDelta);
						ViewHelper.setScaleY(topBannerView.getPullImageView(), percentageDelta > 1 ? 1 : percentageDelta);
					}

					ViewHelper.setAlpha(topBannerView.getWeatherLayout(), percentageDelta);
				} else {
					// Below the trigger, every pull decoration is reset and the header, tab bar
					// and website bar are placed by percentage.
					isDragRefresh = false;
					contentGroup.bringChildToFront(viewPager);
					contentGroup.updateViewLayout(viewPager, viewPager.getLayoutParams());
					if (dragThreshold < newPullY - refreshTriggerY) {
						if (viewPager.getScrollEnabled() && dragThreshold < newPullY - refreshTriggerY ) {
							viewPager.setCanScroll(false);
						}
					}
					if (topAnimView.getLayoutParams().height != 0) {
						topAnimView.getLayoutParams().height = 0;
						topAnimView.requestLayout();
					}
					if (ViewHelper.getAlpha(topBannerView.getSearchLayout()) != 1) {
						ViewHelper.setAlpha(topBannerView.getSearchLayout(), 1);

						ViewHelper.setAlpha(topBannerView.getContentView(), 1);
					}

					if (ViewHelper.getAlpha(topBannerView.getWeatherLayout()) != 0) {
						ViewHelper.setAlpha(topBannerView.getWeatherLayout(), 0);
					}

					if (ViewHelper.getTranslationY(topBannerView.getPullLayout()) != 0) {
						ViewHelper.setTranslationY(topBannerView.getPullLayout(),0);
					}

					// The list never moves above minPullY.
					if (newPullY >= minPullY) {
						ViewHelper.setTranslationY(refreshLayout, newPullY);
					}
					// With percentage 0.5 and a 120 px tab bar, the bar is lifted 60 px and the
					// header sits 60 px down.
					float parentView = -(tabParentView.getHeight() * percentage);
					if (parentView <= 0) {
						ViewHelper.setTranslationY(tabParentView, parentView);

						int distance = tabParentView.getHeight();
						ViewHelper.setTranslationY(topLayout, distance
								- distance * percentage);
					}

					float distance1 = -((topLayout.getHeight() - minPullY) * (1 - percentage));
					ViewHelper.setTranslationY(websiteBar, distance1 + topViewStartY);

					if (activity.getBlurImage() != null && activity.getBlurImage().getVisibility() == View.VISIBLE) {
						ViewHelper.setAlpha(activity.getBlurImage(),1 - percentage);
					}
				}
				// Makes the next move's distance a step from this event.
				touchDownY = ev.getRawY();

			}
			break;
		}
	}

	/**
	 * Called before the home layout is ready; collapseTop, collapseTopImmediately and
	 * onExpandFinished later re-enable the relevant parts.
	 */
	private void disableScrolling() {
		newsListView.setRefreshDisable(true);
		refreshLayout.setRefreshDisable(true);
		mainViewPager.setCanScroll(false);
		viewPager.setCanScroll(false);
	}

	// 收起顶部页面
	public void collapseTop() {
		if (isSwitching) {
			return;
		}
		isSwitching = true;
		JCVideoPlayerStandard.allowPlay = false;
		hideExtraPages();
		contentGroup.bringChildToFront(viewPager);
		contentGroup.updateViewLayout(viewPager, viewPager.getLayoutParams());
		float animPercentage = ViewHelper.getTranslationY(refreshLayout)/ refreshTriggerY;
		animPercentage = animPercentage <= 0 ? 1 : animPercentage;
		int animDuration = (int) (400 * animPercentage);
		PageHolder.sIsHomeInner = false;
		ValueAnimator dragFullAnim = null;
		if (minPullY == -1) {
			minPullY = getResources().getDimensionPixelSize(R.dimen.title_height);
		}
		if (topAnimView.getHeight() != 0) {
			dragFullAnim = ValueAnimator.ofFloat(new float[]{topAnimView.getHeight(), 0f});
			dragFullAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float animatedValue = (Float) animation.getAnimatedValue();
					topAnimView.getLayoutParams().height = (int) animatedValue;
					topAnimView.requestLayout();
				}
			});
		}
		ObjectAnimator lvAnim = ObjectAnimator.ofFloat(refreshLayout, "translationY", new float[]{minPullY});

		lvAnim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				newsListView.setRefreshDisable(false);
				refreshLayout.setRefreshDisable(false);

				websiteBar.setVisibility(View.GONE);

				isTopCollapsed = true;
				if (mainViewPager == null) {
					mainViewPager = activity.getViewPager();

				}

				mainViewPager.setCanScroll(true);

				viewPager.setCanScroll(false);
				viewPager.requestLayout();
				mainViewPager.requestFocus();

				isSwitching = false;
				JCVideoPlayerStandard.allowPlay = true;

				topLayout.setVisibility(View.GONE);
				if(isDragRefresh){
					onRefresh();
				}
			}
		});

		ObjectAnimator bannerAnimScaleX = ObjectAnimator.ofFloat(topBannerView.getPullImageView(),"scaleX", new float[]{0});
		ObjectAnimator bannerAnimScaleY = ObjectAnimator.ofFloat(topBannerView.getPullImageView(),"scaleY", new float[]{0});

		ObjectAnimator tabParentAnim = ObjectAnimator.ofFloat(tabParentView,"translationY", new float[]{0});

		ObjectAnimator websiteBarAnim = ObjectAnimator.ofFloat(websiteBar, "translationY", new float[]{minPullY});
		ObjectAnimator weatherAnim = ObjectAnimator.ofFloat(topBannerView.getWeatherLayout(), "alpha", new float[]{0});

		ObjectAnimator urlBarAnim = ObjectAnimator.ofFloat(topLayout, "translationY", new float[]{minPullY});

		ObjectAnimator blurImageAnim = null;
		if (activity.getBlurImage() != null) {

			blurImageAnim = ObjectAnimator.ofFloat(activity.getBlurImage(), "alpha", new float[]{1});
		}

		urlBarAnim.setInterpolator(new DecelerateInterpolator());
		lvAnim.setInterpolator(new DecelerateInterpolator());
		websiteBarAnim.setInterpolator(new DecelerateInterpolator());
		// A drag-to-refresh release uses 300 ms for the list and website bar; a normal collapse
		// uses 200 ms and also times the tab bar.
		if(isDragRefresh){
			websiteBarAnim.setDuration(300);
			lvAnim.setDuration(300);
		}else{
			websiteBarAnim.setDuration(200);
			lvAnim.setDuration(200);
			tabParentAnim.setDuration(200);
		}


		AnimatorSet animSet = new AnimatorSet();
		AnimatorSet.Builder animBuilder = animSet.play(bannerAnimScaleX);

		if (dragFullAnim != null) {
			animBuilder.with(bannerAnimScaleY)
					.with(tabParentAnim)
					.with(weatherAnim)
					.with(urlBarAnim)
					.with(websiteBarAnim)
					.with(dragFullAnim)
					.with(lvAnim);
		} else {
			animBuilder.with(bannerAnimScaleY).with(tabParentAnim)
					.with(weatherAnim).with(urlBarAnim)
					.with(websiteBarAnim).with(lvAnim);
		}

		if (blurImageAnim != null) {
			animBuilder.with(blurImageAnim);
		}

		animSet.setInterpolator(new DecelerateInterpolator());
		animSet.start();

	}

	// 收起顶部页面
	public void collapseTopImmediately() {
		hideExtraPages();
		if (contentGroup == null) {
			return;
		}
		contentGroup.bringChildToFront(viewPager);
		contentGroup.updateViewLayout(viewPager, viewPager.getLayoutParams());
		PageHolder.sIsHomeInner = false;
		if (minPullY == -1) {
			minPullY = getResources().getDimensionPixelSize(R.dimen.title_height);
		}
		ViewHelper.setTranslationY(refreshLayout,minPullY);
		newsListView.setRefreshDisable(false);
		refreshLayout.setRefreshDisable(false);

		isTopCollapsed = true;
		if (mainViewPager == null) {
			mainViewPager = activity.getViewPager();

		}

		mainViewPager.setCanScroll(true);

		viewPager.setCanScroll(false);

		isSwitching = false;

		ViewHelper.setTranslationY(topLayout, 0f);
		ViewHelper.setTranslationY(websiteBar ,topViewStartY);
		topLayout.setVisibility(View.GONE);
	}

	/**
	 * Does nothing while switching. It forces the outer pager to page 0 and, when animated,
	 * restores the hidden pages. Duration is 350 ms times the share of refreshTriggerY still to
	 * travel, at least 100 ms: from 48 with trigger 500 that is 452 / 500 × 350 ≈ 316 ms, from 480
	 * it is 100 ms, and from at or beyond the trigger the share becomes 1, so 350 ms. A call
	 * without animation uses 10 ms.
	 */
	public void expandTop(final boolean useAnim, final AfterAnimationCallback callback) {
		if (isSwitching) {
			return;
		}
		if (mainViewPager.getCurrentItem() != 0) {
			mainViewPager.setCurrentItem(0, false);
		}
		isSwitching = true;
		JCVideoPlayerStandard.allowPlay = false;
		if (useAnim) {
			restoreExtraPages();
		}
		if (websiteBar != null) {
			websiteBar.setVisibility(View.VISIBLE);
		}

		topLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = topLayout.getLayoutParams();
		if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {

			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			topLayout.setLayoutParams(params);
			topLayout.requestLayout();
		}
		PageHolder.sIsHomeInner = true;
		if (tabParentView == null) {
			tabParentView = activity.getTabParent();
		}
		float animPercentage = (refreshTriggerY - ViewHelper.getTranslationY(refreshLayout))/ refreshTriggerY;
		animPercentage = animPercentage <= 0 ? 1 : animPercentage;
		int lvDisplayAnimTime = (int) (350 * animPercentage);
		if (lvDisplayAnimTime < 100) {
			lvDisplayAnimTime = 100;
		}
		if (!useAnim) {
			lvDisplayAnimTime = 10;
		}

		ObjectAnimator tabParentAnim = ObjectAnimator.ofFloat(tabParentView,"translationY", new float[]{-tabParentView.getHeight()});
		ObjectAnimator urlLayoutAnim = ObjectAnimator.ofFloat(topLayout,"translationY", new float[]{0});

		ObjectAnimator bannerAnimScaleX = ObjectAnimator.ofFloat(topBannerView.getPullImageView(),"scaleX", new float[]{0});
		ObjectAnimator bannerAnimScaleY = ObjectAnimator.ofFloat(topBannerView.getPullImageView(),"scaleY", new float[]{0});

		ObjectAnimator bannerAnimAlpha = ObjectAnimator.ofFloat(topBannerView.getSearchLayout(),"alpha", new float[]{1});
		ObjectAnimator bannerTitleAnimAlpha = ObjectAnimator.ofFloat(topBannerView.getContentView(),"alpha", new float[]{1});
		ObjectAnimator weatherAnim = ObjectAnimator.ofFloat(topBannerView.getWeatherLayout(),"alpha", new float[]{0});
		ObjectAnimator blurImageAnim = null;

		if (activity.getBlurImage() != null) {

			blurImageAnim = ObjectAnimator.ofFloat(activity.getBlurImage(),"alpha", new float[]{0});
		}
		ObjectAnimator weatherContentAnim = ObjectAnimator.ofFloat(topBannerView.getPullLayout(),"translationY", new float[]{0});

		ObjectAnimator topSearchAnim = ObjectAnimator.ofFloat(topSearchView.getView(),"translationY", new float[]{0});
		if (ViewHelper.getAlpha(websiteBar) != 1) 
			ViewHelper.setAlpha(websiteBar, 1);

		if (ViewHelper.getAlpha(topLayout) != 1) 
			ViewHelper.setAlpha(topLayout,1);

		ObjectAnimator websiteBarAnim = ObjectAnimator.ofFloat(websiteBar,"translationY", new float[]{topViewStartY});

		ObjectAnimator refreshLayoutAnim = ObjectAnimator.ofFloat(refreshLayout,"translationY", new float[]{refreshTriggerY});
		
		// The website bar animator carries completion: onExpandFinished runs first, then the
		// caller's callback, which is how showUrl loads after expanding.
		websiteBarAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				onExpandFinished(useAnim);
				if (callback != null) {
					callback.onFinish();
				}
			}
		});

		ValueAnimator progressHeightAnim = null;

		if (topAnimView.getHeight() != 0) {
			progressHeightAnim = ValueAnimator.ofFloat(new float[]{topAnimView.getHeight(),0f});
			progressHeightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float animatedValue = (Float) animation.getAnimatedValue();
					topAnimView.getLayoutParams().height = (int) animatedValue;
					topAnimView.requestLayout();
				}
			});
			progressHeightAnim.setDuration(lvDisplayAnimTime);

		}

		AnimatorSet setAnim = new AnimatorSet();
		AnimatorSet.Builder builder = setAnim.play(tabParentAnim);
		if (progressHeightAnim != null) {
			builder.with(urlLayoutAnim)
					.with(bannerAnimScaleX).with(bannerAnimScaleY)
					.with(bannerAnimAlpha).with(bannerTitleAnimAlpha).with(weatherAnim)
					.with(weatherContentAnim).with(topSearchAnim).with(websiteBarAnim)
					.with(refreshLayoutAnim).with(progressHeightAnim);
		} else {
			builder.with(urlLayoutAnim)
					.with(bannerAnimScaleX).with(bannerAnimScaleY)
					.with(bannerAnimAlpha).with(bannerTitleAnimAlpha).with(weatherAnim)
					.with(weatherContentAnim).with(topSearchAnim).with(websiteBarAnim)
					.with(refreshLayoutAnim);
		}

		if (blurImageAnim != null) {
			builder.with(blurImageAnim);
		}

		setAnim.setInterpolator(new AccelerateDecelerateInterpolator());

		// setDuration on the set overrides every child's duration, including the pull view shrink.
		setAnim.setDuration(lvDisplayAnimTime);

		setAnim.start();
	}

	@Override
	public void refreshAndScrollToTop() {
		newsListView.setSelection(0);
		refreshLayout.setRefreshing2(true, true);
	}

	/**
	 * Only an animated expand locks list refresh, marks the header open, gives swiping to the
	 * inner pager and scrolls the list to the top 50 ms later. Both paths release isSwitching and
	 * video play.
	 */
	private void onExpandFinished(boolean useAnim) {
		if (useAnim) {
			newsListView.setRefreshDisable(true);
			refreshLayout.setRefreshDisable(true);
			isTopCollapsed = false;
			if (mainViewPager == null) {
				mainViewPager = activity.getViewPager();

			}

			mainViewPager.setCanScroll(false);
			viewPager.setCanScroll(true);
			contentGroup.bringChildToFront(topLayout);
			contentGroup.updateViewLayout(topLayout, topLayout.getLayoutParams());
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					newsListView.setSelection(0);
				}
			}, 50);
		}
		JCVideoPlayerStandard.allowPlay = true;
		isSwitching = false;
	}

	/**
	 * Puts the header into the open state at once: tab bar lifted by its height, list at
	 * refreshTriggerY, website bar at topViewStartY, and list refresh locked. A smooth call also
	 * hands swiping to the inner pager.
	 */
	public void showTopLayout(boolean smooth) {
		if (mainViewPager.getCurrentItem() != 0) {
			mainViewPager.setCurrentItem(0, false);
		}
		PageHolder.sIsHomeInner = true;
		if (ViewHelper.getTranslationY(tabParentView) != -tabParentView.getHeight()) 
			ViewHelper.setTranslationY(tabParentView, -tabParentView.getHeight());
		ViewGroup.LayoutParams params = topLayout.getLayoutParams();
		if (params.height != ViewGroup.LayoutParams.WRAP_CONTENT) {

			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			topLayout.setLayoutParams(params);
			topLayout.requestLayout();
		}
		if (topLayout != null) {
			topLayout.setVisibility(View.VISIBLE);
		}

		if (topAnimView.getMeasuredHeight() != 0) {

			topAnimView.getLayoutParams().height = 0;
			topAnimView.requestLayout();
		}
		// The search box scales around a point above itself; for example, collapsedTopHeight 210
		// gives a pivot Y of -50, centered horizontally on the screen.
		float pivotPscalez =  -(float)collapsedTopHeight / 4.2f;
		if (ViewHelper.getPivotY(topBannerView.getSearchLayout()) !=pivotPscalez
				) { 
			ViewHelper.setPivotX(topBannerView.getSearchLayout(), BaseApplication.screenWidth / 2);
			ViewHelper.setPivotY(topBannerView.getSearchLayout(), pivotPscalez);
		}

		if (ViewHelper.getTranslationY(websiteBar) != topViewStartY) 
			ViewHelper.setTranslationY(websiteBar, topViewStartY);
		if(websiteBar != null){
			websiteBar.setVisibility(View.VISIBLE);
		}
		if (ViewHelper.getTranslationY(refreshLayout) != refreshTriggerY) 
			ViewHelper.setTranslationY(refreshLayout, refreshTriggerY);
		newsListView.setRefreshDisable(true);
		refreshLayout.setRefreshDisable(true);
		isTopCollapsed = false;

		if (ViewHelper.getTranslationY(topLayout) != 0) {
			ViewHelper.setTranslationY(topLayout, 0f);
		}

		if (smooth) {
			mainViewPager.setCanScroll(false);
			viewPager.setCanScroll(true);
			topLayout.bringToFront();
			refreshLayout.requestLayout();
		}
		if (ViewHelper.getAlpha(topLayout) != 1) {
			// Only a smooth call with the special page shown fades the header in, one second later
			// over 250 ms; otherwise alpha jumps to 1.
			if (smooth && isSpecialVersionShown) {

				topLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						ViewPropertyAnimator.animate(topLayout)
								.alpha(1.0f)
								.setDuration(250);

					}
				}, 1000);

			} else {
				ViewHelper.setAlpha(topLayout, 1);
			}
		}
	}

	/**
	 * Only the first call per channel type stores the current time and its formatted text; later
	 * calls leave existing values alone.
	 */
	private void initRefreshTime() {
		long lastRefreshTimeVal = ConfigPrefs.getLong(AppContext.getContext(),AppConstants.KEY_REFRESH_TIME + type, 0);
		if (lastRefreshTimeVal == 0) {
			long curTime = System.currentTimeMillis();
			String timeStr = AppContext.formatRefreshTime(curTime,lastRefreshTimeVal);
			ConfigPrefs.putLong(AppContext.getContext(),AppConstants.KEY_REFRESH_TIME + type, curTime);
			ConfigPrefs.putString(AppContext.getContext(), "refresh_time_format" + type, timeStr);
		}
	}

	/**
	 * Rebuilds newsToAdd from refreshedNews. The preference is rewritten with the running id
	 * string on each item, so it ends with every URL followed by a comma, such as "u1,u2,".
	 */
	private void prepareNewsToAdd() {
		if (refreshedNews != null) {
			newsToAdd.clear();
			idsBuffer.delete(0, idsBuffer.length());
			for (TopNewsInfo topNewsInfo : refreshedNews) {
				idsBuffer.append(topNewsInfo.getUrl() + ",");
				ConfigPrefs.putString(AppContext.getContext(), AppConstants.KEY_TOP20_NEWS_ID + type,
						idsBuffer.toString());
				newsToAdd.add(topNewsInfo);
			}
		}
	}

	/**
	 * A "next" load appends, first clearing the list if it still shows cache. A refresh puts a
	 * divider in front of the old rows, then prepends the new batch, so the divider separates new
	 * from old. Both paths hand half the batch size to addBaiduAbTolist before merging.
	 */
	private void mergeNews() {
		if (refreshedNews != null) {
			if (mCurRefreshType.equals("next")) {
				if (newsToAdd != null && newsToAdd.size() > 0) {
					addBaiduAbTolist(newsToAdd,newsToAdd.size()/2);
				}
				if (isCacheShown && cachedNews != null && cachedNews.size() > 0) {
					cachedNews.clear();
					cachedNews = null;
					isCacheShown = false;
					getNewsList().clear();
				}
				getNewsList().addAll(newsToAdd);
			} else {
				if (getNewsList() !=null && getNewsList().size()>0) {
					insertDivider();
				}
				if (newsToAdd != null && newsToAdd.size() > 1) {
					addBaiduAbTolist(newsToAdd,newsToAdd.size() / 2);
				}
				getNewsList().addAll(0, newsToAdd);
			}
		}
	}

	/**
	 * Removes every existing divider row, stepping the index back after each removal, then adds
	 * one new divider at the top.
	 */
	private void insertDivider() {
		if (getNewsList() != null && getNewsList().size() > 0) {
			boolean hasDivider = false;
			for (int i = 0; i < getNewsList().size(); i++) {
				if ("divider_flag".equals(getNewsList().get(i).getType())) {
					getNewsList().remove(i);
					i--;
					hasDivider = true;
				}
			}
		}
		TopNewsInfo divider = new TopNewsInfo();
		divider.setType("divider_flag");
		getNewsList().add(0, divider);
	}

	/**
	 * Runs on the UI thread. A non-empty batch shows the list, stops the spinner after 500 ms,
	 * merges and, for a refresh, shows the update count for 1700 ms. An empty or failed batch
	 * shows the error view only if nothing is listed, stops the spinner after 2000 ms and shows
	 * the network error tip. Either way the adapter gets the list and loading ends.
	 */
	public void onRefreshFinished() {
		hideLoadingProgress();
		if (refreshedNews != null && refreshedNews.size() > 0) {
			showSuccessedView(true);
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (refreshLayout != null) {
						refreshLayout.setRefreshing(false);
					}
				}
			}, 500);
			saveValidTime();
			mergeNews();
			loadState = LOAD_NORMAL;
			if (mCurRefreshType.equals("refresh")) {
				Message message = notifyHandler.obtainMessage();
				message.what = 0;
				message.obj = String.format(
						AppContext.getContext().getString(
								R.string.tips_update_count), "" + refreshedNews.size());
				notifyHandler.sendMessage(message);
				notifyHandler.sendEmptyMessageDelayed(1, 1700);
			}

		} else {
			if (getNewsList() == null || getNewsList().size() == 0) {
				showSuccessedView(false);
				showErrorView(true);
			}
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (refreshLayout != null) {
						refreshLayout.setRefreshing(false);
					}
				}
			}, 2000);

			notifyHandler.removeMessages(1);
			Message message = notifyHandler.obtainMessage();
			message.what = 0;
			message.obj = AppContext.getContext().getString(R.string.net_error);
			notifyHandler.sendMessage(message);
			notifyHandler.sendEmptyMessageDelayed(1, 1700);
		}
		if (newsAdapter != null && getNewsList() != null) {
			newsAdapter.setData(getNewsList());
		}
		setLoading(false);
	}

	@Override
	public void onRefresh() {
		if (isLoading() || dataSource == null) {
			return;
		}
		setLoading(true);
		ThreadPoolManager.getSharedPool().execute(new Runnable() {

			@Override
			public void run() {
				mCurRefreshType = "refresh";
				refreshedNews = (List) dataSource.getData(mCurRefreshType,BaseApplication.ime);
				saveNewsToDb();
				prepareNewsToAdd();
				AppContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onRefreshFinished();
					}
				});
			}
		});
	}

	/**
	 * Holds the fragment's own pages list, not a copy, so the fragment's edits change getCount at
	 * once; setViews must follow them to notify the pager.
	 */
	public static class MyPagerAdapter extends PagerAdapter {

		private ArrayList<View> views = new ArrayList<View>();

		private int pageIndex = 0;

		public MyPagerAdapter(ArrayList<View> pages) {
			views = pages;
		}

		public void setViews(ArrayList<View> pages) {
			views = pages;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			((ViewPager) container).removeView(views.get(position));

		}

		/**
		 * A page view that still has a parent is detached from the pager first, since a view can
		 * be attached to only one parent.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (views.get(position).getParent() != null) {
				((ViewPager) container).removeView(views.get(position));
			}
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		/**
		 * Keeps the default POSITION_UNCHANGED, so existing pages are never re-created on notify;
		 * removeSpecialVersionPage therefore installs a new adapter to swap page 1.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

	}

	/**
	 * The cache stays valid for 20 minutes (1,200,000 ms) from now, stored under the channel type
	 * plus "validTime".
	 */
	private void saveValidTime() {
		Long currentTime = System.currentTimeMillis();
		int writeValidTime = 20 * 60 * 1000;
		Long validTime = currentTime + writeValidTime;
		ConfigPrefs.putLong(AppContext.getContext(), type + "validTime",
				validTime);
	}

	private long getValidTime() {
		return ConfigPrefs.getLong(AppContext.getContext(), type + "validTime", 0);
	}

	/**
	 * True once the current time passes the stored instant; with nothing stored the instant is 0,
	 * so it is true.
	 */
	private boolean isCacheExpired() {
		Long currentTime = System.currentTimeMillis();
		Long validTime = getValidTime();
		if (currentTime > validTime) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A non-empty batch replaces the whole stored channel cache and updates the refresh and
	 * validity times; an empty or null batch leaves them alone.
	 */
	private void saveNewsToDb() {
		if (refreshedNews != null && refreshedNews.size() > 0) {
			if (dbLoader != null) {
				dbLoader.clear();
				dbLoader.saveNews(refreshedNews, 0);
			}
			saveValidTime();
			long curTime = System.currentTimeMillis();
			ConfigPrefs.putLong(AppContext.getContext(), AppConstants.KEY_REFRESH_TIME + type, curTime);
		}
	}

	/**
	 * Same as onRefresh, but shows the refresh state first when the list is empty and scrolls to
	 * the top afterwards; it does not check dataSource for null.
	 */
	public void refreshNews(int pageIndex) {

		if (!isLoading()) {
			setLoading(true);

			if (getNewsList().size() == 0) {
				setRefreshStateView();
			}

			ThreadPoolManager.getSharedPool().execute(new Runnable() {

				@Override
				public void run() {
					mCurRefreshType = "refresh";
					refreshedNews = (List) dataSource.getData(mCurRefreshType,BaseApplication.ime);
					saveNewsToDb();
					prepareNewsToAdd();
					AppContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							onRefreshFinished();
							newsListView.setSelection(0);
						}
					});
				}
			});
		}
	}

	/**
	 * The loader is created on the pool thread the first time. uiHandler message 0 later decides
	 * whether this cache is shown.
	 */
	private void loadFromDb() {
		ThreadPoolManager.getSharedPool().execute(new Runnable() {

			@Override
			public void run() {

				if (dbLoader == null) {
					dbLoader = new NewsDbLoader(getActivity(),type,BaseApplication.ime);
				}
				cachedNews = dbLoader.loadNews();
				uiHandler.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * Home updates the search, side, web, banner and pull views; other channels only redraw rows
	 * and the loading page. Both then refresh the pull image alpha and divider before calling
	 * back.
	 */
	public void switchToThemeMode(final AfterAnimationCallback callback) {
		if (isHome()) {
			if (topSearchView != null) {
				topSearchView.switchToThemeMode(null);
			}

			if (sideAdView != null) {
				sideAdView.refresh();
				sideAdView.setTransparentBackground();
			}

			if (webController != null) {
				webController.setNightMode(false);
			}
			if (newsAdapter != null) {
				newsAdapter.notifyDataSetChanged();
			}
			if (topBannerView != null) {
				topBannerView.applyThemeSkin(null);
			}
			if (topAnimView != null) {
				topAnimView.setAniForeColor(0);
				topAnimView.setAniBackColor(0x20000000);
			}
		} else {
			if(newsAdapter != null ){
				newsAdapter.notifyDataSetChanged();
			}
			if(getLoadingPage() !=null){
				getLoadingPage().setMode();
			}
		}
		if (refreshLayout != null) {
			refreshLayout.updateRefreshImageAlpha();
		}

		updateListDivider();
		if (callback != null) {
			callback.onFinish();
		}
	}

	/**
	 * Same structure as switchToThemeMode, with day colors and the web page out of night mode.
	 */
	public void switchToDayMode(final AfterAnimationCallback callback) {
		if (isHome()) {
			if (topSearchView != null) {
				topSearchView
						.switchToDayMode((AfterAnimationCallback) null);
			}

			if (sideAdView != null) {
				sideAdView.refresh();
				sideAdView.setWhiteBackground();
			}

			if (topAnimView != null) {
				topAnimView.setAniForeColor(0xffffffff);
				topAnimView.setAniBackColor(getResources()
						.getColor(R.color.bg_titlebar));
			}
			if (webController != null) {
				webController.setNightMode(false);
			}
			if (newsAdapter != null) {
				newsAdapter.notifyDataSetChanged();
			}
			if (topBannerView != null) {
				topBannerView
						.applyDayTheme(null);
			}
		} else {
			if(newsAdapter != null ){
				newsAdapter.notifyDataSetChanged();
			}
			if(getLoadingPage() !=null){
				getLoadingPage().setMode();
			}
		}
		if (refreshLayout != null) {
			refreshLayout.updateRefreshImageAlpha();
		}

		updateListDivider();
		if (callback != null) {
			callback.onFinish();
		}
	}

	/**
	 * Same structure again, with night colors and the web page in night mode.
	 */
	public void switchToNightMode(final AfterAnimationCallback callback) {
		if (isHome()) {
			if (topSearchView != null) {
				topSearchView
						.switchToNightMode(null);

			}

			if (sideAdView != null) {
				sideAdView.refresh();
				sideAdView.setDarkBackground();
			}
			if (newsAdapter != null) {
				newsAdapter.notifyDataSetChanged();
			}
			if (webController != null) {
				webController.setNightMode(true);
			}

			if (topAnimView != null) {
				topAnimView.setAniBackColor(0xff303030);
				topAnimView.setAniForeColor(0xff222222);
			}
			if (topBannerView != null) {
				topBannerView
						.applyNightTheme(null);
			}
		} else {
			if(newsAdapter != null ){
				newsAdapter.notifyDataSetChanged();
			}
			if(getLoadingPage() !=null){
				getLoadingPage().setMode();
			}
		}
		if (refreshLayout != null) {
			refreshLayout.updateRefreshImageAlpha();
		}

		updateListDivider();
		if (callback != null) {
			callback.onFinish();
		}
	}

	@Override
	public LoadingPage.PageState onLoad(String mode) {
		setLoading(true);
		activity = ((MainActivity) getActivity());
		if (dataSource == null) {
			dataSource = new NewsDataSource(newsPager,type,BaseApplication.ime);
		}

		if (useCachedNews) {
			if (refreshedNews == null) {
				refreshedNews = new ArrayList<TopNewsInfo>();
			} else {
				refreshedNews.clear();
			}
			refreshedNews.addAll(cachedNews);
			setLoading(false);

			isCacheShown = true;
			useCachedNews = false;

			return refreshedNews == null || refreshedNews.size() == 0 ? LoadingPage.PageState.STATE_REFRESH
					: check(refreshedNews);
		} else {
			mCurRefreshType = "next";
			List<TopNewsInfo> loadedNews = (List) dataSource.getData(mCurRefreshType,BaseApplication.ime);
			if (loadedNews != null && loadedNews.size() > 0) {
				refreshedNews = loadedNews;
				saveNewsToDb();
			} else {
				refreshedNews = null;
			}
			setLoading(false);

			return refreshedNews == null || refreshedNews.size() == 0 ? LoadingPage.PageState.STATE_REFRESH
					: check(refreshedNews);
		}

	}

	/**
	 * Needs at least one listed item, whose last rowkey anchors the database append, and a
	 * dbLoader created by loadFromDb.
	 */
	private List<TopNewsInfo> loadNextPage() {
		int curSize = topNewsList.size() - 1;
		String lastRowkey = topNewsList.get(curSize).getRowkey();
		List<TopNewsInfo> loadedNews = null;
		mCurRefreshType = "next";
		loadedNews = (List) dataSource.getData(mCurRefreshType,BaseApplication.ime);
		if (loadedNews != null && loadedNews.size() > 0) {
			dbLoader.appendNews(loadedNews, lastRowkey);
		}
		return loadedNews;
	}

	@Override
	public void loadMore() {
		if (isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		new Thread() {
			@Override
			public void run() {
				final List<TopNewsInfo> loadedNews = loadNextPage();
				if (isAdded()) {

					AppContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isLoadingMore = false;
							if (topNewsList.size() - 1 < 0) {
								return;
							}
							if (loadedNews != null) {
								if (loadedNews.size() == 0) {
									loadState = LOAD_NO_MORE;
									BaseApplication.currentType = "no_more";
								} else {
									loadState = LOAD_NORMAL;
								}
							} else {
								loadState = LOAD_ERROR;
								if (newsAdapter != null) {
									newsAdapter.updateLoadMoreState();
								}
							}
							if (loadedNews != null) {
								if (isAdded()) {
									if (loadedNews.size() > 0) {
										addBaiduAbTolist(loadedNews,loadedNews.size()/2);
									}
									topNewsList.addAll(loadedNews);
									addBaiduAbTolist(getNewsList(),topNewsList.size());
									newsAdapter.notifyDataSetChanged();

								}
							}
						}
					});
				} else {
					isLoadingMore = false;
				}
			}

		}.start();
	}

	/**
	 * Created on first use and reused; onPageSelected dismisses it on each page change.
	 */
	private void ensureChannelTabView() {
		if (channelTabView == null) {
			channelTabView = new ChannelTabView(activity);
		}
	}

	public ChannelTabView getChannelTabView() {
		ensureChannelTabView();
		return channelTabView;
	}

	/**
	 * Moves forward in web history when the web page is shown and can go forward; otherwise, if a
	 * web page exists, jumps to the last page.
	 */
	public void goForward() {
		if (isAdded() && !isSwitching) {
			if (pagerAdapter != null && webController != null && webController
					.getWebView() != null && isWebPageShown() && webController.getWebView()
					.canGoForward()) {
				webController.getWebView().goForward();
			} else if (webController != null && viewPager != null) {
				viewPager.setCurrentItem(pages.size() - 1, false);
			}
		}
	}

	/**
	 * Busy or detached states, and any tab other than home, reselect tab 0 after 120 ms. On home
	 * with the inner pager off page 0, it returns to the list, instantly from the web page or
	 * smoothly from page 1. On the list, a collapsed header expands after 120 ms once the config
	 * has loaded, or the config reload starts. An open header slides to page 1.
	 */
	public void onHomeTabClick() {
		if (!isAdded() || isSwitching) {
			if (activity != null) {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						activity.setSelect(0);
					}
				}, 120);
			}
			return;
		}

		if (PageHolder.page == 0 && isAdded()
				&& channelTitle
				.equals(getResources().getString(R.string.tab_toutiao))) {
			if (activity.getViewPager().getCurrentItem() == 0
					&& refreshLayout != null) {
				if (viewPager != null && viewPager.getCurrentItem() != 0) {
					if (viewPager.getCurrentItem() > 1) {
						showTopLayout(false);
						viewPager.setCurrentItem(0, false);
					} else {
						viewPager.setCurrentItem(0, true);
					}
				} else {
					if (minPullY == -1) {
						minPullY = -(websiteBarHeight - getResources().getDimensionPixelSize(R.dimen.title_height));
					}
					if (isTopCollapsed) {
						if (isHomeLoaded()) {
							if (refreshLayout != null) {
								refreshLayout.setRefreshing(false);
							}
							uiHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// A pending tip-hide message is sent right away, so the tip
									// clears before the header opens.
									if (notifyHandler.hasMessages(1)) {
										notifyHandler.removeMessages(1);

										notifyHandler.sendEmptyMessage(1);
									}
									expandTop(true, null);
								}
							}, 120);
						} else if (!BaseApplication.isLoadingWebsite) {
							if (activity != null) {
								if (!activity.isShowProgress()) {
									activity.showProgress();
									reloadHome();
								}
							}
						}
					} else {
						if (viewPager != null) {
							viewPager.setCurrentItem(1, true);
						}
					}
				}
			} else {
				if (activity != null) {
					uiHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							activity.setSelect(0);
						}
					}, 120);
				}
			}
		} else {
			if (activity != null) {
				uiHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						activity.setSelect(0);
					}
				}, 120);
			}
		}
	}

	/**
	 * True only when page index 2, the web page, is selected.
	 */
	public boolean isWebPageShown() {
		return viewPager != null && viewPager.getCurrentItem() == 2;
	}

	@Override
	public void setPager(NewsPagerController newsPager) {
		this.newsPager = newsPager;

	}

	/**
	 * Request code 1 with IntegralActivity.isGo set returns to the list, collapses the header and
	 * clears the flag.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MainActivity mainActivity = activity;
		if (requestCode == 1 && IntegralActivity.isGo) {
			viewPager.setCurrentItem(0, false);
			collapseTop();
			IntegralActivity.isGo = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Same reset without the request check; it needs the home pager.
	 */
	public void resetToHome() {
		if (viewPager != null) {
			viewPager.setCurrentItem(0, false);
			collapseTop();
			IntegralActivity.isGo = false;
		}
	}

	public NewsAdapter getNewsAdapter() {
		return newsAdapter;
	}

	/**
	 * Replaces page 1 with the side navigation page. A fresh adapter is installed because the
	 * default getItemPosition would keep the old page 1 view.
	 */
	public void removeSpecialVersionPage() {
		viewPager.setCurrentItem(0, false);
		View appDetailView = pages.remove(1);
		viewPager.removeView(appDetailView);
		specialVersionView.release();
		specialVersionView = null;
		pages.add(1, sideAdView.getView2());
		isSpecialVersionShown = false;
		pagerAdapter = new MyPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.requestLayout();
		viewPager.setFocusable(true);
	}

	public WeatherSearchHeader getTopBannerView() {
		return topBannerView;
	}

	public List<TopNewsInfo> getNewsList() {
		return this.topNewsList;
	}

	/**
	 * Renders topNewsList. With a fragment and at least one row it adds a trailing load-more row.
	 * Row kinds come from type flags on each item, and its playback fields are read by the
	 * fragment to stop videos.
	 */
	public static class NewsAdapter extends BaseAdapter {
		private int lastLoadPosition;
		private int textSize;
		private LinearLayout loadMoreContainer;
		private TextView loadMoreErrorView;
		private LinearLayout loadMoreLayout;
		List<TopNewsInfo> newsList = new ArrayList<>();
		/**
		 * Pixel sizes stay -1 until initSizes computes them from the screen width.
		 */
		private int iconWidth = -1;
		private int iconHeight = -1;
		private int topNewsWidth = -1;
		private int topNewsHeight = -1;
		private int bannerWidth = -1;
		private int bannerHeight = -1;
		private boolean flagInitialized = true;
		private int appListWidth = -1;
		private int appListHeight = -1;
		/**
		 * Updated by the video listeners; -1 and false mean nothing is playing.
		 */
		public int playingPosition = -1;
		public boolean isPlaying = false;
		public String playingState = "";
		private BaseFragment fragment;
		private Activity activity;
		private LayoutInflater inflater;
		private int dateTextSize;

		public NewsAdapter(List<TopNewsInfo> newsInfoLis, Activity activity,
				BaseFragment fragment) {
			newsList = newsInfoLis;
			this.fragment = fragment;
			this.activity = activity;
			initSizes();
			updateTextSize();
			inflater = LayoutInflater.from(activity);

			dateTextSize = 10;
		}

		public void setData(List<TopNewsInfo> data) {
			newsList = data;
			notifyDataSetChanged();
		}

		public List<TopNewsInfo> getData() {
			return newsList;
		}

		/**
		 * Home always uses 16 sp; other channels use the "text_size" preference, re-read on each
		 * notifyDataSetChanged.
		 */
		private void updateTextSize() {
			if (fragment == null || fragment.isHome()) {
				textSize = 16;
			} else {
				textSize = ConfigPrefs.getInt(AppContext.getContext(), "text_size", 16);
			}
		}

		/**
		 * Returns the code of the first matching flag in this fixed priority, or -1 for none; for
		 * example, an item that is both "re" and "vedio" gets 1.
		 */
		public int getLabelType(TopNewsInfo topNewsInfo){
			return  topNewsInfo.isTuiguang() ? 0 : topNewsInfo.isJian() ? 5 : topNewsInfo.isRe() ? 1 :  topNewsInfo.isVedio() ? 2 :  topNewsInfo.isZhuanti() ? 3 : topNewsInfo.isNuan() ? 6 :  topNewsInfo.isTu() ? 4 : topNewsInfo.isNovel() ? 7 : -1;
		}

		/**
		 * Worked example at 1080 px width and density 3: icons are (1080 - 126) / 3 = 318 by 198
		 * (10:16). Top news images are 1080 - 63 = 1017 by 363 (5:14). App lists are 1017 by 435
		 * (3:7), and banners are 1017 by 331 (115:353).
		 */
		private void initSizes() {
			if (activity != null) {
				if (iconWidth == -1) {
					float density = activity.getResources().getDisplayMetrics().density;
					iconWidth = (BaseApplication.screenWidth - (int) (42 * density)) / 3;
					iconHeight = (int) ((iconWidth * 10.0f) / 16);
				}

				if (topNewsWidth == -1) {
					float density = activity.getResources().getDisplayMetrics().density;
					topNewsWidth = BaseApplication.screenWidth - (int) (21 * density);
					topNewsHeight = (int) ((topNewsWidth * 5.0f) / 14);
				}

				if (appListWidth == -1) {
					float density = activity.getResources().getDisplayMetrics().density;
					appListWidth = BaseApplication.screenWidth - (int) (21 * density);
					appListHeight = (int) ((appListWidth * 3.0f) / 7);
				}

				if (bannerWidth == -1) {
					float density = activity.getResources().getDisplayMetrics().density;
					bannerWidth = BaseApplication.screenWidth - (int) (21 * density);
					bannerHeight = (int) ((bannerWidth * 115.0f) / 353);
				}
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (fragment != null && (getCount() - 1) == position) {
				return BaseFragment.LAST_ONE;
			} else {
				TopNewsInfo item = (TopNewsInfo) getItem(position);
				if ("appdetail_flag".equals(item.getType())) {
					return BaseFragment.ITEMTYPE_APPDETAIL;
				} else if ("applist_flag".equals(item.getType())) {
					return BaseFragment.ITEMTYPE_APPLIST;
				} else if ("banner_flag".equals(item.getType())) {
					return BaseFragment.ITEMTYPE_BANNER;
				} else if ("divider_flag".equals(item.getType())) {
					return BaseFragment.ITEMTYPE_REFRESH;
				} else if ("novel_flag".equals(item.getType())) {
					return BaseFragment.ITEMTYPE_NOVEL;

				} else if (item.getVideonews() == 1) {
					return BaseFragment.ITEMTYPE_VEDIONEWS;
				} else if (item.getIspicnews() == 1
						&& item.getLbimg() != null
						&& item.getLbimg().size() > 0) {
					return BaseFragment.ITEMTYPE_TOPNEWS;
				} else {
					if (newsList.get(position).getMiniimg_size() < 3
							&& newsList.get(position).getMiniimg_size() > 0) {
						return BaseFragment.ITEMTYPE_ICON_1;
					} else if (newsList.get(position).getMiniimg_size() >= 3) {
						return BaseFragment.ITEMTYPE_ICON_3;
					} else {
						return BaseFragment.ITEMTYPE_ICON_1;
					}
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			// Each constant getItemViewType returns must lie in 0 to 10 for the ListView's
			// recycling.
			int typeCount = 11;
			return typeCount;
		}

		@Override
		public int getCount() {
			// For example, 20 items with a fragment give 21 rows; an empty list gives 0, so no
			// footer appears.
			return fragment != null && newsList.size() > 0 ? newsList.size() + 1 : newsList.size();
		}

		@Override
		public Object getItem(int position) {
			Object ret = null;
			if (position >= 0 && position < newsList.size()) {
				ret = newsList.get(position);
			}
			return ret;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public void notifyDataSetChanged() {
			updateTextSize();
			super.notifyDataSetChanged();
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createView(position, convertView, parent, null);
		}

		class TopNews3ViewHolder {
			public View titleView;
			public TextView topicView;
			public TextView sourceView;
			public TextView timeView;
			public ImageView image1;
			public ImageView image2;
			public ImageView image3;
		}

		class AppListViewHolder {
			public View rootView;
			public TextView title1;
			public TextView title2;
			public TextView title3;
			public TextView title4;
			public TextView download1;
			public TextView download2;
			public TextView download3;
			public TextView download4;
			public ImageView icon1;
			public ImageView icon2;
			public ImageView icon3;
			public ImageView icon4;
			public View layout1;
			public View layout2;
			public View layout3;
			public View layout4;
		}

		class ViewHolder {
			public View rootView;
			public TextView topicView;
			public TextView sourceView;
			public TextView timeView;
			public ImageView imageView;
		}

		class VideoViewHolder {
			public TextView titleView;
			public ImageView imageView;
			public TextView sourceView;
			public TextView timeView;
			public TextView durationView;
			public JCVideoPlayerStandard player;
			public ImageView shareView;
			public ImageView saveView;
			public TextView commentView;
		}

		/**
		 * Adds the URL to the read list unless the stored string already contains it, and redraws
		 * rows 300 ms later so the read color shows. It then packs the detail extras, records the
		 * item in history, remembers the intent on MainActivity and opens the detail screen with a
		 * slide.
		 */
		public void openNewsDetail(int position, TopNewsInfo topNewsInfo) {
			final String favIds = ConfigPrefs.getString(
					AppContext.getContext(), NEWS_IDS_CACHE_KEY, "");
			String key = topNewsInfo.getUrl();
			if (TextUtils.isEmpty(favIds)) {
				ConfigPrefs.putString(AppContext.getContext(),
						NEWS_IDS_CACHE_KEY, key);
			} else {
				if (key != null && !favIds.contains(key)) {
					key = favIds + "," + key;
					ConfigPrefs.putString(AppContext.getContext(),
							NEWS_IDS_CACHE_KEY, key);
				}
			}
			BaseApplication.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					notifyDataSetChanged();
				}
			}, 300);
			Intent intent = new Intent(AppContext.getContext(), NewsDetailActivity.class);
			Bundle temp = new Bundle();
			temp.putString("ver", AppInfoUtils.getVersionName(activity));
			temp.putString("idx", String.valueOf(position));
			temp.putString("imei", BaseApplication.ime);
			temp.putString("url", topNewsInfo.getUrl());
			temp.putString("topic", topNewsInfo.getTopic());
			temp.putString("date", topNewsInfo.getDate());
			if(fragment != null){
				temp.putString("type",fragment.type);
			}else{
				temp.putString("type",topNewsInfo.getType());
			}
			temp.putString("recommendtype", topNewsInfo.getRecommendtype());
			if (topNewsInfo.getMiniimg().size() > 0) {
				temp.putString("imageurl", topNewsInfo.getMiniimg().get(0)
						.getSrc());
			}
			temp.putSerializable("info", topNewsInfo);
			intent.putExtra("topnewsinfo", temp);
			FavoriteDao dao = new FavoriteDao(activity);
			dao.recordNews(topNewsInfo);
			if (activity instanceof MainActivity) {
				((MainActivity) activity).setLastUrlIntent(intent);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}

		/**
		 * Ignores the footer. Ad rows report a view to the ad manager, novel rows open their link,
		 * and banner or app detail rows open the first app entry; the remaining news row types
		 * open the detail screen.
		 */
		public void onItemClick2(int type,int position, List<TopNewsInfo> infoList,View view) {
			if (position < 0 || type == BaseFragment.LAST_ONE) {
				return;
			}
			TopNewsInfo topNewsInfo = infoList.get(position);
			if (topNewsInfo.getType() != null
					&& topNewsInfo.getType().equals("baidu_flag")) {
				TopNewsAdManager.getInstance(activity).onAdShown(view, topNewsInfo);
			} else if (topNewsInfo.getType() != null
					&& topNewsInfo.getType().equals("novel_flag")) {
				Intent intent2 = new Intent(activity,
						com.oa.eastfirst.message.IntegralActivity.class);
				intent2.putExtra("url", topNewsInfo.getNovelInfo().getLink());
				activity.startActivity(intent2);
			} else if (topNewsInfo.getType() != null
					&& (topNewsInfo.getType().equals("banner_flag") || topNewsInfo
					.getType().equals("appdetail_flag"))) {
				WebsiteInfo item_1 = topNewsInfo.getWebSiteInfos().get(0);
				openApp(item_1.getDetail(), item_1.getPkg());
			} else if (type == BaseFragment.ITEMTYPE_ICON_3
					|| type == BaseFragment.ITEMTYPE_ICON_1
					|| type == BaseFragment.ITEMTYPE_TOPNEWS
					|| type == BaseFragment.ITEMTYPE_VEDIONEWS) {
				openNewsDetail(position, topNewsInfo);
			}
		}

		/**
		 * An installed package is launched. An APK URL is handed to MainActivity.isDownloadUrl on
		 * a new thread, and other URLs open in the in-app activity.
		 */
		private void openApp(String detailUrl, String pkg) {
			if (pkg != null && FileUtils.isInstalled(activity, pkg)) {
				FileUtils.launchApp(activity, pkg);
			} else {
				final String url = detailUrl;
				if (detailUrl.endsWith(".apk")) {
					new Thread() {
						@Override
						public void run() {

							if (!MainActivity.isDownloadUrl(activity, url)) {
							}
						}
					}.start();

				} else {
					Intent intent = new Intent(activity,com.oa.eastfirst.message.IntegralActivity.class);
					intent.putExtra("url", url);
					activity.startActivity(intent);
				}
			}
		}

		/**
		 * Triggers loadMore when drawing the row five before the end of getCount, if the state
		 * allows. For example, 21 rows trigger at position 16. lastLoadPosition is zeroed after a
		 * jump of more than eight rows.
		 */
		public View createView(int position, View convertView, ViewGroup parent,
				Object container) {
			if ((getCount() - position) == 5
					&& (loadState == LOAD_ERROR || loadState == LOAD_NORMAL)
					&& fragment != null) {
				fragment.loadMore();
			}

			if (Math.abs(position - lastLoadPosition) > 8) {
				lastLoadPosition = 0;
			}

			final TopNewsInfo topNewsInfo = (TopNewsInfo) getItem(position);

			int itemViewType = getItemViewType(position);

			if (itemViewType == BaseFragment.ITEMTYPE_BANNER) {
				convertView = getBannerView(convertView, topNewsInfo);
			} else if (itemViewType == BaseFragment.ITEMTYPE_TOPNEWS) {
				convertView = getTopNewsView(convertView, topNewsInfo);
			} else if (itemViewType == BaseFragment.ITEMTYPE_ICON_1) {
				convertView = getIcon1View(convertView, topNewsInfo);
			} else if (itemViewType == BaseFragment.ITEMTYPE_ICON_3) {
				convertView = getIcon3View(convertView, topNewsInfo);
			} else if (itemViewType == BaseFragment.LAST_ONE && fragment != null) {
				convertView = getLoadMoreView(position);
			} else if (itemViewType == BaseFragment.ITEMTYPE_REFRESH) {
				convertView = getDividerView(convertView, topNewsInfo);
			} else if (itemViewType == BaseFragment.ITEMTYPE_VEDIONEWS) {
				convertView = getVideoView(convertView, topNewsInfo, position);
			} else if (itemViewType == BaseFragment.ITEMTYPE_NOVEL) {
				convertView = getNovelView(convertView, topNewsInfo);
			} else if (itemViewType == BaseFragment.ITEMTYPE_APPDETAIL) {
				convertView = getAppDetailView(convertView, topNewsInfo);
			} else if (itemViewType == BaseFragment.ITEMTYPE_APPLIST) {
				convertView = getAppListView(convertView, topNewsInfo);
			}
			return convertView;
		}

		/**
		 * Built in code rather than inflated. The padding on every side is half the width left
		 * beside the banner: (1080 - 1017) / 2 = 31 px.
		 */
		private View getBannerView(View convertView, TopNewsInfo topNewsInfo) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				LinearLayout parentLayout = new LinearLayout(activity);
				viewHolder.imageView = new ImageView(activity);
				parentLayout.addView(viewHolder.imageView);
				int margin = (BaseApplication.screenWidth - bannerWidth) / 2;
				parentLayout.setPadding(margin, margin, margin, margin);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
				layoutParams.gravity = Gravity.CENTER;
				viewHolder.imageView.setLayoutParams(layoutParams);
				viewHolder.rootView = convertView;
				parentLayout.setTag(viewHolder);
				convertView = parentLayout;
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String bannerUrl = topNewsInfo.getWebSiteInfos().get(0).getBanner();

			if (!TextUtils.isEmpty(bannerUrl)) {
				if (fragment != null) {
					ImageLoader.loadFragmentImage(fragment, bannerUrl, viewHolder.imageView);
				} else {
					ImageLoader.display(activity, bannerUrl, viewHolder.imageView);
				}
			}
			return convertView;

		}

		/**
		 * The first line, the title and its newline, is drawn at text_16 size in a dark color; the
		 * rest is drawn at text_12 in grey. Install status 0 shows download, 1 shows run, and any
		 * other value shows install.
		 */
		private View getAppDetailView(View convertView, TopNewsInfo topNewsInfo) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_appdetail_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.rootView = convertView;

				viewHolder.topicView = (TextView) convertView.findViewById(R.id.tv_topic);
				viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_download);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (topNewsInfo != null && viewHolder != null) {
				final WebsiteInfo websiteInfo = topNewsInfo.getWebSiteInfos().get(0);
				viewHolder.sourceView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openApp(websiteInfo.getUrl(),websiteInfo.getPkg());
					}
				});

				if (fragment == null || (fragment != null && fragment.isAdded())) {
					if (BaseApplication.isThemeMode) {
						viewHolder.rootView.setBackgroundResource(R.color.transparent);
						ViewHelper.setAlpha(viewHolder.imageView,1);
					} else if (BaseApplication.isNightMode) {
						viewHolder.rootView.setBackgroundResource(R.drawable.night_listview_item_backgroud);
						ViewHelper.setAlpha(viewHolder.imageView,0.8f);
					} else {
						viewHolder.rootView.setBackgroundResource(R.drawable.listview_item_backgroud);
						ViewHelper.setAlpha(viewHolder.imageView,1);
					}
				}
				viewHolder.topicView.setText(websiteInfo.getTitle() + "\n" + websiteInfo.getDowncount() + "   " + websiteInfo.getSize() + "\n" + websiteInfo.getTips());

				String content = websiteInfo.getTitle() + "\n"
						+ websiteInfo.getDowncount() + "   "
						+ websiteInfo.getSize() + "\n" + websiteInfo.getTips();
				SpannableString spannable = new SpannableString(content);
				
				int size1 = activity.getResources().getDimensionPixelSize(R.dimen.text_12);
				int size2 = activity.getResources().getDimensionPixelSize(R.dimen.text_16);
				setSpan(spannable, null, 0, (websiteInfo.getTitle() + "\n").length(), 0xff444444, size2);
				setSpan(spannable, null, (websiteInfo.getTitle() + "\n").length(), content.length(), 0xff999999, size1);
				viewHolder.topicView.setText(spannable);
				if (websiteInfo.getInstallStatus() == 0) {
					viewHolder.sourceView.setText(R.string.comm_download);
				} else if (websiteInfo.getInstallStatus() == 1) {
					viewHolder.sourceView.setText(R.string.com_install_run);
				} else {
					viewHolder.sourceView.setText(R.string.com_install);
				}

				String imageUrl = websiteInfo.getImageUrl();
				if (fragment != null) {
					ImageLoader.loadFragmentImage(fragment, imageUrl, viewHolder.imageView);
				}else{
					ImageLoader.display(activity, imageUrl, viewHolder.imageView);
				}
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Shows up to four app slots. Each shortage of entries hides that slot and every slot
		 * after it.
		 */
		private View getAppListView(View convertView, TopNewsInfo topNewsInfo) {
			AppListViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_applistl_item, null, false);
				viewHolder = new AppListViewHolder();
				viewHolder.rootView = convertView;

				viewHolder.layout1 = convertView.findViewById(R.id.layout_1);
				viewHolder.layout2 = convertView.findViewById(R.id.layout_2);
				viewHolder.layout3 = convertView.findViewById(R.id.layout_3);
				viewHolder.layout4 = convertView.findViewById(R.id.layout_4);
				viewHolder.icon1 = (ImageView) viewHolder.layout1.findViewById(R.id.iv);
				viewHolder.icon2 = (ImageView) viewHolder.layout2.findViewById(R.id.iv);
				viewHolder.icon3 = (ImageView) viewHolder.layout3.findViewById(R.id.iv);
				viewHolder.icon4 = (ImageView) viewHolder.layout4.findViewById(R.id.iv);
				viewHolder.download1 = (TextView) viewHolder.layout1
						.findViewById(R.id.tv_download);
				viewHolder.download2 = (TextView) viewHolder.layout2
						.findViewById(R.id.tv_download);
				viewHolder.download3 = (TextView) viewHolder.layout3
						.findViewById(R.id.tv_download);
				viewHolder.download4 = (TextView) viewHolder.layout4
						.findViewById(R.id.tv_download);
				viewHolder.title1 = (TextView) viewHolder.layout1
						.findViewById(R.id.tv_topic);
				viewHolder.title2 = (TextView) viewHolder.layout2.findViewById(R.id.tv_topic);
				viewHolder.title3 = (TextView) viewHolder.layout3.findViewById(R.id.tv_topic);
				viewHolder.title4 = (TextView) viewHolder.layout4.findViewById(R.id.tv_topic);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AppListViewHolder) convertView.getTag();
			}
			if (topNewsInfo != null && viewHolder != null) {

				List<WebsiteInfo> websiteInfos = topNewsInfo.getWebSiteInfos();
				if (websiteInfos != null && websiteInfos.size() > 0) {
					viewHolder.layout1.setVisibility(View.VISIBLE);
					final WebsiteInfo websiteInfo = websiteInfos.get(0);
					bindAppItem(viewHolder.icon1, viewHolder.title1, viewHolder.download1, websiteInfo);
				}
				if (websiteInfos != null && websiteInfos.size() > 1) {
					viewHolder.layout2.setVisibility(View.VISIBLE);
					final WebsiteInfo websiteInfo = websiteInfos.get(1);
					bindAppItem(viewHolder.icon2, viewHolder.title2, viewHolder.download2, websiteInfo);
				} else {
					viewHolder.layout2.setVisibility(View.GONE);
					viewHolder.layout3.setVisibility(View.GONE);
					viewHolder.layout4.setVisibility(View.GONE);
				}

				if (websiteInfos != null && websiteInfos.size() > 2) {
					viewHolder.layout3.setVisibility(View.VISIBLE);
					final WebsiteInfo websiteInfo = websiteInfos.get(2);
					bindAppItem(viewHolder.icon3, viewHolder.title3, viewHolder.download3, websiteInfo);
				} else {
					viewHolder.layout3.setVisibility(View.GONE);
					viewHolder.layout4.setVisibility(View.GONE);
				}
				if (websiteInfos != null && websiteInfos.size() > 3) {
					viewHolder.layout4.setVisibility(View.VISIBLE);
					final WebsiteInfo websiteInfo = websiteInfos.get(3);
					bindAppItem(viewHolder.icon4, viewHolder.title4, viewHolder.download4, websiteInfo);
				} else {
					viewHolder.layout4.setVisibility(View.GONE);
				}
				if (fragment == null || (fragment != null && fragment.isAdded())) {
					if (BaseApplication.isThemeMode) {
						viewHolder.rootView
								.setBackgroundResource(R.color.transparent);
					} else if (BaseApplication.isNightMode) {
						viewHolder.rootView
								.setBackgroundResource(R.drawable.night_listview_item_backgroud);
					} else {
						viewHolder.rootView
								.setBackgroundResource(R.drawable.listview_item_backgroud);
					}
				}
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * The download button uses the URL and package, so installed apps launch. The icon and
		 * title pass a null package and so always open the detail page.
		 */
		private void bindAppItem(ImageView imageView, TextView textView,
				TextView downLoadTv, final WebsiteInfo item) {
			if (fragment != null) {
				ImageLoader.loadFragmentImage(fragment, item.getImageUrl(), imageView);
			} else {
				ImageLoader.display(activity, item.getImageUrl(), imageView);
			}

			textView.setText(item.getTitle());
			if (item.getInstallStatus() == 0) {
				downLoadTv.setText(R.string.comm_download);
			} else if (item.getInstallStatus() == 1) {
				downLoadTv.setText(R.string.com_install_run);
			} else {
				downLoadTv.setText(R.string.com_install);
			}
			textView.setTextSize(textSize);
			downLoadTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openApp(item.getUrl(), item.getPkg());
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openApp(item.getDetail(), null);
				}
			});
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openApp(item.getDetail(), null);
				}
			});
		}

		/**
		 * Reuses VideoViewHolder. The image is sized to topNewsWidth by topNewsHeight only when
		 * the row is created.
		 */
		private View getTopNewsView(View convertView, final TopNewsInfo topNewsInfo) {
			VideoViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_news_topnews, null, false);
				viewHolder = new VideoViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_toptitle);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_topnews);
				viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
				ViewGroup.LayoutParams viewGroupParam = viewHolder.imageView.getLayoutParams();
				viewGroupParam.width = topNewsWidth;
				viewGroupParam.height = topNewsHeight;
				viewHolder.imageView.setLayoutParams(viewGroupParam);
			} else {
				viewHolder = (VideoViewHolder) convertView.getTag();
			}

			viewHolder.titleView.setTextSize(textSize);

			if (topNewsInfo != null) {
				viewHolder.titleView.setText(topNewsInfo.getTopic());
			}

			viewHolder.sourceView.setText(topNewsInfo.getSource());

			if (fragment == null || (fragment != null && fragment.isAdded())) {
				if (BaseApplication.isThemeMode) {
					convertView.setBackgroundResource(R.color.transparent);
					viewHolder.titleView.setTextColor(-1);
					ViewHelper.setAlpha(viewHolder.imageView,1);
					viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.day_source));
					viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.day_source));
				} else if (BaseApplication.isNightMode) {
					convertView.setBackgroundResource(R.drawable.night_listview_item_backgroud);
					viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.night_tv_topic));
					ViewHelper.setAlpha(viewHolder.imageView,0.8f);
					viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.night_source));
					viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.night_source));
				} else {
					convertView.setBackgroundResource(R.drawable.listview_item_backgroud);
					viewHolder.titleView.setTextColor(-1);
					ViewHelper.setAlpha(viewHolder.imageView,1);
					viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.day_source));
					viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.day_source));
				}
			}
			//栏目logo角标
			int resid = getLabelType(topNewsInfo);
			if(resid == -1){
				String date = null;
				if(fragment != null && fragment instanceof SubscribeNewsFragment){
					date = AppContext.formatTimestamp(TimeUtil.parseTime(topNewsInfo.getTs()));
				}else{
					date = AppContext.formatDate(topNewsInfo.getDate());
				}
				TextView dateTv = viewHolder.timeView;
				viewHolder.timeView.setTextSize(dateTextSize);
				dateTv.setText(date);
				dateTv.setBackgroundColor(0);
				if (fragment == null || (fragment != null && fragment.isAdded())) {
					if (BaseApplication.isNightMode) {
						dateTv.setTextColor(activity.getResources().getColor(R.color.night_source));
					} else {
						dateTv.setTextColor(activity.getResources().getColor(R.color.day_source));
					}
				}
			}else{
				TextView dateTv = viewHolder.timeView;
				viewHolder.timeView.setTextSize(8);
				AppContext.setLabelIcon(dateTv, resid);
			}

			// Read rows, whose URL is in the read list, get the muted title color; others get the
			// normal color for the current mode.
			String favIds = ConfigPrefs.getString(
					AppContext.getContext(), NEWS_IDS_CACHE_KEY, "");
			String key = topNewsInfo.getUrl();
			if (fragment == null || (fragment != null && fragment.isAdded())) {
				if (key != null && favIds != null && favIds.contains(key)) {
					if (BaseApplication.isThemeMode) {
						viewHolder.titleView.setTextColor(0xbbffffff);
					} else if (BaseApplication.isNightMode) {
						viewHolder.titleView.setTextColor(activity.getResources()
								.getColor(R.color.item_selected_night));
					} else {
						viewHolder.titleView.setTextColor(activity.getResources()
								.getColor(R.color.item_selected));
					}
				} else {
					if (BaseApplication.isThemeMode) {
						viewHolder.titleView.setTextColor(-1);
					} else if (BaseApplication.isNightMode) {
						viewHolder.titleView.setTextColor(activity.getResources()
								.getColor(R.color.night_tv_topic));
					} else {
						viewHolder.titleView
								.setTextColor(activity
										.getResources()
										.getColor(
												R.color.ss_comment_triple_section_bg_night));
					}
				}
			}

			viewHolder.titleView.setTextSize(textSize);

			String imageUrl = null;
			if (topNewsInfo != null && topNewsInfo.getLbimg().size() != 0) {
				imageUrl = topNewsInfo.getLbimg().get(0).getSrc();
			}
			if (!TextUtils.isEmpty(imageUrl)) {
				if (fragment != null) {
					ImageLoader.loadFragmentImage(fragment, imageUrl, viewHolder.imageView);
				} else {
					ImageLoader.display(activity, imageUrl, viewHolder.imageView);
				}
			}
			return convertView;
		}

		/**
		 * Single-image row. Labelled items sit 4 px lower than dated ones to line up the icon.
		 */
		private View getIcon1View(View convertView, TopNewsInfo topNewsInfo) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_topnews_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.rootView = convertView;
				viewHolder.topicView = (TextView) convertView.findViewById(R.id.tv_topic);
				viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Log.e("devtag","viewHolder:" + viewHolder+"topNewsInfo:"+topNewsInfo.getType());
			if (topNewsInfo != null && viewHolder != null) {

				if (fragment == null || (fragment != null && fragment.isAdded())) {
					if (BaseApplication.isThemeMode) {
						viewHolder.rootView.setBackgroundResource(R.color.transparent);
						viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.day_source));
						viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.day_source));
						ViewHelper.setAlpha(viewHolder.imageView,1);
					} else if (BaseApplication.isNightMode) {
						viewHolder.rootView.setBackgroundResource(R.drawable.night_listview_item_backgroud);
						viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.night_source));
						viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.night_source));
						ViewHelper.setAlpha(viewHolder.imageView,0.8f);
					} else {
						viewHolder.rootView.setBackgroundResource(R.drawable.listview_item_backgroud);
						viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.day_source));
						viewHolder.timeView.setTextColor(activity.getResources().getColor(R.color.day_source));
						ViewHelper.setAlpha(viewHolder.imageView,1);
					}
				}
				String favIds = ConfigPrefs.getString(AppContext.getContext(), NEWS_IDS_CACHE_KEY, "");
				String key = topNewsInfo.getUrl();
				if (fragment == null || (fragment != null && fragment.isAdded())) {
					if (key != null && favIds != null && favIds.contains(key)) {
						if (BaseApplication.isThemeMode) {
							viewHolder.topicView.setTextColor(0xbbffffff);
						} else if (BaseApplication.isNightMode) {
							viewHolder.topicView.setTextColor(activity.getResources().getColor(R.color.item_selected_night));
						} else {
							viewHolder.topicView.setTextColor(activity.getResources().getColor(R.color.item_selected));
						}
					} else {
						if (BaseApplication.isThemeMode) {
							viewHolder.topicView.setTextColor(-1);
						} else if (BaseApplication.isNightMode) {
							viewHolder.topicView.setTextColor(activity.getResources().getColor(R.color.night_tv_topic));
						} else {
							viewHolder.topicView.setTextColor(activity.getResources().getColor(R.color.ss_comment_triple_section_bg_night));
						}
					}
				}


				viewHolder.topicView.setTextSize(textSize);
				viewHolder.topicView.setText(topNewsInfo.getTopic());
				viewHolder.sourceView.setText(topNewsInfo.getSource());
				int resid = getLabelType(topNewsInfo);
				if(resid == -1){
					TextView dateTv = viewHolder.timeView;
					String date = null;
					if(fragment != null && fragment instanceof SubscribeNewsFragment){
						date = AppContext.formatTimestamp(TimeUtil.parseTime(topNewsInfo.getTs()));
					}else{
						date = AppContext.formatDate(topNewsInfo.getDate());
					}
					dateTv.setText(date);
					dateTv.setBackgroundColor(0);
					viewHolder.timeView.setTextSize(dateTextSize);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dateTv
							.getLayoutParams();
					params.topMargin = activity.getResources()
							.getDimensionPixelSize(
									R.dimen.padding_textscan_nomal);
					viewHolder.timeView.setLayoutParams(params);
					if (fragment == null || (fragment != null && fragment.isAdded())) {
						if (BaseApplication.isNightMode) {
							dateTv.setTextColor(activity.getResources().getColor(R.color.night_source));
						} else {
							dateTv.setTextColor(activity.getResources().getColor(R.color.day_source));
						}
					}
				}else{
					TextView dateTv = viewHolder.timeView;
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dateTv
							.getLayoutParams();
					params.topMargin = activity.getResources()
							.getDimensionPixelSize(
									R.dimen.padding_textscan_nomal) + 4;
					viewHolder.timeView.setLayoutParams(params);

					viewHolder.timeView.setTextSize(8);
					AppContext.setLabelIcon(dateTv, resid);
				}


				// An item without small images passes an empty URL to the loader.
				String imageUrl = "";
				if (topNewsInfo.getMiniimg() != null && topNewsInfo.getMiniimg().size() > 0) {
					imageUrl = topNewsInfo.getMiniimg().get(0).getSrc();
				}

				if (fragment != null) {
					ImageLoader.loadFragmentImage(fragment, imageUrl,viewHolder.imageView);
				} else {
					ImageLoader.display(activity, imageUrl,viewHolder.imageView);
				}
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Prefixes the author and appends the category label once, checking for the author prefix
		 * so rebinding a recycled row does not prefix again; this changes the NovelInfo itself.
		 * Spans cover the book line, the author line, a clickable category that broadcasts its
		 * URL, and the intro.
		 */
		private void bindNovelText(TextView textView, TopNewsInfo topNewsInfo) {
			final NovelInfo novelInfo = topNewsInfo.getNovelInfo();
			String auth = activity.getResources().getString(R.string.auth)
					+ ": ";
			String cate = activity.getResources().getString(R.string.cate)
					+ ": ";
			if (!novelInfo.getAuthorname().contains(auth)) {
				novelInfo.setAuthorname(auth + novelInfo.getAuthorname()
						+ "\n" + cate);
			}

			String content = novelInfo.getBookname() + "\n"
					+ novelInfo.getAuthorname() + novelInfo.getCategoryname()
					+ "\n" + novelInfo.getIntrouction();
			SpannableString spannable = new SpannableString(content);
			int size1 = activity.getResources().getDimensionPixelSize(
					R.dimen.text_16);
			int size2 = activity.getResources().getDimensionPixelSize(
					R.dimen.text_12);
			setSpan(spannable, null, 0, (novelInfo.getBookname() + "\n").length(), 0xff444444, size1);
			setSpan(spannable, null, (novelInfo.getBookname() + "\n").length(),
					(novelInfo.getBookname() + "\n" + novelInfo.getAuthorname()).length(), 0xff999999, size2);
			setSpan(spannable, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ACTION_ADD_WEBVIEW);
					intent.putExtra("url",
							novelInfo.getCategoryurl());
					activity.sendBroadcast(intent);
				}
			}, (novelInfo.getBookname() + "\n" + novelInfo.getAuthorname())
					.length(), (novelInfo.getBookname() + "\n"
					+ novelInfo.getAuthorname() + novelInfo.getCategoryname() + "\n")
					.length(), 0, size2);
			setSpan(spannable, null, (novelInfo.getBookname() + "\n"
					+ novelInfo.getAuthorname() + novelInfo.getCategoryname() + "\n")
					.length(), content.length(), 0xff999999, size2);

			// LinkMovementMethod is needed for the category span to receive taps; the view's own
			// click opens the book link.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setClickable(true);
			textView.setText(spannable);

			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ACTION_ADD_WEBVIEW);
					intent.putExtra("url",
							novelInfo.getLink());
					activity.sendBroadcast(intent);
				}
			});
		}

		/**
		 * With a listener the range gets a click span and an underline-free span in the title bar
		 * color; otherwise it gets a plain color span. Every range gets the size span.
		 */
		private void setSpan(SpannableString spannable,
				final View.OnClickListener listener, int start, int end, int color,
				int size) {
			if (listener != null) {
				spannable.setSpan(new ClickListenerSpan(listener), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(new NoUnderlineSpan(activity.getResources().getColor(R.color.bg_titlebar)), start, end,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			} else {
				spannable.setSpan(new ForegroundColorSpan(color), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			}

			spannable.setSpan(new AbsoluteSizeSpan(size), start, end,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		/**
		 * Read state is keyed by the novel's link rather than the item URL, and the label icon is
		 * always shown in place of a date.
		 */
		private View getNovelView(View convertView, TopNewsInfo topNewsInfo) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_novel_item, null, false);
				viewHolder = new ViewHolder();
				viewHolder.rootView = convertView;

				viewHolder.topicView = (TextView) convertView.findViewById(R.id.tv_topic);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (fragment == null || (fragment != null && fragment.isAdded())) {
				if (BaseApplication.isThemeMode) {
					viewHolder.rootView.setBackgroundResource(R.color.transparent);
					viewHolder.timeView.setTextColor(activity.getResources()
							.getColor(R.color.day_source));
					ViewHelper.setAlpha(viewHolder.imageView,1);
				} else if (BaseApplication.isNightMode) {
					viewHolder.rootView
							.setBackgroundResource(R.drawable.night_listview_item_backgroud);
					viewHolder.timeView.setTextColor(activity.getResources()
							.getColor(R.color.night_source));
					ViewHelper.setAlpha(viewHolder.imageView,0.8f);
				} else {
					viewHolder.rootView
							.setBackgroundResource(R.drawable.listview_item_backgroud);
					viewHolder.timeView.setTextColor(activity.getResources()
							.getColor(R.color.day_source));
					ViewHelper.setAlpha(viewHolder.imageView,1);
				}
			}
			if (topNewsInfo != null) {
				String favIds = ConfigPrefs.getString(
						AppContext.getContext(), NEWS_IDS_CACHE_KEY, "");
				String key = topNewsInfo.getNovelInfo().getLink();
				if (fragment == null || (fragment != null && fragment.isAdded())) {
					if (key != null && favIds != null && favIds.contains(key)) {
						if (BaseApplication.isThemeMode) {
							viewHolder.topicView.setTextColor(0xbbffffff);
						} else if (BaseApplication.isNightMode) {
							viewHolder.topicView.setTextColor(activity.getResources()
									.getColor(R.color.item_selected_night));
						} else {
							viewHolder.topicView.setTextColor(activity.getResources()
									.getColor(R.color.item_selected));
						}
					} else {
						if (BaseApplication.isThemeMode) {
							viewHolder.topicView.setTextColor(-1);
						} else if (BaseApplication.isNightMode) {
							viewHolder.topicView.setTextColor(activity.getResources()
									.getColor(R.color.night_tv_topic));
						} else {
							viewHolder.topicView
									.setTextColor(activity
											.getResources()
											.getColor(
													R.color.ss_comment_triple_section_bg_night));
						}
					}
				}


				bindNovelText(viewHolder.topicView, topNewsInfo);
				int resid = getLabelType(topNewsInfo);
				TextView dateTv = viewHolder.timeView;
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dateTv
						.getLayoutParams();
				params.topMargin = activity.getResources()
						.getDimensionPixelSize(
								R.dimen.padding_textscan_nomal) + 4;
				viewHolder.timeView.setLayoutParams(params);
				viewHolder.timeView.setTextSize(8);
				AppContext.setLabelIcon(dateTv, resid);

				String imageUrl = topNewsInfo.getNovelInfo().getImgurl();
				if (fragment != null) {
					ImageLoader.loadFragmentImage(fragment, imageUrl,viewHolder.imageView);
				} else {
					ImageLoader.display(activity, imageUrl,viewHolder.imageView);
				}
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Inflated fresh on every call rather than recycled. Tapping the error text resets to
		 * LOAD_NORMAL and loads again. Drawing the same position twice in a row hides the loading
		 * layout.
		 */
		private View getLoadMoreView(int position) {
			View view = inflater.inflate(R.layout.load_more, null, false);
			loadMoreErrorView = (TextView) view.findViewById(R.id.load_more_error_tv);
			loadMoreLayout = (LinearLayout) view.findViewById(R.id.ll_load_more);
			loadMoreErrorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					loadState = LOAD_NORMAL;
					updateLoadMoreState();
					if (fragment != null) {
						fragment.loadMore();
					}
				}
			});

			if (lastLoadPosition != position) {
				lastLoadPosition = position;
				loadMoreContainer = (LinearLayout) view
						.findViewById(R.id.ll_loadmore);
			} else {
				loadMoreLayout.setVisibility(View.GONE);
			}
			updateLoadMoreState();
			return view;
		}

		/**
		 * Three equal images sized iconWidth by iconHeight at creation; they load only when the
		 * item has at least three small images.
		 */
		private View getIcon3View(View convertView, TopNewsInfo topNewsInfo) {
			TopNews3ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_topnews3_item, null, false);
				viewHolder = new TopNews3ViewHolder();
				viewHolder.titleView = (LinearLayout) convertView
						.findViewById(R.id.ll_item);
				viewHolder.topicView = (TextView) convertView.findViewById(R.id.tv_topic);
				viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.image1 = (ImageView) convertView.findViewById(R.id.iv1);
				viewHolder.image2 = (ImageView) convertView.findViewById(R.id.iv2);
				viewHolder.image3 = (ImageView) convertView.findViewById(R.id.iv3);

				ViewGroup.LayoutParams layoutParams = viewHolder.image1
						.getLayoutParams();
				layoutParams.width = iconWidth;
				layoutParams.height = iconHeight;
				viewHolder.image1.setLayoutParams(layoutParams);

				ViewGroup.LayoutParams layoutParams1 = viewHolder.image2
						.getLayoutParams();
				layoutParams1.width = iconWidth;
				layoutParams1.height = iconHeight;
				viewHolder.image2.setLayoutParams(layoutParams1);

				ViewGroup.LayoutParams layoutParams2 = viewHolder.image3
						.getLayoutParams();
				layoutParams2.width = iconWidth;
				layoutParams2.height = iconHeight;
				viewHolder.image3.setLayoutParams(layoutParams2);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (TopNews3ViewHolder) convertView.getTag();
			}
			
			if (fragment == null || (fragment != null && fragment.isAdded())) {
				if (BaseApplication.isThemeMode) {
					viewHolder.titleView
							.setBackgroundResource(R.color.transparent);
					viewHolder.sourceView.setTextColor(activity.getResources()
							.getColor(R.color.day_source));
					viewHolder.timeView.setTextColor(activity.getResources()
							.getColor(R.color.day_source));
					ViewHelper.setAlpha(viewHolder.image1,1);
					ViewHelper.setAlpha(viewHolder.image2,1);
					ViewHelper.setAlpha(viewHolder.image3,1);
				} else if (BaseApplication.isNightMode) {
					viewHolder.titleView
							.setBackgroundResource(R.drawable.night_listview_item_backgroud);
					viewHolder.sourceView.setTextColor(activity.getResources()
							.getColor(R.color.night_source));
					viewHolder.timeView.setTextColor(activity.getResources()
							.getColor(R.color.night_source));
					ViewHelper.setAlpha(viewHolder.image1,0.8f);
					ViewHelper.setAlpha(viewHolder.image2,0.8f);
					ViewHelper.setAlpha(viewHolder.image3,0.8f);
				} else {
					viewHolder.titleView
							.setBackgroundResource(R.drawable.listview_item_backgroud);
					viewHolder.sourceView.setTextColor(activity.getResources()
							.getColor(R.color.day_source));
					viewHolder.timeView.setTextColor(activity.getResources()
							.getColor(R.color.day_source));
					ViewHelper.setAlpha(viewHolder.image1,1);
					ViewHelper.setAlpha(viewHolder.image2,1);
					ViewHelper.setAlpha(viewHolder.image3,1);
				}
			}

			String favIds = ConfigPrefs.getString(
					AppContext.getContext(), NEWS_IDS_CACHE_KEY, "");
			String key = topNewsInfo.getUrl();
			if (key != null && favIds != null && favIds.contains(key)) {
				if (BaseApplication.isThemeMode) {
					viewHolder.topicView.setTextColor(0xbbffffff);
				} else if (BaseApplication.isNightMode) {
					viewHolder.topicView.setTextColor(activity.getResources().getColor(
							R.color.item_selected_night));
				} else {
					viewHolder.topicView.setTextColor(activity.getResources().getColor(
							R.color.item_selected));
				}
			} else {
				if (BaseApplication.isThemeMode) {
					viewHolder.topicView.setTextColor(-1);
				} else if (BaseApplication.isNightMode) {
					viewHolder.topicView.setTextColor(activity.getResources().getColor(
							R.color.night_tv_topic));
				} else {
					viewHolder.topicView.setTextColor(activity
							.getResources()
							.getColor(
									R.color.ss_comment_triple_section_bg_night));
				}
			}

			viewHolder.image1.setVisibility(View.VISIBLE);
			viewHolder.image2.setVisibility(View.VISIBLE);
			viewHolder.image3.setVisibility(View.VISIBLE);
			if (topNewsInfo != null) {
				viewHolder.topicView.setTextSize(textSize);
				viewHolder.topicView.setText(topNewsInfo.getTopic());
				viewHolder.sourceView.setText(topNewsInfo.getSource());
				int resid = getLabelType(topNewsInfo);
				if(resid == -1){
					String date = null;
					if(fragment != null && fragment instanceof SubscribeNewsFragment){
						date = AppContext.formatTimestamp(TimeUtil.parseTime(topNewsInfo.getTs()));
					}else{
						date = AppContext.formatDate(topNewsInfo.getDate());
					}
					TextView dateTv = viewHolder.timeView;
					viewHolder.timeView.setTextSize(dateTextSize);
					dateTv.setText(date);
					dateTv.setBackgroundColor(0);
					if (fragment == null
							|| (fragment != null && fragment.isAdded())) {
						if (BaseApplication.isNightMode) {
							dateTv.setTextColor(activity.getResources()
									.getColor(R.color.night_source));
						} else {
							dateTv.setTextColor(activity.getResources()
									.getColor(R.color.day_source));
						}
					}
				}else{
					TextView dateTv = viewHolder.timeView;
					viewHolder.timeView.setTextSize(8);
					AppContext.setLabelIcon(dateTv, resid);
				}
				if (topNewsInfo.getMiniimg().size() >= 3) {
					if (fragment != null) {
						ImageLoader.loadFragmentImage(fragment, ((Image) topNewsInfo
								.getMiniimg().get(0)).getSrc(), viewHolder.image1);
						ImageLoader.loadFragmentImage(fragment, ((Image) topNewsInfo
								.getMiniimg().get(1)).getSrc(), viewHolder.image2);
						ImageLoader.loadFragmentImage(fragment, ((Image) topNewsInfo
								.getMiniimg().get(2)).getSrc(), viewHolder.image3);
					} else {
						ImageLoader.display(activity, ((Image) topNewsInfo.getMiniimg()
								.get(0)).getSrc(), viewHolder.image1);
						ImageLoader.display(activity, ((Image) topNewsInfo.getMiniimg()
								.get(1)).getSrc(), viewHolder.image2);
						ImageLoader.display(activity, ((Image) topNewsInfo.getMiniimg()
								.get(2)).getSrc(), viewHolder.image3);
					}
				}

				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * Built once per recycled view. The divider lines on both sides are a quarter of the
		 * banner width, and the tap reloads from the top of the list.
		 */
		private View getDividerView(View convertView, TopNewsInfo topNewsInfo) {
			if (convertView == null) {
				FontedTextView tip = new FontedTextView(activity);
				convertView = tip;
				tip.setPadding(30, 15, 30, 15);
				if (BaseApplication.isNightMode) {
					tip.setBackgroundResource(R.color.beauty_item_bg_night);
				} else {
					tip.setBackgroundResource(R.color.divider_click_refresh_bg);
				}
				tip.setTextColor(0xff999999);
				tip.setText(Html
						.fromHtml("刚刚看到这儿，<font color=#52ade7>点击刷新</font>"));
				tip.setGravity(Gravity.CENTER);
				tip.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (fragment != null) {
							fragment.refreshAndScrollToTop();
						}

					}
				});
				tip.setTextSize(12);
				Drawable line = activity.getResources().getDrawable(R.drawable.hot_right_line_backgroud);
				line.setBounds(0, 0, bannerWidth / 4, 1);
				tip.setCompoundDrawables(line, null, line, null);
				tip.setCompoundDrawablePadding(10);
			}
			if (fragment == null || (fragment != null && fragment.isAdded())) {
				if (BaseApplication.isThemeMode) {
					convertView.setBackgroundResource(R.color.transparent);
				} else if (BaseApplication.isNightMode) {
					convertView.setBackgroundResource(R.drawable.night_listview_item_backgroud);
				} else {
					convertView.setBackgroundResource(R.drawable.listview_item_backgroud);
				}
			}
			return convertView;
		}

		/**
		 * The player is 16:9 at screen width, so 1080 px wide gives 607 px high. The listeners
		 * keep playingPosition and isPlaying current for the fragment. playingState stops repeated
		 * play, pause or end callbacks from reporting twice, and the buttons are ignored while a
		 * header animation runs.
		 */
		private View getVideoView(View convertView, final TopNewsInfo topNewsInfo,
				final int position) {
			VideoViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_news_vedio, null, false);
				viewHolder = new VideoViewHolder();
				viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_toptitle);
				viewHolder.player = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
				viewHolder.sourceView = (TextView) convertView.findViewById(R.id.tv_source);
				viewHolder.durationView = (TextView) convertView.findViewById(R.id.tv_vedio_time);
				viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment_number);
				viewHolder.saveView = (ImageView) convertView.findViewById(R.id.iv_video_save);
				viewHolder.shareView = (ImageView) convertView.findViewById(R.id.iv_video_share);
				convertView.setTag(viewHolder);

				ViewGroup.LayoutParams layoutParams = viewHolder.player.getLayoutParams();
				layoutParams.width = BaseApplication.screenWidth;
				layoutParams.height = (BaseApplication.screenWidth * 9) / 16;
				viewHolder.player.setLayoutParams(layoutParams);
			} else {
				viewHolder = (VideoViewHolder) convertView.getTag();
			}
			viewHolder.titleView.setTextSize(textSize);

			if (topNewsInfo != null) {
				viewHolder.titleView.setText(topNewsInfo.getTopic());
			}

			viewHolder.player.topContainer.setVisibility(View.GONE);
			if (topNewsInfo.isFav()) {
				viewHolder.saveView.setImageResource(R.drawable.video_saved_night);
			}else{
				viewHolder.saveView.setImageResource(R.drawable.video_save_day);
			}

			viewHolder.sourceView.setText(topNewsInfo.getSource());
			viewHolder.durationView.setText(DurationFormatUtil.format(TimeUtil
					.parseTime(topNewsInfo.getVideoalltime())));
			viewHolder.commentView.setText(""+topNewsInfo.getComment_count());
			if (fragment == null || (fragment != null && fragment.isAdded())) {
				if (BaseApplication.isThemeMode) {
					convertView.setBackgroundResource(R.color.transparent);
					viewHolder.titleView.setTextColor(-1);
					ViewHelper.setAlpha(viewHolder.player,1);
					viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.day_source));
					viewHolder.commentView.setTextColor(activity.getResources().getColor(R.color.day_source));
					viewHolder.durationView.setTextColor(activity.getResources().getColor(R.color.white));
				} else if (BaseApplication.isNightMode) {
					convertView.setBackgroundResource(R.drawable.night_listview_item_backgroud);
					viewHolder.titleView.setTextColor(activity.getResources().getColor(R.color.night_tv_topic));
					ViewHelper.setAlpha(viewHolder.player,0.8f);
					viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.night_source));
					viewHolder.commentView.setTextColor(activity.getResources().getColor(R.color.night_source));
					viewHolder.durationView.setTextColor(activity.getResources().getColor(R.color.white_night));
				} else {
					convertView.setBackgroundResource(R.drawable.listview_item_backgroud);
					viewHolder.titleView.setTextColor(-1);
					ViewHelper.setAlpha(viewHolder.player,1);
					viewHolder.sourceView.setTextColor(activity.getResources().getColor(R.color.day_source));
					viewHolder.commentView.setTextColor(activity.getResources().getColor(R.color.day_source));
					viewHolder.durationView.setTextColor(activity.getResources().getColor(R.color.white));
				}
			}
			
			String favIds = ConfigPrefs.getString(
					AppContext.getContext(), NEWS_IDS_CACHE_KEY, "");
			String key = topNewsInfo.getUrl();

			if (fragment == null || (fragment != null && fragment.isAdded())) {
				if (key != null && favIds != null && favIds.contains(key)) {
					if (BaseApplication.isThemeMode) {
						viewHolder.titleView.setTextColor(0xbbffffff);
					} else if (BaseApplication.isNightMode) {
						viewHolder.titleView.setTextColor(activity.getResources()
								.getColor(R.color.item_selected_night));
					} else {
						viewHolder.titleView.setTextColor(activity.getResources()
								.getColor(R.color.item_selected));
					}
				} else {
					if (BaseApplication.isThemeMode) {
						viewHolder.titleView.setTextColor(-1);
					} else if (BaseApplication.isNightMode) {
						viewHolder.titleView.setTextColor(activity.getResources()
								.getColor(R.color.night_tv_topic));
					} else {
						viewHolder.titleView
								.setTextColor(activity
										.getResources()
										.getColor(
												R.color.ss_comment_triple_section_bg_night));
					}
				}
			}

			viewHolder.titleView.setTextSize(textSize);
			viewHolder.durationView.setVisibility(View.VISIBLE);

			String imageUrl = null;
			if (topNewsInfo != null && topNewsInfo.getLbimg().size() != 0) {
				imageUrl = topNewsInfo.getLbimg().get(0).getSrc();
			}
			if (!TextUtils.isEmpty(imageUrl)) {
				if (fragment != null) {
					ImageLoader.loadFragmentImage(fragment, imageUrl, viewHolder.player.thumbImageView);
				} else {
					ImageLoader.display(activity, imageUrl,
							viewHolder.player.thumbImageView);
				}
			}
			viewHolder.player.setUp(topNewsInfo.getVideo_link(), topNewsInfo.getTopic());
			viewHolder.player.setStatInfo(topNewsInfo, fragment.type, position + "","newslist");
			playingState = "";
			final VideoViewHolder videoHolder = viewHolder;
			viewHolder.player.setOnVideoStateListener(new JCVideoPlayer.OnVideoStateListener() {
				@Override
				public void onPreparing() {
					videoHolder.durationView.setVisibility(View.GONE);
					playingPosition = position;
					isPlaying = false;
				}

				@Override
				public void onStart() {
					playingState = "";
					videoHolder.durationView.setVisibility(View.GONE);
					playingPosition = position;
					isPlaying = true;

				}

				@Override
				public void onPlaying() {
					videoHolder.durationView.setVisibility(View.GONE);
					playingPosition = position;
					isPlaying = true;
					if(!playingState.equals("onPlaying")){
						VideoStatsReporter.report(activity, fragment.type, position + "",getCurrentProgress(videoHolder.player),getPlayProgress(videoHolder.player),"play","newslist",topNewsInfo);
					}
					playingState = "onPlaying";
				}

				@Override
				public void onPause() {
					videoHolder.durationView.setVisibility(View.GONE);
					playingPosition = -1;
					isPlaying = false;
					if(!playingState.equals("onPause")){
						VideoStatsReporter.report(activity, fragment.type, position + "",getCurrentProgress(videoHolder.player),getPlayProgress(videoHolder.player),"pause","newslist",topNewsInfo);
					}
					playingState = "onPause";
				}

				@Override
				public void onStop() {
					videoHolder.durationView.setVisibility(View.GONE);
					playingPosition = -1;
					isPlaying = false;
				}

				@Override
				public void onComplete() {
					videoHolder.durationView.setVisibility(View.GONE);
					playingPosition = -1;
					isPlaying = false;
					if(!playingState.equals("onComplete")){
						VideoStatsReporter.report(activity, fragment.type, position + "",getCurrentProgress(videoHolder.player),getPlayProgress(videoHolder.player),"playend","newslist",topNewsInfo);
					}
					playingState = "onComplete";
				}
			});

			videoHolder.saveView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isSwitching){
						toggleFavorite(topNewsInfo, videoHolder.saveView);
					}
				}
			});

			videoHolder.commentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isSwitching){
						openNewsDetail(position, topNewsInfo);
					}
				}
			});

			videoHolder.titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isSwitching){
						openNewsDetail(position,topNewsInfo);
					}
				}
			});
			videoHolder.shareView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isSwitching){
						new ShareHelper(activity).share(topNewsInfo);
					}
				}
			});
			return convertView;
		}

		private String getCurrentProgress(JCVideoPlayerStandard videoPlayer){
			return ""+videoPlayer.getCurrentProgress();
		}

		private String getPlayProgress(JCVideoPlayerStandard videoPlayer){
			return ""+videoPlayer.getPlayProgress();
		}

		/**
		 * Records the item in history, then adds it to favorites or removes it depending on its
		 * current state, toasting the result and updating the icon from the item's favorite flag.
		 */
		private void toggleFavorite(TopNewsInfo topNewsInfo, ImageView img) {
			FavoriteDao mDao = new FavoriteDao(activity);
			mDao.recordNews(topNewsInfo);
			mDao.setAutoCommit(false);
			if (!mDao.isFavorite(topNewsInfo.getTopic(),
					topNewsInfo.getUrl())) {
				AnalyticsUtils.onEvent(
						"3",
						null);
				if (mDao.addFavorite(topNewsInfo
						.getTopic())) {
					topNewsInfo.setFav(true);
					ToastUtils.showToast(activity,
							R.string.favor_success);
				} else {
					topNewsInfo.setFav(false);
					ToastUtils.showToast(activity,
							R.string.favor_failed);
				}
			} else {
				AnalyticsUtils.onEvent(
						"4",
						null);
				mDao.removeFavorite(topNewsInfo
						.getTopic(), topNewsInfo
						.getUrl());
				topNewsInfo.setFav(false);
				ToastUtils.showToast(activity,
						R.string.cancel_success);
			}
			if (topNewsInfo.isFav()) {
				img.setImageResource(R.drawable.video_saved_night);
			} else {
				img.setImageResource(R.drawable.video_save_day);
			}
		}

		/**
		 * Colors the footer by the "mode" preference. It then shows the loading layout for
		 * LOAD_NORMAL, hides both views for LOAD_NO_MORE and toasts once a "no_more" result is
		 * set, or shows the retry text plus a 1700 ms network error tip for LOAD_ERROR.
		 */
		@SuppressLint("ResourceAsColor")
		public void updateLoadMoreState() {
			if (fragment != null) {
				String mode = ConfigPrefs.getString(AppContext.getContext(),
						"mode", (String) null);
				if (loadMoreContainer != null) {
					if ("night".equals(mode)) {
						AppContext.setBackgroundColor(loadMoreContainer,
								R.color.night_refresh_header_background);
					} else {
						AppContext.setBackgroundColor(loadMoreContainer,
								R.color.day_refresh_header_background);
					}
				}
				try {
					if (loadMoreLayout != null && loadState == LOAD_NORMAL) {
						loadMoreLayout.setVisibility(View.VISIBLE);
						loadMoreErrorView.setVisibility(View.GONE);
					}
					if (loadMoreLayout != null && loadState == LOAD_NO_MORE) {
						loadMoreLayout.setVisibility(View.GONE);
						loadMoreErrorView.setVisibility(View.GONE);
						if ("no_more".equals(BaseApplication.currentType)
								&& (fragment == null || (fragment != null && fragment
										.isAdded()))) {
							ToastUtils.showToast(activity,
									activity.getString(R.string.no_more_data));
						}
					}
					if (loadState == LOAD_ERROR) {
						if (loadMoreLayout != null) {
							loadMoreLayout.setVisibility(View.GONE);
							loadMoreErrorView.setVisibility(View.VISIBLE);
						}
						if (fragment != null) {
							fragment.notifyHandler.removeMessages(1);
							Message message = fragment.notifyHandler.obtainMessage();
							message.what = 0;
							message.obj = AppContext.getContext().getString(
									R.string.net_error);
							fragment.notifyHandler.sendMessage(message);
							fragment.notifyHandler.sendEmptyMessageDelayed(1, 1700);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Merges the prepared batch into the list. While cache is on screen, uiHandler message 1
	 * re-runs baseShow.
	 */
	@Override
	public void refreshListView() {
		prepareNewsToAdd();
		mergeNews();
		if (newsAdapter != null) {
			newsAdapter.setData(getNewsList());
		}
		if (isCacheShown && cachedNews != null && cachedNews.size() > 0) {
			uiHandler.sendEmptyMessageDelayed(1, 0);
		}
	}

	public int getCurrentPagerItem() {
		return viewPager.getCurrentItem();
	}

	/**
	 * Goes back in web history when the web page is shown and can go back, flagging the back press
	 * on MainActivity; otherwise it moves to the previous inner page.
	 */
	public void goBack() {

		if (!isAdded()) {
			return;
		}
		if (isSwitching)
			return;
		if (pagerAdapter != null && webController != null && isWebPageShown()
				&& webController.getWebView() != null
				&& webController.getWebView().canGoBack()) {
			MainActivity.sClickBackPressed = true;
			webController.getWebView().goBack();
		} else {
			if (viewPager != null) {
				if (viewPager.getCurrentItem() > 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
			}
		}
	}

	@Override
	public void initDBData() {
		loadFromDb();
	}

}
