package com.oa.eastfirst.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.ixrinix.PrefsHelper;
import com.oa.eastfirst.DownLoadService;
import com.oa.eastfirst.DownloadManageActivity;
import com.oa.eastfirst.callback.AfterAnimationCallback;
import com.oa.eastfirst.callback.ResultCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 下载文件、应用安装与启动、点击动画、定位等工具。
 */
public class FileUtils {

	/** 下载地址 -> 文件名（服务器 Content-Disposition 给出的或下载记录中的） */
	private static final Map<String, String> fileNames = new HashMap<String, String>();

	/**
	 * 下载地址对应的文件名：已登记的名字，否则取地址最后一段（去掉参数）
	 */
	public static String getFileName(String url) {
		String name = fileNames.get(url);
		if (!TextUtils.isEmpty(name)) {
			return name;
		}
		String path = url;
		int query = path.indexOf('?');
		if (query != -1) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 下载文件的保存路径（APK_DIR 下）
	 */
	public static String getFilePath(String url) {
		return AppConstants.APK_DIR + "/" + getFileName(url);
	}

	/**
	 * 从 Content-Disposition（如 attachment; filename="a.apk"）取出文件名并登记
	 */
	public static void parseDisposition(String url, String contentDisposition) {
		if (contentDisposition == null) {
			return;
		}
		int index = contentDisposition.toLowerCase(Locale.getDefault()).indexOf("filename=");
		if (index == -1) {
			return;
		}
		String name = contentDisposition.substring(index + "filename=".length());
		int end = name.indexOf(';');
		if (end != -1) {
			name = name.substring(0, end);
		}
		// 响应头以 List.toString() 传入时末尾带 "]"
		name = name.replace("]", "").replace("\"", "").trim();
		name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (!TextUtils.isEmpty(name) && !name.equals(".") && !name.equals("..")) {
			registerFileName(url, name);
		}
	}

	public static void registerFileName(String url, String name) {
		fileNames.put(url, name);
	}

	/**
	 * 已下载的大小，如 "3.25MB"
	 */
	public static String getFileSize(Context context, String path) {
		File file = new File(path);
		float size = file.exists() ? file.length() / 1024f / 1024f : 0f;
		return String.format(Locale.US, "%.2fMB", size);
	}

	/**
	 * 交给下载服务下载，完成后自动打开
	 */
	public static void startDownload(String url, Context context) {
		Intent intent = new Intent(context, DownLoadService.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("isAutoOpen", true);
		intent.putExtras(bundle);
		context.startService(intent);
	}

	/**
	 * 打开下载管理
	 */
	public static void openDownloadManager(Activity activity) {
		activity.startActivity(new Intent(activity, DownloadManageActivity.class));
	}

	/**
	 * 安装 APK_DIR 下的安装包
	 */
	public static void installApk(Context context, String fileName) {
		File file = new File(AppConstants.APK_DIR, fileName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 点击缩放动画，结束后回调（callback 可为 null）
	 */
	public static void animateClick(View view, final AfterAnimationCallback callback) {
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(100);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * 定位当前城市（最后一次已知位置经 Geocoder 解析，得到后记为本地城市），
	 * 取不到时用上次记录的本地城市；结果在主线程回调。
	 */
	public static void requestLocation(final Context context, final ResultCallback callback) {
		new Thread() {
			@Override
			public void run() {
				String city = null;
				try {
					LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					Location location = null;
					for (String provider : lm.getProviders(true)) {
						Location last = lm.getLastKnownLocation(provider);
						if (last != null && (location == null || last.getTime() > location.getTime())) {
							location = last;
						}
					}
					if (location != null && Geocoder.isPresent()) {
						List<Address> addresses = new Geocoder(context, Locale.getDefault())
								.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
						if (addresses != null && !addresses.isEmpty()) {
							city = addresses.get(0).getLocality();
						}
					}
				} catch (Exception e) {
				}
				if (!TextUtils.isEmpty(city)) {
					PrefsHelper.savePreference(context, AppConstants.KEY_LOCAL_CITY, city);
				} else {
					city = PrefsHelper.getPreference(context, AppConstants.KEY_LOCAL_CITY);
				}
				if (!TextUtils.isEmpty(city)) {
					final String result = city;
					AppContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onResult(result);
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 递归删除目录
	 */
	public static void deleteDirectory(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file);
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
