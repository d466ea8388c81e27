package com.songheng.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dorlatra.wifi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * App and device information, desktop shortcuts and small file helpers.
 */
public class AppInfoUtils {

    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String PREFS_NAME = "app_info";
    private static final String KEY_UID = "uid";

    /**
     * An id made once per install and kept in the preferences.
     */
    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = sp.getString(KEY_UID, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The device IMEI, or "" when the phone state may not be read.
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Formats a time in milliseconds (as text) as "今天 HH:mm", "昨天 HH:mm" or "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(String time, Context context) {
        long millis = Long.parseLong(time);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        long startOfYesterday = startOfToday - 24L * 60 * 60 * 1000;
        Date date = new Date(millis);
        String hm = new SimpleDateFormat("HH:mm").format(date);
        if (millis >= startOfToday) {
            return context.getString(R.string.today) + " " + hm;
        } else if (millis >= startOfYesterday) {
            return context.getString(R.string.yesterday) + " " + hm;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * Puts a desktop shortcut that opens url, with the given icon (the app icon when null).
     */
    public static void createShortcut(Context context, String url, String title, Bitmap icon) {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        installShortcut(context, target, title, icon);
    }

    /**
     * Puts a desktop shortcut that opens url with the app icon. Note the title/url order.
     */
    public static void createShortcut(Activity activity, String title, String url) {
        createShortcut(activity, url, title, null);
    }

    /**
     * Puts a desktop shortcut that opens url in the given activity of this app.
     */
    public static void createShortcutForActivity(Activity activity, Class<?> cls, String url, String title, Bitmap icon) {
        Intent target = new Intent(activity, cls);
        target.setAction(Intent.ACTION_VIEW);
        target.setData(Uri.parse(url));
        installShortcut(activity, target, title, icon);
    }

    private static void installShortcut(Context context, Intent target, String title, Bitmap icon) {
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        }
        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        shortcut.putExtra("duplicate", false);
        context.sendBroadcast(shortcut);
    }

    /**
     * Writes the bitmap as PNG to path.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
