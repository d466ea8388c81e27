/*
 * Shows a single news item, either as a web page or as a video, on a screen that stacks the
 * content above comment, related-video and hot-news sections inside a pull-to-refresh scroll view.
 * onCreate reads the launch bundle and builds a tracking-parameter URL. It then either loads
 * cached or downloaded HTML into a WebView for text news, or starts an embedded player for video
 * news. Flags such as bLoadSuccess and bPageFinished are set by the WebView client callbacks and
 * read by onLoadFinished, which also refreshes the favourite and share icons. Lifecycle methods
 * pause and resume both the WebView and the saved video position, and the inner classes route
 * links, show full-screen video, return picked files to the page and hand downloads off.
 */
package com.oa.eastfirst;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlatra.wifi.R;
import com.miraria.utils.encrypt.MD5Util;
import com.miraria.mobiletool.Setting;
import com.miraria.pulltorefresh.library.PullToRefreshBase;
import com.miraria.pulltorefresh.library.PullToRefreshScrollView;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.activity.LoginActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AnalyticsUtils;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.songheng.framework.util.AppInfoUtils;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.common.LoadingOverlay;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.ShareHelper;
import com.oa.eastfirst.common.StatisticsUtils;
import com.oa.eastfirst.database.FavoriteDao;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.manager.CommentManager;
import com.oa.eastfirst.manager.HotNewsManager;
import com.oa.eastfirst.manager.VideoNewsManager;
import com.oa.eastfirst.message.IntegralActivity;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCVideoPlayer;
import com.oa.eastfirst.ui.widget.jcvideoplayer.JCVideoPlayerStandard;
import com.oa.eastfirst.ui.widget.jcvideoplayer.VideoPlayerManager;
import com.oa.eastfirst.ui.widget.jcvideoplayer.VideoStatsReporter;
import com.oa.eastfirst.view.menu.ContextMenuHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 詳細ニュースのWebページ情報
 */
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class NewsDetailActivity extends BaseXINActivity {
    private final String TAG = NewsDetailActivity.class.getSimpleName();
    private WebView mWebView;
    private TopNewsInfo mDetailInfo;
    private ImageView iv_titlebar_favorite;// お気に入り
    private ImageView ib_titlebar_share;// Share
    // Copy of the final news_url, set at the end of getData only when that URL is non-empty;
    // otherwise it keeps its empty initial value.
    private String weburl = "";// WebViewのURL
    // Settings of the WebView, stored by initWebSettings so setTextSize can change the zoom; it
    // stays null for video news, where no WebView is built.
    private WebSettings settings;
    // Current Load URL
    private String curUrl = "";
    // 页面是否加载完成
    private boolean bPageFinished;
    // Wallpaper bitmap decoded by changeThemeMode and used as the root background; onDestroy
    // detaches it from the view before recycling it.
    private Bitmap mBkgBitmap;
    private ImageView iv_comment;
    private TextView tv_comment;
    private RelativeLayout rl_comment;
    public static String PAGETYPE_NEWS = "com.oa.eastfity.pagetype.news";
    private TextView tv_vedio_title;

    // Load outcome read by onLoadFinished: true hides the retry text, false shows a tap-to-retry
    // prompt. Network loss, a failed download, a load error or an error page title each set it to
    // false.
    private boolean bLoadSuccess;
    private LoadingOverlay mLoadingUtil;
    // Callback from the single-Uri openFileChooser variants; onActivityResult hands it one Uri, or
    // null on cancel, and then clears it.
    public ValueCallback<Uri> mUploadMessage;
    // Cleared by onActivityResultAboveL after it delivers the picked Uris, so every chooser opened
    // by onShowFileChooser gets exactly one answer.
    private ValueCallback<Uri[]> mFilePathCallback; // onShowFileChooser 的回调
    private boolean isShareing = false;
    // When true, onResume redraws the favourite and share icons through showFavoriteAndshare.
    private boolean bOnceShared = false;

    // Raw "notify" value from the bundle; a non-empty value forces newType to NOTIFY, and a value
    // equal to NOTIFY makes onDestroy open MainActivity.
    private String notify;
    // Page type from the bundle; it is compared with AppConstants.PAGE_TYPE_AD_ACTION to find ad
    // pages, compared with "messageservice" in onBackPressed, and passed along as the statistics
    // and comment type.
    private String type;
    // Starts as the bundle "url"; getData appends query parameters to it, initWebView loads the
    // result, and onResume publishes it in BaseApplication.url.
    private String news_url;
    private String news_title;
    private String showShare;
    private String aaid;
    private String accid;
    private String accname;
    // Channel id followed directly by the stored install date; a missing install date adds the
    // text "null", as string concatenation does.
    private String appqid;
    private String imei;
    // Defaults to "-1" in getData when the bundle has no value.
    private String recommendtype;
    private String ver;
    // Position index from the bundle; it is re-read by loadComment and replaced by setTopNewsInfo.
    private String idx;
    private String androidID;
    private String packageName;
    private String connectType;
    private String phoneModel;
    private String macAddress;
    private float density;
    private String carrierName;
    private String imageurl;
    // The "fr" value sent with the URL: type when notify is empty and type is set, otherwise
    // NOTIFY.
    private String newType;
    // Request codes matched in onActivityResult; CODE_TO_LOGIN repeats a share,
    // CODE_TO_LOGIN_COMMENT reopens the comment dialog, and RESULT_FILE_CHOOSE returns files to
    // the page.
    private final int CODE_TO_LOGIN = 1;
    private final int CODE_TO_LOGIN_COMMENT = 3;
    private final int RESULT_FILE_CHOOSE = 2;
    private static final String NOTIFY = "notify";
    private ImageView back;// 返回箭头
    private TextView tv_comment_count;
    private View title_bar;
    private View line;
    private CommentManager mNewsDetailCommentManager;
    private HotNewsManager mNewsDetailHotListManager;
    private VideoNewsManager mNewsDetailVedioListManager;
    private RelativeLayout ll_ib_titlebar_share;
    // Account id of the logged-in user; it stays null without an account and is then appended to
    // the URL as the text "null".
    private String ttloginid = null;
    // Name of the last player event that was reported; repeated callbacks with the same name send
    // no second statistics report.
    private String lastAction;
    // Accumulates comma-terminated share keys added by this activity instance; isTheSameShareNews
    // writes its whole contents to the "share_record" preference.
    private StringBuffer sb;
    private String log_shareURL;
    private String shareURL;
    // The news URL without its query string, as set in getData; it is the URL half of the
    // favourite key.
    private String param_url;
    private ContextMenuHelper mWebViewLongClickManager;
    private JCVideoPlayerStandard mJCVideoPlayerStandard;
    // Playback position captured in onPause or onResume; onPlaying applies it once and resets it
    // to 0, so 0 means there is nothing to restore.
    private int mCurrentPosition = 0;
    // Tracks whether the embedded player was playing, as set by the state listener; onResume uses
    // it to restart playback that stopped while the screen was away.
    private boolean mIsPlaying = false;
    // Full-screen container for web video, created lazily by initWebViewVedioView and added on top
    // of the root view.
    private FrameLayout mWebViewVedioView;
    // Shared across all instances because it is static; onBackPressed resets it to 0.
    public static int index = 0;
    private View mPopupView;
    private PullToRefreshScrollView pull_refresh_scrollview;
    private LinearLayout ll_content;
    private RelativeLayout mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_news);
        // Theme mode takes precedence over night mode, and only the default day style falls
        // through to the white drawable.
        if (BaseApplication.isThemeMode) {
            AppContext
                    .setStatusBar(NewsDetailActivity.this, R.color.transparent, true);
        } else if (BaseApplication.isNightMode) {
            AppContext.setStatusBar(NewsDetailActivity.this,
                    R.color.white_night, false);
        } else {
            AppContext.setStatusBar(NewsDetailActivity.this,
                    R.drawable.bg_white_xml, false);
        }
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 初始化ShareSDK
        ShareSDK.initSDK(getApplicationContext());
        // 启动统计
        StatisticsUtils.start(this);
        // Passes false to the base class's back-gesture switch for this screen.
        setNeedBackGesture(false);
        // Views must be bound first, because initWebView, initVedioView and changeThemeMode all
        // add to or style ll_content, mRootView and the title bar.
        initView();
        // getData must run before initWebView and initVedioView, because they read news_url and
        // mDetailInfo.
        getData();
        // BaseApplication.url still holds the value stored before this screen's first onResume, so
        // this records that earlier URL, not this page's URL.
        addUrl2Cache();
        initWebView();
        initVedioView();
        // Runs after initWebView so that, in theme mode, the freshly built WebView also gets a
        // transparent background.
        changeThemeMode();
    }

    // Does nothing unless the item is a video. On the first call it builds the player at screen
    // width with a 16:9 height, adds the title text under it, places the scroll view below, and
    // loads related videos and comments. Later calls reuse the player and title to play the
    // current mDetailInfo and refresh the related list, without reloading comments. Example: a
    // width of 1080 gives 1080 * 9 / 16 = 607 after integer division.
    public void initVedioView() {
        if (isVedioNews()) {
            if (mJCVideoPlayerStandard == null) {
                mJCVideoPlayerStandard = new JCVideoPlayerStandard(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Replaces the MATCH_PARENT width with an exact pixel width so that the height
                // below keeps the 16:9 ratio.
                params.width = BaseApplication.screenWidth;
                params.height = BaseApplication.screenWidth * 9 / 16;
                // startPlayVideo clicks the start button, so playback begins while the player is
                // still being attached to the root view.
                startPlayVideo(mDetailInfo.getVideo_link(), mDetailInfo.getTopic());
                addView(mJCVideoPlayerStandard, params);
                tv_vedio_title = (TextView) View.inflate(this, R.layout.textview_veido, null);
                LinearLayout.LayoutParams detailParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                int padding = getResources().getDimensionPixelSize(R.dimen.padding_6);
                tv_vedio_title.setCompoundDrawablePadding(2 * padding);
                setVedioTitle(tv_vedio_title, mDetailInfo.getTopic(),
                        "\n\n" + mDetailInfo.getSource() + "  " + mDetailInfo.getDate());
                ll_content.addView(tv_vedio_title, detailParams);
                RelativeLayout.LayoutParams mScrollIvParams = (RelativeLayout.LayoutParams) pull_refresh_scrollview.getLayoutParams();
                // Anchors the scroll view below the sibling whose id is 1 instead of at its layout
                // default position.
                mScrollIvParams.addRule(RelativeLayout.BELOW, 1);
                pull_refresh_scrollview.setLayoutParams(mScrollIvParams);
                // 画一条下划线
                Drawable line_drawable;
                if (BaseApplication.isThemeMode) {
                    line_drawable = getResources().getDrawable(R.drawable.line_backgroud_theme);
                } else {
                    if (BaseApplication.isNightMode) {
                        line_drawable = getResources().getDrawable(R.drawable.night_line_backgroud);
                    } else {
                        line_drawable = getResources().getDrawable(R.drawable.line_backgroud);
                    }
                }
                // setCompoundDrawables draws nothing without bounds, so the divider is given the
                // screen width and a height of 1 pixel and placed as the bottom drawable.
                line_drawable.setBounds(0, 0, BaseApplication.screenWidth, 1);
                tv_vedio_title.setCompoundDrawables(null, null, null, line_drawable);
                loadVedioList();
                loadComment();
            } else {
                startPlayVideo(mDetailInfo.getVideo_link(), mDetailInfo.getTopic());
                loadVedioList();
                setVedioTitle(tv_vedio_title, mDetailInfo.getTopic(),
                        "\n\n" + mDetailInfo.getSource() + "   " + mDetailInfo.getDate());
            }
        }

    }

    // Joins title and source into one string and styles the two parts by index: the title range
    // [0, title.length) gets the mode colour and text_18 size, and the rest gets grey and text_10.
    // Example: a title of 4 characters with a source text of 12 gives spans [0,4) and [4,16).
    private void setVedioTitle(TextView textView, String title, String source) {
        String videoTitle = title + source;
        int sourceSize = getResources().getDimensionPixelSize(R.dimen.text_10);
        int titleSize = getResources().getDimensionPixelSize(R.dimen.text_18);
        SpannableStringBuilder sp = new SpannableStringBuilder(videoTitle);
        ForegroundColorSpan fcs1 = null;
        if (BaseApplication.isThemeMode) {
            fcs1 = new ForegroundColorSpan(android.graphics.Color.WHITE);
        } else {
            if (BaseApplication.isNightMode) {
                fcs1 = new ForegroundColorSpan(0xff999999);
            } else {
                fcs1 = new ForegroundColorSpan(Color.BLACK);
            }
        }
        // The source part is always grey, whatever the theme or night mode.
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(0xff999999);
        sp.setSpan(fcs1, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(fcs2, title.length(), videoTitle.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(titleSize), 0, title.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(sourceSize), title.length(),
                videoTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(sp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // Binds the URL and title, shows the first image of getLbimg as the thumbnail, hides the top
    // container and clicks start so playback begins at once. The getLbimg list therefore needs at
    // least one entry. The listener keeps mIsPlaying current and sends "play", "pause" and
    // "playend" reports through VideoStatsReporter.
    private void startPlayVideo(String playUrl, String title) {
        mJCVideoPlayerStandard.setUp(playUrl, title);
        ImageLoader.display(this, ((Image) mDetailInfo.getLbimg().get(0)).getSrc(),
                mJCVideoPlayerStandard.thumbImageView);
        mJCVideoPlayerStandard.topContainer.setVisibility(View.GONE);
        mJCVideoPlayerStandard.startButton.performClick();
        // Cleared before the listener is registered so that the first onPlaying always sends a
        // report.
        lastAction = "";
        mJCVideoPlayerStandard.setStatInfo(mDetailInfo, type, null, "detailpg");
        mJCVideoPlayerStandard.setOnVideoStateListener(new JCVideoPlayer.OnVideoStateListener() {
            @Override
            public void onStart() {
                mIsPlaying = true;
                // Resetting here lets a restarted video report "play" again even if the previous
                // event was also onPlaying.
                lastAction = "";
            }

            @Override
            public void onPreparing() {
                mIsPlaying = true;
            }

            @Override
            public void onPlaying() {
                // Seeks once to the position saved in onPause or onResume, then clears it so a
                // later pause and resume cycle does not seek again.
                if (mCurrentPosition != 0) {
                    VideoPlayerManager.get().setCurrentPosition(mCurrentPosition);
                    mCurrentPosition = 0;
                }
                mIsPlaying = true;
                // Suppresses a repeat report: two onPlaying calls in a row send "play" only once,
                // while onPause followed by onPlaying sends it again.
                if (!lastAction.equals("onPlaying")) {
                    VideoStatsReporter.report(NewsDetailActivity.this, type, null, getCurrentTime(),
                            getPlayTime(), "play", "detailpg", mDetailInfo);
                }
                lastAction = "onPlaying";
            }

            @Override
            public void onStop() {
                mIsPlaying = false;
            }

            @Override
            public void onPause() {
                mIsPlaying = false;
                if (!lastAction.equals("onPause")) {
                    VideoStatsReporter.report(NewsDetailActivity.this, type, null, getCurrentTime(),
                            getPlayTime(),
                            "pause", "detailpg", mDetailInfo);
                }
                lastAction = "onPause";
            }

            @Override
            public void onComplete() {
                mIsPlaying = false;
                if (!lastAction.equals("onComplete")) {
                    VideoStatsReporter.report(NewsDetailActivity.this, type, null, getCurrentTime(),
                            getPlayTime(), "playend", "detailpg", mDetailInfo);
                }
                lastAction = "onComplete";
            }
        });
    }

    // The player's current progress turned into a string for the statistics report.
    private String getCurrentTime() {
        return mJCVideoPlayerStandard.getCurrentProgress() + "";
    }

    private String getPlayTime() {
        return mJCVideoPlayerStandard.getPlayProgress() + "";
    }

    // Only for non-video items. The first call builds the hot-news manager from the bundle's url
    // and type and loads it; later calls reload only when the manager reports no data. The method
    // is called both from onPageFinished and from pull-up refresh.
    private void loadHotNews() {
        if ((mDetailInfo != null && !mDetailInfo.isVedioNews()) && getIntent() != null) {
            if (mNewsDetailHotListManager == null) {
                Bundle bundleInfo = getIntent().getBundleExtra("topnewsinfo");
                if (bundleInfo != null) {
                    String mUrl = bundleInfo.getString("url");
                    String mType = bundleInfo.getString("type");
                    mNewsDetailHotListManager = new HotNewsManager(this, mUrl, mType, ll_content);
                    mNewsDetailHotListManager.loadHotNews();
                }
            } else {
                if (mNewsDetailHotListManager.hasNoData()) {
                    mNewsDetailHotListManager.loadHotNews();
                }
            }
        }
    }

    // Exposes the comment manager, which is null until loadComment has found mDetailInfo and the
    // bundle.
    public CommentManager getNewsDetailCommentManager() {
        return mNewsDetailCommentManager;
    }

    // Has an effect only in theme mode, where it swaps the title bar icons and backgrounds. It
    // loads the wallpaper path from the "DecorCurrentWallpaper" setting; when that setting returns
    // its default "mrbz" no file is read and the layout background stays.
    private void changeThemeMode() {
        if (BaseApplication.isThemeMode) {
            title_bar.setBackgroundResource(R.color.transparent_10);
            line.setBackgroundResource(R.color.line_color_theme);
            back.setImageResource(R.drawable.back_quick1_theme);
            iv_comment.setImageResource(R.drawable.user_comment_write_theme);
            ib_titlebar_share.setImageResource(R.drawable.share_theme);
            iv_titlebar_favorite.setImageResource(R.drawable.introduce_theme);
            String url = Setting.GetConfig(this, "DecorCurrentWallpaper", "mrbz");
            if (!url.equals("mrbz")) {
                mBkgBitmap = Setting.getBmpFromFile(url,
                        BaseApplication.screenWidth, BaseApplication.screenHeight);
                // The decoder may return null, in which case the layout background is left
                // unchanged.
                if (mBkgBitmap != null) {
                    mRootView.setBackgroundDrawable(new BitmapDrawable(mBkgBitmap));
                }
            }
            if (mWebView != null) {
                // A transparent WebView lets the wallpaper behind the root view show through the
                // page.
                mWebView.setBackgroundResource(R.color.transparent);
                mWebView.setBackgroundColor(0x00);
            }
        }
    }


    // Creates the comment manager at most once, and only when both mDetailInfo and the
    // "topnewsinfo" bundle exist; idx is re-read from the bundle at that moment. Later calls do
    // nothing, while refreshComment sends the news again.
    private void loadComment() {
        if (getIntent() != null) {
            if (mNewsDetailCommentManager == null && mDetailInfo != null) {
                Bundle bundleInfo = getIntent().getBundleExtra("topnewsinfo");
                if (bundleInfo != null) {
                    idx = bundleInfo.getString("idx");
                    mNewsDetailCommentManager = new CommentManager(this, ll_content);
                    mNewsDetailCommentManager.setNews(mDetailInfo, idx, type);
                }
            }
        }
    }

    // The manager is reused across calls, and each call passes it the current mDetailInfo, which
    // is how a new video refreshes the related list.
    private void loadVedioList() {
        if (mDetailInfo != null && mDetailInfo.isVedioNews()) {
            if (mNewsDetailVedioListManager == null) {
                mNewsDetailVedioListManager = new VideoNewsManager(this, ll_content);
            }
            mNewsDetailVedioListManager.setVideoNews(mDetailInfo);
        }
    }

    // Keeps a comma-separated URL list in the "news_ids_cache" preference. A missing key reads as
    // "2015", so the first branch runs only when an empty value is stored. A URL is appended only
    // when the stored text does not already contain it as a substring. Example: stored "2015,u1"
    // plus "u2" gives "2015,u1,u2", and adding "u1" again leaves it unchanged.
    private void addUrl2Cache() {
        String news_cache_ids = ConfigPrefs.getString(AppContext.getContext(), "news_ids_cache",
                "2015");
        String news_url = BaseApplication.url;
        if (TextUtils.isEmpty(news_cache_ids)) {
            ConfigPrefs.putString(AppContext.getContext(), "news_ids_cache", news_url);
        } else if (!TextUtils.isEmpty(news_url) && !TextUtils.isEmpty(news_cache_ids)) {
            if (!news_cache_ids.contains(news_url)) {
                // 用逗号分隔唯一的新闻链接id
                String all_ids = news_cache_ids + "," + news_url;
                ConfigPrefs.putString(AppContext.getContext(), "news_ids_cache", all_ids);
            }
        }
    }

    /**
     * 根据主题/夜间模式和自定义字体生成追加到页面的脚本
     */
    public String getJS() {
        // Stays empty unless a mode or a custom font applies. Theme mode adds white text on a
        // transparent body; night mode adds grey text on a dark body, but only once mWebView
        // exists. The result is appended after the HTML, so its scripts run after the body has
        // been parsed.
        String base_js = "";
        // 切换到夜间模式或者主题，改变Html字体和背景颜色
        if (BaseApplication.isThemeMode) {
            String theme_js = "<script>javascript:(function(){"
                    + "document.getElementsByTagName('body')[0].style.webkitTextFillColor= '#ffffff';"
                    + "document.getElementsByTagName('body')[0].style.background='transparent';})()</script>";
            base_js = theme_js;
        } else {
            if (mWebView != null) {
                if (BaseApplication.isNightMode) {
                    String night_js = "<script>javascript:(function(){"
                            + "document.getElementsByTagName('body')[0].style.webkitTextFillColor= '#aaaaaa';"
                            + "document.getElementsByTagName('body')[0].style.background='#222222';})()</script>";
                    base_js = night_js;
                }
            }
        }
        if (Setting.ThemeFontTypeface != null) {
            String customFont = "file:///"
                    + Setting.GetConfig(NewsDetailActivity.this, "DecorCurrentFont", "");
            String FontFamily = "<script>javascript:(function() { var s=document.createElement('style');"
                    + "s.innerHTML = \"@font-face{font-family:ZawGyi-One;src:url('"
                    + customFont + "');}" + "body,div,h1,h2,h3,input,textarea{font-family:ZawGyi-One! important;}" + "\";"
                    + "document.getElementsByTagName('head')[0].appendChild(s);"
                    + "document.getElementsByTagName('body')[0].style.fontFamily = \"ZawGyi-One\";"
                    + "})()</script>";
            base_js = base_js + FontFamily;
        }
        return base_js;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        // Each resume refreshes the favourite state and checks the network, then publishes
        // news_url in BaseApplication.url, where the next detail screen's addUrl2Cache reads it.
        super.onResume();
        try {
            updateView();
            BaseApplication.url = news_url;
            if (bOnceShared) {
                showFavoriteAndshare();
            }
            if (mWebView != null) {
                mWebView.onResume();
                // WebView timers are process-wide, so this undoes the pauseTimers call made in
                // onPause; leaving it out would keep JavaScript timers stopped in every WebView.
                mWebView.resumeTimers();
            }
            if (isVedioNews()) {
                // If the player was playing before the pause but is no longer playing, the
                // position is captured and start is clicked; onPlaying then seeks back to that
                // position.
                if (mIsPlaying && !VideoPlayerManager.get().isPlaying()) {
                    mCurrentPosition = VideoPlayerManager.get().getPosition();
                    mJCVideoPlayerStandard.startButton.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        if (isVedioNews()) {
            if (mIsPlaying) {
                // The position is saved only while playing, so a paused video is not seeked when
                // it is resumed.
                mCurrentPosition = VideoPlayerManager.get().getPosition();
            }
        }
    }

    /**
     * 获取Activity传递过来的数据
     */
    private void getData() {
        final Intent intent = getIntent();
        if (intent != null) {
            // Everything below depends on the "topnewsinfo" bundle; without it news_url stays null
            // and weburl keeps its empty value.
            Bundle bundleInfo = intent.getBundleExtra("topnewsinfo");
            if (bundleInfo != null) {
                imageurl = bundleInfo.getString("imageurl");
                news_url = bundleInfo.getString("url");
                type = bundleInfo.getString("type");
                showShare = bundleInfo.getString("showShare");
                imei = BaseApplication.ime;
                recommendtype = bundleInfo.getString("recommendtype");
                ver = bundleInfo.getString("ver");
                idx = bundleInfo.getString("idx");
                mDetailInfo = (TopNewsInfo) bundleInfo.getSerializable("info");
                if (mDetailInfo != null) {
                    news_title = mDetailInfo.getTopic();
                }
                newType = bundleInfo.getString("newType");
                notify = bundleInfo.getString("notify");

                // ttloginid is filled only when an account exists; it is later appended to the
                // URL.
                LoginManager instance = LoginManager.getInstance(getApplicationContext());
                if (instance.hasAccount()) {
                    ttloginid = instance.getLoginInfo(getApplicationContext()).getAccid();
                }
                // Example: notify "x" gives newType "notify"; an empty notify with type "abc"
                // gives "abc"; if both are empty the result is "notify".
                if (TextUtils.isEmpty(notify)) {
                    if (!TextUtils.isEmpty(type)) {
                        newType = type;
                    } else {
                        newType = NOTIFY;
                    }
                } else {
                    newType = NOTIFY;
                }
                // Sync is switched on only when the bundle had no "imageurl".
                FavoriteDao dao = new FavoriteDao(getApplicationContext());
                dao.setNeedSync(imageurl == null);
                param_url = news_url;
                // Must run before the URL is built, because the device fields it fills are
                // concatenated into the query.
                getRelativeInfo();
                appqid = AppInitializer.getChannel(this);// 获取渠道号
                String install_date = ConfigPrefs.getString(this, "install_date", null);
                appqid += install_date;
                // Makes sure the query always carries some recommendtype value.
                if (TextUtils.isEmpty(recommendtype)) {// 当recommendtype参数为空时，赋值为－1
                    recommendtype = "-1";
                }
                // 如果不是广告页面，追加浏览参数
                if (!AppConstants.PAGE_TYPE_AD_ACTION.equals(type)) {
                    // Three shapes exist. A URL with "?" and "ispush" gets the full parameter set
                    // joined by "&"; a URL with "?" but no "ispush" gets the set without idx, fr,
                    // recommendtype and ime; a URL without "?" starts a query with the full set.
                    // param_url is whatever comes before the first "?".
                    if (!TextUtils.isEmpty(news_url) && news_url.contains("?")) {
                        param_url = news_url.substring(0, news_url.indexOf("?"));
                        boolean ispush = news_url.contains("ispush");
                        if (ispush) {// 推送
                            // The time parameter makes each visit's URL unique, which is why
                            // initWebView drops the query string before hashing the cache key.
                            news_url += "&idx=" + idx + "&fr=" + newType + "&recommendtype=" + recommendtype
                                    + "&ime=" + imei + "&ver=" + ver + "&time="
                                    + System.currentTimeMillis() + "&appqid=" + appqid + "&pkgname="
                                    + packageName
                                    + "&wma=" + macAddress + "&aid=" + androidID + "&aaid=" + aaid + "&device="
                                    + URLEncoder.encode(phoneModel)
                                    + "&density=" + density + "&conn=" + connectType + "&carrier=" + carrierName
                                    + "&ttloginid=" + ttloginid + "&apptypeid=gsbrowser&appver=" + BaseApplication.APPVER;
                        } else {
                            news_url += "&ver=" + ver + "&time="
                                    + System.currentTimeMillis() + "&appqid=" + appqid + "&pkgname="
                                    + packageName
                                    + "&wma=" + macAddress + "&aid=" + androidID + "&aaid=" + aaid + "&device="
                                    + URLEncoder.encode(phoneModel)
                                    + "&density=" + density + "&conn=" + connectType + "&carrier=" + carrierName
                                    + "&ttloginid=" + ttloginid + "&apptypeid=gsbrowser&appver=" + BaseApplication.APPVER;
                        }
                    } else {
                        // With no query string the bare URL is already the favourite key.
                        param_url = news_url;
                        news_url += "?idx=" + idx + "&fr=" + newType + "&recommendtype=" + recommendtype
                                + "&ime=" + imei + "&ver=" + ver + "&time="
                                + System.currentTimeMillis() + "&appqid=" + appqid + "&pkgname=" + packageName
                                + "&wma=" + macAddress + "&aid=" + androidID + "&aaid=" + aaid + "&device="
                                + URLEncoder.encode(phoneModel)
                                + "&density=" + density + "&conn=" + connectType + "&carrier=" + carrierName
                                + "&ttloginid=" + ttloginid + "&apptypeid=gsbrowser&appver=" + BaseApplication.APPVER;
                    }
                }
            }
        }
        // A null or empty news_url leaves weburl as it was.
        if (!TextUtils.isEmpty(news_url)) {
            weburl = news_url;
        }
    }

    // Fills the device and connection fields that getData concatenates into the URL query.
    private void getRelativeInfo() {
        packageName = getPackageName();
        connectType = NetworkUtils.getNetworkType(AppContext.getContext());
        phoneModel = DateUtils2.getPhoneModel();
        androidID = AppInfoUtils.getAndroidId(AppContext.getContext());
        macAddress = NetworkUtils.getMacAddress(AppContext.getContext());
        density = BaseApplication.mPixelDensityF;
        carrierName = NetworkUtils.getCarrierName(this);
    }

    // Returns false when no item was passed, so such a screen takes the web-page path.
    public boolean isVedioNews() {//if vedio news
        return mDetailInfo != null ? mDetailInfo.isVedioNews() : false;
    }

    @SuppressLint("NewApi")
    private void initWebView() {
        // Video items never build a WebView, so mWebView stays null, and onBackPressed then falls
        // back to the default back action.
        if (!isVedioNews()) {
            // The overlay is created and shown only once; refreshNews shows it again on later
            // loads.
            if (mLoadingUtil == null) {
                mLoadingUtil = new LoadingOverlay(this, mRootView);
                mLoadingUtil.showLoadingView();
            }
            if (mWebView == null) {// new 一个WebView
                mWebView = new WebView(this);
                // Lets a long press on the page reach onCreateContextMenu.
                registerForContextMenu(mWebView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ll_content.addView(mWebView, params);
                initWebSettings(mWebView);
                // A failure while attaching the clients is ignored, and the page then loads
                // without them.
                try {
                    mWebView.setWebChromeClient(new VideoChromeClient());
                    mWebView.setWebViewClient(new PageWebViewClient());
                    mWebView.setDownloadListener(new DownloadStartListener());
                } catch (Exception e) {
                }
                // One-shot global flag: it is reset before the clearing starts, so only the first
                // WebView built after it is set drops session cookies, cache and history.
                if (BaseApplication.needClearCache) {
                    BaseApplication.needClearCache = false;
                    // 清楚WebView缓存
                    try {
                        CookieSyncManager.createInstance(this);
                        CookieSyncManager.getInstance().sync();
                        CookieManager.getInstance().removeSessionCookie();
                        mWebView.clearCache(true);
                        mWebView.clearHistory();
                    } catch (Exception e) {
                    }
                }
            }
            // Both flags are reset before every load so that onLoadFinished and onPageFinished see
            // this attempt's outcome.
            bLoadSuccess = true;
            bPageFinished = false;

            curUrl = news_url;

            AQuery aq = new AQuery(this);

            // The cache key ignores the query string. Example: ".../a.html?time=1" and
            // ".../a.html?time=2" both hash ".../a.html" to the same MD5 file name in
            // H5_CACHE_DIR.
            String fileTag = curUrl;
            if (curUrl.indexOf("?") >= 0) {
                fileTag = curUrl.substring(0, curUrl.indexOf("?"));
            }

            String hashName = MD5Util.MD5(fileTag.getBytes());

            File file = new File(AppConstants.H5_CACHE_DIR + "/" + hashName);

            // 有本地缓存时直接加载，否则先下载页面
            if (file.exists()) {
                String result = getXmlString(file);
                result = removeExtraDivr(result);
                mWebView.loadDataWithBaseURL(null, result + getJS(), "text/html", "utf-8", null);
            } else {
                // The page is fetched through a fixed remote HTML service, with curUrl passed
                // unencoded as its url parameter, and saved straight into the cache file.
                String hl_url = "http://portal.example/API/GetHtml.aspx?url=" + curUrl;

                aq.download(hl_url, file, new AjaxCallback<File>() {
                    @Override
                    public void callback(String url, File file, AjaxStatus status) {
                        handleResult(url, file, status);
                    }

                    public void handleResult(String url, File file, AjaxStatus status) {
                        // Runs AQuery's default callback handling before the result is inspected.
                        super.callback(url, file, status);

                        // Only status 200 loads the file; any other code marks the load as failed
                        // and shows the retry prompt.
                        if (status.getCode() == 200) {
                            mWebView.loadDataWithBaseURL(null, getXmlString(file) + getJS(), "text/html", "utf-8", null);
                        } else {
                            bLoadSuccess = false;
                            onLoadFinished();
                        }
                    }
                });
            }
        }
    }

    // Reads the whole file into a buffer sized from file.length() with one read call, and decodes
    // it with the platform default charset. The stream is closed in finally whether or not the
    // read succeeded.
    public String getXmlString(File file) {
        byte[] buffer = null;
        InputStream fin = null;
        try {
            fin = new FileInputStream(file);

            int length = (int) file.length();

            buffer = new byte[length];

            fin.read(buffer, 0, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(buffer);
    }

    // Cuts the HTML at the first news_check div or, failing that, at the second marker script tag,
    // and closes the document. Example: "<html><body>Text<div id=\"news_check\">x" becomes
    // "<html><body>Text</body></html>". When neither marker is found, the input comes back
    // unchanged.
    public static String removeExtraDivr(String str) {
        String result = str;
        String pre_start_tag = "<div id=\"news_check\">";
        int start = result.indexOf(pre_start_tag);
        if (start >= 0) {
            result = result.substring(0, start) + "</body></html>";
        } else {
            String pre_start_tag2 = "<script id=\"changyan_mobile_js\"";
            int start2 = result.indexOf(pre_start_tag2);

            if (start2 >= 0) {
                result = result.substring(0, start2) + "</body></html>";
            }

        }

        return result;
    }

    /**
     * 初始化WebView设置及详情页字号
     */
    private void initWebSettings(WebView webView) {
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持JavaScript
        // The cache mode is chosen once, when the view is created: offline creation prefers cached
        // responses, while online creation follows cache-control headers.
        if (NetworkUtils.isNetworkAvailable(this)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true); // 数据库缓存

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置H5缓存最大尺寸
        settings.setAppCacheMaxSize(80 * 1024 * 1024);
        String cacheDir = getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        // File access is needed both for the app cache and for the file-based font URL that getJS
        // injects.
        settings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        settings.setAppCachePath(cacheDir); // 设置缓存目录
        settings.setAppCacheEnabled(true);
        String dir = webView.getContext().getDir("database",
                Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir); // 设置数据库缓存路径

        // Reads the saved size with the current static value as the default and writes it back
        // into AppContext.textSize before applying it.
        AppContext.textSize = ConfigPrefs.getInt(AppContext.getContext(), "text_size",
                AppContext.textSize);
        setTextSize(AppContext.textSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shares again whatever the result code is, so a cancelled login still reaches
        // ShareHelper.
        if (requestCode == CODE_TO_LOGIN) {
            ShareHelper shareHelper = new ShareHelper(this);
            shareHelper.share(mDetailInfo);
        } else if (requestCode == RESULT_FILE_CHOOSE) {
            // When no chooser callback is waiting it returns early, which also skips the super
            // call at the end.
            if (mUploadMessage == null && mFilePathCallback == null) {
                return;
            }
            if (mFilePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (mUploadMessage != null) {
                // A cancelled pick or missing data sends null; the callback is still answered and
                // then cleared, so the page can open a chooser again.
                Uri result =
                        data == null || resultCode != RESULT_OK ? null : data.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else if (requestCode == CODE_TO_LOGIN_COMMENT) {
            // The comment dialog opens only if the login screen actually left the user logged in.
            if (LoginManager.getInstance(AppContext.getContext()).isLoggedIn()) {
                if (mNewsDetailCommentManager != null) {
                    mNewsDetailCommentManager.showCommentDialog();
                }
            }
        } else if (requestCode == 666) {
            // Request code 666 resets the root view to full height and lays it out again.
            ViewGroup.LayoutParams lp = mRootView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRootView.setLayoutParams(lp);
            mRootView.requestLayout();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Collects every ClipData item when several files were picked, but a non-null data string
    // replaces that array with one Uri. Example: three picked items with no data string give an
    // array of three; a single pick gives an array of one; a cancel gives null.
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }

    /**
     * 分享成功次数加一
     */
    private void incrementShareCount() {
        // Read-increment-write on the "share_success_count" preference, starting from 0 when no
        // value is stored.
        int i = ConfigPrefs.getInt(AppContext.getContext(), "share_success_count", 0);
        i++;
        ConfigPrefs.putInt(AppContext.getContext(), "share_success_count", i);
    }

    // Formats the time as yyMMdd and compares it with the day stored from the previous call, then
    // always stores the new day. It returns true when nothing was stored or the stored day
    // matches, and false otherwise; a second call on the same day therefore returns true.
    private boolean isTheSameDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String date = sdf.format(new Date(time));
        String date_shared = ConfigPrefs.getString(this, "is_the_same_day_share", "");
        ConfigPrefs.putString(this, "is_the_same_day_share", date);
        if (!TextUtils.isEmpty(date_shared)) {
            if (date_shared.equals(date)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 获取分享平台名称
     */
    protected String getPlatName(String name) {
        // Maps the platform names known here to report labels; any other name, including null,
        // gives "UnKnow".
        String plat = "UnKnow";
        if ("QQ".equals(name)) {
            plat = "QQ";
        } else if ("QZone".equals(name)) {
            plat = "QQZone";
        } else if ("WechatMoments".equals(name)) {
            plat = "weChatZone";
        } else if ("Wechat".equals(name)) {
            plat = "weChat";
        }
        return plat;
    }

    /**
     * 分享同一个新闻
     */
    private boolean isTheSameShareNews(String action_type) {
        // A key counts as shared when the stored "share_record" text already contains it as a
        // substring. Otherwise it is appended with a trailing comma to sb, and sb's contents,
        // holding only this instance's keys, are written back.
        String shared_nes_url = ConfigPrefs.getString(AppContext.getContext(), "share_record",
                null);
        boolean isTheSameShare;
        if (!TextUtils.isEmpty(shared_nes_url) && shared_nes_url.contains(action_type)) {
            isTheSameShare = true;
        } else {
            isTheSameShare = false;
            if (sb == null) {
                sb = new StringBuffer();
            }
            sb.append(action_type + ",");
            ConfigPrefs.putString(AppContext.getContext(), "share_record", sb.toString());
        }
        return isTheSameShare;
    }

    /**
     * 设置WebView字号
     */
    @SuppressLint("NewApi")
    private void setTextSize(int size) {
        // API 14 and above use percentage zoom: 92, 98, 104 and 110 for small, mid, big and any
        // other value. Older versions use the TextSize steps instead, and any unrecognised size
        // falls to the largest.
        if (size == AppContext.fontSizeSmall) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                settings.setTextZoom(92);
            } else {
                settings.setTextSize(WebSettings.TextSize.SMALLEST);
            }
        } else if (size == AppContext.fontSizeMid) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                settings.setTextZoom(98);
            } else {
                settings.setTextSize(WebSettings.TextSize.NORMAL);
            }
        } else if (size == AppContext.fontSizeBig) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                settings.setTextZoom(104);
            } else {
                settings.setTextSize(WebSettings.TextSize.LARGER);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                settings.setTextZoom(110);
            } else {
                settings.setTextSize(WebSettings.TextSize.LARGEST);
            }
        }
    }

    public TextView getCommentCountView() {
        return tv_comment_count;
    }

    /**
     * 初始化AppView
     */
    private void initView() {
        mRootView = (RelativeLayout) findViewById(R.id.root_view1);
        pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        title_bar = findViewById(R.id.title_bar);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        line = findViewById(R.id.line);
        ll_ib_titlebar_share = (RelativeLayout) findViewById(R.id.ll_ib_titlebar_share);
        back = (ImageView) findViewById(R.id.back);// 返回
        ib_titlebar_share = (ImageView) findViewById(R.id.ib_titlebar_share);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        rl_comment = (RelativeLayout) findViewById(R.id.rl_refresh);
        iv_titlebar_favorite = (ImageView) findViewById(R.id.iv_titlebar_favorite);
        // The comment-count badge, the refresh area and the comment icon all jump between the top
        // and the bottom of the content; only the comment text opens the compose flow.
        tv_comment_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll2ButtomOrTop();
            }
        });
        rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll2ButtomOrTop();
            }
        });
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scroll2ButtomOrTop();
            }
        });
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goComment();
            }
        });
        // 返回
        back.setOnClickListener(new View.OnClickListener() {

            // 回退键操作
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each tap builds a new ShareHelper and shares the current mDetailInfo.
        ll_ib_titlebar_share.setOnClickListener(new View.OnClickListener() {// 分享
            @Override
            public void onClick(View v) {
                ShareHelper shareHelper = new ShareHelper(NewsDetailActivity.this);
                shareHelper.share(mDetailInfo);
            }
        });
        iv_titlebar_favorite.setOnClickListener(new View.OnClickListener() {// 收藏
                    @Override
                    public void onClick(View v) {
                        onFavorite();
                        FileUtils.animateClick(iv_titlebar_favorite, null);
                    }
                });
        // 上拉刷新评论和热点新闻
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Only pulling from the end is enabled, so the down-pull callback stays empty; a pull-up
        // reloads comments and hot news, and onCompleteRefresh ends the indicator.
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                refreshComment();
                loadHotNews();
            }
        });
    }

    // Reads the previous item's URL into type before replacing mDetailInfo, so mDetailInfo must
    // already be non-null; idx becomes the new list position.
    public void setTopNewsInfo(TopNewsInfo topNewsInfo, int position) {
        type = mDetailInfo.getUrl();
        idx = String.valueOf(position);
        mDetailInfo = topNewsInfo;
    }

    // Sends the current item and position to an existing manager, or builds one through
    // loadComment.
    public void refreshComment() {
        if (mNewsDetailCommentManager != null) {
            mNewsDetailCommentManager.setNews(mDetailInfo, idx, type);
        } else {
            loadComment();
        }
    }

    /**
     * 滚动到底部或者顶部
     */
    private void scroll2ButtomOrTop() {
        // The bottom offset is content height minus viewport height. Example: 3000 px of content
        // in a 1200 px viewport gives 1800; at scrollY 1800 it jumps to 0, and from any other
        // offset it jumps to 1800.
        if (((ScrollView) pull_refresh_scrollview.getRefreshableView()).getScrollY() == (ll_content
                .getMeasuredHeight() - ((ScrollView) pull_refresh_scrollview.getRefreshableView())
                .getHeight())) {
            ((ScrollView) pull_refresh_scrollview.getRefreshableView()).scrollTo(0, 0);
        } else {
            ((ScrollView) pull_refresh_scrollview.getRefreshableView()).scrollTo(0, (ll_content
                    .getMeasuredHeight() - ((ScrollView) pull_refresh_scrollview.getRefreshableView())
                    .getHeight()));
        }
    }

    // A logged-out user is sent to LoginActivity with CODE_TO_LOGIN_COMMENT, and onActivityResult
    // opens the dialog after a successful login; a logged-in user gets the dialog at once if the
    // manager exists.
    public void goComment() {
        LoginManager loginManager = LoginManager.getInstance(AppContext.getContext());
        if (!loginManager.isLoggedIn()) {
            Intent intent = new Intent(NewsDetailActivity.this, LoginActivity.class);
            startActivityForResult(intent, CODE_TO_LOGIN_COMMENT);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            ToastUtils.showToast(NewsDetailActivity.this, getString(R.string.please_login_first));
        } else {
            if (mNewsDetailCommentManager != null) {
                mNewsDetailCommentManager.showCommentDialog();
            }
        }
    }

    // Ends the pull-up indicator; the null check allows calls before initView has run.
    public void onCompleteRefresh() {
        if (pull_refresh_scrollview != null) {
            pull_refresh_scrollview.onRefreshComplete();
        }
    }

    // Creates the container on first use; because it is added last, it sits above the other root
    // children.
    public FrameLayout getWebViewVedioView() {
        initWebViewVedioView();
        return mWebViewVedioView;
    }

    private void initWebViewVedioView() {
        if (mWebViewVedioView == null) {
            mWebViewVedioView = new FrameLayout(this);
            addView(mWebViewVedioView);
        }
    }

    // Fills the root view, which is the layout the full-screen video container needs.
    private void addView(View v) {
        v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.addView(v);
    }

    private void addView(View v, RelativeLayout.LayoutParams params) {
        v.setLayoutParams(params);
        mRootView.addView(v);
    }

    /**
     * 更新视图
     */
    private void updateView() {
        // 不是广告页
        if (!AppConstants.PAGE_TYPE_AD_ACTION.equals(type)) {
            // Ad pages keep their share and favourite controls in whatever state the layout gave
            // them.
            ll_ib_titlebar_share.setVisibility(View.VISIBLE);
            iv_titlebar_favorite.setVisibility(View.VISIBLE);
            updateFavorites();
        }
        // Losing the network while away marks the load as failed when the screen returns and shows
        // the retry prompt.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            bLoadSuccess = false;
            onLoadFinished();
        }

    }

    /**
     * 获取当前网页标题
     */
    private String getWebTitle() {
        // Uses the item's topic, not the page's HTML title, so favourites stay keyed the same way;
        // mDetailInfo must be non-null.
        return mDetailInfo.getTopic();
    }

    // Shows both controls and picks the saved or unsaved favourite icon from a lookup keyed by the
    // topic and the query-free param_url.
    private void showFavoriteAndshare() {
        iv_titlebar_favorite.setVisibility(View.VISIBLE);
        ll_ib_titlebar_share.setVisibility(View.VISIBLE);
        String title = getWebTitle();
        String url = param_url;
        FavoriteDao dao = new FavoriteDao(getApplicationContext());
        boolean isFavorite = dao.isFavorite(title, url);
        if (isFavorite) {
            iv_titlebar_favorite.setImageDrawable(this.getResources().getDrawable(
                    R.drawable.video_saved_night));
        } else {
            if (BaseApplication.isThemeMode) {
                iv_titlebar_favorite.setImageResource(R.drawable.introduce_theme);
            } else {
                iv_titlebar_favorite.setImageDrawable(this.getResources().getDrawable(
                        R.drawable.introduce));
            }
        }
    }

    private void updateFavorites() {
        showFavoriteAndshare();
    }

    /**
     * 收藏
     */
    private void onFavorite() {
        // First clears any pending record for the current item and turns sync off. It then stamps
        // the remaining pending record with the topic and URL, toggles the favourite with
        // analytics events "3" for add and "4" for remove, shows a toast, and redraws the icon.
        FavoriteDao dao = new FavoriteDao(getApplicationContext());
        String url = param_url;
        if (dao.hasPendingInfo()) {
            TopNewsInfo info = getTopNewsInfo(url);
            dao.removePendingInfo(info);
            // 设置无需同步到本地
            dao.setNeedSync(false);
        }
        String title = getWebTitle();
        boolean isFavorite = dao.isFavorite(title, url);
        TopNewsInfo info = dao.getPendingInfo();
        if (info != null) {
            info.setTopic(getWebTitle());
            info.setUrl(url);
        }
        if (!isFavorite) {
            String eventId = "3";
            AnalyticsUtils.onEvent(eventId, null);
            boolean success = dao.addFavorite(title);
            if (success) {
                CustomToast.showToast(this, getString(R.string.favor_success), 0, true);
            } else {
                CustomToast.showToast(this, getString(R.string.favor_failed), 0, true);
            }
        } else {
            String eventId = "4";
            AnalyticsUtils.onEvent(eventId, null);
            dao.removeFavorite(title, url);
            CustomToast.showToast(this, getString(R.string.cancel_success), 0, true);
        }
        showFavoriteAndshare();
    }

    /**
     * 刷新
     */
    public void refreshNews() {
        // Offline it goes straight to the retry prompt; online it reloads, and initWebView reads
        // the cache again or downloads the page.
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (isNetworkAvailable) {
            if (mLoadingUtil != null) {
                mLoadingUtil.showLoadingView();
            }
            initWebView();
            bLoadSuccess = true;
        } else {
            bLoadSuccess = false;
            onLoadFinished();
        }
    }

    /**
     * 监听回退键操作
     */
    @Override
    public void onBackPressed() {
        // Without a WebView (video items) the default back action runs. Otherwise page history is
        // used first, and leaving the screen adjusts the notification counter when the app was not
        // running and the type is "messageservice".
        if (mWebView == null) {
            super.onBackPressed();
        } else {
            index = 0;
            if (mWebView != null && mWebView.canGoBack()) {// webview 可以回退
                mWebView.goBack();
            } else {
                // 如果当前是退后是通知栏的推送，删除保存的value
                int isNotify = ConfigPrefs.getInt(AppContext.getContext(), "is_first_open_notify",
                        0);
                // 当前程序不是启动状态，退后之后，把记录的保存推送的type的值减一，防止回退的时候一直处于一个页面
                if (!BaseApplication.isAppRunning && "messageservice".equals(type)) {
                    // The counter is decremented and clamped at 0, but isNotify keeps the value
                    // read before. Example: a stored 2 becomes 1 and no explicit finish happens; a
                    // stored 1 becomes 0 and finish runs.
                    int i = ConfigPrefs.getInt(AppContext.getContext(), "is_first_open_notify", 0);
                    i--;
                    if (i <= 0) {
                        ConfigPrefs.putInt(AppContext.getContext(), "is_first_open_notify", 0);
                    } else {
                        ConfigPrefs.putInt(AppContext.getContext(), "is_first_open_notify", i);
                    }
                }
                // 推送时，且当前type是详情页消息通道
                if (!BaseApplication.isAppRunning && "messageservice".equals(type)) {
                    if (isNotify <= 1) {
                        finish();
                    }
                }
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                super.onBackPressed();
            }
        }
    }

    // 根据WebView能否回退决定是否允许滑动关闭
    private void updateAllowSlideFinish() {
        // Slide-to-close is blocked only while a non-ad page has history to go back to; ad pages
        // and pages without history always allow it.
        if (mWebView != null && mWebView.canGoBack()) {// 如果可以向回跳转
            if (!AppConstants.PAGE_TYPE_AD_ACTION.equals(type)) {
                mSildingFinishLayout.setAllowSlide(false);
            } else {
                mSildingFinishLayout.setAllowSlide(true);
            }
        } else {
            mSildingFinishLayout.setAllowSlide(true);
        }
    }

    /**
     * 在获取数据之后或者加载页面或者出现网络错误时隐藏进度条，然后显示相应的提示
     */
    public void onLoadFinished() {
        // Always hides the spinner first. On success it hides the retry text and marks the page
        // finished; on failure it shows a prompt whose tap hides itself and calls refreshNews.
        // Either way the favourite icon is refreshed afterwards.
        if (mLoadingUtil != null) {
            mLoadingUtil.hideLoadingView();
        }
        if (bLoadSuccess) {
            if (mLoadingUtil != null) {
                mLoadingUtil.hideTextLoading();
            }
            // 页面加载完成
            bPageFinished = true;
        } else {
            if (mLoadingUtil != null) {
                mLoadingUtil.showTextLoading(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadingUtil != null) {
                            mLoadingUtil.hideTextLoading();
                        }
                        refreshNews();
                    }
                });
            }
        }
        updateFavorites();
    }

    /***
     * 收藏具体的内容
     */
    private TopNewsInfo getTopNewsInfo(String url) {
        // Returns the current item whatever URL is passed in.
        TopNewsInfo info = mDetailInfo;
        return info;
    }

    /**
     * 释放WebView资源
     */
    @Override
    protected void onDestroy() {
        // Hides, stops, strips and destroys the WebView in that order before dropping the
        // reference; any failure here is ignored so teardown continues.
        try {
            if (mWebView != null) {
                mWebView.setVisibility(View.INVISIBLE);
                mWebView.stopLoading();
                mWebView.removeAllViews();
                mWebView.destroy();
                mWebView = null;
            }
            if (mLoadingUtil != null) {
                mLoadingUtil.hideLoadingView();
            }
        } catch (Exception e) {
        }
        if (mBkgBitmap != null) {
            // The background is detached before recycling so the root view never draws a recycled
            // bitmap.
            mRootView.setBackgroundDrawable(null);
            if (!mBkgBitmap.isRecycled()) {
                mBkgBitmap.recycle();
            }
            mBkgBitmap = null;
        }
        if (notify != null) {
            // A screen opened from a notification starts MainActivity in a new task as it closes.
            if (notify.equals(NOTIFY)) {
                goMainActivity();
            }
        }
        super.onDestroy();
    }

    private void goMainActivity() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 在进行销毁的时候，将WEBVIEW的状态进行保存
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            // Only text items have a WebView whose history can be saved.
            mWebView.saveState(outState);
        }
    }

    /**
     * 恢复时从Bundle中恢复webView的状态
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // For text items onCreate has already built the WebView by this point, so its history can
        // be restored into it.
        if (mWebView != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    // WebView长按菜单
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The helper is built lazily and shared by menu creation and item selection.
        if (mWebViewLongClickManager == null) {
            mWebViewLongClickManager = new ContextMenuHelper(this);
        }
        mWebViewLongClickManager.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (mWebViewLongClickManager == null) {
            mWebViewLongClickManager = new ContextMenuHelper(this);
        }
        return mWebViewLongClickManager.onContextItemSelected(item);
    }

    // Routes every link the page opens. Non-http schemes are parsed as intent URIs and started
    // with the BROWSABLE category and with component and selector cleared. Links containing this
    // app's package name start for a result; ".apk" links go to a background check; every other
    // link, null included, opens in IntegralActivity. Returning true means the WebView never
    // follows a clicked link itself.
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // 非http链接交给系统处理
            if (url != null && !url.toLowerCase().startsWith("http:")
                    && !url.toLowerCase().startsWith("https:")) {
                try {
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    if (url.contains(getPackageName())) {
                        startActivityForResult(intent, MainActivity.REQUEST_CODE_SHARE);
                    } else {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
            // apk链接交给下载处理
            else if (url != null && url.endsWith(".apk")) {
                // The apk URL check runs off the main thread.
                Thread th = new Thread() {
                    @Override
                    public void run() {
                        MainActivity.isDownloadUrl(NewsDetailActivity.this, url);
                    }
                };
                th.start();
            } else {
                Intent intent = new Intent(NewsDetailActivity.this, IntegralActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs its work only once the page reports a non-empty title. An offline-style error
            // title marks the load as failed, and then the result is shown and the sections below
            // are loaded. Because this can fire more than once, loadComment builds its manager
            // only once and loadHotNews reloads only when it has no data.
            if (mWebView != null) {
                view.getSettings().setJavaScriptEnabled(true);
                super.onPageFinished(view, url);
                bLoadSuccess = true;
                // check title again
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    if (mLoadingUtil != null) {
                        mLoadingUtil.hideLoadingView();
                    }
                    if (getString(R.string.no_internet).equals(title)
                            || "Webpage not available".equalsIgnoreCase(title)) {
                        bLoadSuccess = false;
                    }
                    onLoadFinished();
                    loadHotNews();
                    loadComment();
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Any main-frame or resource error marks the load as failed and shows the retry prompt
            // at once.
            bLoadSuccess = false;
            onLoadFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The WebView is made visible again when a load starts, since full-screen video hides
            // it.
            if (mWebView != null) {
                if (view != null) {
                    view.getSettings().setJavaScriptEnabled(true);
                }
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }
        }

        /**
         * Any certificate error aborts that request instead of continuing with it.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler,
                                       SslError sslError) {
            // 证书错误时取消加载
            sslErrorHandler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            super.onLoadResource(webView, url);
        }
    }

    // Shows the loading spinner until progress reaches 30 and manages full-screen web video. It
    // keeps one custom view at a time in a container over the root layout, and forwards file
    // picking to the activity.
    private class VideoChromeClient extends WebChromeClient {
        View customView;
        View placeholderView;
        CustomViewCallback customViewCallback;
        private FrameLayout videoContainer;
        private Bitmap defaultPoster;
        private View loadingProgressView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hides the spinner once progress reaches 30, before the page has finished.
            if (newProgress >= 30) {
                if (mLoadingUtil != null) {
                    mLoadingUtil.hideLoadingView();
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        // 多窗口的问题
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Ad pages keep their controls unchanged when a title arrives.
            if (!AppConstants.PAGE_TYPE_AD_ACTION.equals(type)) {
                showFavoriteAndshare();
            }
        }


        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Switches to landscape and hides the page even when the request is refused. A second
            // custom view while one is shown is rejected through its callback; otherwise the view
            // fills a container sized to the display as measured at this moment.
            NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if(mWebView!=null){
                mWebView.setVisibility(View.INVISIBLE);
            }
            if (customView != null) {
                callback.onCustomViewHidden();
            } else {
                int FULL_SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
                int FULL_SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
                videoContainer = getWebViewVedioView();
                videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(FULL_SCREEN_WIDTH,
                        FULL_SCREEN_HEIGHT));
                videoContainer.addView(view, new LinearLayout.LayoutParams(
                        FULL_SCREEN_WIDTH, FULL_SCREEN_HEIGHT));
                customView = view;
                customViewCallback = callback;
                videoContainer.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHideCustomView() {
            // Reverses onShowCustomView: it goes back to portrait, removes and forgets the view,
            // hides the container, tells WebView the view is gone and shows the page again.
            if (customView != null) {
                NewsDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView.setVisibility(View.INVISIBLE);
                videoContainer.removeView(customView);
                customView = null;
                videoContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                if(mWebView!=null){
                    mWebView.setVisibility(View.VISIBLE);
                }

            }
        }


        @Override
        public Bitmap getDefaultVideoPoster() {
            // The poster is decoded once and reused.
            if (defaultPoster == null) {
                defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.videoicon);
            }
            return defaultPoster;
        }

        /**
         * 支持<input type="file"> 操作，处理单文件上传
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            // These methods are not overrides; older WebView versions find them by signature. The
            // first and third ask for images, while the second and onShowFileChooser accept any
            // type.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), RESULT_FILE_CHOOSE);
        }

        // 处理单文件上传
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), RESULT_FILE_CHOOSE);
        }

        // 处理单文件上传
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "File Chooser"), RESULT_FILE_CHOOSE);
        }

        /**
         * 处理文件选择，结果通过Uri[]回调返回
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells WebView that the callback will be answered, which
            // onActivityResultAboveL does.
            mFilePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, "File Browser"), RESULT_FILE_CHOOSE);
            return true;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and reused for every video that loads.
            if (loadingProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(NewsDetailActivity.this);
                loadingProgressView = inflater.inflate(R.layout.layout_progress, null);
            }
            return loadingProgressView;
        }
    }

    private class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(final String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            // Every download request is handed to MainActivity's URL check on a new background
            // thread.
            Thread th = new Thread() {
                @Override
                public void run() {
                    MainActivity.isDownloadUrl(NewsDetailActivity.this, url);
                }
            };
            th.start();
        }
    }
}
