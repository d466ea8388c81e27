package com.oa.eastfirst;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Started by MainActivity on launch to load the X5 core in the background, so the first web
 * page does not wait for it. It stops itself once the core has loaded.
 */
public class FirstLoadingX5Service extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (QbSdk.isTbsCoreInited()) {
            stopSelf();
        } else {
            QbSdk.preInit(getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean success) {
                    stopSelf();
                }

                @Override
                public void onCoreInitFinished() {
                }
            });
        }
        return START_NOT_STICKY;
    }
}
