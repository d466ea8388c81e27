package com.oa.eastfirst.net.api;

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
 * 重置密码。成功回调 onStart2，失败回调 onErrorCode(stat)：1 账号不存在，2 账号异常。
 */
public class ResetPasswordApi {

	public void resetPassword(Context context, String phone, String password, String code,
			final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountname", phone));
		params.add(new BasicNameValuePair("password", DateUtils2.encrypt(password)));
		params.add(new BasicNameValuePair("code", code));
		new PostRequest(context, UrlConstants.RESET_PWD_URL, params).execute(new StatResponseHandler(context, listener));
	}
}
