/*
 * Shows a web page in an X5WebView under a simple title bar. onCreate takes the URL from the
 * intent, signing two known URLs with ParamSigner, then builds and configures the web view, starts
 * the load behind a loading dialog, and finally binds the back and retry clicks. The page-state
 * flag pageLoaded is written by the web view client, the chrome client and refreshNews.
 * onLoadFinished reads it either to dismiss the dialog and hide the failure view, or to show a
 * short "network unavailable" notice and the failure view. Links are never navigated by the view
 * itself. Web links load in place, links ending in .apk are checked on a background thread, and
 * other schemes are launched as intents.
 */
package com.oa.eastfirst.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.account.manager.ParamSigner;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppContext;
import com.miraria.control.CustomAlertDialog;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.manager.IntegralLauncher;
import com.oa.eastfirst.ui.widget.LoadingDialog;
import com.oa.eastfirst.ui.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class IntegralActivity extends BaseActivity {

	private static String newWebViewAction = "js-m-action://newWebViewWithUrl";
	private static String newWebViewWithUrlAction = "&m_action=newWebViewWithUrl";
	private static String backToLastViewAction = "js-m-action://backToLastView";
	private static String goToViewWithTagAction = "js-m-action://goToViewWithTag";
	private static String backToNotWebViewAction = "js-m-action://backToNotWebView";
	private static String shareWithWebdataAction = "js-m-action://shareWithWebdata";
	private String url;
	private TextView titleView;
	private ImageView backButton;
	
	private View failView;
	private LoadingDialog loadingDialog;
	// True once content is considered shown: after onPageFinished, after progress passes 30, or
	// when refreshNews reloads. Error-page titles and onReceivedError set it back to false.
	private boolean pageLoaded;
	private View notifyView;
	private TextView notifyText;
	private X5WebView mWebview;
	private LinearLayout ll_webcontent;
	private WebSettings webSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		AppContext.register(this);
		// Order matters. The URL must be known before setupWebView loads it, and setupWebView
		// assigns failView, which bindListeners needs; otherwise the listener call would hit null.
		loadUrlFromIntent();
		initTitleBar();
		setupWebView();
		bindListeners();
	}

	

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.text_titlebar_title);
		backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left); 
		titleView.setVisibility(View.VISIBLE);
		// Left blank until onReceivedTitle supplies the page title.
		titleView.setText("");  
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen at once, unlike the system back key, which first walks the web
				// history.
				IntegralActivity.this.finish();
			}
		});
		failView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshNews();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}



	private void loadUrlFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String u = intent.getStringExtra("url");
			if (!TextUtils.isEmpty(u)) {
				url = u;
				// TEST_URL is loaded unchanged. Only exact matches of POINT_URL or LOGIN_URL are
				// signed, so a URL with anything extra appended is loaded as given.
				if (!ShareConstants.TEST_URL.equals(u)) {
					if (ShareConstants.POINT_URL.equals(u) || ShareConstants.LOGIN_URL.equals(u)) {
						url = ParamSigner.sign(u);
					}
				}
			} else {
				// A missing or empty "url" extra falls back to the homepage, so url is non-empty
				// unless signing returns empty text.
				url = "http://www.homepage.example";
			}
		} else {
			url = "http://www.homepage.example";
		}
	}

	private void configureWebView(X5WebView view) {
		webSettings = view.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		// When online, the default cache rules apply. When offline, cached copies are used even if
		// stale, and the network is tried only when nothing is cached.
		if (NetworkUtils.isNetworkAvailable(this)) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		// 80 MiB, since 80 × 1024 × 1024 = 83,886,080 bytes.
		webSettings.setAppCacheMaxSize(83886080L);
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAppCachePath(appCachePath);

		String database = view.getContext()
				.getDir("database", Context.MODE_PRIVATE).getPath(); 
		webSettings.setDatabasePath(database);
		// Network images stay blocked while the page loads. onPageFinished unblocks them, so text
		// appears first.
		webSettings.setBlockNetworkImage(true); 
		view.initWebViewSettings();
		
		
	}

	private void setupWebView() {
		ll_webcontent = (LinearLayout) findViewById(R.id.ll_webcontent);
		notifyView = findViewById(R.id.notify_view);
		notifyText = (TextView)findViewById(R.id.notify_view_text);
		failView = findViewById(R.id.ll_fail_laoding); 
		mWebview = new X5WebView(getApplicationContext());
		
		LinearLayout.LayoutParams mWebViewLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ll_webcontent.addView(mWebview, mWebViewLayoutParams);
		configureWebView(mWebview);
		//初始化完成了所有的设置 
		if (TextUtils.isEmpty(url)) {
			onLoadFinished(mWebview);
			showNetworkError();
		} else {
			mWebview.loadUrl(url);
			mWebview.setWebViewClient(new IntegralWebViewClient());
			mWebview.setWebChromeClient(new IntegralChromeClient());//初始化加载进度 
			//检测到下载链接 
			mWebview.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(final String url, String arg1,
						String arg2, String arg3, long arg4) {
					// The download check runs off the UI thread; its result does not change what
					// this listener does.
					new Thread() {
						@Override
						public void run() {
							@SuppressWarnings("deprecation")
							boolean isDownload = MainActivity.isDownloadUrl(
									IntegralActivity.this, url);
							if (!isDownload) {
							}
						};
					}.start();
				}
			});

			// Created once and shown for the first load. It is dismissed by onLoadFinished when
			// pageLoaded is true, or by onReceivedError.
			if (loadingDialog == null) {
				loadingDialog = LoadingDialog.create(this);
			}
			loadingDialog.show();
		
		}
	}

	private void showNetworkError() { 
			// The notice appears 200 ms after the call and is hidden 1700 ms later, so it is
			// visible from about 200 ms to 1900 ms. new Handler() binds to the calling thread's
			// looper, so this must run on the main thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyText.setText("网络不可用");
					notifyView.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() { 
						@Override
						public void run() {
							notifyView.setVisibility(View.GONE);
						}
					}, 1700); 
				}
			}, 200);

	}

	@Override 
	public void onBackPressed() {
		// 看当前的页面能后退吗。。 
		if (mWebview.canGoBack()) {
			mWebview.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			super.onBackPressed();
		}
	}

	public void onLoadFinished(WebView webView) {
		if (pageLoaded) { 
			// The catch also absorbs a null loadingDialog, as on the empty-URL path, where the
			// dialog is never created.
			try {
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			} catch (Exception e) {

			}
			failView.setVisibility(View.GONE); 
		} else { 
			showNetworkError();  
			failView.setVisibility(View.VISIBLE);
		}
	}

	private class IntegralWebViewClient extends WebViewClient {
		
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String str) {
			// A null URL, or any http/https URL, stays in this branch. Of those, only URLs ending
			// in ".apk" (case-sensitive) go to the background download check; the rest load in
			// this same view.
			if (str == null || str.toLowerCase().startsWith("http:")
					|| str.toLowerCase().startsWith("https:")) {
				if (str != null && str.endsWith(".apk")) {
					new Thread() {
						@Override
						public void run() {
							MainActivity.isDownloadUrl(
									IntegralActivity.this,
									str);
						}
					}.start();
				} else {
					view.loadUrl(str);

					
				}
			} else {
				// Any other scheme is parsed as an intent URI, then marked browsable with its
				// component and selector cleared, so it resolves only through intent filters.
				// Parse errors and missing target activities are silently ignored.
				try {
					// 以下固定写法
					final Intent intent = Intent.parseUri(str,
							Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					// A URI that mentions this app's package name is started for a result with
					// REQUEST_CODE_SHARE.
					if (str.contains(getPackageName())) {   
						IntegralActivity.this.startActivityForResult(intent, MainActivity.REQUEST_CODE_SHARE);
					} else {
						IntegralActivity.this.startActivity(intent);
					} 
				} catch (Exception e) { 
				}
			}
			// Always true, so the web view never follows a link itself; each case above has
			// already handled it.
			return true;
		}
 
		@Override
		public void onLoadResource(WebView arg0, String arg1) {
			super.onLoadResource(arg0, arg1);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {//页面的初识加载。必经之路 
			// Marks the page as loaded and lets images through. The title then decides success:
			// the Chinese "page not found" text or "Webpage not available" (any case) flips the
			// flag back, and onLoadFinished then shows the failure view. With an empty title,
			// onLoadFinished is not called from here.
			pageLoaded = true;
			webView.getSettings().setBlockNetworkImage(false);
			String title = webView.getTitle();
			Log.e("tag", "loading finish=========>"+title);
			if (!TextUtils.isEmpty(title)) {
				if ("找不到网页".equals(title) || "Webpage not available".equalsIgnoreCase(title)) {
					pageLoaded = false;
				}
				//验证失败或者是信息就是失败的。 
				onLoadFinished(webView); 
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// JavaScript is re-enabled at the start of each page.
			view.getSettings().setJavaScriptEnabled(true);   
			
			mWebview.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode,
				String description, String failingUrl) {
			
			// Dismisses the dialog directly, then lets onLoadFinished, which sees false, show the
			// notice and the failure view.
			pageLoaded = false; 
			loadingDialog.dismiss();
			onLoadFinished(webView);  
			Log.e("tag","failurl==>");           
		}
	}

	private class IntegralChromeClient extends WebChromeClient  {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			//加载结束了。。然后验证加载出来的数据到底是什么？所以还是在这里验证。 
			if (newProgress > 30) {
				pageLoaded = true;
				onLoadFinished(view);
			}
		}
		
		/**
		 * Returning true tells the web view that this client answers the alert, so the page waits
		 * until confirm or cancel is called on result. If building or showing the dialog throws,
		 * cancel is called so the page is not left waiting.
		 */
		@SuppressLint("NewApi")
		public boolean onJsAlert(WebView view,String url, String message,
		        JsResult result) {
		    try {
		        new CustomAlertDialog(IntegralActivity.this)//
		                .setTitleText(getString(R.string.IeConfirmDlg))//
		                .setMessage(message)//
		                .setIconResource(R.drawable.icon_question)//
		                .setPositiveButton(getString(R.string.Confirm),//
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(DialogInterface dialog, int which) {
		                                if (result != null) {
		                                    result.confirm();
		                                }
		                            }
		                        })
		                .setNegativeButton(getString(R.string.Cancel),//
		                        new DialogInterface.OnClickListener() {
		                            public void onClick(
		                                    DialogInterface dialog,
		                                    int which) {
		                                if (result != null) {
		                                    result.cancel();
		                                }
		                            }
		                        }).show();
		    } catch (Exception e) {
		        if (result != null) {
		            result.cancel();
		        }
		    }
		    return true;
		}

		@SuppressLint("NewApi")
		public boolean onJsConfirm(WebView view,String url, String message,
		        JsResult result) {

		    // Same dialog with a different title, for window.confirm. Confirm makes the page's
		    // call return true and Cancel makes it return false. There is no try/catch here.
		    new CustomAlertDialog(IntegralActivity.this)//
		            .setTitleText(getString(R.string.IeSelectDlg))//
		            .setMessage(message)//
		            .setIconResource(R.drawable.icon_question)//
		            .setPositiveButton(getString(R.string.Confirm),//
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(
		                                DialogInterface dialog,
		                                int which) {
		                            if (result != null) {
		                                result.confirm();
		                            }
		                        }
		                    })
		            .setNegativeButton(getString(R.string.Cancel),//
		                    new DialogInterface.OnClickListener() {
		                        public void onClick(
		                                DialogInterface dialog,
		                                int which) {
		                            if (result != null) {
		                                result.cancel();
		                            }
		                        }
		                    }).show();
		    return true;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title bar keeps its previous text when the page title is one of these two
			// literals.
			if (!"积分".equals(title)) {
				if (!"找不到网页".equals(title)) {
					titleView.setText(title);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The web view is detached from its container before being destroyed. Exceptions are
		// swallowed so super.onDestroy always runs.
		try {
			if (mWebview != null) {
				ll_webcontent.removeView(mWebview);
				mWebview.destroy();
			}
			mWebview=null;
			ll_webcontent=null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}
 
	/**
	 * 刷新新闻
	 */
	public void refreshNews() { 
		boolean available = NetworkUtils.isNetworkAvailable(
				this); 
		// When offline, only the notice is shown. When online with no URL, IntegralLauncher.open
		// runs on a background thread and the screen then finishes. Otherwise the page is reloaded
		// and pageLoaded is set to true before the reload completes.
		if (available) { 
			if (TextUtils.isEmpty(url)) {
				new Thread() {
					@Override
					public void run() {
						new IntegralLauncher(
								IntegralActivity.this).open();
						finish();
					};
				}.start();
			} else {
				if (mWebview != null) {
					mWebview.reload();
					pageLoaded = true;
				}
			}
		} else {
			showNetworkError();
		}
	}
}
