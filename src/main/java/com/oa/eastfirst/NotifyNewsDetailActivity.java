/*
 * Passes a notification through to the news detail screen. On creation it reads the "topnewsinfo"
 * bundle, adds one to the is_first_open_notify counter in preferences, forwards the same bundle to
 * NewsDetailActivity and finishes itself.
 */
package com.oa.eastfirst;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class NotifyNewsDetailActivity extends BaseXINActivity {

	private String url;
	private String type;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		openNewsDetail();
	}



	/**
	 * 打开新闻详情
	 */
	private void openNewsDetail() {
		// The bundle must be present, because a missing extra makes the next line throw.
		Bundle bundle = getIntent().getBundleExtra("topnewsinfo");
		url = bundle.getString("url");
		type = bundle.getString("type");
		System.out.println("tttt=" + type);
		Intent detailview = new Intent(this, NewsDetailActivity.class);
		// 记录从通知打开的次数
		int isFirstOpenApp = ConfigPrefs.getInt(AppContext.getContext(), "is_first_open_notify", 0);
		// The counter starts from 0 when nothing is stored, so the first open from a notification
		// stores 1.
		ConfigPrefs.putInt(AppContext.getContext(), "is_first_open_notify", isFirstOpenApp + 1);
		detailview.putExtra("topnewsinfo", bundle);

		startActivity(detailview);
		this.finish();



	}

}
