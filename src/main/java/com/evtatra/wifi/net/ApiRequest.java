package com.evtatra.wifi.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtatra.wifi.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * SDK 接口请求。params 拼在 URL 的查询串中；paramsStr 为空时发 GET，否则把 paramsStr 作为表单 POST。
 * 应答 JSON 用 Gson 转成 clazz，在主线程回调 callback。
 */
public class ApiRequest<T> {

    private static final String TAG = "ApiRequest";
    private static final int TIMEOUT_MS = 15 * 1000;

    private final String url;
    private final Map<String, String> params;
    private final String paramsStr;
    private final Class<T> clazz;
    private final ResponseCallback<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiRequest(Context context, String url, Map<String, String> params, String paramsStr,
            Class<T> clazz, ResponseCallback<T> callback) {
        this.url = url;
        this.params = params;
        this.paramsStr = paramsStr;
        this.clazz = clazz;
        this.callback = callback;
    }

    /**
     * 在后台线程发出请求。
     */
    public void execute() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = request();
                    final T result = new Gson().fromJson(body, clazz);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    });
                } catch (IOException | JsonParseException e) {
                    LogUtil.log(TAG, url + " failed: " + e);
                    final String error = String.valueOf(e.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    });
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private String request() throws IOException {
        String query = buildQuery(params);
        String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (paramsStr == null || paramsStr.length() == 0) {
                conn.setRequestMethod("GET");
            } else {
                byte[] bytes = paramsStr.getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
