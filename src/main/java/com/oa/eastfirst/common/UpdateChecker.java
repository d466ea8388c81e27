package com.oa.eastfirst.common;

import android.content.Context;
import android.content.DialogInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dorlatra.wifi.R;
import com.miraria.control.CustomAlertDialog;

import org.json.JSONObject;

/**
 * 检查新版本：服务器返回 {"versionCode":int,"versionName":str,"url":str,"desc":str}，
 * 版本号大于当前版本时提示下载。
 */
public class UpdateChecker {

	private static final String UPDATE_CHECK_URL = "http://api.browser.example/public/api?type=update";

	/**
	 * @param showNotice 为 true 时（用户手动检查）已是最新版本也给出提示
	 */
	public void checkUpdate(final Context context, final boolean showNotice) {
		final int currentCode = getVersionCode(context);
		String url = UPDATE_CHECK_URL + "&vercode=" + currentCode;
		new AQuery(context).ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				if (json == null) {
					if (showNotice) {
						ToastUtils.showToast(context, R.string.no_internet);
					}
					return;
				}
				int versionCode = json.optInt("versionCode");
				final String apkUrl = json.optString("url");
				if (versionCode > currentCode && apkUrl.length() > 0) {
					showUpdateDialog(context, json.optString("versionName"), json.optString("desc"), apkUrl);
				} else if (showNotice) {
					ToastUtils.showToast(context, R.string.already_latest_version);
				}
			}
		});
	}

	private void showUpdateDialog(final Context context, String versionName, String desc, final String apkUrl) {
		try {
			new CustomAlertDialog(context)
					.setTitleText(context.getString(R.string.find_new_version) + " " + versionName)
					.setMessage(desc)
					.setPositiveButton(context.getString(R.string.Confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FileUtils.startDownload(apkUrl, context);
							dialog.dismiss();
						}
					})
					.setNegativeButton(context.getString(R.string.Cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
		} catch (Exception e) {
		}
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
