package com.evtatra.wifi.util;

import android.util.Log;

/**
 * SDK 日志。
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
