package com.oa.eastfirst;

import static com.oa.eastfirst.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlatra.wifi.wxapi.WXEntryActivity;
import com.evtatra.wifi.account.AccountHelper;
import com.evtatra.wifi.account.WifiSyncAdapter;
import com.evtatra.wifi.service.WifiService;
import com.evtatra.wifi.util.SettingsStore;
import com.miraria.utils.encrypt.MD5Util;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.ConfigUtils;
import com.oa.eastfirst.common.WeatherInfo;
import com.miraria.control.FileDownloader;
import com.oa.eastfirst.database.SaveUrlStore;
import com.oa.eastfirst.domain.SaveUrlBO;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.fragemnt.NewsFragment;
import com.oa.eastfirst.ui.widget.jcvideoplayer.VideoStatsReporter;
import com.oa.eastfirst.view.WeatherSearchHeader;
import com.xiaomi.mipush.sdk.d;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import standin.StandInServer;

/** Issue 8, K1–K7: the app's start, its Wi-Fi sync account, and the entry points other apps and the system use. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private boolean mainStarted; // a screen that loads on its own threads was started

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    /** the screens' loads finish on their own threads: let them land in this test, not in the next one */
    @After
    public void settle() throws Exception {
        for (int i = 0; mainStarted && i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // ---------------------------------------------------------------- K1 the Application's start

    @Test
    public void k1_startMakesFoldersInstallDateChannelAndRegistersPush() throws Exception {
        String today = new SimpleDateFormat("yyMMdd").format(new Date());
        assertEquals(today, ConfigPrefs.getString(app, "install_date", null));
        assertEquals(AppInitializer.getChannel(app) + today, AppConstants.KEY_APP_QID);
        for (String dir : new String[] {AppConstants.ROOT_DIR_NAME, AppConstants.ICON_CACHE_DIR,
                AppConstants.OTHER_FILES_DIR, AppConstants.APK_DIR, AppConstants.H5_CACHE_DIR,
                AppConstants.IMAGE_DIR, AppConstants.VIDEO_DIR}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertEquals(true, pushState("registered"));
        assertEquals(BaseApplication.ime, pushState("alias"));
    }

    @Test
    public void k1_pushToggleOffUnregistersOnlyFromTheDailyTask() throws Exception {
        ConfigPrefs.putBoolean(app, "notify_toggle", false);
        BaseApplication.initPush(app, false);
        assertEquals(true, pushState("registered"));
        BaseApplication.initPush(app, true);
        assertEquals(false, pushState("registered"));
        assertNull(pushState("alias"));
    }

    @Test
    public void k1_speechLibraryProbeIsStoredAndTrustedLater() {
        // no libmsc here: the first probe at start stored "false"
        assertEquals("false", ConfigUtils.getConfig(app, "isSurportMSC"));
        ConfigUtils.putConfig(app, "isSurportMSC", "TRUE");
        assertTrue(BaseApplication.isSurportMSC(app));
    }

    // ---------------------------------------------------------------- K2 the Wi-Fi sync account

    @Test
    public void k2_mainScreenAddsSyncAccountRegistersDeviceAndSyncStartsWifiService() throws Exception {
        startMain(new Intent());
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getPackageName());
        assertEquals(1, accounts.length);
        String authority = app.getPackageName() + ".sync";
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(accounts[0], authority);
        assertEquals(600, syncs.get(0).period);
        assertTrue(ContentResolver.getSyncAutomatically(accounts[0], authority));
        waitFor(() -> !SettingsStore.getInstance().getUid().isEmpty());
        assertFalse(SettingsStore.getInstance().getJeid().isEmpty());
        // the config fetched at init: public Wi-Fi on, the click link
        waitFor(() -> SettingsStore.getInstance().isPublicWifiConnEnabled());
        assertEquals("http://www.homepage.example/", SettingsStore.getInstance().getClickUrl());

        drainStartedServices();
        new WifiSyncAdapter(app, true).onPerformSync(accounts[0], new Bundle(), authority, null, new SyncResult());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void k2_syncStartsNoServiceWithScreenOffOrWhenItRuns() {
        Account account = new Account("wifi", app.getPackageName());
        WifiSyncAdapter adapter = new WifiSyncAdapter(app, true);
        drainStartedServices();
        shadowOf((PowerManager) app.getSystemService(PowerManager.class)).setIsInteractive(false);
        adapter.onPerformSync(account, new Bundle(), "a", null, new SyncResult());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf((PowerManager) app.getSystemService(PowerManager.class)).setIsInteractive(true);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, WifiService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(java.util.Collections.singletonList(running));
        adapter.onPerformSync(account, new Bundle(), "a", null, new SyncResult());
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ---------------------------------------------------------------- K3 a pushed news item

    @Test
    public void k3_pushedNewsOpensTheArticleAndCountsTheOpen() throws Exception {
        String url = "http://portal.example/news/toutiao0002.html";
        Bundle info = new Bundle();
        info.putString("url", url);
        info.putString("type", "toutiao");
        info.putString("idx", "0");
        info.putString("notify", "1");
        Intent push = new Intent(app, NotifyNewsDetailActivity.class).putExtra("topnewsinfo", info);
        NotifyNewsDetailActivity relay = Robolectric.buildActivity(NotifyNewsDetailActivity.class, push).setup().get();
        assertTrue(relay.isFinishing());
        assertEquals(1, ConfigPrefs.getInt(app, "is_first_open_notify", 0));
        Intent detail = shadowOf(relay).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());

        Robolectric.buildActivity(NewsDetailActivity.class, detail).setup();
        mainStarted = true;
        File cached = new File(AppConstants.H5_CACHE_DIR + "/" + MD5Util.MD5(url.getBytes()));
        waitFor(cached::isFile);
        assertTrue(new Scanner(cached, "UTF-8").useDelimiter("\\A").next().contains("<"));
    }

    // ---------------------------------------------------------------- K4 the WeChat callback

    @Test
    public void k4_weChatRequestLaunchesTheAppAndShowMessageToastsItsExtInfo() {
        Intent request = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 3);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, request).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        Intent show = new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 4)
                .putExtra("_wxappextendobject_extInfo", "来自微信的消息");
        Robolectric.buildActivity(WXEntryActivity.class, show).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- K5 the search shortcut

    @Test
    public void k5_searchShortcutRelaysToTheMainScreen() throws Exception {
        SearchActivity relay = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Intent main = shadowOf(relay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://www.search.com/", main.getDataString());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(SearchActivity.isSearchFromShortCut);
        assertTrue(relay.isFinishing());
        assertFalse(startMain(main).isFinishing());
        // the home tab takes the handed address (WebPage.loadUrl reads this one as empty input)
        waitFor(() -> MainActivity.sAddressForOtherApp == null);
    }

    // ---------------------------------------------------------------- K6 the dynamic receivers

    @Test
    public void k6_menuReceiverSavesShortcutsAndShowsNewWeather() throws Exception {
        MainActivity main = startMain(new Intent());
        waitFor(() -> hasReceiverFor(NewsFragment.ACTION_SAVE_URL_SHORTCUT));
        Intent save = new Intent(NewsFragment.ACTION_SAVE_URL_SHORTCUT).putExtra("title", "导航")
                .putExtra("url", "http://nav.example/k6");
        app.sendBroadcast(save);
        SaveUrlBO saved = new SaveUrlBO();
        saved.setTitle("导航");
        saved.setUrl("http://nav.example/k6");
        waitFor(() -> new SaveUrlStore(app).exists(saved));

        // WeatherTask replaces the list, then broadcasts WEATHER
        WeatherInfo today = new WeatherInfo();
        today.temperature = "23℃";
        today.weather = "晴";
        today.iconRes = com.dorlatra.wifi.R.drawable.fos_weather_na;
        WeatherSearchHeader.weatherList = new ArrayList<>(Collections.singletonList(today));
        app.sendBroadcast(new Intent(NewsFragment.ACTION_WEATHER));
        ShadowLooper.idleMainLooper();
        TextView degree = main.findViewById(com.dorlatra.wifi.R.id.degree);
        assertEquals("23℃\n晴", degree.getText().toString());
    }

    @Test
    public void k6_mainScreenReceiverReportsVideoStatsAndFitsLayoutOnConfigChange() throws Exception {
        MainActivity main = startMain(new Intent());
        TopNewsInfo video = new TopNewsInfo();
        video.setType("shipin");
        int before = statCount("videocollect");
        VideoStatsReporter.report(main, "shipin", "2", "1000", "5000", "play", "newslist", video);
        ShadowLooper.idleMainLooper();
        final int[] last = {before};
        waitFor(() -> {
            int now = statCount("videocollect");
            boolean reported = now - last[0] > 1;
            last[0] = now;
            return reported;
        });

        // the Application tells it about configuration changes: the main layout takes the screen height again
        ViewGroup root = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.height = 10;
        root.setLayoutParams(params);
        ShadowLooper.idleMainLooper();
        assertEquals(10, root.getHeight());
        app.onConfigurationChanged(app.getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        assertEquals(AppContext.getScreenHeight(main), root.getLayoutParams().height);
    }

    // ---------------------------------------------------------------- K7 the services the app starts

    @Test
    public void k7_x5LoadingServiceStopsOnceTheCoreIsLoaded() throws Exception {
        startMain(new Intent());
        Intent x5 = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (FirstLoadingX5Service.class.getName().equals(i.getComponent().getClassName())) {
                x5 = i;
            }
        }
        assertNotNull(x5);
        FirstLoadingX5Service service = Robolectric.buildService(FirstLoadingX5Service.class, x5).create()
                .startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void k7_backgroundDownloadRunsInTheDownloadService() throws Exception {
        ServiceController<DownLoadService> controller = Robolectric.buildService(DownLoadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                controller.get().onBind(new Intent()));
        String url = "http://down.example/Resource/download/k7.apk";
        final String[] finished = new String[1];
        drainStartedServices();
        MainActivity.downloadBackground(app, url, new FileDownloader.DownloadListener2() {
            @Override
            public void onFailure2(String url2, String savePath, String message) {
                finished[0] = "failed " + message;
            }

            @Override
            public void onFinished(String url2, String savePath) {
                finished[0] = savePath;
            }
        });
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        if (start.getExtras() == null) {
            // Robolectric records the binding first
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(url, start.getStringExtra("url"));
        controller.withIntent(start).startCommand(0, 1);
        waitFor(() -> finished[0] != null);
        assertTrue(finished[0], new File(finished[0]).length() > 0);
    }

    @Test
    public void k7_wifiServiceNotifiesOnWifiConnectOnceTheServerTurnsTheHintOn() throws Exception {
        startMain(new Intent());
        waitFor(() -> !SettingsStore.getInstance().getUid().isEmpty());
        assertFalse(SettingsStore.getInstance().isHoverEnabled());
        // the next start fetches the config again, now for a registered device
        AccountHelper.fetchSdkConfig();
        waitFor(() -> SettingsStore.getInstance().isHoverEnabled());

        Robolectric.buildService(WifiService.class).create();
        Intent connected = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        ShadowLooper.idleMainLooper();
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("http://www.homepage.example/", open.getStringExtra("url"));
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity startMain(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        mainStarted = true;
        ShadowLooper.idleMainLooper();
        return main;
    }

    private void drainStartedServices() {
        while (shadowOf(app).getNextStartedService() != null) {
            // drop what was started before
        }
    }

    private boolean hasReceiverFor(String action) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    /** the stand-in server's count of one statistics event (this call counts too) */
    private static int statCount(String event) throws Exception {
        try (InputStream in = new URL("http://tjv1.stats.example/appinfo/" + event).openStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return Integer.parseInt(body.replaceAll(".*\"count\":(\\d+).*", "$1"));
        }
    }

    /** what the MiPush stand-in holds after the app's calls */
    private static Object pushState(String name) throws Exception {
        Field f = d.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
