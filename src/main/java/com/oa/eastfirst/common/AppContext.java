package com.oa.eastfirst.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.miraria.ui.statusbar.SystemBarHelper;
import com.oa.eastfirst.application.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 全局上下文与界面工具：应用 Context、主线程执行、状态栏着色、字号、时间显示等。
 */
public class AppContext {

	/** 写入 "text_size" 的四档字号 */
	public static final int fontSizeSmall = 14;
	public static final int fontSizeMid = 16;
	public static final int fontSizeBig = 18;
	public static final int fontSizeBiggest = 20;

	/** 当前字号（"text_size"，默认中号） */
	public static int textSize = fontSizeMid;

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 应用的 Context（BaseApplication.onCreate 之后可用）
	 */
	public static Context getContext() {
		return BaseApplication.getContext();
	}

	/**
	 * 在 BaseApplication.onCreate 中调用：读取保存的字号
	 */
	public static void init() {
		textSize = ConfigPrefs.getInt(getContext(), "text_size", fontSizeMid);
	}

	/**
	 * 页面 setContentView 之后调用：按当前日间/夜间模式给状态栏着色
	 */
	public static void register(Activity activity) {
		if (BaseApplication.isNightMode) {
			setStatusBar(activity, R.color.night_tab_background, true);
		} else {
			setStatusBar(activity, R.color.bg_titlebar, true);
		}
	}

	/**
	 * 状态栏着色（颜色或 drawable 资源），whiteText 为状态栏文字是否为白色
	 */
	public static void setStatusBar(Activity activity, int res, boolean whiteText) {
		try {
			if (Build.VERSION.SDK_INT >= 19) {
				Window window = activity.getWindow();
				WindowManager.LayoutParams winParams = window.getAttributes();
				winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				window.setAttributes(winParams);
			}
			SystemBarHelper systemBarHelper = new SystemBarHelper(activity);
			systemBarHelper.setStatusTextWhite(whiteText);
			systemBarHelper.setStatusBarColor(res);
			systemBarHelper.apply(false, activity);
		} catch (Exception e) {
		}
	}

	/**
	 * 在主线程执行（已在主线程时直接执行）
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			BaseApplication.getHandler().post(runnable);
		}
	}

	public static int getColor(int res) {
		return getContext().getResources().getColor(res);
	}

	public static String getString(int res) {
		return getContext().getString(res);
	}

	public static View inflate(int layoutRes) {
		return View.inflate(getContext(), layoutRes, null);
	}

	public static int dpToPx(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static void setBackgroundColor(View view, int colorRes) {
		view.setBackgroundColor(getColor(colorRes));
	}

	/** NewsAdapter.getLabelType 的角标序号: 推广、热、视频、专题、图、荐、暖、小说 */
	private static final int[] LABEL_ICONS = {R.drawable.label_tuiguang, R.drawable.label_re,
			R.drawable.label_video, R.drawable.label_zhuanti, R.drawable.label_tu, R.drawable.label_jian,
			R.drawable.label_nuan, R.drawable.label_novel};

	/**
	 * 新闻列表时间左侧的栏目角标
	 */
	public static void setLabelIcon(TextView textView, int labelType) {
		Drawable drawable = getContext().getResources().getDrawable(LABEL_ICONS[labelType]);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 新闻时间（毫秒）显示为 "刚刚"、"N分钟前"、"N小时前"、"昨天"、"两天前"，更早的为 "三天前"
	 */
	public static String formatTimestamp(long ms) {
		long diff = System.currentTimeMillis() - ms;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 2 * DAY) {
			return "昨天";
		} else if (diff < 3 * DAY) {
			return "两天前";
		}
		return "三天前";
	}

	/**
	 * 新闻的 date 字段（yyyy-MM-dd HH:mm[:ss]）按 formatTimestamp 显示，解析不了时原样返回
	 */
	public static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };
		for (String pattern : patterns) {
			try {
				Date d = new SimpleDateFormat(pattern).parse(date);
				return formatTimestamp(d.getTime());
			} catch (ParseException e) {
			}
		}
		return date;
	}

	/**
	 * 列表上次刷新时间的提示文字
	 */
	public static String formatRefreshTime(long now, long last) {
		long diff = last <= 0 ? 0 : now - last;
		if (diff < MINUTE) {
			return "刚刚更新";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前更新";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前更新";
		}
		return diff / DAY + "天前更新";
	}
}
