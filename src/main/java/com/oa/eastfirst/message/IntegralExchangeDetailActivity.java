package com.oa.eastfirst.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.account.manager.AccountSaver;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.manager.ParamSigner;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.ui.widget.LoadingDialog;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class IntegralExchangeDetailActivity extends BaseXINActivity {

	// Action URLs the page navigates to in order to request native behaviour; they are matched in
	// ExchangeWebViewClient.shouldOverrideUrlLoading.
	private static String newWebViewAction = "js-m-action://newWebViewWithUrl";
	private static String backToLastViewAction = "js-m-action://backToLastView";
	private static String goToViewWithTagAction = "js-m-action://goToViewWithTag";
	private static String backToNotWebViewAction = "js-m-action://backToNotWebView";
	private static String shareWithWebdataAction = "js-m-action://shareWithWebdata";
	// Stays null when the intent carries no non-empty "url" extra.
	private String url;
	private TextView titleView;
	private ImageView backButton;
	private WebView webView;
	private View failView;
	private LoadingDialog loadingDialog;
	private boolean pageLoaded;
	private LinearLayout webContainer;
	private JavaScriptHelper jsHelper;
	private View notifyView;
	private WebSettings webSettings;
	private TextView notifyText;
	private View nightView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bonus);
		AppContext.register(this);
		jsHelper = new JavaScriptHelper(this);

		// setupWebView must run before bindListeners because it assigns failView, which gets a
		// click listener there.
		loadUrlFromIntent();

		initTitleBar();

		setupWebView();

		bindListeners();

	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.text_titlebar_title);
		backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("");
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed, so the login info is saved before closing.
				onBackPressed();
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
		if (!TextUtils.isEmpty(url)) {
			// This is a substring test, so a login URL with extra text appended still matches.
			// Such a page reloads on every resume, including the first one right after onCreate
			// has already loaded it.
			if (url.contains(ShareConstants.LOGIN_URL)) {
				webView.loadUrl(url);
			}
		}
		webView.onResume();
		// pauseTimers and resumeTimers act on all WebViews in the process, not only this one, so
		// the calls here are paired across onPause and onResume.
		webView.resumeTimers();
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
		webView.pauseTimers();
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
			final String u = intent.getStringExtra("url");
			if (!TextUtils.isEmpty(u)) {
				url = u;
				if (ShareConstants.POINT_URL.equals(u) || ShareConstants.LOGIN_URL.equals(u)) {
					url = ParamSigner.sign(u);
				}
			}
		}
	}

	private void configureWebView(WebView view) {
		webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		if (NetworkUtils.isNetworkAvailable(this)) {
			// Both branches choose LOAD_NO_CACHE, so every load goes to the network whatever the
			// connection state.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDomStorageEnabled(false);
		webSettings.setDatabaseEnabled(false);
		// Page scripts may open windows without a user gesture.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAppCacheMaxSize(0);
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(false);
	}

	private void setupWebView() {
		webContainer = (LinearLayout) findViewById(R.id.ll_webcontent);
		notifyView = findViewById(R.id.notify_view);
		notifyText = (TextView) findViewById(R.id.notify_view_text);
		failView = findViewById(R.id.ll_fail_laoding);
		webView = new WebView(getApplicationContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		webContainer.addView(webView, params);
		configureWebView(webView);
		webView.loadUrl(url);
		webView.setWebViewClient(new ExchangeWebViewClient());
		webView.setWebChromeClient(new ExchangeChromeClient());
		jsHelper = new JavaScriptHelper(this);
		// Exposes the helper's object to the page's JavaScript; this must happen before the page's
		// scripts try to call it.
		jsHelper.addJavascriptInterface(webView);
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(this);
		}
		loadingDialog.show();

		nightView = findViewById(R.id.view_night);
		// The night-mode overlay is chosen once at setup. A later change of
		// BaseApplication.isNightMode is not picked up while the screen is open.
		if (BaseApplication.isNightMode) {
			nightView.setVisibility(View.VISIBLE);
		} else {
			nightView.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示网络不可用 
	 */
	private void showNetworkError() {
		// The notice is shown after 200 ms and hidden 1700 ms later. The Handler binds to the
		// calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				notifyText.setText(getString(R.string.internet_cannot_use));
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
		System.out.println(getString(R.string.store_ui));
		LoginManager loginManager = LoginManager
				.getInstance(this);
		// The login info is read before checking whether the user is logged in. It is persisted
		// with AccountSaver only when isLoggedIn is true.
		LoginInfo loginInfo = loginManager.getLoginInfo(AppContext
				.getContext());
		boolean isLogin = loginManager.isLoggedIn();
		if (isLogin) {
			new AccountSaver()
					.save(AppContext.getContext(),
							loginInfo);
		}
		finish();
		super.onBackPressed();
	}

	public void onLoadFinished(WebView webView) {
		// No dialog handling here; onPageFinished and onReceivedError dismiss the loading dialog
		// themselves.
		if (pageLoaded) {
			failView.setVisibility(View.GONE);
		} else {
			showNetworkError();
			failView.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void onDestroy() {
        // Detaches, hides, stops and destroys the web view in that order. Any exception, such as
        // webView being null, is swallowed so super.onDestroy still runs.
        try {
            webContainer.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            webContainer = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }
 

	/**
	 * 刷新新闻
	 */
	public void refreshNews() {
		boolean available = NetworkUtils.isNetworkAvailable(this);
		if (available) {
			// pageLoaded is set optimistically. onPageFinished or onReceivedError will set the
			// final value once the reload settles.
			if (webView != null) {
				webView.reload();
				pageLoaded = true;
			}
		} else {
			showNetworkError();
		}
	}

	public class ExchangeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// When offline, a toast is shown but the URL is still processed below.
			if (!NetworkUtils.isNetworkAvailable(IntegralExchangeDetailActivity.this)) {
				ToastUtils.showToast(IntegralExchangeDetailActivity.this,
						getString(R.string.no_internet));
			}
			if (newWebViewAction.equals(url)) {
				jsHelper.excuteJavaScript(view, "newWebViewWithUrl", true);
			} else if (backToLastViewAction.contains(url)) {
				// 返回上一个页面
				onBackPressed();
			} else if (goToViewWithTagAction.contains(url)) {
				// 原生交互协议不处理，带有此标识时转交给页面的js
				jsHelper.excuteJavaScript(view, "goToViewWithTags", true);
			} else if (backToNotWebViewAction.contains(url)) {
				Intent intent = new Intent(IntegralExchangeDetailActivity.this,
						MainActivity.class);
				// If MainActivity is already in the task, the activities above it are finished and
				// it is brought to the front instead of a new instance being started.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else if (shareWithWebdataAction.contains(url)) {
				jsHelper.excuteJavaScript(view, "shareWithWebdata", true);
			} else {
				// Ordinary links load in this same view. The method always returns true, so the
				// view never follows a link itself.
				view.loadUrl(url); 
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView arg0, String arg1) {
			super.onLoadResource(arg0, arg1);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			// Marks success and dismisses the dialog. A not-found title, from the resource or
			// "Webpage not available" in any case, flips the flag so onLoadFinished shows the
			// failure view. With an empty title, onLoadFinished is not called.
			pageLoaded = true;
			loadingDialog.dismiss();
			String title = webView.getTitle();
			if (!TextUtils.isEmpty(title)) {
				if (getString(R.string.cannot_find_web).equals(title)
						|| "Webpage not available".equalsIgnoreCase(title)) {
					pageLoaded = false;
				}
				onLoadFinished(webView);
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			// Here webView is the activity's field rather than the view parameter.
			webView.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView webView, int errorCode,
				String description, String failingUrl) {
			// Marks failure, dismisses the dialog, and lets onLoadFinished show the notice and the
			// failure view.
			pageLoaded = false;
			loadingDialog.dismiss();
			onLoadFinished(webView);
		}
	}

	public class ExchangeChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The title bar keeps its previous text when the page title equals the profit or
			// cannot-find-web string resources.
			if (!getString(R.string.profit).equals(title)) {
				if (!getString(R.string.cannot_find_web).equals(title)) {
					titleView.setText(title);
				}
			}
		}
	}
}
