package com.evtatra.wifi;

import android.content.Context;

import com.evtatra.wifi.account.AccountHelper;

/**
 * Wi-Fi SDK 入口。宿主在启动时调用 init，并告诉 SDK 用哪个浏览页打开链接、哪个页面是宿主首页。
 */
public class WifiPassword {

    private static Context sContext;
    private static Class<?> sBrowserClass;
    private static Class<?> sEntryActivity;

    /**
     * 保存应用 Context，确保同步账号存在，并拉取 SDK 配置（同时注册设备）。
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        AccountHelper.ensureAccount(sContext);
        AccountHelper.fetchSdkConfig();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * 打开网页链接用的 Activity，链接放在 extra "url" 中。
     */
    public static void setBrowserClass(Class<?> browserClass) {
        sBrowserClass = browserClass;
    }

    public static Class<?> getBrowserClass() {
        return sBrowserClass;
    }

    /**
     * 宿主首页，SDK 页面没有浏览页可用时回到这里。
     */
    public static void setEntryActivity(Class<?> entryActivity) {
        sEntryActivity = entryActivity;
    }

    public static Class<?> getEntryActivity() {
        return sEntryActivity;
    }
}
