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

/**
 * 发送短信验证码(action: reg 注册，reset 重置密码)。成功回调 onStart2，失败回调 onErrorCode(stat)，3 表示请稍后再试。
 */
public class SendSmsCodeRequest {
	public void send(Context context, String phone, String action, final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accountname", phone));
		params.add(new BasicNameValuePair("type", action));
		new PostRequest(context, UrlConstants.REG_ACTIVE_URL, params).execute(new StatResponseHandler(context, listener));
	}
}
