package com.oa.eastfirst.data;

import android.text.TextUtils;

import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.NewsRequest;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.pager.NewsPagerController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道新闻列表，同步请求，须在子线程中调用。"next" 从上次取到的最后一条(endkey)往后取。
 */
public class NewsDataSource {
	public static final String NEWS_URL = "http://tjv1.browser.example/app/newspool";
	private static final int PAGE_SIZE = 10;

	private NewsPagerController pager;
	private String type;
	private String ime;
	private String endkey = "";

	public NewsDataSource(NewsPagerController pager, String type, String ime) {
		this.pager = pager;
		this.type = type;
		this.ime = ime;
	}

	/**
	 * @param mode refresh 第一页，next 下一页
	 * @return 新闻列表，失败时返回 null
	 */
	public List<TopNewsInfo> getData(String mode, String ime) {
		if (!TextUtils.isEmpty(ime)) {
			this.ime = ime;
		}
		String startkey = "next".equals(mode) ? endkey : "";
		ConfigLoader.ConfigResult result = ConfigLoader.load(NEWS_URL + "?type=" + type + "&startkey="
				+ startkey + "&num=" + PAGE_SIZE + "&ime=" + this.ime);
		if (result == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result.getContent());
			if (json.getInt("stat") != 0) {
				return null;
			}
			List<TopNewsInfo> list = NewsRequest.parseNewsList(json);
			if (list.size() > 0) {
				endkey = list.get(list.size() - 1).getRowkey();
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
