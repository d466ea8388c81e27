package com.oa.eastfirst.account.manager;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.domain.LoginInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求签名：加上时间戳 ts 和签名 sign (md5)。地址签名时签名值为参数 k，并带上 accid 和 ts。
 */
public class ParamSigner {
	private static final String KEY_TS = "ts";
	private static final String KEY_SIGN = "sign";
	private static final String KEY_K = "k";

	/**
	 * 给地址签名，以 "k=" 结尾的地址直接接上签名值。
	 */
	public static String sign(String url) {
		String accid = getAccid();
		String ts = String.valueOf(System.currentTimeMillis());
		String query = DateUtils2.encrypt(accid + ts) + "&accid=" + encode(accid) + "&" + KEY_TS + "=" + ts;
		if (url.endsWith(KEY_K + "=")) {
			return url + query;
		}
		return url + (url.contains("?") ? "&" : "?") + KEY_K + "=" + query;
	}

	/**
	 * 给参数列表签名，签名值为各参数值与时间戳拼接后的 md5。
	 */
	public static void sign(List<NameValuePair> params) {
		String ts = String.valueOf(System.currentTimeMillis());
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : params) {
			sb.append(pair.getValue());
		}
		sb.append(ts);
		params.add(new BasicNameValuePair(KEY_TS, ts));
		params.add(new BasicNameValuePair(KEY_SIGN, DateUtils2.encrypt(sb.toString())));
	}

	public static void sign(RequestParams params) {
		String ts = String.valueOf(System.currentTimeMillis());
		params.addBodyParameter(new BasicNameValuePair(KEY_TS, ts));
		params.addBodyParameter(new BasicNameValuePair(KEY_SIGN, DateUtils2.encrypt(getAccid() + ts)));
	}

	private static String getAccid() {
		LoginManager loginManager = LoginManager.getInstance(AppContext.getContext());
		LoginInfo info = loginManager.getLoginInfo(AppContext.getContext());
		if (loginManager.isLoggedIn() && info != null && !TextUtils.isEmpty(info.getAccid())) {
			return info.getAccid();
		}
		return "";
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
