/*
 * Runs once per app process to set up shared state before any screen starts. onCreate records the
 * start time and main-thread handles, creates the external-storage directories and rewrites the
 * AppConstants path fields to absolute paths, then fills the channel, version, device id and
 * density statics. It reads the ad-block and notification switches, stores a first-run install
 * date that feeds the QID key, and probes the speech library once, caching the result in config.
 * Push registration runs only in the main process. Other code reads this state through public
 * static fields and static getters, which hold real values only after onCreate has run.
 */
package com.oa.eastfirst.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.oa.eastfirst.AppInitializer;
import com.oa.eastfirst.stats.report.StatisticsReporter;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.ConfigUtils;
import com.oa.eastfirst.common.InfoCollector;
import com.songheng.framework.util.AppInfoUtils;
import com.xiaomi.mipush.sdk.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用入口
 */
public class BaseApplication extends Application {

    public static boolean sAutoCreateShortcut = false;
    public static int sStatusBarHight;

    public static boolean iSnightModeChanged = false;
    public static boolean isFongSizeChanged = false;
    public static List<Boolean> list = new ArrayList<Boolean>();
    public static boolean needClearCache = false;
    public static boolean isAdfiltering = false;//是否获取到广告屏蔽源
    public static boolean isLoadingWebsite = false;//是否是直接访问网址模式
    public static String currentType;//当前的日志类型
    public static boolean isChangeChannel = false;
    public static boolean isAppRunning = false;//app是否在运行
    public static int screenHeight;//屏幕高度
    public static int screenWidth;//屏幕宽度
    public static String osversion = null;//系统版本
    public static String ime = null;//手机的IMEI
    public static String account_id = null;//帐号id
    public static boolean isNewsPager = true;//是否是新闻页

    private static Context appContext;//上下文context
    private static Handler mainHandler;//主线程Handler
    private static int mainThreadId;//主线程id
    private static Thread mainThread;//主线程

    public static String TAG = "tag0";//标签

    public static boolean isNightMode = true;
    public static boolean isThemeMode = false;

    public static String APPVER = "010607";//版本号

    public static String url;//Url

    public static String sUrlGetFlow = "";
    public static boolean mHasPostOpenLog = false;
    /**
     * Created once at the end of onCreate; getCollectDataUtil returns null before that point.
     */
    private InfoCollector collectDataUtil;

    /**
     * Set to wall-clock milliseconds as the first step of onCreate, so it marks when the
     * Application was created.
     */
    public static long time = 0;
    /**
     * Starts true; only the probe in isSurportMSC(Context) or a stored "false" lowers it.
     */
    public static boolean isSurportMSC = true;

    public static float mPixelDensityF;

    /**
     * Order matters: appContext and the main-thread fields are set first because initAppInfo and
     * later steps read them. createStorageDirs rewrites the AppConstants directory fields in place
     * as absolute paths.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        time = System.currentTimeMillis();
        mainHandler = new Handler();
        appContext = getApplicationContext();
        mainThreadId = android.os.Process.myTid();
        mainThread = Thread.currentThread();
        createStorageDirs();
        initAppInfo();

        AppContext.init();
        // The settings screen's ad-block switch (on by default) holds for every start.
        isAdfiltering = ConfigPrefs.getBoolean(this, "ad_toggle", true);
        // Runs after initAppInfo because the QID it builds reads the channel through
        // AppInitializer.
        recordInstallDate(this);
        isSurportMSC(this);
        // Passing false means a disabled notification switch does nothing at start-up; only the
        // daily-task path reports it and acts on it.
        initPush(this, false);
        if (collectDataUtil == null) {
            collectDataUtil = new InfoCollector(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        // The intent carries no extras, so receivers get no details of the new Configuration and
        // must read it themselves.
        this.sendBroadcast(new Intent("action_ConfigurationChanged"));
    }

    public InfoCollector getCollectDataUtil() {
        return collectDataUtil;
    }

    /**
     * The device id passed here is the ime value read in initAppInfo, so this must run after that
     * step.
     */
    private static void registerPush(Context context) {
        if (isMainProcess(context)) {
            d.b(context, ime, null);
            //小米推送
            d.a(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
    }

    /**
     * 是否是主进程
     *
     * @param context
     * @return
     */
    private static boolean isMainProcess(Context context) {
        // Matches the current pid against the running-process list; returns false if no entry
        // matches.
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // A secondary process of the same package shares the package but has a different
            // process name, so only the default process matches both tests.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启动注册
     *
     * @param context
     * @param fromDailyTask
     */
    public static void initPush(Context context, boolean fromDailyTask) {
        // Reads the switch through AppContext rather than the passed context; the default of true
        // means registration happens until the user turns the switch off.
        boolean isNotifyToggle = ConfigPrefs.getBoolean(AppContext.getContext(), "notify_toggle", true);
        if (isNotifyToggle) {
            StatisticsReporter.reportPushState(1);
            registerPush(context);
        } else {
            // With the switch off, a start-up call falls through silently; only the daily task
            // reports state 0 and makes the d.g call.
            if (fromDailyTask) {
                StatisticsReporter.reportPushState(0);
                d.g(context);
            }
        }
    }

    /**
     * 记录安装日期
     *
     * @param context
     */
    private void recordInstallDate(Context context) {
        // Empty or missing means no date has been stored yet, so the date is written only once per
        // install.
        String installDate = ConfigPrefs.getString(context, "install_date", (String) null);
        if (TextUtils.isEmpty(installDate)) {
            long curTime = System.currentTimeMillis();
            // Produces six digits: two-digit year, then month and day.
            installDate = new SimpleDateFormat("yyMMdd").format(new Date(curTime));
            ConfigPrefs.putString(AppContext.getContext(), "install_date", installDate);
        }
        // Re-read from prefs so the value used is whatever was stored, on first run as well as
        // later runs.
        installDate = ConfigPrefs.getString(this, "install_date", (String) null);
        // The QID is the channel string followed directly by the six-digit install date, with no
        // separator.
        AppConstants.KEY_APP_QID = AppInitializer.getChannel(this) + installDate;
    }

    /**
     * 初始化应用的信息（频道的信息，系统版本号，手机的IMEI号，density的值，应用版本号）
     */
    private void initAppInfo() {
        AppConstants.XIAOPING_BROWSER_NAME = AppInitializer.getChannel(appContext);
        isAppRunning = true;
        // Reset to 0 on every start, not only on the first run.
        ConfigPrefs.putInt(AppContext.getContext(), "is_first_open_notify", 0);
        osversion = Build.VERSION.RELEASE;
        ime = AppInfoUtils.getImei(this);
        mPixelDensityF = AppContext.getContext().getResources().getDisplayMetrics().density;
        // Both APPVER and AppConstants.EMPTY_STRING get the same coded version string; an empty
        // version name leaves both as "".
        AppConstants.EMPTY_STRING = APPVER = getAppVersionName(this);

    }

    /**
     * 获取应用版本名称
     */
    public static String getAppVersionName(Context context) {
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            // An unknown package throws here; the catch below logs it and the method returns "".
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
            if (version != null && version.length() > 0) {
                // Leading "0" plus each dot replaced by "0": version name "1.6.7" becomes
                // "010607", the same form as the APPVER default.
                return "0" + version.replace(".", "0");
            }
            // A null or empty versionName falls through to "".
            version = "";
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return version;
    }

    /**
     * 如果assets目录中的文件不存在于files目录中，则拷贝过去
     *
     * @param fileName
     */
    private void copyAssetIfMissing(String fileName) {
        File file = new File(appContext.getFilesDir(), fileName);
        // An existing copy is never overwritten, so a changed asset in a newer build does not
        // replace a file already copied.
        if (!file.exists()) {
            FileOutputStream fos = null;
            InputStream input = null;
            try {
                fos = new FileOutputStream(file);
                input = appContext.getAssets().open(fileName);
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = input.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    fos.close();
                    input.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 各目录在外部存储下的相对路径（AppConstants 的原值）：createStorageDirs 把 AppConstants 的字段改成绝对路径，
     * 每次都从这里算起，同一进程里再建一个 Application 时路径不会叠加
     */
    private static final String[] STORAGE_DIRS = {AppConstants.ROOT_DIR_NAME, AppConstants.ICON_CACHE_DIR,
            AppConstants.OTHER_FILES_DIR, AppConstants.APK_DIR, AppConstants.H5_CACHE_DIR, AppConstants.IMAGE_DIR,
            AppConstants.VIDEO_DIR};

    /**
     * 将所有需要用到的文件夹都创建出来
     */
    private void createStorageDirs() {
        // reading
        File dir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + STORAGE_DIRS[0]);
        // mkdir creates only the last path level, so each entry's parent must already exist; the
        // root entry is made first, before the others.
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Each STORAGE_DIRS entry is appended straight onto the external storage path string, so
        // it must begin with a separator to land inside it; the AppConstants field then holds the
        // absolute path.
        AppConstants.ROOT_DIR_NAME = dir.getAbsolutePath();
        // icon
        File icondir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + STORAGE_DIRS[1]);
        if (!icondir.exists()) {
            icondir.mkdir();
        }
        AppConstants.ICON_CACHE_DIR = icondir.getAbsolutePath();
        // other files
        File otherDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + STORAGE_DIRS[2]);
        if (!otherDir.exists()) {
            otherDir.mkdir();
        }
        AppConstants.OTHER_FILES_DIR = otherDir.getAbsolutePath();
        // apk
        File apkDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + STORAGE_DIRS[3]);
        if (!apkDir.exists()) {
            apkDir.mkdir();
        }
        AppConstants.APK_DIR = apkDir.getAbsolutePath();

        // h5 cache
        File h5CacheDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + STORAGE_DIRS[4]);
        if (!h5CacheDir.exists()) {
            h5CacheDir.mkdir();
        }
        AppConstants.H5_CACHE_DIR = h5CacheDir.getAbsolutePath();

        // image
        File imageDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + STORAGE_DIRS[5]);
        if (!imageDir.exists()) {
            imageDir.mkdir();
        }
        AppConstants.IMAGE_DIR = imageDir.getAbsolutePath();

        // video
        File videoDir = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + STORAGE_DIRS[6]);
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }
        // After this, every directory field in AppConstants holds an absolute path, which later
        // code in the process reads.
        AppConstants.VIDEO_DIR = videoDir.getAbsolutePath();
    }

    /**
     * 创建外部存储dir
     *
     * @param name
     * @return
     */
    private File createExternalDir(String name) {
        // Uses the same root-plus-relative-path rule as createStorageDirs, but returns the File
        // and leaves AppConstants unchanged.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + name);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Built in onCreate, which runs on the main thread, so work posted to it runs on the main
     * thread.
     */
    public static Handler getHandler() {
        return mainHandler;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Holds Process.myTid(), a kernel thread id, so compare it with Process.myTid() and not with
     * Thread.getId().
     */
    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    /**
     * 是否支持语音识别
     *
     * @param context
     * @return
     */
    public static boolean isSurportMSC(Context context) {
        // An empty stored value means the probe has not run yet; later launches read the cached
        // answer instead of loading the library again.
        String isSurport = ConfigUtils.getConfig(context, "isSurportMSC");
        if (isSurport.equals("")) {
            try {
                System.loadLibrary("msc");
            } catch (Exception e) {
                isSurportMSC = false;
            } catch (UnsatisfiedLinkError e) {
                isSurportMSC = false;
            }
            // Stored as the text "true" or "false", which the else branch parses on later
            // launches.
            isSurport = isSurportMSC + "";
            ConfigUtils.putConfig(context, "isSurportMSC", isSurport);
        } else {
            // The match ignores case, and any stored text other than "true" counts as false.
            isSurportMSC = isSurport.toLowerCase(Locale.getDefault()).equals("true") ? true : false;
        }
        return isSurportMSC;
    }
}
