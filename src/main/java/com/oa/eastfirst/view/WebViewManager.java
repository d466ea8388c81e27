/*
 * Configures an X5 web view and installs the clients that drive it, reporting back to a WebPage
 * listener through updateTitle. The WebViewClient routes navigation: non-http links go out as
 * intents, and http links either load in place or open a separate activity. Its request and
 * page-finished hooks apply the ad filter list and script rules supplied by the page. The
 * WebChromeClient shows page dialogs, moves full-screen video into a container from MainActivity,
 * starts file choosers, records titles in history and caches site icons per host. customView and
 * customViewCallback are shared by the show and hide video calls, and faviconHost with
 * faviconPending link createSaveUrlBo to onReceivedIcon.
 */
package com.oa.eastfirst.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.miraria.control.CustomAlertDialog;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.database.HistoryBookStore;
import com.oa.eastfirst.domain.SaveUrlBO;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.entity.RuleItem;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.message.IntegralActivity;
import com.oa.eastfirst.ui.widget.X5WebView;
import com.songheng.framework.util.AppInfoUtils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WebViewManager {
    
    private static final String TAG = "WebViewManager";

    public static final String SOSO_SEARCH_URL = "http://www.soso.com/q?w=";

    public static final String SO_SEARCH_URL = "http://www.so.com/s?q=";

    /**
     * Upper bound for progressTicks; once the count passes it, the count restarts at 0.
     */
    public static final int MAX_PROGRESS = 90;

 
    public WebPage listener;

    public X5WebView webView;

    private List<String> adFilterUrls;

    private List<RuleItem> adRules;

    private ValueCallback<Uri> uploadCallback;

    private android.webkit.ValueCallback<Uri[]> fileUploadCallback;
    /**
     * Every URL passed to loadUrl is appended here, duplicates included.
     */
    private ArrayList<String> loadedUrls = new ArrayList<>();
    
    private Context context;
  
    View customView;
    View customViewContainer; 
   private View progressView;
    IX5WebChromeClient.CustomViewCallback customViewCallback;
    protected Bitmap favicon;

    String pageTitle;
    String faviconHost;
    /**
     * Set by createSaveUrlBo when no favicon bitmap is available, and cleared by onReceivedIcon
     * when an icon arrives for faviconHost.
     */
    private boolean faviconPending = false;
    private int titleBarHeight;
    private WebSettings settings;
    private boolean firstLoad = true;
    public int progressTicks = 0;
    public boolean stopped = false;
  

    protected boolean blockImages;

    public WebViewManager(WebPage listener, X5WebView webView, ProgressBar progressBar, Context context) {
        this.listener = listener;
        this.webView = webView;
        this.context = context;
        initWebView();
    }

    /**
     * Creates any missing directories along the path and returns the same path whether or not
     * creation succeeded.
     */
    public static String ensureDirectory(String path) {
        File d = new File(path);
        if (!d.exists()) {
            d.mkdirs();
        }
        return path;
    }

    /**
     * Example: AppContext.fontSizeMid maps to 98 percent, and any value other than the three known
     * sizes maps to 110. settings must already be assigned, which configureSettings does before
     * calling this.
     */
    @SuppressLint("NewApi")
	public void setTextZoom(int TextZoom) {
        if (TextZoom == AppContext.fontSizeSmall) {
            settings.setTextZoom(92);
        } else {
            if (TextZoom == AppContext.fontSizeMid) {
                settings.setTextZoom(98);
            } else {
                if (TextZoom == AppContext.fontSizeBig) {
                    settings.setTextZoom(104);
                } else {
                    settings.setTextZoom(110);
                }
            }
        }
    }

    /**
     * configureSettings assigns settings, which setTextZoom and onPageFinished both use, so it
     * runs before the clients are installed.
     */
    private void initWebView() {
        configureSettings(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    
    public WebViewClient webViewClient = new WebViewClient() {

        // Always returns true, so the web view never follows a link by itself. Each navigation is
        // either loaded explicitly here or handed to another activity.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-http schemes are handed over to other apps as intents
            if ((url != null && !url.toLowerCase().startsWith("http:") && !url.toLowerCase().startsWith("https:"))) {
                try {
                    Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the parsed intent to normal
                    // resolution among browsable activities, instead of a target named inside the
                    // URL.
                    i.setComponent(null);
                    i.setSelector(null);
                    // URLs that contain this app's package name are started for a result. All others
                    // use a plain start.
                    if (url.contains(context.getPackageName())) {
                        ((Activity) context).startActivityForResult(i, MainActivity.REQUEST_CODE_SHARE);
                    } else {
                        context.startActivity(i);
                    }
                } catch (Exception e) {

                }
            } else {
                
                
                Log.e("cxh", "url:"+ url);
            	MainActivity main=(MainActivity) context;
            	// In bottom-bar mode 1, every http link after the first load opens
            	// IntegralActivity with the URL rewritten by MainActivity.GetEnd. Otherwise the
            	// link loads in this view and the first-load flag is cleared.
            	if(main.getBrowerBottomBar().getMode()==1 && !MainActivity.sIsFirstLoadUrl){
            		Intent intent = new Intent(context, IntegralActivity.class);  
			    	// FLAG_ACTIVITY_CLEAR_TOP reuses an IntegralActivity already in the task and
			    	// finishes the activities above it, instead of stacking a new one.
			    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			    	intent.putExtra("url", MainActivity.GetEnd(context, url));
			     	context.startActivity(intent);
            	}else{
            		 view.loadUrl(url);
            		 MainActivity.sIsFirstLoadUrl = false;
            	}
            }
         
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Passes the URL rather than a title, so the page's history also records the address
            // of each page as it starts.
            if (listener != null) {
                listener.updateTitle(url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        	
            super.onLoadResource(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        	 
            // Example: with a filter entry "ad.", any request whose URL contains that text is
            // answered with an empty response instead of being fetched. Returning null lets the
            // request load normally.
            if (BaseApplication.isAdfiltering) {
                if (adFilterUrls != null && adFilterUrls.size() > 0) {
                    for (int i = 0; i < adFilterUrls.size(); i++) {
                        if (url.contains(adFilterUrls.get(i))) {
                            return new WebResourceResponse(null, null, null);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so a page with a certificate error does not open.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // configureSettings blocked network images, so they load only after the page text has
            // finished.
            settings.setBlockNetworkImage(false);
            if (listener != null) {
                listener.updateTitle(view.getTitle());
            }
            if (BaseApplication.isAdfiltering) {
                if (adRules != null && adRules.size() > 0) {
                    // Run the script of the first rule whose url matches the page
                    for (final RuleItem rule : adRules) {
                        // Because of the break, only the first rule whose URL is contained in the
                        // page URL runs. Its script is loaded 1.5 seconds after the page finishes.
                        if (url != null && url.contains(rule.getUrl())) {
                            // A Handler created here is bound to the thread that calls
                            // onPageFinished.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    webView.loadUrl("javascript:" + rule.getJsStr());
                                }
                            }, 1500);
                            break;
                        }
                    }
                }

            }
            // Any finished page ends the first-load period that shouldOverrideUrlLoading checks.
            MainActivity.sIsFirstLoadUrl = false;
            super.onPageFinished(view, url);
        }
    };

    /**
     * Each message 1 adds one tick. Once the count passes MAX_PROGRESS, or after stopped is set,
     * it returns to 0, so it stays within 0 to 90.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1) {
                progressTicks++;
                if (progressTicks > MAX_PROGRESS || stopped) {
                    progressTicks = 0;
                }
            }
        }

    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true means the page's alert is answered only through confirm or cancel in
            // this dialog. If building or showing the dialog throws, the result is cancelled and
            // true is still returned.
            try {
                new CustomAlertDialog(context).setTitleText(context.getString(R.string.IeConfirmDlg))
                        .setMessage(message).setIconResource(R.drawable.icon_question)
                        .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (result != null) {
                                    result.confirm();
                                }
                            }
                        }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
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

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Unlike onJsAlert, a failure while building or showing this dialog is not caught.
            // Returning true leaves the result to the two buttons.
            new CustomAlertDialog(context).setTitleText(context.getString(R.string.IeSelectDlg)).setMessage(message)
                    .setIconResource(R.drawable.icon_question)
                    .setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (result != null) {
                                result.confirm();
                            }
                        }
                    }).setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (result != null) {
                                result.cancel();
                            }
                        }

                    }).show();
            return true;
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
         
            // The web view is hidden before the check for an existing custom view. On the early
            // return it stays hidden while the new view is refused through its callback.
            webView.setVisibility(View.GONE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
			
            // The display's current width and height size both the container and the added view,
            // so the video fills the screen.
            int width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth(); 
            int height = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight(); 
            videoContainer = ((MainActivity) context).getVedioView();
            videoContainer.bringToFront(); 
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            videoContainer.setLayoutParams(lp);
            videoContainer.addView(view,new ViewGroup.LayoutParams(width, height));
            // Both are kept for onHideCustomView, which needs the view to remove and the callback
            // to notify.
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
            webView.setVideoFullScreen(context,true);
        }

        @Override
        public void onHideCustomView() {

            // With no custom view shown there is nothing to undo, so the call does nothing;
            // hideCustomView relies on this.
            if (customView == null) {
                return;
            }

			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
    		videoContainer.setVisibility(View.GONE);      
            // The callback is notified only after the view is removed and the container hidden.
            // The web view is shown again last.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs at every progress step with isForce false. In plain day mode nothing is
            // injected, while theme and night styles are reapplied repeatedly during loading.
            applyPageTheme(false);
           super.onProgressChanged(view, newProgress);

        }
        // Set by onShowCustomView and read by onHideCustomView; it stays null until a video first
        // goes full screen.
        private FrameLayout videoContainer;
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            // The callback is kept so that getUploadCallback can return it after the chooser,
            // started with request code 1000, finishes.
            setUploadCallback(valueCallback);
          
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);

            i.addCategory(Intent.CATEGORY_OPENABLE);

            i.setType("*/*");

            ((Activity) context).startActivityForResult(Intent.createChooser(i, "choose files"),1000);

        }
        
        // Keeps the multi-file callback for getFileUploadCallback and returns true, telling the
        // web view that the chooser is being handled.
        public boolean onShowFileChooser(
         		WebView webView, ValueCallback<Uri[]> filePathCallback,
                 android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
        		fileUploadCallback=filePathCallback;
        		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                
                i.addCategory(Intent.CATEGORY_OPENABLE);

                i.setType("*/*");
                ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Browser"),1000);
            return true;
        }
        public void openImageChooser(ValueCallback<Uri> valueCallback) { 
     
        	setUploadCallback(valueCallback);
            
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            
            i.addCategory(Intent.CATEGORY_OPENABLE);

            // Only images are offered here; the other chooser paths accept any type.
            i.setType("image/*");
            ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Chooser"),1000);
        }

        public void openFileChooser(
        		ValueCallback valueCallback, String acceptType) {
        	setUploadCallback(valueCallback);
             
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);

            i.addCategory(Intent.CATEGORY_OPENABLE);

            i.setType("*/*");

            ((Activity) context).startActivityForResult(Intent.createChooser(i, "File Browser"),1000);

        }
   
		@Override
		public View getVideoLoadingProgressView() {
		   
		    // Inflated on first use and reused for every later video.
		    if (progressView == null) {
		        LayoutInflater inflater = LayoutInflater.from(context);
		        progressView = inflater.inflate(R.layout.layout_progress, null);
		    }
		    return progressView;

		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
		    super.onReceivedTitle(view, title);
			// Each title event inserts a new history record holding the title, the current time in
			// milliseconds as text and the page URL.
			WebsiteInfo websiteInfo = new WebsiteInfo();
			websiteInfo.setTitle(title);
	    	websiteInfo.setTime(System.currentTimeMillis()+"");
	    	websiteInfo.setUrl(view.getUrl());
	    	
	    	 
	    	HistoryBookStore historybooklist=new HistoryBookStore(context,false);
	    	historybooklist.insert(websiteInfo);  
	    
			pageTitle = title;
			if (listener != null) {
				listener.updateTitle(pageTitle);
			}

		}
		


		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
		        Message resultMsg) {
		    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}
	

		@Override
		public void onReceivedIcon(WebView webView, Bitmap bitmap) {
			super.onReceivedIcon(webView, bitmap);
			if (webView != null && webView.getUrl() != null) {
				final Bitmap icon = bitmap;
				Uri uri = Uri.parse(webView.getUrl());
				final String host = uri.getHost();
				if (host != null) {
					// The file is written on the shared pool, off the calling thread; the bitmap
					// and host are captured in final locals for that task.
					ThreadPoolManager.getSharedPool().execute(new Runnable() {
						public void run() {
							if (null != host) {
								String ext_host = host.replace(".", "_")
										.replace("/", "_").replace(":", "_");
								try {
									AppInfoUtils.saveBitmap(icon,
											AppConstants.ICON_CACHE_DIR
													+ "/" + ext_host + ".png");
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
				// A pending request from createSaveUrlBo is cleared once an icon arrives for that
				// same host.
				if (faviconPending && faviconHost != null) {
					if (faviconHost.equals(host)) {
						faviconPending = false;

					}

				}
			}

		}

		@Override
		public void onReceivedTouchIconUrl(final WebView view, final String url,
				final boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
			final String touchHost = view.getUrl() == null ? null : Uri.parse(view.getUrl()).getHost();
			if (touchHost == null) {
				return;
			}
			final String ext_host = touchHost.replace(".", "_").replace("/", "_").replace(":", "_");
			String imgFilePath = AppConstants.ICON_CACHE_DIR + "/"
					+ ext_host + ".png";
			final File imgFile = new File(imgFilePath);
			// The touch icon is downloaded only when no icon file exists yet for the host, so an
			// icon already saved by onReceivedIcon prevents the download.
			if (!imgFile.exists()) {
				ThreadPoolManager.getSharedPool().execute(new Runnable() {
					public void run() {
						ImageLoader
								.downloadImage(url,
										context,
										AppConstants.ICON_CACHE_DIR
												+ "/" + ext_host + ".png");
					}
				});
			} 
		}

    };

    private void configureSettings(X5WebView webView) {
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // When online the network is used normally, and when offline cached copies are preferred.
        // The choice is made once, when the settings are configured.
        if (NetworkUtils.isNetworkAvailable(context)) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // 1024 * 1024 * 80 bytes, that is 80 MB.
        settings.setAppCacheMaxSize(1024 * 1024 * 80);
        String cacheDirPath = context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setAppCachePath(cacheDirPath);
        String databaseDirPath = webView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(databaseDirPath);
        // Images stay blocked until onPageFinished turns them back on.
        settings.setBlockNetworkImage(true);
        setTextZoom(AppContext.textSize);
        webView.initWebViewSettings();
    }

    /**
     * Theme mode wins over night mode. isForce matters only in day mode: true injects dark text on
     * a light background, and false leaves the page unchanged.
     */
    public void applyPageTheme(boolean isForce) {
        if (BaseApplication.isThemeMode) {
            webView.loadUrl("javascript:(function(){document.getElementsByTagName('body')[0].style.background='transparent';})()");
            webView.setBackgroundColor(Color.TRANSPARENT);
            return;
        }

        if (null == webView)
            return;
        else {
            if (BaseApplication.isNightMode) {
                webView.loadUrl("javascript:(function(){document.getElementsByTagName('body')[0].style.webkitTextFillColor= '#aaaaaa';document.getElementsByTagName('body')[0].style.background='#151515';})()");
            } else {
                if (isForce)
                    webView.loadUrl("javascript:(function(){document.getElementsByTagName('body')[0].style.webkitTextFillColor= '#000000';document.getElementsByTagName('body')[0].style.background='#f8f8f8';})()");
            }
        }
    }

    public SaveUrlBO createSaveUrlBo() {
        SaveUrlBO urlBo = null;
        if (webView != null) {
            String url = webView.getUrl();
            String title = webView.getTitle();
            // Returns null when the URL is missing or the title is null or empty, so callers must
            // handle a null result.
            if (url == null || title == null || title.equals("")) {
                return null;
            }
            urlBo = new SaveUrlBO();
            urlBo.setUrl(url);
            urlBo.setFaviconUrl(Uri.parse(url).getHost() + "/favicon.ico");
            Bitmap b = webView.getFavicon();
            // Falls back to the stored favicon field. When that is also null, the host is
            // recorded, faviconPending is set, and the object is returned with a null bitmap.
            if (b == null) {
                b = favicon;
                if (b == null) {
                    faviconHost = Uri.parse(url).getHost();
                    faviconPending = true;
                }
            }
            // For one particular host, the favicon URL is replaced with a fixed address.
            if (Uri.parse(url).getHost() != null && Uri.parse(url).getHost().contains("m.58.com")) {
                urlBo.setFaviconUrl("http://www.58.com/favicon.ico");
            }
            urlBo.setFaviconBitmap(b);
            urlBo.setTitle(title);
        }
        return urlBo;
    }

    public void setAdFilterList(List<String> adFilterList) {
        this.adFilterUrls = adFilterList;
    }

    public void setAdRuleList(List<RuleItem> adRuleList) {
        this.adRules = adRuleList;
    }

    public boolean hasCustomView() {
        return customView != null;
    }

    /**
     * Does nothing when no custom view is shown.
     */
    public void hideCustomView() {
        webChromeClient.onHideCustomView();
    }

    /**
     * Clears stopped, resets the count and sends a single message 1 after 20 ms.
     */
    public void startProgressTimer() {
        stopped = false;
        progressTicks = 0;
        progressHandler.sendEmptyMessageDelayed(1, 20);
    }

    public void loadUrl(String newurl) {
        if (webView != null) {
            webView.loadUrl(newurl);
            loadedUrls.add(newurl);

        }
    }

    public void pause() {
        if (webView != null)
            webView.onPause();
    }

    public void resume() {
        if (webView != null) {
            // resumeTimers is paired with onResume so that page timers run again.
            webView.onResume();
            webView.resumeTimers();
        }
    }

	public ValueCallback<Uri> getUploadCallback() {
		return uploadCallback;
	}

	 public android.webkit.ValueCallback<Uri[]> getFileUploadCallback() {
		return fileUploadCallback;
	}
    /**
     * Shared by all three single-file chooser paths; each later chooser call replaces the callback
     * stored by an earlier one.
     */
    public void setUploadCallback(ValueCallback<Uri> uploadCallback) {
	this.uploadCallback = uploadCallback;
    }
}
