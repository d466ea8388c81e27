/*
 * Writes messages to the Android log under either a caller-given tag or the fixed "[EastNews]"
 * tag, with every method gated by one static switch.
 */
package com.oa.eastfirst.common;

import android.util.Log;

/**
 * System log class
 */
public class EastNewsLog {

    private static final String TAG="[EastNews]";
    /**
     * Private and never reassigned in this class, so every call below logs.
     */
    private static boolean enabled=true;

    public static void info(String tag,String message){
        info(tag, message, null);
    }

    /**
     * When a throwable is given, the message is logged at error level, not info, together with the
     * stack trace.
     */
    public static void info(String tag,String message,Throwable e){
        if (enabled) {
            if (e!=null) {
                Log.e(tag, message,e);
            }else {
                Log.i(tag,message);
            }
        }
    }

    public static void error(String tag,String message){
        error(tag, message, null);
    }

    public static void error(String tag,String message,Throwable e){
        if (enabled) {
            if (e!=null) {
                Log.e(tag, message,e);
            }else {
                Log.e(tag,message);
            }
        }
    }

    /**
     * The tag doubles as the message, and a null throwable logs nothing.
     */
    public static void error(String tag,Throwable e){
        if (enabled&&e!=null){
            Log.e(tag,tag,e);
        }
    }

    public static void error(String message){
        if (enabled) {
            Log.e(TAG, message);
        }
    }

    public static void error(Throwable e){
        if (enabled) {
            Log.e(TAG, "", e);
        }
    }
}
