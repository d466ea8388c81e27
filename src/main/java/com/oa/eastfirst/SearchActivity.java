/*
 * Acts as a relay: on creation it starts MainActivity in a new task with a fixed search URL as
 * data, finishes itself, and raises a static shortcut-launch flag.
 */
package com.oa.eastfirst;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oa.eastfirst.base.BaseActivity;

/**
 *做为中转到MainActivity
 */
public class SearchActivity extends BaseActivity {
	public static boolean isSearchFromShortCut = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("http://www.search.com/");
		intent.setData(uri);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
		isSearchFromShortCut = true;
	}
}
