package com.oa.eastfirst.account.login;

import android.content.Context;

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
 * 用第三方账号信息注册(换取 UID)，成功后保存登录信息并回调 onData(1)；失败回调 onErrorMessage。
 */
public class ThirdPartyRegisterRequest {

	public void register(final Context context, String thirdLoginName, int platform, String nickname,
			String figureurl, int sex, String recomcode, String wxsessid, final ErrorListener listener) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginname", thirdLoginName));
		params.add(new BasicNameValuePair("usertype", platform + ""));
		params.add(new BasicNameValuePair("nickname", nickname));
		params.add(new BasicNameValuePair("figureurl", figureurl));
		params.add(new BasicNameValuePair("sex", sex + ""));
		params.add(new BasicNameValuePair("recomcode", recomcode));
		params.add(new BasicNameValuePair("wxsessid", wxsessid));
		new PostRequest(context, UrlConstants.OTHER_GET_UID_URL, params).execute(new StatResponseHandler(context, listener) {
			@Override
			protected void onSuccess(JSONObject response) throws JSONException {
				LoginInfo info = AccountLoginRequest.parseLoginInfo(response.getString("msg"),
						response.getJSONObject("data"), "", false);
				LoginManager.getInstance(context).saveLoginInfo(context, info, LoginManager.TYPE_LOGIN);
				listener.onData(Integer.valueOf(1));
			}

			@Override
			protected void onFailure(int stat, JSONObject response) {
				listener.onErrorMessage(stat, response.optString("msg"));
			}
		});
	}
}
