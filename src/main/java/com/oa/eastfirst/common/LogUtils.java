/*
 * Sends messages to the Android log under the tag "LogUtils", and each method prints only when
 * logLevel is at least that method's own level constant.
 */
package com.oa.eastfirst.common;

import android.util.Log;

public class LogUtils {

    /** 关闭 */
    public static final int LEVEL_OFF = 0;
    /** 详细 */
    private static final int LEVEL_VERBOSE = 1;
    /** 调试 */
    private static final int LEVEL_DEBUG = 2;
    /** 信息 */
    private static final int LEVEL_INFO = 3;
    /** 警告 */
    private static final int LEVEL_WARN = 4;
    /** 错误 */
    private static final int LEVEL_ERROR = 5;


    private static String TAG = "LogUtils";


    /**
     * Each method checks logLevel >= its own level, so a higher value lets more through: at 5
     * every method logs, at 3 only verbose, debug and info do, and at LEVEL_OFF nothing does.
     */
    private static int logLevel = LEVEL_ERROR;

    private static long lastTime = 0;


    private static final Object lock = new Object();

    /**
     * verbose
     */
    public static void verbose(String msg) {
        if (logLevel >= LEVEL_VERBOSE) {
            Log.v(TAG, msg);
        }
    }

    /**
     * debug
     */
    public static void debug(String msg) {
        if (logLevel >= LEVEL_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    /**
     * info
     */
    public static void info(String msg) {
        if (logLevel >= LEVEL_INFO) {
            Log.i(TAG, msg);
        }
    }

    /**
     * warning
     */
    public static void warn(String msg) {
        if (logLevel >= LEVEL_WARN) {
            Log.w(TAG, msg);
        }
    }

    /**
     * warning
     */
    public static void warn(Throwable t) {
        if (logLevel >= LEVEL_WARN) {
            Log.w(TAG, "", t);
        }
    }

    /**
     * warning
     */
    public static void warn(String msg, Throwable t) {
        // A null message drops the whole call even when a throwable is passed; warn(Throwable)
        // logs with an empty message instead.
        if (logLevel >= LEVEL_WARN && msg != null) {
            Log.w(TAG, msg, t);
        }
    }

    /**
     * error
     */
    public static void error(String msg) {
        if (logLevel >= LEVEL_ERROR) {
            Log.e(TAG, msg);
        }
    }

    /**
     * error
     */
    public static void error(Throwable t) {
        if (logLevel >= LEVEL_ERROR) {
            Log.e(TAG, "", t);
        }
    }

    /**
     * error
     */
    public static void error(String msg, Throwable t) {
        // As with warn, a null message means the throwable is not logged either.
        if (logLevel >= LEVEL_ERROR && msg != null) {
            Log.e(TAG, msg, t);
        }
    }
}
