package com.oa.eastfirst.common;

import android.content.Context;

import com.miraria.mobiletool.ToastUtil;

/**
 * 短提示。可在任意线程调用，提示在主线程显示。
 */
public class ToastUtils {

	public static void showToast(final Context context, final String text) {
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showShortToast(context, text);
			}
		});
	}

	public static void showToast(Context context, int res) {
		showToast(context, context.getString(res));
	}
}
