/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, an HTTP client library not served by Maven Central):
 * one running request over HttpURLConnection. It runs on a worker thread of HttpUtils and
 * reports to its RequestCallBack on the main thread. A request with a target file is a download
 * (GET, resumed with a Range header when asked and part of the file is there); one without is a
 * form post whose body text is the result. cancel stops it: no callback follows.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpHandler<T> implements Runnable {

    private static final int TIMEOUT_MS = 15 * 1000;
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final String method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final boolean autoResume;
    private final RequestCallBack<T> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private volatile Thread worker;
    private volatile HttpURLConnection connection;

    /** A download of url into the file target. */
    public HttpHandler(String url, String target, boolean autoResume, RequestCallBack<T> callback) {
        this("GET", url, null, target, autoResume, callback);
    }

    /** A form post of params to url. */
    public HttpHandler(String method, String url, RequestParams params, RequestCallBack<T> callback) {
        this(method, url, params, null, false, callback);
    }

    private HttpHandler(String method, String url, RequestParams params, String target, boolean autoResume,
            RequestCallBack<T> callback) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target;
        this.autoResume = autoResume;
        this.callback = callback;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Thread t = worker;
        if (mayInterruptIfRunning && t != null) {
            t.interrupt();
        }
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        worker = Thread.currentThread();
        try {
            if (cancelled) {
                return;
            }
            Object result = target != null ? download() : post();
            if (!cancelled) {
                final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && callback != null) {
                            callback.onSuccess(info);
                        }
                    }
                });
            }
        } catch (HttpException e) {
            fail(e);
        } catch (IOException e) {
            fail(new HttpException(e));
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
            worker = null;
        }
    }

    private void fail(final HttpException e) {
        if (cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null) {
                    callback.onFailure(e, e.getMessage());
                }
            }
        });
    }

    private void progress(final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && callback != null) {
                    callback.onLoading(total, current, false);
                }
            }
        });
    }

    private File download() throws IOException, HttpException {
        File file = new File(target);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long existing = autoResume && file.isFile() ? file.length() : 0;
        HttpURLConnection c = open(url);
        c.setRequestMethod("GET");
        if (existing > 0) {
            c.setRequestProperty("Range", "bytes=" + existing + "-");
        }
        int code = c.getResponseCode();
        if (code == 416 && existing > 0) {
            // The part on disk is already the whole file.
            progress(existing, existing);
            return file;
        }
        if (code >= 300) {
            throw new HttpException(code + " " + c.getResponseMessage());
        }
        boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
        long done = append ? existing : 0;
        long length = c.getContentLengthLong();
        long total = length < 0 ? -1 : done + length;
        InputStream in = c.getInputStream();
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (cancelled || Thread.interrupted()) {
                    cancelled = true;
                    return file;
                }
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    progress(total, done);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        progress(total < 0 ? done : total, done);
        return file;
    }

    private String post() throws IOException, HttpException {
        StringBuilder body = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params.getBodyParams()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
        }
        byte[] bytes = body.toString().getBytes("UTF-8");
        HttpURLConnection c = open(url);
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        c.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = c.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        int code = c.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code + " " + c.getResponseMessage());
        }
        InputStream in = c.getInputStream();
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
    }

    private HttpURLConnection open(String address) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        connection = c;
        return c;
    }
}
