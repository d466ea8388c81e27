/*
 * Builds a JSON array of channel entries from a list of TitleInfo and posts it, signed, as the
 * "info" body parameter to the app-info URL. When the post succeeds, it stores the channel names
 * joined together under "type_list" in ConfigPrefs. The request params, name text, entry map and
 * string buffer are static fields reused by every call. The success callback reads titlesText when
 * it fires, so it stores the names from the most recent call, not necessarily from the call that
 * sent the request.
 */
package com.oa.eastfirst.manager;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.manager.ParamSigner;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.UrlConstants;
import com.oa.eastfirst.domain.TitleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 标题上传处理类
 */
public class ChannelTitleUploader {

	/**
	 * These fields are static and shared by every call. Each call makes a new params object.
	 */
	private static RequestParams requestParams;
	/**
	 * Channel names joined with no separator, e.g. names "News" and "Tech" give "NewsTech".
	 */
	private static String titlesText;
	private static Map<String, String> itemMap;
	/**
	 * Used twice in each upload: first to join the names, then to build the array text; it is
	 * cleared before each use.
	 */
	static StringBuffer jsonBuffer = new StringBuffer();

	public static void setUploadCallback(LoginManager uploadCallback) {
	}

	/**
	 * 上传频道信息
	 * 
	 * @param titles
	 */
	public static void uploadTitles(List<TitleInfo> titles) {
		requestParams = new RequestParams();
		// Signing happens on the fresh params object before the "info" body parameter is added.
		ParamSigner.sign(requestParams);
		List<String> titleJsonList = new ArrayList<String>();
		jsonBuffer.delete(0, jsonBuffer.length());
		for (int i = 0; i < titles.size(); i++) {
			if (itemMap == null) {
				itemMap = new HashMap<String, String>();
			}
			// The map is cleared on every pass, so no key carries over from the previous title;
			// each entry is turned into a string at once, so reusing the map does not change
			// entries already in the list.
			itemMap.clear();
			itemMap.put("type", titles.get(i).getType());
			itemMap.put("name", titles.get(i).getName());
			itemMap.put("url", titles.get(i).getUrl());
			// "isup" holds the selected flag as text, e.g. "true" or "false".
			itemMap.put("isup", String.valueOf(titles.get(i).getSelected()));
			JSONObject jsonObject = new JSONObject(itemMap);
			titleJsonList.add(jsonObject.toString());

			jsonBuffer.append(titles.get(i).getName());
		}
		titlesText = jsonBuffer.toString();
		String titleJson;
		jsonBuffer.delete(0, jsonBuffer.length());
		// Wraps the entries in brackets by position: one entry gives "[a]"; three give "[a," then
		// "b," then "c]". With no titles the loop never runs and titleJson is an empty string
		// rather than "[]".
		for (int i = 0; i < titleJsonList.size(); i++) {
			if (i == 0 && titleJsonList.size() == 1) {
				jsonBuffer.append("[" + titleJsonList.get(i) + "]");
			} else if (i == 0) {
				jsonBuffer.append("[" + titleJsonList.get(i) + ",");
			} else if (i == titleJsonList.size() - 1) {
				jsonBuffer.append(titleJsonList.get(i) + "]");
			} else {
				jsonBuffer.append(titleJsonList.get(i) + ",");
			}
		}
		titleJson = jsonBuffer.toString();
		Log.e("tag", "titleJson=" + titleJson);
		requestParams.addBodyParameter(new BasicNameValuePair("info",
				titleJson));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlConstants.APP_INFO_PUT_URL, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						Log.e("tag", "频道上传result=" + result.result);
						// 记下已上传的频道名，频道管理关闭时据此判断是否有变动
						ConfigPrefs.putString(AppContext.getContext(), "type_list", titlesText);
					}
				});
	}

}
