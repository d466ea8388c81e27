/*
 * Collects device, app and logged-in user data into fields and turns them into request parameters.
 * The constructors all run initDefaults, which fills the device and app fields from
 * application-wide state and then calls loadUserInfo. The news constructor also derives articleId
 * for comment requests. getBaseParams returns the shared device fields as name/value pairs, and
 * subclasses add their own fields after them. buildQueryString and buildTabValues flatten such a
 * list into a single string.
 */
package com.oa.eastfirst.comment;

import android.content.Context;
import android.text.TextUtils;

import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.AppInitializer;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.songheng.framework.util.AppInfoUtils;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.NetworkUtils;

import com.oa.eastfirst.domain.TopNewsInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamBuilder {
	/**
	 * Separators used by buildTabValues and buildQueryString to join pairs.
	 */
	private static final String tabSeparator = "\t";
	private static final String paramSeparator = "&";
	private static final String keyValueSeparator = "=";
	protected static final String girlAvatarUrl = "http://imgmini.news.example/ttapp/girl.png";
	protected static final String boyAvatarUrl = "http://imgmini.news.example/ttapp/boy.png";
	protected static final String defaultAvatarUrl = "http://imgmini.news.example/ttapp/default.png";

	protected String deviceId;
	/**
	 * Set once in initDefaults, so every parameter list from one builder carries the same ts.
	 */
	protected long timestamp;
	protected String rawId;
	protected String encodedId;
	protected String androidId;
	protected List<String> extraParams;
	protected String ime;
	protected String screenSize;
	/**
	 * These stay null unless loadUserInfo finds a logged-in user, and null values are then sent as
	 * they are.
	 */
	protected String userId = null;
	protected String userName = null;
	protected String userPic = null;
	protected String platform;
	protected String extraInfo = null;
	protected String deviceModel;
	protected String osVersion;
	protected String packageName;
	protected String networkType;
	protected String channelId;
	protected String channelCode;
	protected String appVersion;
	protected String appName;
	protected String appType;
	protected String appQid;
	protected float pixelDensity;

	protected Context context;
	protected TopNewsInfo newsInfo;
	/**
	 * Null when the builder was made without a TopNewsInfo.
	 */
	protected String articleId;
	protected String userComment;
	protected String commentCount;

	/**
	 * Fields are read from the application context and static application state, not from the
	 * context passed in. That context is only stored for subclasses.
	 */
	public ParamBuilder(Context context) {
		this.context = context;

		initDefaults();
	}

	/**
	 * 评论请求：articleId 取新闻的 rowkey，没有时取新闻地址。
	 */
	public ParamBuilder(Context context, TopNewsInfo newsInfo, String userComment, String commentCount) {
		this(context);
		this.newsInfo = newsInfo;
		if (newsInfo != null) {
			articleId = TextUtils.isEmpty(newsInfo.getRowkey()) ? newsInfo.getUrl() : newsInfo.getRowkey();
		}
		this.userComment = userComment;
		this.commentCount = commentCount;
	}

	/**
	 * 设备与应用的公共参数
	 */
	public List<NameValuePair> getBaseParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("platform", platform));
		params.add(new BasicNameValuePair("apptypeid", appType));
		params.add(new BasicNameValuePair("appver", appVersion));
		params.add(new BasicNameValuePair("ime", ime));
		params.add(new BasicNameValuePair("deviceid", deviceId));
		params.add(new BasicNameValuePair("androidid", androidId));
		params.add(new BasicNameValuePair("qid", channelId));
		params.add(new BasicNameValuePair("appqid", appQid));
		params.add(new BasicNameValuePair("os", osVersion));
		params.add(new BasicNameValuePair("screen", screenSize));
		params.add(new BasicNameValuePair("network", networkType));
		params.add(new BasicNameValuePair("pkg", packageName));
		params.add(new BasicNameValuePair("ts", String.valueOf(timestamp)));
		return params;
	}

	/**
	 * extraParams is only stored here.
	 */
	public ParamBuilder(Context context, List<String> extraParams) {
		this(context);
		this.extraParams = extraParams;

	}

	protected void initDefaults() {
		appVersion = AppConstants.APP_VERSION;
		appName = "YOUR_APP_TYPE_ID";
		pixelDensity = BaseApplication.mPixelDensityF;
		// Stored as "widthxheight" in pixels, for example "1080x1920".
		screenSize = AppContext.getContext().getResources().getDisplayMetrics().widthPixels + "x" + AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
		ime = BaseApplication.ime;
		// Captured in milliseconds at construction and reused by getBaseParams, not refreshed per
		// request.
		timestamp = System.currentTimeMillis();
		rawId = NetworkUtils.getRawId();
		encodedId = URLEncoder.encode(rawId);
		channelId = AppInitializer.getChannel(AppContext.getContext());
		networkType = NetworkUtils.getNetworkType(AppContext.getContext());
		deviceId = AppInfoUtils.getImei(AppContext.getContext());
		packageName = AppContext.getContext().getPackageName();
		appQid = AppConstants.KEY_APP_QID;
		androidId = AppInfoUtils.getAndroidId(AppContext.getContext());
		platform = "gsbAndroid";
		appType = "YOUR_APP_TYPE_ID";
		// The "Android" prefix is joined to the version with no space.
		osVersion = "Android" + AppInfoUtils.getOsVersion();
		extraInfo = null;
		loadUserInfo();
	}

	/**
	 * Runs last in initDefaults. When nobody is logged in, userId, userName and userPic keep their
	 * null values.
	 */
	protected void loadUserInfo() {
		LoginManager loginManager = LoginManager.getInstance(AppContext.getContext());
		if (loginManager.isLoggedIn()) {
			userId = loginManager.getLoginInfo(AppContext.getContext()).getAccid();
			userName = loginManager.getLoginInfo(AppContext.getContext()).getNickname();
			userPic = "";
			// userPic has just been set to "", so this branch is always taken and the avatar is
			// always chosen by sex.
			if (TextUtils.isEmpty(userPic)) {
				int sex = loginManager.getLoginInfo(AppContext.getContext()).getSex();
				// Sex 2 selects the girl avatar, 1 the boy avatar, and any other value the default
				// one.
				if (sex == 2) {
					userPic = girlAvatarUrl;
				} else if (sex == 1) {
					userPic = boyAvatarUrl;
				} else {
					userPic = defaultAvatarUrl;
				}
			}
		}
	}

	/**
	 * Joins pairs as name=value separated by "&" without URL-encoding them. [(a,1),(b,2)] becomes
	 * "a=1&b=2". A null or empty list returns null.
	 */
	public String buildQueryString(List<NameValuePair> params) {
		if (params == null || params.size() == 0)
			return null;
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			String name = pair.getName();
			String value = pair.getValue();
			stringBuilder.append(name + keyValueSeparator + value + paramSeparator);
		}
		// Cuts off the trailing "&" added by the last pass of the loop.
		String queryString = stringBuilder.substring(0, stringBuilder.length() - 1);
		return queryString;
	}

	/**
	 * Joins only the values with tabs, ignoring names, so [(a,1),(b,2)] becomes "1\t2". A null or
	 * empty list returns null, and the trailing tab is cut off below.
	 */
	public String buildTabValues(List<NameValuePair> params) {
		if (params == null || params.size() == 0)
			return null;
		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			NameValuePair pair = params.get(i);
			String name = pair.getName();
			String value = pair.getValue();
			stringBuilder.append(value + tabSeparator);
		}
		String queryString = stringBuilder.substring(0, stringBuilder.length() - 1);
		return queryString;
	}

}
