package com.evtatra.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtatra.wifi.WifiPassword;

/**
 * SDK 的设置与注册信息，存在 SharedPreferences 中。需先调用 WifiPassword.init。
 */
public class SettingsStore {

    private static final String PREFS_NAME = "wifi_sdk_settings";
    private static final String KEY_PUBLIC_WIFI_CONN = "public_wifi_conn";
    private static final String KEY_HOVER = "hover";
    private static final String KEY_CLICK_URL = "click_url";
    private static final String KEY_UID = "uid";
    private static final String KEY_JEID = "jeid";

    private static SettingsStore sInstance;

    public static synchronized SettingsStore getInstance() {
        if (sInstance == null) {
            sInstance = new SettingsStore();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return WifiPassword.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setPublicWifiConnEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_PUBLIC_WIFI_CONN, enabled).apply();
    }

    public boolean isPublicWifiConnEnabled() {
        return prefs().getBoolean(KEY_PUBLIC_WIFI_CONN, false);
    }

    public void setHoverEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_HOVER, enabled).apply();
    }

    public boolean isHoverEnabled() {
        return prefs().getBoolean(KEY_HOVER, false);
    }

    public void setClickUrl(String url) {
        prefs().edit().putString(KEY_CLICK_URL, url).apply();
    }

    public String getClickUrl() {
        return prefs().getString(KEY_CLICK_URL, "");
    }

    public String getUid() {
        return prefs().getString(KEY_UID, "");
    }

    public void setUid(String uid) {
        prefs().edit().putString(KEY_UID, uid).apply();
    }

    public String getJeid() {
        return prefs().getString(KEY_JEID, "");
    }

    public void setJeid(String jeid) {
        prefs().edit().putString(KEY_JEID, jeid).apply();
    }
}
