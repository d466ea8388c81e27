/*
 * Builds a header that joins a weather area and a search bar from one inflated layout, wires their
 * taps to the weather detail screen, voice input, a web-view broadcast and QR scanning, and keeps
 * the weather display current. The constructor must set up preferences before its last step,
 * loadWeather, because loadWeather reads the saved location names from them. loadWeather passes an
 * area name to fetchWeather, which runs WeatherTask. When the task finishes, refreshWeather copies
 * the first entry of the static weatherList into the views. The three theme methods swap the
 * backgrounds, text colours, alphas and icons.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.example.qr_codescan.MipcaActivityCapture;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.activity.DetailWeather;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.callback.AfterAnimationCallback;
import com.oa.eastfirst.callback.ResultCallback;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.common.ImageLoader;
import com.oa.eastfirst.common.WeatherInfo;
import com.oa.eastfirst.common.WeatherTask;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.entity.AdItem;

import java.util.ArrayList;
import java.util.List;

public class WeatherSearchHeader implements View.OnClickListener {
	private View searchBackground;
	private TextView pullTextView; // 下拉显示的TextView
	private ImageView pullImageView; // 下拉显示的ImageView

	private TextView searchText; // 搜索主界面头部按钮
	private ImageView searchIcon; // 搜索主界面头部按钮上的放大镜图标

	private TextView degreeText; // 气温
	private ImageView weatherIcon; // 天气图标
	private ImageView voiceIcon; // 语音图标
	private ImageView qrCodeIcon; // 二维码图标
	private LinearLayout pullLayout;
	private Context context;
	private ImageView activeImage; // 天气区域的活动图标
	public SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Handler handler = new Handler();
	private List<WebsiteInfo> websites = new ArrayList<WebsiteInfo>();
	/**
	 * Counts failed weather fetches; nothing in this class resets it, so an instance retries at
	 * most three times in its whole life.
	 */
	int retryCount = 0;
	/**
	 * URL of the ad image now shown, kept so bindAdBanner can skip reloading the same image.
	 */
	private String adImageUrl;
	private View rootView, contentView;

	private View weatherLayout, searchLayout;

	public WeatherSearchHeader(Context context) {
		this.context = context;
		this.rootView = LayoutInflater.from(context).inflate(
				R.layout.activity_test_homepart_layout3in1, null);

		this.pullLayout = (LinearLayout) rootView
				.findViewById(R.id.pull_layout);
		this.contentView = rootView.findViewById(R.id.content_view);

		// The pull layout starts fully transparent but still takes its space in the layout.
		ViewHelper.setAlpha(pullLayout, 0.0f);

		pullImageView = (ImageView) rootView.findViewById(R.id.pull_imageView);
		pullTextView = (TextView) rootView.findViewById(R.id.pull_textview);

		weatherLayout = (View) rootView.findViewById(R.id.layout1);
		searchLayout = (View) rootView.findViewById(R.id.layout2);

		this.searchBackground = (View) searchLayout
				.findViewById(R.id.rl_searchbg);
		this.qrCodeIcon = (ImageView) searchLayout
				.findViewById(R.id.QR_code_icon);
		this.searchIcon = (ImageView) searchLayout
				.findViewById(R.id.search_icon);
		this.voiceIcon = (ImageView) searchLayout.findViewById(R.id.iv_voice);
		this.searchText = (TextView) searchLayout.findViewById(R.id.search_text);
		this.degreeText = (TextView) weatherLayout.findViewById(R.id.degree);
		this.weatherIcon = (ImageView) weatherLayout
				.findViewById(R.id.weather_icon);
		activeImage = (ImageView) weatherLayout
				.findViewById(R.id.image_active);

		((RelativeLayout) rootView.findViewById(R.id.layout1))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast needs the context to be an Activity; the host gets the result
						// back under request code 202.
						Intent intent = new Intent(WeatherSearchHeader.this.context,
								DetailWeather.class);
						((Activity) WeatherSearchHeader.this.context)
								.startActivityForResult(intent, 202);
						((Activity) WeatherSearchHeader.this.context)
								.overridePendingTransition(R.anim.slide_in_right,
										R.anim.slide_out_left);
					}
				});
		// INVISIBLE keeps the icon's space so the search bar layout stays the same, and the click
		// listener is attached only when voice input is supported; the listener also needs the
		// context to be a MainActivity.
		if (!BaseApplication.isSurportMSC) {
			this.voiceIcon.setVisibility(View.INVISIBLE);
		} else {
			this.voiceIcon.setVisibility(View.VISIBLE);
			this.voiceIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {// 点击进行语音识别
					((MainActivity) context).VoiceInput();
				}
			});
		}
		this.searchText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the search text sends the same web-view broadcast that openWebPage and
				// ad clicks use, here with an empty url.
				Intent broadIntent = new Intent("com.dftt.addwebview");

				broadIntent.putExtra("url", "");

				WeatherSearchHeader.this.context.sendBroadcast(broadIntent);
			}
		});
		this.qrCodeIcon.setOnClickListener(new OnClickListener() {// 扫描二维码
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(WeatherSearchHeader.this.context,
								MipcaActivityCapture.class);
						// The scan result comes back to the hosting Activity under request code
						// 12.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						((Activity) WeatherSearchHeader.this.context)
								.startActivityForResult(intent, 12);
					}
				});

		// This preferences file holds the county, city and province names read by loadWeather,
		// plus the time of the last successful fetch.
		preferences = context.getSharedPreferences("save_laction",
				Context.MODE_PRIVATE);
		this.editor = preferences.edit();

		loadWeather(false);
	}

	/**
	 * For s1 "25°" and s2 "Sunny" the text is "25°\nSunny" (9 chars); chars 0 to 3 get the text_18
	 * size, and chars 3 to 9, the newline included, get text_12.
	 */
	private void setTwoLineText(TextView textView, String s1, String s2) {
		String text = s1 + "\n" + s2;
		int fontSize1 = context.getResources().getDimensionPixelSize(
				R.dimen.text_18);
		int fontSize2 = context.getResources().getDimensionPixelSize(
				R.dimen.text_12);
		SpannableStringBuilder ss = new SpannableStringBuilder(s1 + "\n" + s2);
		ss.setSpan(new AbsoluteSizeSpan(fontSize1), 0, s1.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(fontSize2), s1.length(), text.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(ss);
	}

	/**
	 * A null ad is ignored. The image is reloaded only when the URL differs, and a null URL on
	 * either side counts as a change, so the first call always binds. On tap, if the ad's package
	 * is installed the app is launched; otherwise sUrlGetFlow is set and the processed url is
	 * broadcast.
	 */
	public void bindAdBanner(Fragment fragment, final AdItem ad) {
		if (ad == null) {
			return;
		}
		if (ad.imageUrl == null || adImageUrl == null
				|| !ad.imageUrl.equals(adImageUrl)) {

			adImageUrl = ad.imageUrl;
			ImageLoader.display((Activity) context, ad.imageUrl, activeImage);
			activeImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(ad.pkg)) {
						if (FileUtils.isInstalled(context, ad.pkg)) {
							FileUtils.launchApp(context, ad.pkg);
							return;
						}
					}
					BaseApplication.sUrlGetFlow = ad.shareResultUrl;
					Intent broadIntent = new Intent("com.dftt.addwebview");
					broadIntent.putExtra("url", MainActivity.processUrl(ad.url,
							context));
					context.sendBroadcast(broadIntent);
				}
			});

		}
	}

	/**
	 * The cast needs the view with id rl_searchbg to be an ImageView, or a ClassCastException is
	 * thrown.
	 */
	public ImageView getSearchBackground() {
		return (ImageView) this.searchBackground;
	}

	/**
	 * White text and full alpha on every icon, for darker title bars.
	 */
	public void setLightTextColors(AfterAnimationCallback callback) {
		this.degreeText.setTextColor(Color.WHITE);
		this.searchText.setTextColor(Color.WHITE);
		this.pullTextView.setTextColor(Color.WHITE);
		ViewHelper.setAlpha(voiceIcon,1.0f);
		ViewHelper.setAlpha(qrCodeIcon,1.0f);
		ViewHelper.setAlpha(searchIcon,1.0f);
		ViewHelper.setAlpha(weatherIcon, 1.0f);
		ViewHelper.setAlpha(pullImageView, 1.0F);
	}

	/**
	 * Grey 0xff666666 text with icons at 80% alpha, used by the night theme.
	 */
	public void setDarkTextColors(AfterAnimationCallback callback) {
		this.degreeText.setTextColor(0xff666666);
		this.searchText.setTextColor(0xff666666);
		this.pullTextView.setTextColor(0xff666666);
		ViewHelper.setAlpha(voiceIcon,0.8f);
		ViewHelper.setAlpha(qrCodeIcon, 0.8f);
		ViewHelper.setAlpha(searchIcon, 0.8F);
		ViewHelper.setAlpha(weatherIcon, 0.8f);
		ViewHelper.setAlpha(pullImageView, 0.8F);

	}

	public View getWeatherLayout() {
		return weatherLayout;
	}

	public View getSearchLayout() {
		return searchLayout;
	}

	public View getPullImageView() {
		return pullImageView;
	}

	public View getPullTextView() {
		return pullTextView;
	}

	public View getPullLayout() {
		return pullLayout;
	}

	public View getRootView() {
		return rootView;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * replaceAll reads the degree_icon resource as a regular expression and removes each match.
	 */
	private String stripDegreeIcon(String now2) {
		String newStr = now2.replaceAll(context.getResources().getString(
				R.string.degree_icon), "");
		if (newStr == null || newStr.equals("")) {
			return "";
		} else {
			return "" + newStr;
		}
	}

	/**
	 * Views are looked up again by id, not taken from the fields. A null or empty list leaves the
	 * display unchanged, and any exception is only printed.
	 */
	public void refreshWeather() {
		try {
			WeatherInfo weatherInfo;
			if (weatherList != null && weatherList.size() > 0) {
				weatherInfo = weatherList.get(0);
				setTwoLineText((TextView) rootView.findViewById(R.id.degree),
						weatherInfo.temperature, weatherInfo.weather);
				((ImageView) rootView.findViewById(R.id.weather_icon))
						.setImageResource(weatherInfo.iconRes);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the most specific saved name: county, then city, then province. For example, with no
	 * county and city "X" saved, "X" is used. If refresh is true, every saved key, the fetch time
	 * included, is cleared and a new location is always requested; otherwise a location is
	 * requested only when no name is saved.
	 */
	public void loadWeather(boolean refresh) {
		String provinceName = preferences.getString("key_province_name", null);
		String cityName = preferences.getString("key_city_name", null);
		String countyName = preferences.getString("key_county_name", null);

		String adCode = null;
		if (countyName != null) {
			adCode = countyName;
		} else if (cityName != null) {
			adCode = cityName;
		} else if (provinceName != null) {
			adCode = provinceName;
		}
		if (refresh) {
			editor.clear().commit();
		}

		if (adCode != null && !refresh) {
			fetchWeather(adCode);
		} else {
			FileUtils.requestLocation(context, new ResultCallback() {
				@Override
				public void onResult(Object input) {
					fetchWeather((String) input);

				}
			});
		}
	}

	/**
	 * The Handler is created on the calling thread, so messages arrive there. MSG_DONE refreshes
	 * the views and stores the current time. MSG_ERROR schedules loadWeather(false) after 6000 ms
	 * while retryCount is below 3, so the fourth error ends the retries.
	 */
	private void fetchWeather(String adcode) {
		new WeatherTask(context, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WeatherTask.MSG_DONE:
					refreshWeather();
					WeatherSearchHeader.this.editor.putLong("time",
							System.currentTimeMillis());
					WeatherSearchHeader.this.editor.commit();
					break;
				case WeatherTask.MSG_ERROR:
					if (retryCount < 3) {
						retryCount++;
						if (rootView != null) {
							// 没数据时，进行重试联网
							rootView.postDelayed(new Runnable() {
								@Override
								public void run() {
									loadWeather(false);
								}
							}, 6000);
						}
					}
					break;
				}
			}
		}, adcode, 1, this).execute();
	}

	private void openWebPage(String url) {
		Intent broadIntent = new Intent("com.dftt.addwebview");
		broadIntent.putExtra("url", url);
		context.sendBroadcast(broadIntent);
	}

	/**
	 * Left empty: every real tap is handled by the anonymous listeners set in the constructor.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns the root view, so a title bar background colour covers the whole header.
	 */
	public View getTitleBar() {
		return rootView;
	}

	/**
	 * The day theme uses the normal rounded search background, the title bar colour resource and
	 * light text.
	 */
	public void applyDayTheme(AfterAnimationCallback callback) {
		getSearchBackground().setImageResource(R.drawable.bg_comm_corner);
		setLightTextColors(null);
		getTitleBar().setBackgroundColor(
				context.getResources().getColor(R.color.bg_titlebar));
		this.voiceIcon.setImageResource(R.drawable.bg_voice);
		this.qrCodeIcon.setImageResource(R.drawable.bg_qr);
		this.searchIcon.setImageResource(R.drawable.fos_recom_search_s);
	}

	/**
	 * The night theme uses a dark grey 0xff303030 bar, the night search background and the dimmed
	 * grey text.
	 */
	public void applyNightTheme(AfterAnimationCallback callback) {
		getSearchBackground().setImageResource(R.drawable.bg_comm_corner_night);
		getTitleBar().setBackgroundColor(0xff303030);
		setDarkTextColors(null);
		this.voiceIcon.setImageResource(R.drawable.bg_voice);
		this.qrCodeIcon.setImageResource(R.drawable.bg_qr);
		this.searchIcon.setImageResource(R.drawable.fos_recom_search_s);

	}

	/**
	 * 0x20000000 is black at alpha 0x20 (about 12.5%), so the skin shows through. The icons switch
	 * to their theme variants.
	 */
	public void applyThemeSkin(AfterAnimationCallback callback) {
		getTitleBar().setBackgroundColor(0x20000000);
		getSearchBackground().setImageResource(R.drawable.bg_comm_corner_night);
		setLightTextColors(null);
		this.voiceIcon.setImageResource(R.drawable.bg_voice_theme);
		this.qrCodeIcon.setImageResource(R.drawable.bg_qr_theme);
		this.searchIcon.setImageResource(R.drawable.fos_recom_search_s_theme);
	}

	/**
	 * Static, so every instance shares it; refreshWeather reads only index 0.
	 */
	public static ArrayList<WeatherInfo> weatherList;// 存储天气信息的list集合
}
