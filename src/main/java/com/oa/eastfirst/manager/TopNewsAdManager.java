package com.oa.eastfirst.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.net.ConfigLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息流广告：后台加载一批广告(以 TopNewsInfo 表示，type 为 "baidu_flag")，按顺序插入新闻列表。
 */
public class TopNewsAdManager {
	public static final String AD_URL = "http://tjv1.browser.example/app/ads?num=10";
	public static final String AD_TYPE = "baidu_flag";

	private static TopNewsAdManager instance;

	private Context context;
	private final List<TopNewsInfo> ads = new ArrayList<TopNewsInfo>();
	private int nextIndex;
	private boolean loading;

	private TopNewsAdManager(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized TopNewsAdManager getInstance(Context context) {
		if (instance == null) {
			instance = new TopNewsAdManager(context);
		}
		instance.loadAds();
		return instance;
	}

	/**
	 * 取最多 max 条广告
	 */
	public synchronized List<TopNewsInfo> getAds(int max) {
		List<TopNewsInfo> list = new ArrayList<TopNewsInfo>();
		for (int i = 0; i < max && !ads.isEmpty(); i++) {
			TopNewsInfo ad = nextAd();
			if (list.contains(ad)) {
				break;
			}
			list.add(ad);
		}
		return list;
	}

	/**
	 * 轮流取下一条广告，还没有广告时返回 null
	 */
	public synchronized TopNewsInfo nextAd() {
		if (ads.isEmpty()) {
			return null;
		}
		TopNewsInfo ad = ads.get(nextIndex % ads.size());
		nextIndex++;
		return ad;
	}

	/**
	 * 点击广告：在浏览器页中打开广告地址
	 */
	public void onAdShown(View view, TopNewsInfo info) {
		Intent intent = new Intent("com.dftt.addwebview");
		intent.putExtra("url", info.getUrl());
		context.sendBroadcast(intent);
	}

	private synchronized void loadAds() {
		if (loading || !ads.isEmpty()) {
			return;
		}
		loading = true;
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			@Override
			public void run() {
				List<TopNewsInfo> loaded = new ArrayList<TopNewsInfo>();
				ConfigLoader.ConfigResult result = ConfigLoader.load(AD_URL);
				if (result != null) {
					try {
						JSONArray array = new JSONObject(result.getContent()).getJSONArray("data");
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							TopNewsInfo ad = gson.fromJson(array.getJSONObject(i).toString(), TopNewsInfo.class);
							ad.setType(AD_TYPE);
							loaded.add(ad);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				synchronized (TopNewsAdManager.this) {
					ads.addAll(loaded);
					loading = false;
				}
			}
		});
	}
}
