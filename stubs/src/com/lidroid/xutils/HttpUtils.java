/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, an HTTP client library not served by Maven Central):
 * starts downloads and form posts on a pool of worker threads shared by all instances, as in
 * xUtils. See HttpHandler for the request itself.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {

    private static final int DEFAULT_POOL_SIZE = 3;

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(DEFAULT_POOL_SIZE,
            DEFAULT_POOL_SIZE, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
                private int count;

                @Override
                public synchronized Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HttpUtils #" + (++count));
                    t.setDaemon(true);
                    return t;
                }
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        if (size > 0) {
            synchronized (EXECUTOR) {
                if (size > EXECUTOR.getMaximumPoolSize()) {
                    EXECUTOR.setMaximumPoolSize(size);
                    EXECUTOR.setCorePoolSize(size);
                } else {
                    EXECUTOR.setCorePoolSize(size);
                    EXECUTOR.setMaximumPoolSize(size);
                }
            }
        }
        return this;
    }

    /**
     * Downloads url into the file target. With autoResume, a part already in target is kept and
     * only the rest is asked for. The file keeps the name target; autoRename (naming it after the
     * server's Content-Disposition) is not done by this stand-in.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, callback);
        EXECUTOR.execute(handler);
        return handler;
    }

    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callback) {
        HttpHandler<String> handler = new HttpHandler<String>(method.name(), url, params, callback);
        EXECUTOR.execute(handler);
        return handler;
    }
}
