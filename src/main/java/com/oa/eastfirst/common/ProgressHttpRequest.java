package com.oa.eastfirst.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.miraria.control.EventHub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求，可显示进度框（提示文字为 "" 时不显示）。请求在后台线程进行，响应文本在主线程
 * 作为事件值分发给监听器；失败时事件值为空串(调用方都直接 toString 事件值)。
 */
public class ProgressHttpRequest {

	private Context context;
	private String message;
	private ProgressDialog progressDialog;
	private EventHub.EmptyListener listener;

	public ProgressHttpRequest(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public void setListener(EventHub.EmptyListener listener) {
		this.listener = listener;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void load(final String url) {
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showProgress();
			}
		});
		new Thread() {
			@Override
			public void run() {
				final String text = get(url);
				AppContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgress();
						EventHub.Dispatcher dispatcher = new EventHub().new Dispatcher();
						dispatcher.addListener(listener);
						dispatcher.dispatch(text != null ? text : "");
					}
				});
			}
		}.start();
	}

	private void showProgress() {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(message);
			progressDialog.setCancelable(true);
			progressDialog.show();
		} catch (Exception e) {
			progressDialog = null;
		}
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		progressDialog = null;
	}

	/**
	 * 返回响应文本（按响应的字符集，默认 UTF-8），失败时为 null
	 */
	private static String get(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			String charset = "UTF-8";
			String contentType = connection.getContentType();
			if (contentType != null && contentType.toLowerCase().contains("charset=")) {
				charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString(charset);
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 整理天气的风力字段：还原 html 转义字符并去掉首尾空白
	 */
	public static String formatValue(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
	}
}
