/*
 * Shows one news channel as a pull-to-refresh list inside a loading page, first from locally
 * cached news and then from the network. onLoad supplies the loading page's data: on the first
 * pass it returns the cached list and schedules a network request through uiHandler, which
 * forwards a what=7 message to the pager's handler; later passes fetch on the calling thread.
 * Refreshes and load-more run on the shared thread pool, put the result in newsList, persist it
 * through the cache manager and prefs, snapshot it under lock into cachedItems, then return to the
 * UI thread, where rebuildNewsList copies the snapshot into newsItems, the list the adapter shows.
 * onRefresh and refreshNews do not start a fetch while the loading flag is set.
 */
package com.oa.eastfirst.fragemnt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseFragment;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.data.NewsCacheManager;
import com.oa.eastfirst.data.NewsLoader;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.pager.NewsPagerController;
import com.oa.eastfirst.ui.widget.CustomListView;
import com.oa.eastfirst.ui.widget.LoadingPage;
import com.oa.eastfirst.view.PullToRefreshView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SubscribeNewsFragment extends BaseFragment {
    /**
     * Tag for the size log written by fetchMoreNews.
     */
    private final String logTag = "NewsFragment";

    private CustomListView listView;
    private PullToRefreshView pullRefreshView;
    private View rootView;
    /**
     * Created inside the runnable that onSuccessedView posts, so it stays null until that runnable
     * has run; refreshAdapter and setUserVisibleHint check for null before using it.
     */
    private NewsFragment.NewsAdapter adapter;
    private MainActivity mainActivity;
    /**
     * Set by the first what=0 message just before baseShow, read once by onLoad to return cached
     * data instead of fetching; onLoad clears it.
     */
    private boolean firstLoad;
    private NewsPagerController pager;
    private int pageMode = 2;
    private boolean userVisible;//当前Fragment是否可见
    /**
     * Latest list from the cache or the network; written on pool threads and read on the UI
     * thread.
     */
    private List<TopNewsInfo> newsList;
    private NewsSearchInfo newsSearchInfo;
    private NewsCacheManager cacheManager;
    public final int VIEW_TYPE_NORMAL = 0;
    public final int VIEW_TYPE_EMPTY = 1;
    private int STATE_NORMAL = 0;
    private int STATE_ERROR = -1;
    private int STATE_NO_MORE = 2;
    /**
     * STATE_NORMAL shows the progress container, STATE_ERROR shows the tappable error text,
     * STATE_NO_MORE hides both; updateLoadMoreState applies the value.
     */
    private int loadState = STATE_NORMAL;
    private NewsLoader newsLoader;
    /**
     * The list handed to the adapter. It is only changed in place with clear and addAll, so the
     * adapter keeps the same reference.
     */
    private List<TopNewsInfo> newsItems = new ArrayList<>();
    /**
     * Read once in initCacheManager and used by the first onLoad pass.
     */
    private List<TopNewsInfo> cachedNewsList; // 本地缓存的新闻数据
    private LinearLayout loadMoreContainer;
    private TextView loadMoreErrorView;
    private String titleUrl;
    private String titleName;
    private int titleIndex;

    /**
     * After each rebuild it holds the same comma-separated urls as pendingIdBuffer.
     */
    private StringBuffer newsIdBuffer = new StringBuffer();

    private static final String NEWS_IDS_CACHE_KEY = "news_ids_cache";
    public static int VIEW_TYPE_HEADER = 3;
    public static int VIEW_TYPE_FOOTER = 4;
    /**
     * Last position passed to createLoadMoreView.
     */
    private int loadMorePosition;
    /**
     * Snapshot of newsList that cacheNewsList fills on a worker thread and rebuildNewsList copies
     * on the UI thread.
     */
    private List<TopNewsInfo> cachedItems = new ArrayList<>();
    private StringBuffer pendingIdBuffer = new StringBuffer();
    /**
     * True until the first what=0 message calls baseShow; later what=0 messages only ask for a
     * network load.
     */
    private boolean initialShow = true;
    private boolean loading;
    /**
     * Guards cachedItems, pendingIdBuffer, newsItems and newsIdBuffer between cacheNewsList and
     * rebuildNewsList.
     */
    private final Object lock = new Object();

    private LinearLayout loadMoreLayout;

    /**
     *  存在本地的数据展示完成后，再进行首次的加载
     */
    Handler uiHandler = new Handler() {
        // Every message is dropped while the loading flag is set. The first what=0 shows the page
        // from cache; what=1 always asks the pager's handler to load, for example the what=1 that
        // onLoad sends 100 ms later when the cache holds a single item.
        @Override
        public void handleMessage(Message msg) {
            if(isLoading()) {
                return;
            }

            if (msg.what == 0) {
                if(initialShow) {
                    firstLoad = true;
                    baseShow(null);
                    initialShow = false;
                }
                else {
                    // A later what=0 asks for a load only when the network is up and either the
                    // validity time has passed or there is nothing to show.
                    if((isCacheExpired() || newsList == null || newsList.size() <= 0) &&
                        NetworkUtils.isNetworkAvailable(getActivity())) {
                            // The pager's handler receives what=7 with this channel's index in
                            // arg1 and its name in obj.
                            Message newmessage = new Message();
                            newmessage.what = 7;
                            newmessage.arg1 = titleIndex;
                            newmessage.obj = titleName;
                            pager.getHandler().sendMessage(newmessage);
                    }
                }
            } else if (msg.what == 1) {
                Message newmessage = new Message();
                newmessage.what = 7;
                newmessage.arg1 = titleIndex;
                newmessage.obj = titleName;
                pager.getHandler().sendMessage(newmessage);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Neither constructor does setup; onCreate reads the arguments bundle through initArguments.
     */
    public SubscribeNewsFragment(int anInt) {
    }

    public SubscribeNewsFragment() {
    }

    @Override
    public ListView getLV() {
        return getListView();
    }

    @Override
    public void initArguments() {
        // With no bundle the strings fall back to empty and the index to 0; with a bundle, a
        // missing string key gives null, which onViewCreated checks.
        Bundle arguments = getArguments();
        type = (arguments != null) ? arguments.getString("titletype") : "";
        titleUrl = (arguments != null) ? arguments.getString("titleURL") : "";
        // The name is also stored in the inherited mPageName.
        titleName = mPageName = (arguments != null) ? arguments.getString("titleName") : "";
        titleIndex = (arguments != null) ? arguments.getInt("index") : 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Shows progress only when the fragment becomes visible, is added, shows no error view and
        // the adapter has no data; every other case hides it.
        if (isVisibleToUser && isAdded() && !isShowErrorView()) {
            if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
                showLoadingProgress();
            } else {
                hideLoadingProgress();
            }
        } else {
            hideLoadingProgress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before initCacheManager, which keys the cache on getType(), the type read from
        // the arguments here.
        initArguments();
        mainActivity = (MainActivity) getActivity();
        setLoading(false);
        initCacheManager();
        super.onCreate(savedInstanceState);
    }

    /**
     * 通过反射清空子Fragment管理器
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private child manager field to null after detach; any
            // exception, such as the field not existing, is printed and ignored.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 重新加载新闻列表
     */
    public void reloadNews() {
        // Rebuilds the shown list from the current newsList without a network request;
        // refreshListView reaches this.
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The lock keeps snapshots and rebuilds from interleaving. The rebuild itself
                // runs later on the UI thread and takes the lock there.
                synchronized (lock) {
                    cacheNewsList();
                    AppContext.runOnUiThread(new Runnable() {
                        public void run() {
                            rebuildNewsList();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateDivider();
    }

    public synchronized void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * Every row fades in over 300 ms while sliding in from one row width to the right over 500 ms.
     * The set's duration is that of its longest child, 500 ms, so the 0.5 delay starts each row
     * 250 ms after the one before it.
     */
    private LayoutAnimationController createEnterAnimation() {
        AnimationSet localAnimationSet = new AnimationSet(true);
        AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        localAlphaAnimation.setDuration(300L);
        localAnimationSet.addAnimation(localAlphaAnimation);
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        localTranslateAnimation.setDuration(500L);
        localAnimationSet.addAnimation(localTranslateAnimation);
        LayoutAnimationController localLayoutAnimationController = new LayoutAnimationController(
                localAnimationSet, 0.5F);
        return localLayoutAnimationController;
    }

    @SuppressLint("NewApi")
    @Override
    public View onSuccessedView() {
        rebuildNewsList();
        saveRefreshTime();
        if (pullRefreshView == null) {
            if (mainActivity == null) {
                mainActivity = (MainActivity) getActivity();
            }
            if (mainActivity == null) {
                return null;
            }
            LayoutInflater localLayoutInflater = LayoutInflater
                    .from(mainActivity);
            pullRefreshView = (PullToRefreshView) localLayoutInflater
                    .inflate(R.layout.refresh_listview_layout, loadingPage, true).findViewById(R.id.refresh_layout);
            rootView = pullRefreshView;
            listView = (CustomListView) pullRefreshView.findViewById(R.id.list);
            if (userVisible) {
                listView.setLayoutAnimation(createEnterAnimation());
            }
            // Posted to uiHandler, so the adapter is built and handed to the list on a later pass
            // of the main looper; what=3 passes the new adapter to the pager.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter = new NewsFragment.NewsAdapter(newsItems, mainActivity, SubscribeNewsFragment.this);
                    listView.setAdapter(adapter);
                    updateDivider();
                    Message message = Message.obtain();
                    message.obj = adapter;
                    message.what = 3;
                    pager.getHandler().sendMessage(message);
                    listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    hideLoadingProgress();
                }
            });

            pullRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    SubscribeNewsFragment.this.onRefresh();
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });


        // Only non-negative positions are forwarded, together with the row's view type and the
        // newsItems list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(position >= 0){
                    adapter.onItemClick2(adapter.getItemViewType(position), position,newsItems, view);
                }
            }
        });

            // Clears the loading flag once the view is built, so uiHandler accepts messages again.
            setLoading(false);
        }

        return rootView;
    }

    /**
     * Theme mode takes priority over night mode. Only the plain day style uses half of padding_6
     * as height, for example 12 px gives 6 px; the other styles use 1 px.
     */
    private void updateDivider() {
        if (listView != null) {
            int height = 1;
            if (BaseApplication.isThemeMode) {
                listView.setDivider(mainActivity.getResources().getDrawable(R.drawable.line_backgroud_theme));
            } else {
                if (BaseApplication.isNightMode) {
                    listView.setDivider(mainActivity.getResources().getDrawable(R.drawable.night_line_backgroud));
                } else {
                    listView.setDivider(mainActivity.getResources().getDrawable(R.drawable.line_backgroud_home));
                    height = (int) (mainActivity.getResources().getDimensionPixelSize(R.dimen.padding_6) / 2);
                }
            }
            listView.setDividerHeight(height);
        }
    }

    @Override
    public void refreshAndScrollToTop() {
        // Needs onSuccessedView to have built listView and pullRefreshView first.
        listView.setSelection(0);
        pullRefreshView.setRefreshing2(true, true);
    }

    private void saveRefreshTime() {
        long refreshTimeInterval = 0L;
        // Writes only when no time is stored yet for this type: the first display stores the
        // current time and its formatted text. After that, saveNewsToDb updates the time on each
        // successful fetch.
        refreshTimeInterval = ConfigPrefs.getLong(AppContext.getContext(), AppConstants.KEY_REFRESH_TIME + getType(), 0L);
        if (refreshTimeInterval == 0L) {
            long lastRefreshTime = System.currentTimeMillis();
            String tiemFormat = AppContext.formatRefreshTime(lastRefreshTime, refreshTimeInterval);
            ConfigPrefs.putLong(AppContext.getContext(), AppConstants.KEY_REFRESH_TIME + getType(), lastRefreshTime);
            ConfigPrefs.putString(AppContext.getContext(), "refresh_time_format" + getType(), tiemFormat);
        }
    }
    /**
     * Copies newsList into cachedItems so rebuildNewsList can later run on the UI thread. Each
     * item appends its url plus a comma to pendingIdBuffer and writes the whole buffer so far to
     * prefs.
     */
    private void cacheNewsList(){
        synchronized (lock) {
            if (newsList != null) {
                cachedItems.clear();
                pendingIdBuffer.delete(0, pendingIdBuffer.length());
                for (TopNewsInfo info : newsList) {
                        // For urls a, b, c the stored value goes from a, to a,b, to a,b,c, over
                        // the loop.
                        pendingIdBuffer.append(info.getUrl() + ",");
                        ConfigPrefs.putString(AppContext.getContext(), AppConstants.KEY_TOP20_NEWS_ID + getType(), pendingIdBuffer.toString());
                    cachedItems.add(info);
                }
            }
        }
    }
    /**
     * Runs only when newsList is set. Before copying, it passes cachedItems to the inherited list
     * helper with index size/2, for example 10 for 20 items, then copies cachedItems into
     * newsItems and the id buffer into newsIdBuffer.
     */
    private void rebuildNewsList() {
        synchronized (lock) {
            if (newsList != null) {
                newsItems.clear();
                newsIdBuffer.delete(0, newsIdBuffer.length());
                if(cachedItems != null && cachedItems.size() > 0)
                    addBaiduAbTolist(cachedItems, cachedItems.size() / 2);
                newsItems.addAll(cachedItems);
                newsIdBuffer.append(pendingIdBuffer.toString());
            }
        }
    }

    /**
     * Runs on the UI thread after a fetch. On success it shows the list, stops the refresh
     * indicator after 500 ms, extends validity, rebuilds the list and posts a count tip. On
     * failure it shows the error view only if nothing is displayed, stops the indicator after 2000
     * ms and posts the network error text.
     */
    public void onDataLoaded() {
        hideLoadingProgress();
        if (newsList != null && newsList.size() > 0) {
            showSuccessedView(true);
            uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(pullRefreshView != null)
                                pullRefreshView.setRefreshing(false);
                        }
                    }, 500);
            saveValidTime();
            rebuildNewsList();
            Message updateclick = notifyHandler.obtainMessage();
            updateclick.what = 0;
            // The tip is filled with the new list size, for example "20" for twenty items.
            updateclick.obj = String.format(AppContext.getContext().getString(R.string.tips_update_count), "" + newsList.size());
            notifyHandler.sendMessage(updateclick);
            // The what=1 message goes to notifyHandler 1700 ms after the tip.
            notifyHandler.sendEmptyMessageDelayed(1, 1700);
            loadState = STATE_NORMAL;
        } else {
            if (newsItems.size() == 0) {
                showSuccessedView(false);
                showErrorView(true);
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshView.setRefreshing(false);
                }
            }, 2000);
            // Drops any earlier what=1 still pending, so the new tip gets its full 1700 ms.
            notifyHandler.removeMessages(1);
            Message updateclick = notifyHandler.obtainMessage();
            updateclick.what = 0;
            updateclick.obj = AppContext.getContext().getString(R.string.net_error);
            notifyHandler.sendMessage(updateclick);
            notifyHandler.sendEmptyMessageDelayed(1, 1700);
        }
        adapter.notifyDataSetChanged();
        setLoading(false);
    }

    @Override
    public void onRefresh() {
        // The check and set of the loading flag keep a second pull from starting a parallel fetch.
        if (!isLoading()) {
            setLoading(true);
            ThreadPoolManager.getSharedPool().execute(new Runnable() {
                @Override
                public void run() {
                    // A null result sets newsList to null, which takes the failure path of
                    // onDataLoaded.
                    newsSearchInfo = newsLoader.loadNews("refresh", titleUrl, titleName, "", "","");

                    if(newsSearchInfo != null){
                        newsList = newsSearchInfo.getNewsList();
                    }else {
                        newsList = null;
                    }
                    // The database and validity are written before the snapshot is taken and the
                    // UI is updated.
                    saveNewsToDb();
                    cacheNewsList();
                    AppContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onDataLoaded();
                        }
                    });
                }
            });
        }
    }

    private void saveValidTime() {
        // Validity ends 20 × 60 × 1000 = 1,200,000 ms from now, stored under the type plus
        // "validTime".
        Long TieJianRefreshTime = System.currentTimeMillis() + 20 * 60 * 1000;
        ConfigPrefs.putLong(AppContext.getContext(), getType() + "validTime", TieJianRefreshTime);
    }

    private long getValidTime() {
        return ConfigPrefs.getLong(AppContext.getContext(), getType() + "validTime", 0L);
    }

    private boolean isCacheExpired() {
        Long currentTime = System.currentTimeMillis();
        Long validTime = getValidTime();
        // The cache counts as expired only when now is strictly later than the stored time; a type
        // that was never saved reads 0, so it counts as expired.
        if (currentTime > validTime) {
            return true;
        } else {
            return false;
        }
    }

    private void saveNewsToDb() {
        // Only a non-empty list replaces the database, writing the new result from offset 0; a
        // null or empty fetch leaves the earlier cache in place.
        if (newsList != null && newsList.size() > 0) {
            cacheManager.clearNews();
            cacheManager.saveNews(newsSearchInfo, 0);
            saveValidTime();
            long lastRefreshTime = System.currentTimeMillis();
            ConfigPrefs.putLong(AppContext.getContext(), AppConstants.KEY_REFRESH_TIME + getType(), lastRefreshTime);
        }
    }

    public void refreshNews(final int pos) {
        if (!isLoading()) {
            setLoading(true);
            // Shows the refresh state view when nothing is on screen yet.
            if (newsItems.size() == 0) {
                setRefreshStateView();
            }
            ThreadPoolManager.getSharedPool().execute(new Runnable() {
                @Override
                public void run() {
                    newsSearchInfo = newsLoader.loadNews("refresh", titleUrl, titleName, "", "","");
                    if(newsSearchInfo != null) {
                        newsList = newsSearchInfo.getNewsList();
                        newsList = newsSearchInfo.getNewsList();
                        saveNewsToDb();
                        cacheNewsList();
                        AppContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onDataLoaded();
                                // Scrolls the list back to the first row after the update.
                                listView.setSelection(0);
                            }
                        });
                    }else {
                        // On a null result it only clears newsList and the loading flag, without
                        // calling onDataLoaded.
                        newsList = null;
                        setLoading(false);
                    }

                }
            });
        }
    }

    private void initCacheManager() {
        if(cacheManager == null) {
            // Creates the manager once, keyed by this channel's type, then reads the cached list
            // synchronously on the calling thread.
            cacheManager = new NewsCacheManager(getActivity(), getType());
        }
        cachedNewsList = cacheManager.loadCachedNews().getNewsList();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both branches send what=0, so an empty list always triggers the first display when the
        // view is created.
        if (newsItems == null || newsItems.size() == 0) {
            if (type != null && titleUrl != null && titleName != null)
                uiHandler.sendEmptyMessage(0);
            else {
                uiHandler.sendEmptyMessage(0);
            }
        }
        // Tabs other than index 0 get title_height padding at the top and bottom.
        if (titleIndex != 0 && isAdded()) {
            int titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
            view.setPadding(view.getPaddingLeft(), titleHeight, view.getPaddingRight(), titleHeight);
        }
    }


    @Override
    public LoadingPage.PageState onLoad(String type) {
        setLoading(true);
        mainActivity = (MainActivity) getActivity();
        if(newsLoader == null) {
            newsLoader = new NewsLoader(pager);
        }
        if (firstLoad) { // 首次加载,本地缓存的数据
            newsList = cachedNewsList;
            // Cleared before the delayed messages are sent, because uiHandler drops every message
            // while loading.
            setLoading(false);
            if(newsList != null && newsList.size() <= 1) {
                uiHandler.sendEmptyMessageDelayed(1, 100);
            }
            else {
                if(isCacheExpired()) {
                    uiHandler.sendEmptyMessageDelayed(1, 500);
                }
            }

            firstLoad = false;
            return newsList == null || newsList.size() == 0 ? LoadingPage.PageState.STATE_REFRESH : check(newsList);
        } else {
            if(type == null) { // 最多尝试四次获取数据
                // With a null type it tries up to four times (testTime 0 to 3) and stops once the
                // list has more than one item; a null result keeps the previous newsList.
                for (int testTime = 0; testTime <= 3; ++testTime) {
                    newsSearchInfo = newsLoader.loadNews("refresh", titleUrl, titleName, "", "","");
                    if (newsSearchInfo != null) {
                        newsList = newsSearchInfo.getNewsList();
                    }
                    if(newsList != null && newsList.size() > 1) {
                        break;
                    }
                }
                saveNewsToDb();
            }
            else {
                // With a type set it tries once and returns STATE_ERROR on a null result.
                newsSearchInfo = newsLoader.loadNews("refresh", titleUrl, titleName, "", "","");
                if(newsSearchInfo == null){
                    setLoading(false);
                    return LoadingPage.PageState.STATE_ERROR;
                }
                newsList = newsSearchInfo.getNewsList();
            }
            setLoading(false);
            LoadingPage.PageState bool = check(newsList);
            return bool;
        }
    }

    /**
     * Inflates a new footer and binds the footer fields to it. Tapping the error text resets the
     * state to normal, redraws the footer and starts loadMore.
     */
    public View createLoadMoreView(final int position) {
        View loadMoreView = AppContext.inflate(R.layout.load_more);
        loadMoreErrorView = (TextView) loadMoreView
                .findViewById(R.id.load_more_error_tv);
        loadMoreContainer = (LinearLayout) loadMoreView
                .findViewById(R.id.ll_load_more);
        loadMoreLayout = (LinearLayout) loadMoreView.findViewById(R.id.ll_loadmore);
        loadMoreErrorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadState = STATE_NORMAL;
                updateLoadMoreState(loadMoreErrorView, loadMoreContainer);
                loadMore();
            }
        });
        // A repeated position hides the container, but updateLoadMoreState runs afterwards and
        // shows it again while loadState is STATE_NORMAL.
        if (loadMorePosition != position) {
            loadMorePosition = position;
            loadMoreLayout = (LinearLayout) loadMoreView.findViewById(R.id.ll_loadmore);
        } else {
            loadMoreContainer.setVisibility(View.GONE);
        }
        updateLoadMoreState(loadMoreErrorView, loadMoreContainer);

        return loadMoreView;
    }

    @SuppressLint("ResourceAsColor")
    public void updateLoadMoreState(TextView loadMoreErrorView,
                                    LinearLayout loadMoreContainer) {
        // The "mode" pref picks the night or day background; visibility then follows loadState.
        String mode = ConfigPrefs.getString(
                AppContext.getContext(), "mode", (String) null);
        if (loadMoreLayout != null) {
            if ("night".equals(mode)) {
                AppContext.setBackgroundColor(loadMoreLayout, R.color.night_refresh_header_background);
            } else {
                AppContext.setBackgroundColor(loadMoreLayout, R.color.day_refresh_header_background);
            }
        }
        try {
            if (loadState == STATE_NORMAL) {
                loadMoreContainer.setVisibility(View.VISIBLE);
                loadMoreErrorView.setVisibility(View.GONE);
            }
            if (loadState == STATE_NO_MORE) {
                loadMoreContainer.setVisibility(View.GONE);
                loadMoreErrorView.setVisibility(View.GONE);
                // The no-more toast shows only while BaseApplication.currentType is "no_more",
                // which loadMore sets.
                if ("no_more".equals(BaseApplication.currentType))
                    ToastUtils.showToast(mainActivity, mainActivity.getString(R.string.no_more_data));
            }
            if (loadState == STATE_ERROR) {
                loadMoreContainer.setVisibility(View.GONE);
                loadMoreErrorView.setVisibility(View.VISIBLE);
                notifyHandler.removeMessages(1);
                Message updateclick = notifyHandler.obtainMessage();
                updateclick.what = 0;
                updateclick.obj = AppContext.getContext().getString(R.string.net_error);
                notifyHandler.sendMessage(updateclick);
                notifyHandler.sendEmptyMessageDelayed(1, 1700);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a pool thread. It requests the first page when there is no earlier result, otherwise
     * the next page using the stkey, lastcol and split words of the last result. That result then
     * becomes newsSearchInfo, so a null result makes the next call start from the first page
     * again.
     */
    private List<TopNewsInfo> fetchMoreNews() {
        int position = newsItems.size() - 1;
        if(newsSearchInfo == null) {
            newsSearchInfo = newsLoader.loadNews("refresh", titleUrl, titleName, "", "","");
        }
        else {
            newsSearchInfo = newsLoader.loadNews("next", titleUrl, titleName, newsSearchInfo.getStkey(), newsSearchInfo.getLastcol(),newsSearchInfo.getSplitwordsarr());
        }
        if(newsSearchInfo == null){
            return null;
        }
        List<TopNewsInfo> dataMore = newsSearchInfo.getNewsList();
        if(dataMore != null && dataMore.size() > 0){
            Log.d(logTag, "List = " + newsItems.size() + "     dataMore = " + dataMore.size());
            // Saves the page at the current list length as offset, for example 20 when 20 rows are
            // shown.
            cacheManager.saveNews(newsSearchInfo, newsItems.size());
        }
        return dataMore;
    }

    @Override
    public void loadMore() {
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Does nothing when the list is empty.
                int position = newsItems.size() - 1;
                if (position >= 0) {
                    final List<TopNewsInfo> dataMore = fetchMoreNews();
                    AppContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dataMore != null) {
                                // A page of 19 or more items keeps the normal state, a shorter one
                                // sets no-more, for example 15 items; a null page sets error. The
                                // footer shows the new state the next time updateLoadMoreState
                                // runs.
                                if (dataMore.size() >= 19) {
                                    loadState = STATE_NORMAL;
                                } else if (dataMore.size() < 19 && dataMore.size() >= 0) {
                                    loadState = STATE_NO_MORE;
                                    BaseApplication.currentType = "no_more";
                                }
                            } else {
                                loadState = STATE_ERROR;
                            }
                            if (dataMore != null) {
                                newsItems.addAll(dataMore);
                                // The helper gets the full list length as its index, that is, the
                                // end of the list.
                                addBaiduAbTolist(newsItems, newsItems.size());
                                adapter.notifyDataSetChanged();
                            }

                        }

                    });
                }
            }
        });
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public CustomListView getListView() {
        return listView;
    }

    @Override
    public PullToRefreshView getLVLayout() {
        return pullRefreshView;
    }

    @Override
    public void refreshListView() {
        // Rebuilds from the current data through reloadNews and makes no network request.
        reloadNews();
    }

    public String getTitleName() {
        return titleName;
    }

    public String getType() {
        // Used as the key suffix for prefs and the cache manager.
        return type;
    }

    public void setType(String type) {

        this.type = type;
    }

    @Override
    public void setPager(NewsPagerController pager) {
        this.pager = pager;
    }

    public Handler getHandler() {
        // Gives other code uiHandler so it can send what=0 or what=1.
        return uiHandler;
    }
}
