package com.oa.eastfirst.data;

import android.content.Context;

import com.oa.eastfirst.database.SubscribeNewsStore;
import com.oa.eastfirst.domain.NewsSearchInfo;

/**
 * 订阅频道新闻的本地缓存
 */
public class NewsCacheManager {
	private SubscribeNewsStore store;
	private String subscribeType;

	public NewsCacheManager(Context context, String subscribeType) {
		this.store = new SubscribeNewsStore(context);
		this.subscribeType = subscribeType;
	}

	public void clearNews() {
		store.deleteByType(subscribeType);
	}

	/**
	 * @param nextIndex 第一条新闻的序号
	 */
	public void saveNews(NewsSearchInfo info, int nextIndex) {
		store.saveNews(info, subscribeType, nextIndex);
	}

	public NewsSearchInfo loadCachedNews() {
		return store.queryByType(subscribeType);
	}
}
