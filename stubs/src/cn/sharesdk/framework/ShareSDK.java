/*
 * Stand-in for ShareSDK (MobTech share and third-party sign-in service). There is no network and
 * no other app to hand off to: platforms are kept per name in this process, and a sign-in (see
 * Platform.showUser) answers with a local user of that platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static Context appContext;
    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    static Context getContext() {
        return appContext;
    }
}
