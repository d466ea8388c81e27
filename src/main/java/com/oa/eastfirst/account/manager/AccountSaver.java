package com.oa.eastfirst.account.manager;

import android.content.Context;

import com.oa.eastfirst.IntegralActivity;
import com.oa.eastfirst.account.login.AutoLoginRequest;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.login.callback.ErrorListener;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.net.ConfigLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 刷新并保存账号数据(积分)，以及进入积分页时的自动登录。
 */
public class AccountSaver {

	/**
	 * 在子线程中刷新积分并保存
	 */
	public void save(final Context context, final LoginInfo info) {
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			@Override
			public void run() {
				refreshAccount(context, info);
			}
		});
	}

	/**
	 * 同步读取账号积分(总积分、昨日积分)写入 info 并保存，须在子线程中调用。
	 */
	public void refreshAccount(Context context, LoginInfo info) {
		if (info == null) {
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accid", info.getAccid()));
		ParamSigner.sign(params);
		ConfigLoader.ConfigResult result = ConfigLoader.request(UrlConstants.BONUS_READ_URL, params);
		if (result == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(result.getContent());
			if (json.getInt("stat") == UrlConstants.CODE_ZERO) {
				JSONObject data = json.getJSONObject("data");
				info.setBonus(data.getInt("bonus"));
				info.setYesterdaybonus(data.getInt("yesterdaybonus"));
				LoginManager.getInstance(context).saveLoginInfo(context, info, -1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 已登录时用保存的账号重新登录，结束后刷新积分页；未登录时直接刷新积分页。
	 */
	public void autoLogin(Context context, LoginInfo info, ErrorListener listener, final IntegralActivity activity) {
		if (info == null || !LoginManager.getInstance(context).isLoggedIn()) {
			activity.updateView();
			return;
		}
		if (listener == null) {
			listener = new NetworkErrorHandler(activity, null) {
				@Override
				public boolean onData(Object data) {
					activity.updateView();
					return true;
				}

				@Override
				public boolean onErrorMessage(int code, String message) {
					activity.updateView();
					return true;
				}

				@Override
				public boolean onErrorCode(int errCode) {
					activity.updateView();
					return super.onErrorCode(errCode);
				}
			};
		}
		new AutoLoginRequest().request(context, listener);
	}
}
