package com.miraria.mobiletool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miraria.R;
import com.miraria.control.MarqueeTextView;
import com.oa.eastfirst.application.BaseApplication;
import com.songheng.framework.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Global settings and screen geometry of the window module. Everything is static and is set up
 * from the application Context when the class is first used.
 *
 * Sizes are laid out for a screen 480 pixels wide: Ratio scales a size to this screen, RatioFont
 * a font size; the intN fields are Ratio(N).
 */
public class Setting {

	/** Server root; ends with "/" because paths such as "tools/getcity.aspx" are appended. */
	public static String WebRoot = "http://www.mobilewindow.example/";

	/** Directory that downloads are saved to. */
	public static String CurrentAppPath;

	public static String ThemePackage = "com.mobilewindow.theme.windowsstyle";
	public static String DefaultScreenLoader = "windowsstyle";

	/** The custom font chosen in the decor centre (config DecorCurrentFont), or null. */
	public static Typeface ThemeFontTypeface;

	public static int ScreenWidth;
	public static int ScreenHeight;
	/** The last raw touch point, written by the controls. */
	public static int MouseX;
	public static int MouseY;

	public static boolean IsNeedRefreshAppList = true;
	public static boolean IsNeedCheckAppList = false;

	public static PackageManager pm;
	public static ActivityManager am;

	public static int int4, int5, int6, int7, int10, int12, int20, int30, int36, int200, int210;

	private static final String CONFIG_NAME = "Setting";
	private static final float DESIGN_WIDTH = 480f;

	private static Context instance;
	private static float density;
	private static float scale;

	static {
		Context context = getInstance();
		pm = context.getPackageManager();
		am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		ScreenWidth = dm.widthPixels;
		ScreenHeight = dm.heightPixels;
		density = dm.density;
		scale = Math.min(ScreenWidth, ScreenHeight) / DESIGN_WIDTH;
		int4 = Ratio(4);
		int5 = Ratio(5);
		int6 = Ratio(6);
		int7 = Ratio(7);
		int10 = Ratio(10);
		int12 = Ratio(12);
		int20 = Ratio(20);
		int30 = Ratio(30);
		int36 = Ratio(36);
		int200 = Ratio(200);
		int210 = Ratio(210);
		CurrentAppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download";
		String font = GetConfig(context, "DecorCurrentFont", "");
		if (!TextUtils.isEmpty(font) && new File(font).exists()) {
			ThemeFontTypeface = Typeface.createFromFile(font);
		}
	}

	/**
	 * The application Context.
	 */
	public static Context getInstance() {
		if (instance == null) {
			instance = BaseApplication.getContext();
		}
		return instance;
	}

	/** A size of the 480-wide layout scaled to this screen, in pixels. */
	public static int Ratio(int size) {
		return (int) (size * scale + 0.5f);
	}

	/** A font size of the 480-wide layout scaled to this screen, in sp for setTextSize. */
	public static float RatioFont(int size) {
		return size * scale / density;
	}

	public static String GetConfig(Context context, String key, String def) {
		return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(key, def);
	}

	public static void SetConfig(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}

	/**
	 * A colour of the theme kept in the config as "#RRGGBB" or "#AARRGGBB"; def when none is set.
	 */
	public static int GetColorConfigFromTheme(Context context, String key, int def) {
		String value = GetConfig(context, key, "");
		if (TextUtils.isEmpty(value)) {
			return def;
		}
		return Color.parseColor(value);
	}

	/**
	 * Decodes a drawable resource in RGB_565 to save memory.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			FileUtils.closeQuietly(is);
		}
	}

	/**
	 * Decodes an image file in RGB_565; null when it cannot be read.
	 */
	public static Bitmap readBitMap(Context context, String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeFile(path, opt);
	}

	/**
	 * Decodes an image file subsampled by a power of two so that it is not much larger than
	 * width x height; null when it cannot be read.
	 */
	public static Bitmap getBmpFromFile(String path, int width, int height) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		int sample = 1;
		while (opt.outWidth / (sample * 2) >= width && opt.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opt.inJustDecodeBounds = false;
		opt.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opt);
	}

	public static AbsoluteLayout.LayoutParams CreateLayoutParams(int x, int y, int width, int height) {
		return new AbsoluteLayout.LayoutParams(width, height, x, y);
	}

	/** Creates a TextView with text and adds it to parent at x, y with the given size. */
	public static TextView AddTextView(Context context, ViewGroup parent, String text, int x, int y, int width, int height) {
		TextView textView = new TextView(context);
		textView.setText(text);
		parent.addView(textView, CreateLayoutParams(x, y, width, height));
		return textView;
	}

	/** Creates an EditText with text and adds it to parent at x, y with the given size. */
	public static EditText AddEditText(Context context, ViewGroup parent, String text, int x, int y, int width, int height) {
		EditText editText = new EditText(context);
		editText.setText(text);
		parent.addView(editText, CreateLayoutParams(x, y, width, height));
		return editText;
	}

	/**
	 * Creates an always-scrolling TextView and adds it to parent. Outside an AbsoluteLayout the
	 * position is ignored and the view wraps its text.
	 */
	public static MarqueeTextView AddAlwaysMarqueeTextView(Context context, ViewGroup parent, String text, int x, int y, int width, int height) {
		MarqueeTextView textView = new MarqueeTextView(context);
		textView.setText(text);
		if (parent instanceof AbsoluteLayout) {
			parent.addView(textView, CreateLayoutParams(x, y, width, height));
		} else {
			parent.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return textView;
	}

	/** Width in pixels of text drawn at the given font size (sp). */
	public static int GetTextViewWidth(Context context, String text, float textSize) {
		TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		return (int) textView.getPaint().measureText(text) + textView.getPaddingLeft() + textView.getPaddingRight();
	}

	/**
	 * The place of a view in its AbsoluteLayout, read from its layout params (so it is known
	 * before layout). Views with other params get left and top 0.
	 */
	public static Rect GetRect(View view) {
		Rect rect = new Rect();
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof AbsoluteLayout.LayoutParams) {
			rect.left = ((AbsoluteLayout.LayoutParams) lp).x;
			rect.top = ((AbsoluteLayout.LayoutParams) lp).y;
		}
		rect.width = lp.width;
		rect.height = lp.height;
		rect.right = rect.left + rect.width;
		rect.bottom = rect.top + rect.height;
		return rect;
	}

	public static class Rect {
		public int left, top, right, bottom, width, height;

		public Rect() {
		}
	}

	public static void ShowCommonMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called after an OutOfMemoryError: asks for a collection so that the next try may succeed.
	 */
	public static void ReSetOriginal(Context context) {
		System.gc();
	}

	/** Hides the soft keyboard opened for view. */
	public static void closeBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Tells the user, before a reload, when there is no network.
	 */
	public static void showToast(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, R.string.internet_cannot_use, Toast.LENGTH_SHORT).show();
		}
	}

	/** Removes sep from both ends of s, repeatedly. */
	public static String DealTrim(String s, String sep) {
		while (s.startsWith(sep)) {
			s = s.substring(sep.length());
		}
		while (s.endsWith(sep)) {
			s = s.substring(0, s.length() - sep.length());
		}
		return s;
	}

	public static String UrlEncode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
