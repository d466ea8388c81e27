/*
 * Stores, reads and clears string values in the private SharedPreferences file named "config";
 * each method reopens that file through the given Context, so callers share data only by using the
 * same keys.
 */
package com.oa.eastfirst.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件读写工具类
 */
public class ConfigUtils {

    /**
     * 写入
     */
    public static void putConfig(Context context, String key, String value) {

        SharedPreferences.Editor CustomerInfo = context.getSharedPreferences("config",
                Context.MODE_PRIVATE).edit();
        CustomerInfo.putString(key, value);
        // commit writes the change to disk synchronously before returning.
        CustomerInfo.commit();
    }

    /**
     * 清除全部配置
     */
    public static void clearConfig(Context context, String key) {
        SharedPreferences.Editor CustomerInfo = context.getSharedPreferences("config",
                Context.MODE_PRIVATE).edit();
        // Removes every entry in the "config" file at once, not just one key.
        CustomerInfo.clear();
        CustomerInfo.commit();

    }

    /**
     * 读取
     */
    public static String getConfig(Context context, String key) {
        // A key that was never stored yields an empty string rather than null.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(key, "");
    }

}
