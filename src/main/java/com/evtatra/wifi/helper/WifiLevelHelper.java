package com.evtatra.wifi.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;

/**
 * 无密码 WiFi 的信号级别门槛。级别按 5 档（0-4）计算，信号不低于门槛的无密码 WiFi 才算可免费连接。
 */
public class WifiLevelHelper {

    private static final int LEVEL_COUNT = 5;

    private static final String PREFS_NAME = "wifi_sdk_level";
    private static final String KEY_PUBLIC_WIFI_LEVEL = "public_wifi_level";

    private static WifiLevelHelper sInstance;

    private final SharedPreferences prefs;

    private WifiLevelHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized WifiLevelHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WifiLevelHelper(context);
        }
        return sInstance;
    }

    public void setPublicWifiLevel(int level) {
        prefs.edit().putInt(KEY_PUBLIC_WIFI_LEVEL, level).apply();
    }

    public int getPublicWifiLevel() {
        return prefs.getInt(KEY_PUBLIC_WIFI_LEVEL, 0);
    }

    /**
     * rssi 换算成 0-4 档后是否达到门槛。
     */
    public boolean isLevelEnough(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, LEVEL_COUNT) >= getPublicWifiLevel();
    }
}
