package com.evtatra.wifi.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.evtatra.wifi.util.SettingsStore;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 接口的公共参数。
 */
public class RequestParams2 {

    /**
     * 不依赖宿主的基础参数：系统、机型和时间戳。
     */
    public static Map<String, String> buildBase() {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        params.put("model", Build.MODEL == null ? "" : Build.MODEL);
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /**
     * 基础参数加上宿主包名、版本，以及注册得到的 uid 和 jeid（未注册时为空）。
     */
    public static Map<String, String> build(Context context) {
        Map<String, String> params = buildBase();
        params.put("pkg", context.getPackageName());
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("appver", version);
        params.put("uid", SettingsStore.getInstance().getUid());
        params.put("jeid", SettingsStore.getInstance().getJeid());
        return params;
    }
}
