package com.oa.eastfirst.account.api;

import android.content.Context;

import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.login.StatResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;
import com.oa.eastfirst.common.DateUtils2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 手机号注册。成功回调 onStart2，失败回调 onErrorCode(stat)，1 表示手机号已注册。
 */
public class RegisterRequest {

	public void register(Context context, String phone, String action, String code, int sex, String nickname,
			String password, final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountname", phone));
		params.add(new BasicNameValuePair("type", action));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("sex", sex + ""));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("password", DateUtils2.encrypt(password)));
		new PostRequest(context, UrlConstants.REGISTER_URL, params).execute(new StatResponseHandler(context, listener));
	}
}
