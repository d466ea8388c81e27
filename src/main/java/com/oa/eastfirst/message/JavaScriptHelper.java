package com.oa.eastfirst.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oa.eastfirst.activity.ActiveShareActivity;

import org.json.JSONObject;

/**
 * Bridge between the points pages and the app. A page asks for a native action by loading a
 * "js-m-action://" URL; the activity then calls the page's JS function of that name through
 * excuteJavaScript, and the page answers through the methods below, exposed to it as
 * window.JavaScriptHelper.
 */
public class JavaScriptHelper {
    private static final String INTERFACE_NAME = "JavaScriptHelper";
    private Activity activity;

    public JavaScriptHelper(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(WebView webView) {
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    /**
     * Calls the page's function, e.g. "newWebViewWithUrl" with true runs
     * javascript:newWebViewWithUrl(true).
     */
    public void excuteJavaScript(WebView webView, String functionName, boolean isApp) {
        webView.loadUrl("javascript:" + functionName + "(" + isApp + ")");
    }

    /**
     * Opens the URL the page hands back in a new exchange page.
     */
    @JavascriptInterface
    public void newWebViewWithUrl(final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, IntegralExchangeDetailActivity.class);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shares what the page hands back as JSON with the keys title, content, url, icon and tips,
     * through the share screen.
     */
    @JavascriptInterface
    public void shareWithWebdata(String data) {
        try {
            JSONObject json = new JSONObject(data);
            final Intent intent = new Intent(activity, ActiveShareActivity.class);
            intent.putExtra("title", json.optString("title"));
            intent.putExtra("content", json.optString("content"));
            intent.putExtra("url", json.optString("url"));
            intent.putExtra("icon", json.optString("icon"));
            intent.putExtra("tips", json.optString("tips"));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
    }
}
