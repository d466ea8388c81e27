package com.oa.eastfirst.account.login;

import android.content.Context;

import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.login.StatResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;
import com.oa.eastfirst.common.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机账号登录。成功后保存登录信息并回调 onStart2；失败回调 onErrorCode(stat)：
 * 1 未注册，2 账号异常，3 密码错误，4 账号无效，5 账号临时无效。
 */
public class AccountLoginRequest {

	public void login(final Context context, String account, final String password, final boolean rememberPwd,
			final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginname", account));
		params.add(new BasicNameValuePair("password", DateUtils2.encrypt(password)));
		new PostRequest(context, UrlConstants.OTHER_LOGIN_URL, params).execute(new StatResponseHandler(context, listener) {
			@Override
			protected void onSuccess(JSONObject response) throws JSONException {
				LoginInfo info = parseLoginInfo(response.getString("msg"), response.getJSONObject("data"),
						rememberPwd ? password : "", rememberPwd);
				LoginManager.getInstance(context).saveLoginInfo(context, info, LoginManager.TYPE_LOGIN);
				listener.onStart2();
			}
		});
	}

	/**
	 * 由用户中心返回的账号数据生成登录信息
	 */
	static LoginInfo parseLoginInfo(String msg, JSONObject data, String password, boolean rememberPwd)
			throws JSONException {
		LoginInfo info = new LoginInfo(msg, data.getString("loginname"), data.optString("nickname"), password,
				rememberPwd, data.optInt("sex"), data.optString("email"), data.optString("figureurl"), "",
				data.getString("accid"), data.getInt("usertype"), data.optString("binddate"), "");
		info.setBonus(data.optInt("bonus"));
		info.setYesterdaybonus(data.optInt("yesterdaybonus"));
		return info;
	}
}
