/*
 * Wraps one X5 web view as a browser page. createWebView builds the view together with a
 * WebViewManager, which reports page URLs and titles back through updateTitle. loadUrl uses isUrl
 * to decide whether the input is an address or a search term, rewrites it with normalizeUrl, sets
 * state and searchMode to match, loads it and syncs cookies. searchMode is shared between loading
 * and title handling, because titles reach history only outside search mode. A web view must
 * exist, from the one-argument constructor or from createWebView, before loadUrl, reload or
 * enterFullScreen is called.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.entity.RuleItem;
import com.oa.eastfirst.manager.WebAdView;
import com.oa.eastfirst.ui.widget.X5WebView;
import com.oa.eastfirst.view.channel.ChannelItem;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class WebPage {

    /**
     * Static, so one params instance is shared by every page.
     */
    protected static final FrameLayout.LayoutParams centeredLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);


    private X5WebView webView;

    private ImageView faviconView;

    private ImageView iconView;

    private TextView titleView;

    private Button actionButton;

    private ListView listView;

    View view;

    private View headerView;

    private View footerView;

    private int topMargin;

    private int bottomMargin;

    private int leftMargin;

    private int rightMargin;

    /**
     * Receives each non-empty value passed to updateTitle outside search mode. WebViewManager
     * passes both the starting URL and page titles, so entries mix addresses and titles and can
     * repeat.
     */
    public List<String> history = new ArrayList<String>();

    public WebViewManager webManager;

    final int STATE_HOME = 1;

    final int STATE_DETAIL = 2;

    final int STATE_SEARCH = 3;

    final int STATE_URL = 4;

    /**
     * Starts in STATE_HOME. Within this class only loadUrl changes it, to STATE_URL or
     * STATE_SEARCH.
     */
    int state = STATE_HOME;

    boolean loaded;

    boolean searchMode;

    protected final FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    public MainActivity activity;

    /**
     * Created on the thread that builds the page, so anything posted to it runs on that thread's
     * looper.
     */
    Handler handler = new Handler();

    private View contentView;

    boolean visible = true;

    private WebAdView dataManager;
    
    
	private TopNewsInfo newsInfo = null;
	
	
	public String currentUrl;
	
	private boolean nightMode = false;

    public WebPage(Context context) {
        activity = (MainActivity) context;
        createWebView();
    }

    /**
     * Stores only the URL and the activity and creates no web view, so createWebView must be
     * called before getView, loadUrl or reload.
     */
    public WebPage(Context context,String url) {
        currentUrl = url;
        activity = (MainActivity) context;
    }
    public View getView()
    {
    	return webView;
    }
    public View createWebView() {
        webView = new X5WebView(activity);
    	webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        webView.setDownloadListener(new UrlDownloadListener());
        // Passing this page lets the manager call updateTitle on page start, page finish and title
        // events.
        webManager = new WebViewManager(this, webView, null, activity);
        return webView;
    }
    public void onShow()
    {
    }
    private void initDataManager() {
        dataManager = new WebAdView(activity);
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onPageLoad() {
    }

    public void onError() {
    }

    public void onHidden() {
    }



    public void onReload() {
    }

    private void initViews() {
    }

    public void reload() {
        loadUrl(currentUrl);
    }

    public void loadUrl(String url) {
        // The fixed address is turned into null. isUrl rejects null and the empty check below then
        // returns, so that address is never loaded.
        if ("http://www.search.com/".equals(url)) {
            url = null;
        }
        if (isUrl(url)) {
            searchMode = false;
            state = STATE_URL;
        } else {
           
            // Null or empty input returns here, before any state, mode or cookie change.
            if (TextUtils.isEmpty(url))
                return;

            searchMode = true;
            state = STATE_SEARCH;
        }
        // Mode and state are set from the raw input before normalizing. normalizeUrl repeats the
        // same isUrl test, so the chosen branch and the rewritten URL agree.
        String eurl = normalizeUrl(url);
        MainActivity.sClickBackPressed = false;
        webView.loadUrl(eurl);
        
        webView.setDayOrNight(true);
        // Keeps the normalized form, which reload later passes back into loadUrl.
        this.currentUrl = eurl;
        // Failures while syncing cookies are swallowed, so they cannot interrupt a load that has
        // already been started.
        try
        {
	        CookieSyncManager.createInstance(activity);
	    	CookieSyncManager.getInstance().sync();
        }
        catch (Exception e) {
		}
    }

    public boolean isUrl(String url) {
        return url != null && !url.equals("")
                && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")
                        || url.split("\\.").length > 2);
    }

    public String normalizeUrl(String url) {
        String result = "";
        if (isUrl(url)) {
            if (url != null && url.startsWith("http://")) {
                String tmpStr = url.replaceFirst("^(http://)+", "");
                if (!tmpStr.equals("")) {
                    result = "http://" + tmpStr;
                } else {
                    result = url;
                }
            } else {
                result = url;
            }

            if (result != null && result.startsWith("https://")) {
                String tmpStr = result.replaceFirst("^(https://)+", "");
                if (!tmpStr.equals("")) {
                    result = "https://" + tmpStr;
                }
            }

            if (result != null && result.startsWith("https://http://")) {
                String tmpStr = result.substring("https://http://".length());
                if (!tmpStr.equals("")) {
                    result = "http://" + tmpStr;
                }
            }

            if (result != null && result.startsWith("http://https://")) {
                String tmpStr = result.substring("http://https://".length());
                if (!tmpStr.equals("")) {
                    result = "http://" + tmpStr;
                }
            }

            if (!result.startsWith("http://") && !result.startsWith("https://")) {
                result = "http://" + result;
            }
        } else {
            if (url != null) {
            	result = AppConstants.BAIDU_SEARCH_URL+url;
            	setNightMode(false);
            }
        }
        return result;
    }

    public X5WebView getWebView() {
        return webView;
    }

    public void setAdFilterList(List<String> adFilterList) {
        if (webManager != null) {
            webManager.setAdFilterList(adFilterList);
        }
    }

    public void setAdRuleList(List<RuleItem> adRuleList) {
        if (webManager != null) {
            webManager.setAdRuleList(adRuleList);
        }
    }

    public WebViewManager getWebManager() {
        return webManager;
    }

    public void setTitle(String title) {
        if (titleView != null && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * While in search mode, neither the title view nor history is touched.
     */
    public void updateTitle(String updateTitle) {
        if (!searchMode) {
            if (this.titleView != null && !TextUtils.isEmpty(updateTitle)) {
                this.titleView.setText(updateTitle);
            }
            if (history != null && !TextUtils.isEmpty(updateTitle)) {
                history.add(updateTitle);
            }
        }
    }

  

    public void onRefresh() {
    }

    private void onBindTitle(String title) {
    }



    /**
     * True in every state except STATE_HOME, including search.
     */
    public boolean isInDetailState() {
        return state != STATE_HOME;
    }

    public void onBack() {
    }

    public void onForward() {
    }



  

    public boolean isTabState() {
        return state == STATE_DETAIL;
    }

    /**
     * Returns false only in STATE_HOME, leaving the press to the caller. In every other state it
     * reports the press as handled.
     */
    public boolean handleBack() {
        if (state == STATE_HOME) {
            return false;
        } else {
            onForward();
            return true;
        }
    }

    /**
     * In full-screen mode the page fills its container, without the room kept for the bottom
     * bar.
     */
    public void enterFullScreen() {
        // createWebView sets RelativeLayout params, which carry margins. Unless a parent has
        // replaced them, the bottom margin below is therefore cleared.
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
        }
        webView.setLayoutParams(params);
    }

    public void setNightMode(boolean night) {
        this.nightMode = night;
    }

    /**
     * Null and anything other than a ChannelItem are ignored. A channel of type "hot" turns night
     * mode on, and any other type turns it off.
     */
    public void bindData(Object data) {
        if (null == data || !(data instanceof ChannelItem))
            return;
        else {
            ChannelItem channel = (ChannelItem) data;
        
            if("hot".equals(channel.type)) {
               setNightMode(true);
            }
            else {
              setNightMode(false);
            }
            
            onBindTitle(channel.name);
            
           
        }
    }

   /**
    * Asks MainActivity whether the requested URL is one it treats as a download.
    */
   private class UrlDownloadListener implements
		DownloadListener {

	@Override
	public void onDownloadStart(final String url, String userAgent,
			String contentDisposition, String mimetype,
			long contentLength) {

		// A new thread runs the check for each download. A negative result is posted back through
		// the page's handler.
		new Thread()
		{

			public void run()
			{
				if(!MainActivity.isDownloadUrl(activity, url))
				{
					handler.post(new Runnable()
					{						
					@Override
					public void run()
					{	
						}
					});
				}
			}
		}.start();
		return;
	}
}

}
