package com.oa.eastfirst.manager;

import android.app.Activity;
import android.content.Intent;

import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.manager.AccountSaver;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.message.IntegralActivity;

/**
 * 打开积分页：已登录时先刷新账号积分，再经自动登录地址进入积分页；未登录时直接打开积分页。
 * 含网络请求，须在子线程中调用。
 */
public class IntegralLauncher {
	private Activity activity;

	public IntegralLauncher(Activity activity) {
		this.activity = activity;
	}

	public void open() {
		LoginManager loginManager = LoginManager.getInstance(activity);
		String url = ShareConstants.POINT_URL;
		if (loginManager.isLoggedIn()) {
			LoginInfo info = loginManager.getLoginInfo(activity);
			new AccountSaver().refreshAccount(activity, info);
			url = ShareConstants.LOGIN_URL;
		}
		Intent intent = new Intent(activity, IntegralActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
