package com.oa.eastfirst.account.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.domain.AccountInfo;
import com.oa.eastfirst.domain.LoginInfo;
import com.songheng.framework.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Observable;

/**
 * 登录管理：保存当前(或最近一次)的登录信息和在线状态，登录数据变动时通知观察者(通知数据为 Integer 类型)。
 */
public class LoginManager extends Observable {
	/** 账号登录成功 */
	public static final int TYPE_LOGIN = 1;
	/** 退出登录 */
	public static final int TYPE_LOGOUT = 2;

	private static final String PREFS_NAME = "login_manager";
	private static final String KEY_LOGIN_INFO = "login_info";
	private static final String KEY_ONLINE = "online";
	private static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
	private static final String KEY_ACCESS_TOKEN = "access_token";

	private static LoginManager instance;

	private Context context;
	private LoginInfo loginInfo;
	private boolean online;
	private int lastLoginType;
	private String accessToken;

	private LoginManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		SharedPreferences sp = getPrefs(this.context);
		loginInfo = readLoginInfo(sp.getString(KEY_LOGIN_INFO, null));
		online = sp.getBoolean(KEY_ONLINE, false);
		lastLoginType = sp.getInt(KEY_LAST_LOGIN_TYPE, 0);
		accessToken = sp.getString(KEY_ACCESS_TOKEN, "");
	}

	public static synchronized LoginManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoginManager(context);
		}
		return instance;
	}

	/**
	 * 当前或最近一次保存的登录信息，从未登录过时为 null
	 */
	public LoginInfo getLoginInfo(Context context) {
		return loginInfo;
	}

	/** 是否已登录 */
	public boolean isLoggedIn() {
		return online && loginInfo != null;
	}

	/** 本地是否保存了账号 */
	public boolean hasAccount() {
		return loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccid());
	}

	/** 上次登录的平台类型，0 表示没有 */
	public int getLastLoginType() {
		return lastLoginType;
	}

	/** 第三方平台授权 token，为空时无法绑定 */
	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * 保存登录信息；type 为 TYPE_LOGIN 时同时置为已登录。保存后以 type 通知观察者。
	 */
	public void saveLoginInfo(Context context, LoginInfo info, int type) {
		loginInfo = info;
		if (type == TYPE_LOGIN) {
			online = true;
			lastLoginType = info.getPlatform();
		}
		save(context);
		notifyRefresh(type);
	}

	/**
	 * 保存第三方绑定后的账号：取当前登录类型对应的登录信息。
	 */
	public void saveAccount(Context context, AccountInfo accountInfo, int type) {
		LoginInfo info = null;
		if (accountInfo.getInfos() != null) {
			info = accountInfo.getInfos().get(accountInfo.getCurrentLoginType());
		}
		if (info == null) {
			info = loginInfo;
		}
		if (info != null && !TextUtils.isEmpty(accountInfo.getAccid())) {
			info.setAccid(accountInfo.getAccid());
		}
		loginInfo = info;
		online = accountInfo.isOnLine();
		lastLoginType = accountInfo.getCurrentLoginType();
		save(context);
		notifyRefresh(type);
	}

	/** 退出登录：保留账号信息(用于填写登录框)，置为离线 */
	public void logout(Context context) {
		online = false;
		save(context);
		notifyRefresh(TYPE_LOGOUT);
	}

	/** 通知观察者登录数据变动 */
	public void notifyRefresh(int type) {
		setChanged();
		notifyObservers(Integer.valueOf(type));
	}

	/**
	 * 头像：优先读取本地保存的头像文件，没有时按性别取默认头像(1 男 2 女)。
	 */
	public Bitmap getHeadBitmap(Context context, int sex) {
		if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getAccount())) {
			File dir = FileUtils.getDirectory(context, "icon");
			if (dir != null) {
				File file = new File(dir, DateUtils2.encrypt(loginInfo.getAccount()) + ".png");
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
					if (bitmap != null) {
						return bitmap;
					}
				}
			}
		}
		int resId = R.drawable.headicon_default;
		if (sex == 1) {
			resId = R.drawable.headico_boy;
		} else if (sex == 2) {
			resId = R.drawable.headico_girl;
		}
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	private void save(Context context) {
		getPrefs(context).edit()
				.putString(KEY_LOGIN_INFO, writeLoginInfo(loginInfo))
				.putBoolean(KEY_ONLINE, online)
				.putInt(KEY_LAST_LOGIN_TYPE, lastLoginType)
				.putString(KEY_ACCESS_TOKEN, accessToken)
				.apply();
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String writeLoginInfo(LoginInfo info) {
		if (info == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(info);
			oos.close();
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static LoginInfo readLoginInfo(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			LoginInfo info = (LoginInfo) ois.readObject();
			ois.close();
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
