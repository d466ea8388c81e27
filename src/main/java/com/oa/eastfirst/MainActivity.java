/*
 * Hosts the browser's main screen. onCreate reads the home and search URLs from stored
 * preferences, then builds a FrameLayout root holding the web page view, the news pager and a
 * bottom bar. It also registers a receiver for video-collect and configuration-change broadcasts,
 * and the receiver passes video reports to mHandler, which sends them to StatisticsReporter on the
 * main thread. Static helpers add tracking query parameters to URLs, check a URL's response
 * headers to decide whether it is a download, and bind to a download service to relay events for
 * one URL. Back presses go back in the web view in bottom-bar mode 2 and otherwise need two
 * presses within two seconds to finish.
 */
package com.oa.eastfirst;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.dorlatra.wifi.R;
import com.ixrinix.PrefsHelper;
import com.miraria.control.FontedTextView;
import com.miraria.ui.statusbar.SystemBarHelper;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.miraria.control.CustomAlertDialog;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.ConfigUtils;
import com.oa.eastfirst.common.DateUtils2;
import com.miraria.control.FileDownloader;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.common.LoadingOverlay;
import com.oa.eastfirst.common.StatisticsUtils;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.UpdateChecker;
import com.oa.eastfirst.database.DownloadDao;
import com.oa.eastfirst.database.HistoryBookStore;
import com.oa.eastfirst.dialog.PrivacyDialog;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.entity.FileInfo;
import com.oa.eastfirst.manager.TopNewsAdManager;
import com.oa.eastfirst.message.IntegralActivity;
import com.oa.eastfirst.pager.NewsPagerController;
import com.oa.eastfirst.preference.FirstRunPreference;
import com.oa.eastfirst.stats.report.StatisticsReporter;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.ui.widget.X5WebView;
import com.oa.eastfirst.ui.widget.viewpagerindicator.TabPageIndicator;
import com.oa.eastfirst.view.BrowserBottomBar;
import com.oa.eastfirst.view.WebPage;
import com.oa.eastfirst.view.channel.ChannelTabView;
import com.oa.eastfirst.view.menu.ContextMenuHelper;
import com.oa.eastfirst.fragemnt.NewsFragment;
import com.songheng.framework.util.AppInfoUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.evtatra.wifi.WifiPassword;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

@SuppressLint({"ShowToast", "ResourceAsColor", "NewApi"})

public class MainActivity extends BaseActivity implements SynthesizerPlayerListener, RecognizerDialogListener,BrowserBottomBar.BottomBarListener,Serializable, Observer {
	
	// loadShortcuts uses these two targets: entry 0 gets the first URL and icon, and entry 1 gets
	// the second.
	private static final String	BAIDU_URL				= "http://nav.example/?mid=YOUR_PARTNER_ID";
	private static final String	TAOBAO_URL				= "http://ai.m.taobao.com/index.html?pid=YOUR_TAOBAO_PID";

	// NetChangeOrUnlockReceiver listens for this action. The sender must put a Bundle under the
	// extra vedio_collect_data, with a TopNewsInfo under the key topNewsInfo, or the broadcast is
	// dropped.
	public final static String ACTION_VEDIO_COLLECT = "action_vedio_collect";

	// Static state shared across the app. onCreate sets it from an incoming intent's data string,
	// and isDownloadUrl clears it to null on the mobile-data branch, whether or not the dialog
	// manages to show.
	public static  String sAddressForOtherApp=null;
	// Status bar height in pixels, measured only on API 19 and later. On older devices it stays 0,
	// so the top padding and the height subtraction that use it have no effect.
	public static int sStatusBarHight;
	
	// The what value the receiver gives to messages sent to mHandler. mHandler's dispatchMessage
	// only acts on this value.
	public final static int MSG_VEDIO_COLLECT = 111;
	public final static int RELUST_CODE_WEATHER = 201;
	public final static int REQUEST_CODE_WEATHER = 202;

    public static String[] end_files = {
            ".apk", ".zip", ".rar",
            ".mp3", ".3gp", ".asf", ".avi", ".bin", ".bmp",
            ".class", ".conf", ".cpp",
            ".doc", ".exe", ".gif", ".gtar", ".gz",
            ".jar", ".java", ".jpeg", ".jpg",
            ".m3u", ".m4a", ".m4b", ".m4p",
            ".m4u", ".m4v", ".mov",
            ".mp2", ".mp3", ".mpc", ".mpe", ".mpeg", ".mpg", ".mpg4", ".mpga", ".pdf", ".png",
            ".pps", ".ppt", ".prop", ".rmvb",
            ".tar", ".sh", ".rtf", ".tgz", ".txt", ".wav", ".wma", ".xml", ".wps"};
    // detectSpecialVersion sets this. While it is true, hideWelcomeAndInitData leaves the welcome
    // view in place.
    public static boolean isShowSpecialView = false;
    public final static int SETTING_REQUEST_CODE = 10;
    public final static int CHANNEL_REQUEST_CODE = 11;
    public final static int REQUEST_CODE_SHARE = 203;
    public final static String TYPE_TOLIST = "TYPE_TOLIST";
    public static int EIDTBOOK_REQUESTCODE = 4;
    // onCreate sets this to true when no stored home URL exists and the default is used, and to
    // false when a stored URL replaces the default.
    public static boolean sIsFirstLoadUrl=true;

    public static boolean sClickBackPressed=false;

    public static int THEME_REQUEST_CODE = 13;

    // Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
    // because unregisterReceiver throws IllegalArgumentException for a receiver that is not
    // registered.
    private NetChangeOrUnlockReceiver netChangeReceiver;
    private TopNewsAdManager adManager;
    private WebPage webViewPage;
    private BaseAdapter adapter;
    private BrowserBottomBar browserBottomBar;
    private AppInitializer channelHelper;
    private ChannelTabView webViewController;
    public NewsPagerController newsPager;
    private BroadcastReceiver broadcastReceiver;
    private SynthesizerPlayer synthesizerPlayer;
    private String lastText;
    private final String TAG = "MainActivity";
    private int currentTab = 0;
    public boolean isFinishSuccess = false;
    private long startTime = -1;
    int state = 0;

    // Created while the activity is constructed on the main thread, so its messages run on the
    // main looper. super.dispatchMessage runs first, so posted Runnables, such as loadShortcuts'
    // shortcut creation, still execute; they carry what 0 and skip the video branch.
    public Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == MSG_VEDIO_COLLECT) {
                // The receiver has already checked that the bundle is non-null and that
                // topNewsInfo is a TopNewsInfo, so the cast and the newsInfo reads below cannot
                // meet null from that path.
                Bundle bundle = (Bundle) msg.obj;
                String newsType = bundle.getString("newstype");
                String idx = bundle.getString("idx");
                String currentTime = bundle.getString("currentTime");
                String playTime = bundle.getString("playTime");
                String action = bundle.getString("action");
                String playPos = bundle.getString("play_pos");
                TopNewsInfo newsInfo = (TopNewsInfo) bundle.getSerializable("topNewsInfo");
                StatisticsReporter.reportVideoCollect(newsType, newsInfo.getType(), idx, newsInfo.getVideo_link(),
                        newsInfo.getVideoalltime(), playTime, currentTime, action, playPos);
            }
        }
    };
	
	// onCreate sets this to the home URL with tracking parameters added by GetEnd, and onStop
	// reloads it. sUrlSearch is stored exactly as read, without those parameters.
	public static String sUrlHome;
	public static String sUrlSearch;

	public static String GetEnd(Context mContext,String url){
		String mchid=AppInitializer.getChannel(mContext);
		String iTime=ConfigPrefs.getString(mContext, "install_date", (String) null);
		mchid=mchid+iTime;

		if (url.contains("?")) {
            url=url+"&apptypeid="+"gsbrowser"+"&appver="+BaseApplication.APPVER+"&ime="+BaseApplication.ime+"&appqid="+mchid;
        }else {
            url=url+"?apptypeid="+"gsbrowser"+"&appver="+BaseApplication.APPVER+"&ime="+BaseApplication.ime+"&appqid="+mchid;
        }
		Log.e("MainActivity","nei url:"+url);
		return url;
	}

	public static String processUrl(String url, Context context) {
		return url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ConfigPrefs.getString(AppContext.getContext(),"mode","");
		// A page handed to the app (a desktop shortcut or another app's link) opens on the home tab.
		if (getIntent().getData() != null) {
			sAddressForOtherApp = getIntent().getDataString();
		}
		// Night mode is forced off and the day theme is set before super.onCreate, so the theme is
		// in place before any view is created.
		BaseApplication.isNightMode=false;
		setTheme(R.style.MainDayTheme);
		AppContext.setStatusBar(this, R.drawable.bg_white_xml,false);

		// On API 19 and later the window is laid out under the status bar. The status bar height
		// is therefore measured here, later used as the root's top padding, and subtracted from
		// the web view height.
		if (Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);  
	    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
	    	sStatusBarHight=DateUtils2.getStatusBarHeight(MainActivity.this);
	    	BaseApplication.sStatusBarHight=sStatusBarHight;
		}

		channelHelper = new AppInitializer(this);
		String Useurl="";
		// A non-empty stored home URL overrides the built-in default. A missing or empty
		// preference falls back to the default and marks this as a first load.
		String UseurlTurn=PrefsHelper.getPreference(MainActivity.this, "url_home_flag");
		if(TextUtils.isEmpty(UseurlTurn))
		{
			sIsFirstLoadUrl=true;
			Useurl="http://home.example/?qid=gsbrowser";
		}else {
			sIsFirstLoadUrl=false;
			Useurl=UseurlTurn;
		}
		sUrlHome=GetEnd(MainActivity.this,Useurl);
		
		Useurl="";
		// The search URL also comes from preferences with a built-in fallback, but it is not
		// passed through GetEnd.
		Useurl=PrefsHelper.getPreference(MainActivity.this, "SearchUrl_flag");
		if(TextUtils.isEmpty(Useurl))
		{
			Useurl="http://m.yz2.sm.cn/s?from=YOUR_PARTNER_ID";
		}
		sUrlSearch=Useurl;
		
		// super.onCreate receives null instead of savedInstanceState, so the framework restores no
		// saved fragment or view state when the activity is recreated.
		super.onCreate(null);

		// Runs before the layout is built. When Wi-Fi is not connected, this already launches the
		// Wi-Fi list screen over this activity.
		initWifiPassword();
		startTime = System.currentTimeMillis();
		webViewPage = new WebPage(this);
		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(Color.WHITE);
		
		  // The web view fills the screen minus the bottom bar and the status bar. For example,
		  // 1920 - 144 - 72 = 1704 px. Its bottom margin equals the bar height, so it ends just
		  // above the bar that initBrowserBottomBar adds later.
		  int webHeight=AppContext.getScreenHeight(this)-getResources().getDimensionPixelSize(R.dimen.refresh_bottom_height)-sStatusBarHight;
		  LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, webHeight);
		  parms.gravity=Gravity.TOP;
		  parms.bottomMargin=getResources().getDimensionPixelSize(R.dimen.refresh_bottom_height);
	      rootLayout.addView(webViewPage.getView(), parms);
	      // Long presses on the web view go to onCreateContextMenu and onContextItemSelected,
	      // which pass them to ContextMenuHelper.
	      registerForContextMenu(webViewPage.getView());
	      newsPager = new NewsPagerController(this, rootLayout);
	      newsPager.refresh();
		
		setContentView(rootLayout);



		MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式

		initBrowserBottomBar();
		  		
		initX5Sdk();

        checkNewVersion();
		
		// 视频播放统计（VideoStatsReporter）和配置变化（BaseApplication）的广播由它处理
		netChangeReceiver = new NetChangeOrUnlockReceiver();
		// The filter holds the video-collect action and the configuration-change action, and the
		// receiver branches on the action string.
		IntentFilter netChangeFilter = new IntentFilter(ACTION_VEDIO_COLLECT);
		netChangeFilter.addAction("action_ConfigurationChanged");
		registerReceiver(netChangeReceiver, netChangeFilter);
	}
    // Saves one FileInfo row for url, with name and path taken from the URL by FileUtils and with
    // the given status and size, using a new DownloadDao each call.
    private void saveDownloadInfo(String url, String status, String size) {
        FileInfo info = new FileInfo();
        String name = FileUtils.getFileName(url);
        info.setUrl(url);
        info.setPath(FileUtils.getFilePath(url));
        info.setName(name);
        info.setSize(size);
        info.setStatus(status);
        DownloadDao dbUtils = new DownloadDao(this);
        dbUtils.insert(info);
    }
	
	private QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
	    @Override
	    public void onViewInitFinished(boolean success) {
	    }
	    
	    @Override
	    public void onCoreInitFinished() {
	    }
	};

	// Lets QbSdk download its core but not over a non-Wi-Fi connection, and pre-initialises the
	// core only if it is not already initialised. Any exception is swallowed, so a failure in
	// preInit also skips startFirstLoadingService while onCreate carries on.
	private void initX5Sdk(){
		try{
			QbSdk.allowThirdPartyAppDownload(true);
			QbSdk.setDownloadWithoutWifi(false);
			if(!QbSdk.isTbsCoreInited()){
		        QbSdk.preInit(this, preInitCallback);
			}
			startFirstLoadingService();
		}catch(Exception e){
		}
		
	}
	
	private void startFirstLoadingService(){
        Intent wifiService = new Intent(this, FirstLoadingX5Service.class);
        startService(wifiService);
	}


	@Override
	public void finish() {
		super.finish();
	}
	
	public X5WebView getWebView(){
		return webViewPage.getWebView();
	}
	
	public WebPage getWebViewPage(){
		return webViewPage;
	}

	/**
	 * 释放背景图片占用的资源
	 */
	private void recycleBackgroundImages() {
		if (blurImage != null && blurDrawable != null) {
			blurImage.setBackgroundDrawable(null);
			if (blurDrawable.getBitmap() != null
					&& !blurDrawable.getBitmap().isRecycled()) {
				blurDrawable.getBitmap().recycle();
			}
			blurDrawable = null;
			blurImage.setVisibility(View.GONE);
		}
		if (rootLayout != null && backgroundDrawable != null) {
			rootLayout.setBackgroundDrawable(null);
			if (backgroundDrawable.getBitmap() != null
					&& !backgroundDrawable.getBitmap().isRecycled()) {
				backgroundDrawable.getBitmap().recycle();
			}
			backgroundDrawable = null;
		}
	}

	// When DateUtils2 reports that the stored day differs from now, share_count is reset to 0 and
	// today's date is stored as a six-digit yyMMdd string under is_the_same_day_share.
	private void resetShareCountIfNewDay() {
		if (!DateUtils2.isSameDay(AppContext.getContext(),
				System.currentTimeMillis())) {
			ConfigPrefs.putInt(AppContext.getContext(), "share_count", 0);
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
			Date date = new Date(System.currentTimeMillis());
			String mDateTime = sdf.format(date); // 当期日期
			ConfigPrefs.putString(AppContext.getContext(),
					"is_the_same_day_share", mDateTime);
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getData() != null) {
        	sendBroadcast(new Intent(NewsFragment.ACTION_ADD_WEBVIEW).putExtra("url", intent.getDataString()));
        }
	}
	
	// Makes a GET request and blocks the calling thread until the headers arrive, which is why UI
	// work is handed to AppContext.runOnUiThread. A missing Content-Type, or any exception, leaves
	// the result false. Content-Disposition, if present, is passed to FileUtils.parseDisposition
	// before finally disconnects.
	public static boolean isDownloadUrl(final Context mContext,final String url) {
			boolean isDownloadUrl = false;
    		HttpURLConnection urlConnection = null;
    		try {
    			URL mUrl = new URL(url);
    			urlConnection = (HttpURLConnection) mUrl.openConnection();
    			urlConnection.setRequestMethod("GET");
                final Map headerFields = urlConnection.getHeaderFields();
                String type = urlConnection.getHeaderField("Content-Type");
                // A type containing text/html, such as text/html; charset=utf-8, counts as a page.
                // Any other type, such as application/octet-stream, counts as a download.
                if (type != null && !type.contains("text/html")) {
                    isDownloadUrl = true;
                }
                String disposition = urlConnection.getHeaderField("Content-Disposition");
                if (disposition != null) {
                	FileUtils.parseDisposition(url, disposition);
                }
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    			if (urlConnection != null) {
    				urlConnection.disconnect();
    			}
    		}

            // The return value is decided here, before the posted Runnable runs. True therefore
            // means a download was detected, even if no network is connected and nothing starts.
            if (isDownloadUrl) {
    			AppContext.runOnUiThread(new Runnable() {
    				public void run() {
    					// On Wi-Fi the download starts at once. On mobile data it starts only
    					// after the user confirms in a dialog. With neither connection, nothing
    					// happens.
    					if (NetworkUtils.isWifiConnected(mContext)) {
    						FileUtils.startDownload(url, mContext);
    					} else if (NetworkUtils.isMobileConnected(mContext)) {
    						try{
                            CustomAlertDialog builder = new CustomAlertDialog(mContext).setDismissible(true);
                            builder.setTitleText(mContext.getString(R.string.Tips));
                            builder.setMessage(mContext.getString(R.string.no_wifi)).setPositiveButton(mContext.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FileUtils.startDownload(url, mContext);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(mContext.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
    						}catch(Exception e){
    						}
    						// Runs on the mobile branch even when building or showing the dialog
    						// threw, because that exception is swallowed just above.
    						sAddressForOtherApp=null;
    					}
    				}
    			});
    			return true;
    		} else {
    			return false;
    		}
	}

	
	public void openUrl(String url){
	}

	// Passes isShowNatice straight to UpdateChecker. checkNewVersion always passes false.
	public static void requNewVerson(final Context mActivity,final boolean isShowNatice){
		new UpdateChecker().checkUpdate(mActivity, isShowNatice);
	}

    public BrowserBottomBar getBrowerBottomBar() {
        return browserBottomBar;
    }


	// Picks the status bar colour resource from the night-mode flag and always asks for white
	// status text.
	public void initSystemBar(Activity mContext){
		if (BaseApplication.isNightMode) {
			initSystemBar(mContext, R.color.night_tab_background, true);
		} else {
			initSystemBar(mContext, R.color.bg_titlebar, true);
		}
	}
	
	// Turns on translucent status on API 19 and later. SystemBarHelper is created on the first
	// call and reused, so later calls only change the text colour and bar colour before applying.
	// Any exception is swallowed.
	public void initSystemBar(Activity mContext, int resid, boolean isStatusTextWhite) {
			try {
				if (Build.VERSION.SDK_INT >= 19) {
					setTranslucentFlag(mContext, true);
				}
				if (systemBarHelper == null) {
					systemBarHelper = new SystemBarHelper(mContext);
				}
				systemBarHelper.setStatusTextWhite(isStatusTextWhite);
				systemBarHelper.setStatusBarColor(resid);
				systemBarHelper.apply(false, mContext);
			} catch (Exception e) {
			}
	}

	@TargetApi(19)
	private static void setTranslucentFlag(Activity activity, boolean on) {
		Window window = activity.getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		window.setAttributes(winParams);
	}

	
	// Runs once per install, because the flag is stored as 1 before the shortcuts are built. If
	// creation then fails, it is not retried. Two WebsiteInfo entries get matching icon, URL and
	// title by index.
	public void loadShortcuts() {
		if (!ConfigUtils.getConfig(this, "sp_shortcut_zhanmeng").equals("1")) {
			ConfigUtils.putConfig(this, "sp_shortcut_zhanmeng", "1");
			final List<WebsiteInfo> websites = new ArrayList<WebsiteInfo>();
			 for (int i = 0; i < 2; i++) { //两个网址
			 WebsiteInfo website = new WebsiteInfo();
		     if(i==0){
					website.setImageRes(R.drawable.icon_baidu);
			 }else{
					website.setImageRes(R.drawable.icon_taobao);
			 }
		     
			 switch (i) {
		     case 0:
				website.setUrl(BAIDU_URL);
				website.setTitle("\u767e\u5ea6\u4e00\u4e0b");
				 
				break;
			 case 1:
				website.setUrl(TAOBAO_URL);
			    website.setTitle("\u7231\u6dd8\u5b9d");
		   
					break;
			  }

		     websites.add(website);
	        }
			
			if (websites.size() > 0) {
				// With zero delay, the post still defers shortcut creation to mHandler's looper,
				// after the current main-thread work finishes.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						for (WebsiteInfo website : websites) {
	            			AppInfoUtils.createShortcut(MainActivity.this,website.getUrl(), website.getTitle(), ImageLoader.loadBitmap(MainActivity.this,website.getImageRes()));
					    }
					}
				}, 0);
			}
			
		}
	}
	
	
	private void initBrowserBottomBar(){
		// The top padding keeps every child below the status bar that onCreate let the window draw
		// under.
		if (Build.VERSION.SDK_INT >= 19) {
	    	rootLayout.setPadding(0, sStatusBarHight, 0, 0);
		}
		browserBottomBar = new BrowserBottomBar(this);
		browserBottomBar.setListener(this);
		LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.refresh_bottom_height));
		parms.gravity=Gravity.BOTTOM;
		// Added at index getChildCount(), so the bar is the last child and FrameLayout draws it
		// above the web view and pager. Its height matches the web view's bottom margin.
		rootLayout.addView(browserBottomBar.getView(), rootLayout.getChildCount(), parms);
	}
	
	// WifiPassword learns the browser and entry activity classes before any Wi-Fi screen opens.
	// With no Wi-Fi connection, WifiListActivity starts immediately.
	private void initWifiPassword(){
		  WifiPassword.init(this);
		  WifiPassword.setBrowserClass(IntegralActivity.class);
		  WifiPassword.setEntryActivity(MainActivity.class);
		  if (!NetworkUtils.isWifiConnected(this)) {
               Intent intent = new Intent();  
               intent.setClass(this, com.evtatra.wifi.activity.WifiListActivity.class);
               startActivity(intent);
		  }		  
	}
	
	// Called from onResume. If the root's height differs from the screen height, it is set back to
	// the full screen height. The top padding is then reapplied on every call, which is 0 before
	// API 19. The receiver repeats only the height part on action_ConfigurationChanged.
	public void resumeLayoutParams(){
		int screenHeight = AppContext.getScreenHeight(this);
        if (screenHeight!=rootLayout.getHeight()) {
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            params.height = screenHeight;
            rootLayout.setLayoutParams(params);
		}
        rootLayout.setPadding(0, sStatusBarHight, 0, 0);
	}

	private void initBlurImage(){
		// Created only once. Its touch listener returns true, so touches over it are consumed and
		// never reach the views beneath it.
		if(blurImage == null){
			blurImage = new ImageView(this);
			blurImage.setClickable(false);
			blurImage.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			addBlurLayer(blurImage, 0);
		}
	}

	public View getRootView() {
		return rootLayout;
	}

	// Each AppConstants ad id is replaced only by a non-empty config value, so empty config keeps
	// the compiled-in value. Note the mapping: Picture goes to AD_SLOT_3 and Text to AD_SLOT_4.
	private void applyAdConfig(boolean fromCache) {
		String AppId = ConfigUtils.getConfig(MainActivity.this,"AdAppId");
		String slotid_2 = ConfigUtils.getConfig(MainActivity.this, "AdPlaceIdToWelcome");
		String slotid_1 = ConfigUtils.getConfig(MainActivity.this,"AdPlaceIdToOffers");
		String slot_text = ConfigUtils.getConfig(MainActivity.this,"AdPlaceIdToText");
		String slot_picture = ConfigUtils.getConfig(MainActivity.this,"AdPlaceIdToPicture");
		String slot_detail = ConfigUtils.getConfig(MainActivity.this,"AdPlaceIdToDetailBanner");
		if (!TextUtils.isEmpty(AppId)) {
			AppConstants.AD_APP_KEY = AppId;
		}
		if (!TextUtils.isEmpty(slotid_2)) {
			AppConstants.AD_SLOT_2 = slotid_2;
		}
		if (!TextUtils.isEmpty(slotid_1)) {
			AppConstants.AD_SLOT_1 = slotid_1;
		}
		if (!TextUtils.isEmpty(slot_picture)) {
			AppConstants.AD_SLOT_3 = slot_picture;
		}
		if (!TextUtils.isEmpty(slot_text)) {
			AppConstants.AD_SLOT_4 = slot_text;
		}
		if (!TextUtils.isEmpty(slot_detail)) {
			AppConstants.AD_SLOT_5 = slot_detail;
		}
		// The welcome frame swallows every touch. It holds the guide background, an ad container
		// inset by ad_buttom at the bottom and by the status bar at the top, and a top-right skip
		// label that calls hideWelcomeView.
		welcomeLayout = new FrameLayout(this);
		{
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ad_buttom);
			params.topMargin = sStatusBarHight;
			params.gravity=Gravity.BOTTOM;
			RelativeLayout adLayout = new RelativeLayout(this);
			adLayout.setLayoutParams(params);
			welcomeLayout.addView(adLayout);
		}
		welcomeLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		Drawable bg = new BitmapDrawable(ImageLoader.loadBitmap(this, R.drawable.guide_backgroud));
		welcomeLayout.setBackgroundDrawable(bg);

		TextView textView = new FontedTextView(this);
		textView.setText(R.string.text_jump);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(18);
		textView.setBackgroundResource(R.drawable.bg_comm_corner_jump);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT|Gravity.TOP;

		int padding = getResources().getDimensionPixelSize(R.dimen.ss_platform_margin_bottom);
		textView.setPadding(padding, 10, padding, 10);
		// Integer division of ad_buttom. For example, 90 px gives a top margin of 45 and a right
		// margin of 30.
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.ad_buttom)/2;
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.ad_buttom)/3;
		welcomeLayout.addView(textView,params);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideWelcomeView();
			}
		});
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		welcomeLayout.setLayoutParams(params);

	}

	
	// Acts only when initData is true and isFinishSuccess is false. The welcome view stays while
	// isShowSpecialView is set, but the update check runs either way.
	public void hideWelcomeAndInitData(boolean initData) {
		if (initData&&!isFinishSuccess) {
			if(!isShowSpecialView){
				hideWelcomeView();
			}
			checkNewVersion();
		}
	}


	
	private void checkNewVersion(){
	    requNewVerson(MainActivity.this,false);
	}
	
	// Reads the boolean IsSpecialVersion from manifest meta-data. A missing meta-data bundle makes
	// the read throw, and any failure yields false.
	private boolean isSpecialVersion() {
        boolean isSpecial = false;
        try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            isSpecial = info.metaData.getBoolean("IsSpecialVersion");
        } catch (Exception e) {
            isSpecial = false;
        }
        return isSpecial;
    }

	// isShowSpecialView becomes true only when the manifest marks the build special, DownloadUrl
	// is non-empty, and the config value for IsShowSpecialVersion plus the channel with dots
	// removed is not "true". For example, channel a.b reads key IsShowSpecialVersionab. A missing
	// channel or any exception gives false.
	private void detectSpecialVersion(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            boolean isSpecialVersion = appInfo.metaData.getBoolean("IsSpecialVersion");
            // 检测要下载的channel与配置项中是否相同
			String UMENG_CHANNEL = appInfo.metaData.getString("UMENG_CHANNEL");
			String downloadUrl = appInfo.metaData.getString("DownloadUrl");
            if (UMENG_CHANNEL != null) {
                String configStr = ConfigUtils.getConfig(context, "IsShowSpecialVersion" + UMENG_CHANNEL.replace(".", ""));
				isShowSpecialView = (!TextUtils.isEmpty(downloadUrl)) && !configStr.equals("true") && isSpecialVersion;
            } else {
				isShowSpecialView = false;
            }
        } catch (Exception e) {
			isShowSpecialView = false;
        }
    }

	public void hideWelcomeView(){

	}




	private void initVideoContainer(View view) {

	}

	private void addBlurLayer(View view, int index) {
	}

	private FrameLayout vedioView;

	// The frame is created on the first call and reused afterwards.
	public FrameLayout getVedioView(){
		initVedioView();
		return vedioView;
	}

	private void initVedioView(){
		if(vedioView==null){
			vedioView = new FrameLayout(this);
			initVideoContainer(vedioView);
		}
	}

	private Dialog progressDialog;
	// The dialog is built once: centred, non-cancelable, dimmed by 0.3, wrap width and
	// dialog_loading_size height. It is shown only if it is not already showing, so repeated calls
	// do not stack windows.
	public void showProgress(){
		if(progressDialog == null) {
			int PANEL_SIZE = getResources().getDimensionPixelSize(R.dimen.dialog_loading_size);
			View view = View.inflate(this, R.layout.dialog_loading, null);
			progressDialog = new Dialog(this, R.style.dialog);
			Window dialogWindow = progressDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.windowAnimations = 1;
			dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.height = PANEL_SIZE;
			lp.dimAmount = 0.3f;
			dialogWindow.setAttributes(lp);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(view);
		}
		if(!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
	
	// After dismissing, the dialog is dropped so the next showProgress builds a new one. A dialog
	// that is not showing is kept.
	public void hideProgress(){
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public boolean isShowProgress(){
		return (progressDialog != null) ? progressDialog.isShowing() : false;
	}

	public void startLoadingAnim(){

	}

	// Does nothing until getLoadingUtil has created the overlay.
	public void stopLoadingAnim(){
		if(loadingUtil != null) {
            loadingUtil.hideLoadingView();
        }
	}
	private LoadingOverlay loadingUtil;
	// Created on the first call. It receives the index of the root's last child at that moment,
	// which is the bottom bar when this runs after onCreate.
	public LoadingOverlay getLoadingUtil(){
		if(loadingUtil == null) {
            loadingUtil = new LoadingOverlay(this, rootLayout, rootLayout.getChildCount() - 1);
        }
		return loadingUtil;
	}

	public View getTabParent(){
		return newsPager.getTabContainer();
	}
	
	@SuppressWarnings("deprecation")
	public TabPageIndicator getTab(){
		return newsPager.getTabIndicator();
	}
	
	public RuleViewPager getViewPager(){
		return newsPager.getViewPager();
	}
	
	// Switches pages without a scroll animation. A null pager or any exception leaves the current
	// page unchanged.
	public void setSelect(int position){
		try{
			if(newsPager != null && newsPager.getViewPager() != null){
				newsPager.getViewPager().setCurrentItem(position, false);
			}
		}catch(Exception e){
		}
	}
	
	// The first-run flag is cleared before the dialog shows, so it appears at most once however it
	// is closed.
	private void showPrivacyDialogIfNeeded(){
		FirstRunPreference pre = new FirstRunPreference(this);
		if(pre.isFirstRefreshNews()){
			pre.setFirstRefreshNews(false);
			PrivacyDialog dialog = new PrivacyDialog(this);
			dialog.show();

		}
	}

    @Override
    protected void onDestroy() {
		try {
			ConfigPrefs.putInt(AppContext.getContext(), "is_first_open_notify", 0);
		}catch (Exception e){
			e.printStackTrace();
		}
        unregisterReceiver(netChangeReceiver);
        super.onDestroy();
    }

	/**
	 * 释放资源
	 */
	@Override
	public void destroy(){
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatisticsUtils.start(this);

		// 打开日志只上报一次
		if(!BaseApplication.mHasPostOpenLog){
			StatisticsReporter.reportOpen();
			BaseApplication.mHasPostOpenLog=true;
		}
		
		if(browserBottomBar != null){
			browserBottomBar.setMode(1);
		}
		
		resumeLayoutParams();
	}

	private void setupEmptyHook(){}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if (getBrowerBottomBar()!=null&&getBrowerBottomBar().getMode() != 2 ) {
			webViewPage.loadUrl(sUrlHome);
		}
	
	}
	
	private void setupEmptyHandler(){}

	private void ensureWebViewController(){
	}
	
	public ChannelTabView getWebViewController() {
		ensureWebViewController();
		return webViewController;
	}

	@Override
    public void onPause() {
        super.onPause();

    }

	@Override
	public void onBackPressed() {
		if(browserBottomBar.getMode() == 2 && getWebView().canGoBack()){
			getWebView().goBack();
		}else{
			exit();
		}
	}
	
	private long lastBackPressTime = 0;
	// lastBackPressTime starts at 0, so the first press always shows the toast and records the
	// time. For example, presses 1500 ms apart finish the activity, while presses 2500 ms apart
	// only show the toast again.
	public void exit(){
		if(System.currentTimeMillis() - lastBackPressTime > 2000){
        	ToastUtils.showToast(this, R.string.touch_to_exit);
        	lastBackPressTime = System.currentTimeMillis();
        }else{
			finish();
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if ((requestCode == SETTING_REQUEST_CODE)) {
			

		}else if (requestCode == 12) {
		} else if (requestCode == CHANNEL_REQUEST_CODE) {// 频道切换
			// If the channels changed, the pager reloads them. Otherwise it moves back to
			// PageHolder.page, and only when that differs from the current item.
			if (BaseApplication.isChangeChannel&&newsPager!=null) {
				newsPager.loadChannels(true);
					
			} else {
				if(newsPager != null && newsPager.getViewPager() != null){
					if (com.oa.eastfirst.domain.PageHolder.page != newsPager.getViewPager().getCurrentItem()) {
						newsPager.getViewPager().setCurrentItem(com.oa.eastfirst.domain.PageHolder.page);
					}
				}
			}
		}else if (requestCode == THEME_REQUEST_CODE
				|| requestCode == REQUEST_CODE_SHARE) {
		} else if (requestCode == EIDTBOOK_REQUESTCODE) {
            // On RESULT_OK, the returned title and url are saved as a history entry stamped with
            // the current time in milliseconds as a string. data must then carry these extras.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                String title = bundle.getString("title");
                String url = bundle.getString("url");
                WebsiteInfo website = new WebsiteInfo();
                website.setTitle(title);
                website.setTime("" + System.currentTimeMillis());
                website.setUrl(url);
                new HistoryBookStore(MainActivity.this, true).insert(website);
            }
		}else if (requestCode==1000) {
		} else if (requestCode == REQUEST_CODE_WEATHER) {
			
		}else if (requestCode == RELUST_CODE_WEATHER && resultCode == RESULT_OK) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	// Collects every ClipData URI for a multiple pick, but a non-null data string replaces them
	// with a single URI. A result carrying both therefore yields only the data URI. A failed
	// result or a null intent passes null to the upload callback.
	private void handleFileChooserResult(int requestCode,int resultCode,Intent intent){
		if(resultCode == RESULT_OK && intent != null){
			String dataString = intent.getDataString();
			ClipData clipData = intent.getClipData();
		    Uri[] results = null;
			if (clipData != null) {
			    results = new Uri[clipData.getItemCount()];
			    for (int i = 0; i < clipData.getItemCount(); i++) {
			        ClipData.Item item = clipData.getItemAt(i);
			        results[i] = item.getUri();
			    }
			}
			if (dataString != null) {
			     results = new Uri[]{ Uri.parse(dataString) };
			}
			getWebViewPage().getWebManager().getFileUploadCallback().onReceiveValue(results);
		}else{
			getWebViewPage().getWebManager().getFileUploadCallback().onReceiveValue(null);
		}
	}

	private boolean fullScreenEnabled = false;
	// Caches the fullscreen_toggle preference, false by default. isFullScreenMode returns only
	// this cached value, so this must run after the setting changes for the new value to be seen.
	public void checkFullScreen(){
		// 是否全屏setting
    	fullScreenEnabled = ConfigPrefs.getBoolean(AppContext.getContext(), "fullscreen_toggle", false);
	}
	
	public boolean isFullScreenMode(){
		return fullScreenEnabled;
	}
	
	public void fullScreen(boolean enabled){
	}
	
	// The dialog is created once with this activity as its listener. hasVoiceResult is reset
	// before every session so that onResults handles the first batch of the new session.
	private void initVoiceRecognizer(){
		if(recognizerDialog == null){
			recognizerDialog = new RecognizerDialog(this, "appid=YOUR_APP_ID");
			recognizerDialog.setListener(this);
		}
		hasVoiceResult = false;
		startVoiceRecognition();
	}
	
	private void startVoiceRecognition(){
        // Each session reuses the same engine name and a 16 kHz sample rate before the dialog is
        // shown.
        recognizerDialog.setEngine("sms", "", null);
        recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
        recognizerDialog.show();
	}
	
	public void VoiceInput(){
		initVoiceRecognizer();
	}

	private RecognizerDialog recognizerDialog;

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		if(!hasVoiceResult){
			hasVoiceResult = true;
			StringBuilder builder = new StringBuilder();
	        for (RecognizerResult result : results) 
	        {
	        	 builder.append(result.text);
	        }
            builder.toString();
		}
	}


	@Override
	public void onBufferPercent(int arg0, int arg1, int arg2) {

	}

	@Override
	public void onEnd(SpeechError arg0) {

	}

	@Override
	public void onPlayBegin() {

	}

	@Override
	public void onPlayPaused() {

	}

	@Override
	public void onPlayPercent(int arg0, int arg1, int arg2) {

	}

	@Override
	public void onPlayResumed() {

	}


	private ImageView blurImage;
	private BitmapDrawable backgroundDrawable;
	private BitmapDrawable blurDrawable;

	private FrameLayout welcomeLayout;

	private FrameLayout rootLayout;
	private Intent lastUrlIntent;


	private SystemBarHelper systemBarHelper;

	private boolean hasVoiceResult = false;

	@Override
	public void clickSeeButton() {
		if(com.oa.eastfirst.domain.PageHolder.page != 0 && newsPager != null){
			setSelect(0);
		}
	}


	public ImageView getBlurImage(){
		return blurImage;
	}


	public Intent getLastUrlIntent() {
		return lastUrlIntent;
	}
	public void setLastUrlIntent(Intent lastUrlIntent) {
		this.lastUrlIntent = lastUrlIntent;
	}

	@Override
	public void update(Observable observable, Object data) {
		refreshOnUpdate();
	}

	private void refreshOnUpdate(){
	}

	private ContextMenuHelper contextMenuHelper;

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if(contextMenuHelper == null){
			contextMenuHelper = new ContextMenuHelper(this);
		}
		contextMenuHelper.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(contextMenuHelper == null){
			contextMenuHelper = new ContextMenuHelper(this);
		}
		return contextMenuHelper.onContextItemSelected(item);
	}

	// A non-static inner class, so it holds the activity and uses mHandler and rootLayout
	// directly. It does no reporting itself: it validates video data and forwards it as a message.
	public class NetChangeOrUnlockReceiver extends BroadcastReceiver {
		public static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";
		private static final String ACTION_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
		private static final String EXTRA_REASON = "reason";
		private static final String REASON_HOME_KEY = "homekey";
		private static final String REASON_RECENT_APPS = "recentapps";
		private static final String REASON_LOCK = "lock";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
					|| ACTION_USER_PRESENT.equals(intent.getAction())) {
				// 关闭系统对话框或解锁时不处理
			} else if (action.equals(ACTION_VEDIO_COLLECT)) {
				Bundle bundle = intent.getBundleExtra("vedio_collect_data");
				// A missing bundle, or a topNewsInfo that is absent or not a TopNewsInfo, drops
				// the broadcast, so the handler's cast and field reads are never reached with bad
				// data.
				if (bundle == null || !(bundle.getSerializable("topNewsInfo") instanceof TopNewsInfo)) {
					return;
				}
				Message msg = mHandler.obtainMessage();
				msg.obj = bundle;
				msg.what = MSG_VEDIO_COLLECT;
				mHandler.sendMessage(msg);
			}else if(action.equals("action_ConfigurationChanged")){
                // Repeats resumeLayoutParams' height check without reapplying padding. The root's
                // height is set back to the screen height when they differ.
                int screenHeight = AppContext.getScreenHeight(MainActivity.this);
                if (screenHeight!=rootLayout.getHeight()) {
                    ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                    params.height = screenHeight;
                    rootLayout.setLayoutParams(params);
                }
            }
		}
		
	}

    // Binds to DownLoadService only to install a forwarding listener. It then starts the service
    // with the url and isAutoOpen false, and unbinds straight away. Calling startService before
    // unbindService keeps the service running after the binding is dropped, so the download
    // continues. Binding errors are swallowed.
    public static void downloadBackground(final Context context,final String url,
                                          final FileDownloader.DownloadListener2 listener){

		try{
            context.bindService(new Intent(context,DownLoadService.class), new  ServiceConnection(){
                private DownLoadService service;
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    service = ((DownLoadService.LocalBinder)iBinder).getService();
                    service.setListener(new FileDownloader.DownloadListener2() {
                        @Override
                        public void onProgress(String url2, final String savePath,final String message,final int currentBytes) {
                            // Each forwarding method passes on only events for this exact url. A
                            // null url or a null listener forwards nothing.
                            if(url != null && url.equals(url2) && listener != null){
                                listener.onProgress(url2,savePath,message,currentBytes);
                            }
                        }
                        @Override
                        public void onFailure2(String url2, final String savePath,final String message){
                            if(url != null && url.equals(url2) && listener != null){
                                listener.onFailure2(url2, savePath, message);
                            }
                        }
                        @Override
                        public void onFinished(String url2, final String savePath) {
                            if(url != null && url.equals(url2) && listener != null) {
                                listener.onFinished(url2, savePath);
                            }
                        }
                    });
                    // With a null url the listener is still installed, but no download is started.
                    if(url != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, DownLoadService.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putBoolean("isAutoOpen",false);
                        intent.putExtras(bundle);
                        context.startService(intent);
                    }
                    context.unbindService(this);
                }
            }, Context.BIND_AUTO_CREATE);
		}catch(Exception e){
		}

	}
}
