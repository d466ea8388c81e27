package com.oa.eastfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.evtatra.wifi.WifiPassword;
import com.evtatra.wifi.activity.WifiListActivity;
import com.example.qr_codescan.MipcaActivityCapture;
import com.iflytek.ui.RecognizerDialog;
import com.miraria.control.FileDownloader;
import com.oa.eastfirst.database.HistoryBookStore;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.message.IntegralActivity;
import com.oa.eastfirst.view.EditNeturlActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

/** Jobs A1..A9 of the browser shell: MainActivity's web page, its bottom bar, header and the Wi-Fi module. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {

    private static final String FILE_URL = "http://down.example/Resource/download/shelljobs.apk";

    private Application app;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI);
    }

    // ------------------------------------------------------------------ A1 browse

    @Test
    public void a1_homeTypedUrlSearchBackForwardAndTitleInHistory() throws Exception {
        MainActivity main = launch();
        ShadowWebView page = page(main);
        menu(main, R.string.bottom_bar_web_mode);
        assertEquals(2, main.getBrowerBottomBar().getMode());

        main.getWebViewPage().loadUrl("www.homepage.example/typed");
        assertEquals("http://www.homepage.example/typed", page.getLastLoadedUrl());
        main.getWebViewPage().loadUrl("shell jobs");
        assertEquals(com.oa.eastfirst.common.AppConstants.BAIDU_SEARCH_URL + "shell jobs", page.getLastLoadedUrl());

        // The engine reports the page's title; it becomes a history row.
        String url = "http://www.homepage.example/typed";
        page.pushEntryToHistory(url);
        String title = titleOf(url);
        page.getWebChromeClient().onReceivedTitle(inner(main), title);
        assertTrue(titles(new HistoryBookStore(app, false)).contains(title));

        page.pushEntryToHistory("http://home.example/second");
        bottomButton(main, R.string.bottom_bar_back).performClick();
        assertEquals(1, page.getGoBackInvocations());
        bottomButton(main, R.string.bottom_bar_forward).performClick();
        assertEquals(1, page.getGoForwardInvocations());

        bottomButton(main, R.string.bottom_bar_home).performClick();
        assertEquals(MainActivity.sUrlHome, page.getLastLoadedUrl());
        assertTrue(MainActivity.sUrlHome.startsWith("http://home.example/?qid=gsbrowser&apptypeid=gsbrowser"));
        assertEquals(1, main.getBrowerBottomBar().getMode());
    }

    /** A link in home mode (after the first page) opens in the in-app browser; in web mode it loads in place. */
    @Test
    public void a1_linksOpenInBrowserScreenInHomeModeAndInPlaceInWebMode() {
        MainActivity main = launch();
        ShadowWebView page = page(main);
        MainActivity.sIsFirstLoadUrl = false;
        page.getWebViewClient().shouldOverrideUrlLoading(inner(main), "http://home.example/link");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), browser.getComponent().getClassName());
        assertTrue(browser.getStringExtra("url").startsWith("http://home.example/link?apptypeid=gsbrowser"));

        menu(main, R.string.bottom_bar_web_mode);
        page.getWebViewClient().shouldOverrideUrlLoading(inner(main), "http://home.example/inplace");
        assertEquals("http://home.example/inplace", page.getLastLoadedUrl());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Other schemes go to other apps; a link naming this app is started for REQUEST_CODE_SHARE.
        page.getWebViewClient().shouldOverrideUrlLoading(inner(main), "tel:10086");
        assertEquals("tel:10086", shadowOf(main).getNextStartedActivity().getDataString());
        page.getWebViewClient().shouldOverrideUrlLoading(inner(main),
                "intent://share/#Intent;scheme=gsbrowser;package=" + app.getPackageName() + ";end");
        assertEquals(MainActivity.REQUEST_CODE_SHARE, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    // ------------------------------------------------------------------ A2 download from a page

    @Test
    public void a2_fileLinkOnWifiStartsTheDownloadService() {
        MainActivity main = launch();
        page(main).getDownloadListener().onDownloadStart(FILE_URL, "ua", "", "application/octet-stream", 0);
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals(FILE_URL, service.getStringExtra("url"));
        assertTrue(service.getBooleanExtra("isAutoOpen", false));
    }

    /** Off Wi-Fi the download waits for the question: Cancel starts nothing, Confirm starts the service. */
    @Test
    public void a2_offWifiAsksFirst() {
        MainActivity main = launch();
        network(ConnectivityManager.TYPE_MOBILE);
        page(main).getDownloadListener().onDownloadStart(FILE_URL, "ua", "", "application/octet-stream", 0);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(app).peekNextStartedService());
        click(ask.getWindow().getDecorView(), main.getString(R.string.Cancel));
        assertFalse(ask.isShowing());
        assertNull(shadowOf(app).peekNextStartedService());

        page(main).getDownloadListener().onDownloadStart(FILE_URL, "ua", "", "application/octet-stream", 0);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()));
        Dialog again = ShadowDialog.getLatestDialog();
        click(again.getWindow().getDecorView(), main.getString(R.string.Confirm));
        assertFalse(again.isShowing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals(FILE_URL, service.getStringExtra("url"));
    }

    /** An HTML answer is no download: nothing is started and nothing is asked. */
    @Test
    public void a2_htmlPageIsNoDownload() {
        launch();
        assertFalse(MainActivity.isDownloadUrl(app, "http://home.example/page"));
        assertTrue(MainActivity.isDownloadUrl(app, FILE_URL));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FILE_URL, shadowOf(app).getNextStartedService().getStringExtra("url"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    // ------------------------------------------------------------------ A3 background download

    @Test
    public void a3_backgroundDownloadReportsItsEnd() {
        DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                service.onBind(null));
        String url = "http://down.example/Resource/download/shellbackground.apk";
        AtomicReference<String> saved = new AtomicReference<>();
        MainActivity.downloadBackground(app, url, new FileDownloader.DownloadListener2() {
            @Override
            public void onProgress(String url2, String savePath, String message, int currentBytes) {
            }

            @Override
            public void onFailure2(String url2, String savePath, String message) {
                saved.set("failed: " + message);
            }

            @Override
            public void onFinished(String url2, String savePath) {
                saved.set(savePath);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && start.getStringExtra("url") == null) { // the bound intent comes first
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(url, start.getStringExtra("url"));
        assertFalse(start.getBooleanExtra("isAutoOpen", true));
        service.onStartCommand(start, 0, 1);
        assertTrue(waitFor(() -> saved.get() != null));
        assertTrue(saved.get(), new File(saved.get()).length() > 0);
    }

    // ------------------------------------------------------------------ A4 add a bookmark

    @Test
    public void a4_addBookmarkThroughTheEditScreen() {
        MainActivity main = launch();
        main.getWebViewPage().loadUrl("http://home.example/bookmarked");
        menu(main, R.string.bottom_bar_add_bookmark);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(EditNeturlActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("http://home.example/bookmarked", edit.getStringExtra("url"));

        EditNeturlActivity editor = Robolectric.buildActivity(EditNeturlActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.title_edittext)).setText("shell bookmark");
        editor.findViewById(R.id.confirm).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        List<WebsiteInfo> books = new HistoryBookStore(app, true).queryAll();
        boolean found = false;
        for (WebsiteInfo book : books) {
            found |= "shell bookmark".equals(book.getTitle()) && "http://home.example/bookmarked".equals(book.getUrl());
        }
        assertTrue(found);
    }

    // ------------------------------------------------------------------ A5, A6 the header's mic and QR icons

    @Test
    public void a5_micOpensTheRecogniser() {
        // The stand-in has no native recogniser library: store the probe's answer of a device that has it.
        com.oa.eastfirst.common.ConfigUtils.putConfig(app, "isSurportMSC", "true");
        com.oa.eastfirst.application.BaseApplication.isSurportMSC(app);
        MainActivity main = launch();
        View mic = waitForView(main, R.id.iv_voice);
        mic.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecognizerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void a6_qrIconOpensTheScanner() {
        MainActivity main = launch();
        waitForView(main, R.id.QR_code_icon).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(12, scan.requestCode);
    }

    // ------------------------------------------------------------------ A7 Wi-Fi module

    @Test
    public void a7_wifiModuleStartsAndOffWifiOpensItsList() {
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(IntegralActivity.class, WifiPassword.getBrowserClass());
        assertEquals(MainActivity.class, WifiPassword.getEntryActivity());
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(WifiListActivity.class.getName(), list.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(WifiListActivity.class, list).setup().get();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void a7_onWifiNoListScreen() {
        MainActivity main = launch();
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(WifiListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    // ------------------------------------------------------------------ A8 exit

    @Test
    public void a8_backTwiceExits() {
        MainActivity main = launch();
        main.onBackPressed();
        assertEquals(app.getString(R.string.touch_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** A second back after the 2-second window only asks again. */
    @Test
    public void a8_secondBackAfterTwoSecondsAsksAgain() throws Exception {
        MainActivity main = launch();
        main.onBackPressed();
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** In web mode back walks the page history before it asks to exit. */
    @Test
    public void a8_webModeBackWalksHistoryFirst() {
        MainActivity main = launch();
        menu(main, R.string.bottom_bar_web_mode);
        ShadowWebView page = page(main);
        page.pushEntryToHistory("http://home.example/one");
        page.pushEntryToHistory("http://home.example/two");
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals(app.getString(R.string.touch_to_exit), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ A9 long-press menu

    @Test
    public void a9_longPressOnALinkOffersToOpenIt() {
        MainActivity main = launch();
        menu(main, R.string.bottom_bar_web_mode);
        page(main).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                "http://home.example/pressed"));
        assertTrue(main.getWebView().performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(0); // "open link", first of a link's items
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://home.example/pressed", open.getStringExtra("url"));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedService() != null) { // the X5 loading service
        }
        return main;
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static WebView inner(MainActivity main) {
        return (WebView) main.getWebView().getChildAt(0);
    }

    private static ShadowWebView page(MainActivity main) {
        return shadowOf(inner(main));
    }

    private static View bottomButton(MainActivity main, int text) {
        return find(main.getBrowerBottomBar().getView(), main.getString(text));
    }

    private static void menu(MainActivity main, int item) {
        bottomButton(main, R.string.bottom_bar_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem it = popup.getMenu().getItem(i);
            if (main.getString(item).contentEquals(it.getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(it);
                return;
            }
        }
        throw new AssertionError("no menu item " + main.getString(item));
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view \"" + text + "\"", v);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View waitForView(Activity activity, int id) {
        AtomicReference<View> view = new AtomicReference<>();
        waitFor(() -> {
            view.set(activity.getWindow().getDecorView().findViewById(id));
            return view.get() != null;
        });
        assertNotNull(view.get());
        return view.get();
    }

    /** Polls up to 10 s, running the main looper between polls. */
    private static boolean waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    private static List<String> titles(HistoryBookStore store) {
        List<String> titles = new java.util.ArrayList<>();
        for (WebsiteInfo info : store.queryAll()) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /** The title the stand-in server's page carries, as the engine would read it. */
    private static String titleOf(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(m.find());
            return m.group(1);
        }
    }
}
