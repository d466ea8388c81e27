package com.evtatra.wifi.account;

import android.accounts.Account;
import android.app.ActivityManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.util.LogUtil;

public class WifiSyncAdapter extends AbstractThreadedSyncAdapter {

    private final Context context;

    public WifiSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        this.context = context;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        trySync();
    }

    private void trySync() {
        if (isScreenOn()) {
            startWifiServiceIfNeeded(context);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= 20) {
            return pm.isInteractive();
        } else {
            return pm.isScreenOn();
        }
    }

    /**
     * 判断服务是否开启
     */
    public boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : myManager.getRunningServices(Integer.MAX_VALUE)) {
            if (ServiceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void startWifiServiceIfNeeded(Context context) {
        if (!isServiceRunning(context, WifiService.class.getName())) {
            LogUtil.log("SyncAdapter", "startWifiService");
            Intent intent = new Intent(context, WifiService.class);
            context.startService(intent);
        }
    }
}
