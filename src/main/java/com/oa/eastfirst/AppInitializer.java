package com.oa.eastfirst;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the distribution channel of this build (the UMENG_CHANNEL meta-data of the manifest),
 * which makes up the QID together with the install date.
 */
public class AppInitializer {
    private static String channel;
    /**
     * Reads the channel for the app as the main screen starts.
     */
    public AppInitializer(Activity activity) {
        getChannel(activity);
    }

    /**
     * The channel id, read once and then kept; "" when the manifest names none.
     */
    public static String getChannel(Context context) {
        if (channel == null) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                Object value = appInfo.metaData == null ? null : appInfo.metaData.get("UMENG_CHANNEL");
                channel = value == null ? "" : String.valueOf(value);
            } catch (Exception e) {
                return "";
            }
        }
        return channel;
    }
}
