/*
 * Stand-in for the Tencent X5 browser engine (TBS SDK): writes the engine's cookies to storage.
 * The stand-in renderer keeps its cookies in android.webkit.CookieManager, so sync() flushes that.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {

    private static CookieSyncManager instance;

    private CookieSyncManager() {
    }

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) {
            instance = new CookieSyncManager();
        }
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CookieSyncManager::createInstance() needs to be called "
                    + "before CookieSyncManager::getInstance()");
        }
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
