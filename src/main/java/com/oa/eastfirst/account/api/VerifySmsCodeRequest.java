package com.oa.eastfirst.account.api;

import android.content.Context;

import com.oa.eastfirst.login.StatResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 校验短信验证码。成功回调 onStart2，失败回调 onErrorCode(stat)，4 表示手机号或验证码错误。
 */
public class VerifySmsCodeRequest {
	public static final String VERIFY_URL = "https://user.portal.example/sendmsg/verify";

	public void verify(Context context, String phone, String action, String code, final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountname", phone));
		params.add(new BasicNameValuePair("type", action));
		params.add(new BasicNameValuePair("code", code));
		new PostRequest(context, VERIFY_URL, params).execute(new StatResponseHandler(context, listener));
	}
}
