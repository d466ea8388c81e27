package com.oa.eastfirst.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 同步网络请求(须在子线程中调用)。load 为 GET，request 为表单 POST；失败时返回 null。
 */
public class ConfigLoader {
	private static final int TIMEOUT = 15 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * GET 请求
	 */
	public static ConfigResult load(String url) {
		return execute(url, null);
	}

	/**
	 * POST 表单请求
	 */
	public static ConfigResult request(String url, List<? extends NameValuePair> params) {
		String body = params == null ? "" : URLEncodedUtils.format(params, CHARSET);
		return execute(url, body);
	}

	private static ConfigResult execute(String url, String postBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (postBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				byte[] data = postBody.getBytes(CHARSET);
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new ConfigResult(code, bos.toString(CHARSET));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 请求结果
	 */
	public static class ConfigResult {
		private int code;
		private String content;

		public ConfigResult(int code, String content) {
			this.code = code;
			this.content = content;
		}

		public String getContent() {
			return content;
		}
	}
}
