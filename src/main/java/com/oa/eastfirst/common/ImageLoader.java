package com.oa.eastfirst.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

import java.io.File;

/**
 * 图片加载（AQuery，内存与文件缓存）。
 */
public class ImageLoader {

	/**
	 * 把网络图片（或 file:// 本地图片）显示到 imageView
	 */
	public static void display(Activity activity, String url, ImageView imageView) {
		if (url != null && url.startsWith("file://")) {
			new AQuery(activity).id(imageView).image(new File(url.substring("file://".length())), 0);
		} else {
			new AQuery(activity).id(imageView).image(url, true, true);
		}
	}

	/**
	 * 在 Fragment 中加载网络图片
	 */
	public static void loadFragmentImage(Fragment fragment, String url, ImageView imageView) {
		new AQuery(fragment.getActivity(), fragment.getView()).id(imageView).image(url, true, true);
	}

	/**
	 * 同步解码本地图片文件
	 */
	public static Bitmap loadImage(Activity activity, String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	/**
	 * 下载图片保存到 savePath（同步，须在后台线程调用）
	 */
	public static void downloadImage(String url, Context context, String savePath) {
		AjaxCallback<File> callback = new AjaxCallback<File>();
		callback.url(url).type(File.class).targetFile(new File(savePath));
		new AQuery(context).sync(callback);
	}

	/**
	 * 解码 drawable 资源
	 */
	public static Bitmap loadBitmap(Context context, int drawableRes) {
		return BitmapFactory.decodeResource(context.getResources(), drawableRes);
	}
}
