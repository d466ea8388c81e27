package com.oa.eastfirst.account.login;

import android.content.Context;

import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.login.JsonResponseHandler;
import com.oa.eastfirst.login.PostRequest;
import com.oa.eastfirst.login.callback.ErrorListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查保存的账号在服务器上是否存在，回调 onData(Boolean)。
 */
public class ProfileCheckRequest {
	public static final String CHECK_PROFILE_URL = "https://user.portal.example/ucenter/otheruser/checkprofile";

	private Context context;

	public ProfileCheckRequest(Context context) {
		this.context = context;
	}

	public void check(final ErrorListener listener) {
		LoginInfo saved = LoginManager.getInstance(context).getLoginInfo(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accid", saved == null ? "" : saved.getAccid()));
		new PostRequest(context, CHECK_PROFILE_URL, params).execute(new JsonResponseHandler(context, listener) {
			@Override
			public void parseJson(JSONObject response) throws JSONException {
				listener.onData(Boolean.valueOf(response.getInt("stat") == UrlConstants.CODE_ZERO));
			}
		});
	}
}
