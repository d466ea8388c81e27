package com.oa.eastfirst.account.api;

import android.content.Context;

import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.common.UrlConstants;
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
 * 修改昵称和性别。成功后更新本地登录信息并回调 onStart2，失败回调 onErrorCode(stat)：
 * 1 账号不存在，2 账号异常，100 验证超时。
 */
public class UserInfoRequest {

	public void update(final Context context, String accid, final int sex, final String nickname,
			final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accid", accid));
		params.add(new BasicNameValuePair("sex", sex + ""));
		params.add(new BasicNameValuePair("nickname", nickname));
		new PostRequest(context, UrlConstants.MODIFY_URL, params).execute(new StatResponseHandler(context, listener) {
			@Override
			protected void onSuccess(JSONObject response) throws JSONException {
				LoginManager loginManager = LoginManager.getInstance(context);
				LoginInfo info = loginManager.getLoginInfo(context);
				if (info != null) {
					info.setSex(sex);
					info.setNickname(nickname);
					loginManager.saveLoginInfo(context, info, -1);
				}
				listener.onStart2();
			}
		});
	}
}
