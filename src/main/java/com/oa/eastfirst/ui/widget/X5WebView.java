package com.oa.eastfirst.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 浏览器和积分页用的 X5 WebView。调用方先按需设好缓存、数据库等设置，再调 initWebViewSettings
 * 补上公共设置。
 */
public class X5WebView extends WebView {
	private static final int DAY_BACKGROUND = 0xfff8f8f8;
	private static final int NIGHT_BACKGROUND = 0xff151515;

	public X5WebView(Context context) {
		super(context);
	}

	/**
	 * 公共设置：允许 JS，按页面宽度显示，可访问本地文件，不显示横向滚动条，可获得焦点以便输入。
	 */
	public void initWebViewSettings() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		setHorizontalScrollBarEnabled(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * 网页视频进入/退出全屏时切换窗口的全屏标志（隐藏/显示状态栏）。context 不是 Activity 时不处理。
	 */
	public void setVideoFullScreen(Context context, boolean fullScreen) {
		if (!(context instanceof Activity)) {
			return;
		}
		if (fullScreen) {
			((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * true 为日间背景，false 为夜间背景，颜色与 WebViewManager 注入页面的日/夜间背景一致。
	 */
	public void setDayOrNight(boolean day) {
		setBackgroundColor(day ? DAY_BACKGROUND : NIGHT_BACKGROUND);
	}
}
