package com.oa.eastfirst.common;

import android.content.Context;

import com.androidquery.AQuery;

/**
 * 共用的 AQuery 实例（应用 Context）。
 */
public class AQueryProvider {

	private static AQuery aQuery;

	public static synchronized AQuery get(Context context) {
		if (aQuery == null) {
			aQuery = new AQuery(context.getApplicationContext());
		}
		return aQuery;
	}
}
