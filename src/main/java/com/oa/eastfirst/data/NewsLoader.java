package com.oa.eastfirst.data;

import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.net.request.NewsSearchRequest;
import com.oa.eastfirst.pager.NewsPagerController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅(关键词)频道的新闻，同步请求，须在子线程中调用。失败时返回 null。
 */
public class NewsLoader {
	private NewsPagerController pager;

	public NewsLoader(NewsPagerController pager) {
		this.pager = pager;
	}

	/**
	 * @param mode refresh 第一页，next 下一页(带上一页的 stkey、lastcol、splitwords)
	 * @param titleUrl 频道地址
	 * @param titleName 频道名称，即搜索的关键词
	 */
	public NewsSearchInfo loadNews(String mode, String titleUrl, String titleName, String stkey, String lastcol,
			String splitwords) {
		if ("refresh".equals(mode)) {
			stkey = "";
			lastcol = "";
			splitwords = "";
		}
		ConfigLoader.ConfigResult result = ConfigLoader.request(titleUrl,
				NewsSearchRequest.buildParams(titleName, stkey, lastcol, splitwords));
		if (result == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(result.getContent());
			if (json.getInt("stat") != 0) {
				return null;
			}
			return NewsSearchRequest.parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
