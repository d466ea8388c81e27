/*
 * Stand-in for the Tencent X5 browser engine (TBS SDK): told when a page link is a download.
 * The stand-in renderer feeds it from android.webkit.DownloadListener.
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {

    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength);
}
