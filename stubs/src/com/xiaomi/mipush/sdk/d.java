/*
 * Stand-in for the Xiaomi MiPush SDK client (MiPushClient). The app calls it under its shrunk
 * name `d`, so the stand-in keeps that name and the method letters the app calls:
 * a = registerPush, b = setAlias, g = unregisterPush. There is no push server: the
 * registration and the alias are kept in memory for this process.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class d {

    private static boolean registered;
    private static String registeredAppId;
    private static String alias;

    /** registerPush: registers this app for push messages with its MiPush app id and key. */
    public static synchronized void a(Context context, String appId, String appKey) {
        registered = true;
        registeredAppId = appId;
    }

    /** setAlias: names this device (the app passes the IMEI) so the server can push to it. */
    public static synchronized void b(Context context, String alias, String category) {
        d.alias = alias;
    }

    /** unregisterPush: stops push messages; the alias goes with the registration. */
    public static synchronized void g(Context context) {
        registered = false;
        registeredAppId = null;
        alias = null;
    }
}
