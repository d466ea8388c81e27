package com.songheng.framework.base;

import android.util.Log;

/**
 * Base of classes that write debug logs. The tag is the simple name of the subclass.
 */
public class BaseLogger {

    protected final String tag;

    public BaseLogger() {
        tag = getClass().getSimpleName();
    }

    protected void logDebug(String msg) {
        Log.d(tag, msg);
    }
}
