package com.oa.eastfirst.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.miraria.utils.encrypt.MD5Util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期与设备信息工具。
 */
public class DateUtils2 {

	/**
	 * 当天的日期（yyyyMMdd），用于按天区分的配置键
	 */
	public static String getCurrentDate(Context context) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * now 是否与配置 "is_the_same_day_share" 中记录的日期（yyMMdd）是同一天
	 */
	public static boolean isSameDay(Context context, long now) {
		String savedDay = ConfigPrefs.getString(context, "is_the_same_day_share", "");
		String today = new SimpleDateFormat("yyMMdd").format(new Date(now));
		return today.equals(savedDay);
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * 本机号码，读取不到时为 ""
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = tm.getLine1Number();
			return number == null ? "" : number;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 密码（及头像文件名）的加密：UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String encrypt(String text) {
		try {
			return MD5Util.MD5(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return "";
		}
	}
}
