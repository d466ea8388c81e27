package com.miraria.mobiletool;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {
    private StorageUtil() {
	}

	public static final int BUFFER_SIZE = 8192;

	
	/**
	 * Disables HTTP keep-alive below Froyo.
	 */
	public static void disableKeepAliveOnOldApi() {
		if (isPreFroyo()) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Get the size in bytes of a bitmap.
	 * 
	 * @param bitmap
	 * @return size in bytes
	 */
	@SuppressLint("NewApi")
	public static int getBitmapSize(Bitmap bitmap) {
		// Bytes per row times rows. A 100x100 ARGB_8888 bitmap gives 400 × 100 = 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 *判断外部存储是否可移除
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public static boolean isExternalStorageRemovable() {
		// Before API 9 this call is unavailable, so storage is treated as removable.
		if (Build.VERSION.SDK_INT >= 9) {
			return Environment.isExternalStorageRemovable();
		}
		return true;
	}

	/**
	 *获取外部缓存路径
	 * 
	 * @param context
	 *            The context to use
	 * @return 外部缓存路径.
	 */
	@SuppressLint("NewApi")
	public static File getDiskCacheDir(Context context) {
		File cachePath;
		if (isFroyoOrAbove()) {
			// getExternalCacheDir returns null when external storage is unavailable. The pre-Froyo
			// path is built by hand and not created.
			cachePath = context.getExternalCacheDir();
		} else {
			final String cacheDir = "/Android/data/" + context.getPackageName()
					+ "/cache/";
			cachePath = new File(Environment.getExternalStorageDirectory()
					.getPath() + cacheDir);
		}
		return cachePath;
	}

	/**
	 * 获取路径可用空间大小
	 * 
	 * @param path
	 * @return
	 */
	@SuppressLint("NewApi")
	public static long getUsableSpace(File path) {
		if (Build.VERSION.SDK_INT >= 9) {
			return path.getUsableSpace();
		}
		final StatFs stats = new StatFs(path.getPath());
		// Both factors are cast to long first; for example, 4096-byte blocks × 1,000,000 would
		// overflow int.
		return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
	}

	/**
	 * Get the memory class of this device (approx. per-app memory limit)
	 * 获取可以申请内存大小
	 * 
	 * @param context
	 * 
	 * @return
	 */
	public static int getMemoryClass2(Context context) {
		// Result is in megabytes.
		return ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	/**
	 * Check if OS version is below Froyo.
	 * 
	 * @return
	 */
	public static boolean isPreFroyo() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}

	/**
	 * Check if OS version has built-in external cache dir method.
	 * 
	 * @return
	 */
	public static boolean isFroyoOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean isHoneycombOrAbove() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

}
