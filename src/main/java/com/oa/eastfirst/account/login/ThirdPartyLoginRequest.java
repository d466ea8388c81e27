package com.oa.eastfirst.account.login;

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
 * 第三方登录：查询该第三方账号是否已存在，回调 onData(Integer)：1 已存在，0 未注册。
 */
public class ThirdPartyLoginRequest {

	public void login(Context context, String thirdLoginName, String platform, final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginname", thirdLoginName));
		params.add(new BasicNameValuePair("usertype", platform));
		new PostRequest(context, UrlConstants.OTHER_LOGIN_THIRD_URL, params).execute(new StatResponseHandler(context, listener) {
			@Override
			protected void onSuccess(JSONObject response) throws JSONException {
				listener.onData(Integer.valueOf(response.getJSONObject("data").getInt("exist")));
			}
		});
	}
}
