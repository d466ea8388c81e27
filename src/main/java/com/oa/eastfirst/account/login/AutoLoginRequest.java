package com.oa.eastfirst.account.login;

import android.content.Context;

import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.login.StatResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用保存的账号(accid)自动登录，成功后回调 onData(账号名)。
 */
public class AutoLoginRequest {
	public static final String AUTO_LOGIN_URL = "https://user.portal.example/ucenter/otheruser/autologin";

	public void request(final Context context, final ErrorListener listener) {
		final LoginInfo saved = LoginManager.getInstance(context).getLoginInfo(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accid", saved == null ? "" : saved.getAccid()));
		params.add(new BasicNameValuePair("loginname", saved == null ? "" : saved.getAccount()));
		new PostRequest(context, AUTO_LOGIN_URL, params).execute(new StatResponseHandler(context, listener) {
			@Override
			protected void onSuccess(JSONObject response) throws JSONException {
				LoginInfo info = AccountLoginRequest.parseLoginInfo(response.getString("msg"),
						response.getJSONObject("data"), saved == null ? "" : saved.getPassword(),
						saved != null && saved.isRemPwd());
				LoginManager.getInstance(context).saveLoginInfo(context, info, LoginManager.TYPE_LOGIN);
				listener.onData(info.getAccount());
			}

			@Override
			protected void onFailure(int stat, JSONObject response) {
				listener.onErrorMessage(stat, response.optString("msg"));
			}
		});
	}
}
