package com.oa.eastfirst.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.songheng.framework.util.AppInfoUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用启动时收集的设备与应用信息。
 */
public class InfoCollector {

	private final Map<String, String> info = new LinkedHashMap<String, String>();

	public InfoCollector(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		info.put("versionName", AppInfoUtils.getVersionName(context));
		info.put("osVersion", AppInfoUtils.getOsVersion());
		info.put("model", DateUtils2.getPhoneModel());
		info.put("manufacturer", Build.MANUFACTURER);
		info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
		info.put("network", NetworkUtils.getNetworkType(context));
	}
}
