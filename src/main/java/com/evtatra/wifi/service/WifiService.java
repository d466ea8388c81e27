package com.evtatra.wifi.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.evtatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.stats.EventTracker;
import com.evtatra.wifi.util.SettingsStore;

/**
 * SDK 后台服务：由宿主或同步任务启动。进程里 SDK 还没初始化时先初始化（拉配置、注册设备），
 * 然后监听 WiFi 连接；连上 WiFi 且配置打开了提示（hoverFlag）并给了链接时，发一条通知，
 * 点击后用宿主的浏览页打开该链接。
 */
public class WifiService extends Service {

    private static final String CHANNEL_ID = "wifi_sdk";
    private static final int NOTIFICATION_ID = 1001;

    private boolean wifiConnected;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            boolean connected = info != null && info.isConnected();
            if (connected && !wifiConnected) {
                onWifiConnected();
            }
            wifiConnected = connected;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (WifiPassword.getContext() == null) {
            WifiPassword.init(this);
        }
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void onWifiConnected() {
        EventTracker.onEvent("event_wifi_connected");
        SettingsStore settings = SettingsStore.getInstance();
        String url = settings.getClickUrl();
        if (settings.isHoverEnabled() && !TextUtils.isEmpty(url)) {
            showNotification(url);
        }
    }

    /**
     * 通知点击后打开宿主浏览页（没有设置时打开宿主首页），链接放在 extra "url" 中。
     */
    private void showNotification(String url) {
        Class<?> target = WifiPassword.getBrowserClass() != null ? WifiPassword.getBrowserClass()
                : WifiPassword.getEntryActivity();
        if (target == null) {
            return;
        }
        Intent intent = new Intent(this, target);
        intent.putExtra("url", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            piFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, piFlags);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.wifi_app_name), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(getString(R.string.wifi_heads_up_title))
                .setContentText(getString(R.string.wifi_heads_up_content))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
