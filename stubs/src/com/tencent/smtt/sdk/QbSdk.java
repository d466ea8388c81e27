/*
 * Stand-in for the Tencent X5 browser engine (TBS SDK): the engine set-up calls. The stand-in
 * renderer needs no core download: it draws with android.webkit.WebView, so preInit only marks
 * the core ready and reports both steps to its callback.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private static boolean coreInited;
    private static boolean thirdPartyAppDownload;
    private static boolean downloadWithoutWifi;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    public static void allowThirdPartyAppDownload(boolean allow) {
        thirdPartyAppDownload = allow;
    }

    public static void setDownloadWithoutWifi(boolean allow) {
        downloadWithoutWifi = allow;
    }

    public static boolean isTbsCoreInited() {
        return coreInited;
    }

    public static void preInit(Context context, PreInitCallback callback) {
        coreInited = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        }
    }
}
