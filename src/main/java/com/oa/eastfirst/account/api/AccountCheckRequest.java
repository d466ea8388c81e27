package com.oa.eastfirst.account.api;

import android.content.Context;

import com.oa.eastfirst.common.UrlConstants;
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
 * 判断手机号是否已注册，回调 onData(AccountStatus)。
 */
public class AccountCheckRequest {

	public enum AccountStatus {
		REGISTERED, UNREGISTERED
	}

	public void check(Context context, String phone, final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountname", phone));
		new PostRequest(context, UrlConstants.CHECK_USER_URL, params).execute(new StatResponseHandler(context, listener) {
			@Override
			protected void onSuccess(JSONObject response) throws JSONException {
				boolean registered = response.getJSONObject("data").getInt("registered") == 1;
				listener.onData(registered ? AccountStatus.REGISTERED : AccountStatus.UNREGISTERED);
			}
		});
	}
}
