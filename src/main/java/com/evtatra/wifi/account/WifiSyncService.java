package com.evtatra.wifi.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 把 WifiSyncAdapter 交给系统的同步服务（清单中 android.content.SyncAdapter，
 * 配置见 res/xml/wifi_syncadapter.xml）。
 */
public class WifiSyncService extends Service {

    private static final Object sLock = new Object();
    private static WifiSyncAdapter sSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (sLock) {
            if (sSyncAdapter == null) {
                sSyncAdapter = new WifiSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sSyncAdapter.getSyncAdapterBinder();
    }
}
