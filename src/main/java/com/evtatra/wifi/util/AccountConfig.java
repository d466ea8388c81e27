package com.evtatra.wifi.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 同步账号的名称和同步 authority。账号类型是宿主包名，authority 是包名加 ".sync"，
 * 与 res/xml/wifi_syncadapter.xml 和清单中的 provider 一致。
 */
public class AccountConfig {

    private static final String AUTHORITY_SUFFIX = ".sync";

    private static AccountConfig sInstance;

    public static synchronized AccountConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AccountConfig();
        }
        return sInstance;
    }

    /**
     * 账号名用宿主应用的名称；取不到时返回空串，由调用方换成默认名。
     */
    public String getAccountName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public String getAuthority(Context context) {
        return context.getPackageName() + AUTHORITY_SUFFIX;
    }
}
