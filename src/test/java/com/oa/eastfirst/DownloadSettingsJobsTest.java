package com.oa.eastfirst;

import static com.oa.eastfirst.TestSupport.findText;
import static com.oa.eastfirst.TestSupport.launcher;
import static com.oa.eastfirst.TestSupport.pickBottomMenu;
import static com.oa.eastfirst.TestSupport.start;
import static com.oa.eastfirst.TestSupport.tap;
import static com.oa.eastfirst.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixrinix.PrefsHelper;
import com.miraria.control.CustomAlertDialog;
import com.miraria.pulltorefresh.library.PullToRefreshGridView;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.activity.AppCenterActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.NovelInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.FileUtils;
import com.oa.eastfirst.database.DownloadDao;
import com.oa.eastfirst.entity.FileInfo;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import standin.StandInServer;

/** Jobs H1 (downloads), G1 (hot novels), I1 (settings), I2 (feedback), I3 (update check), I4 (app centre). */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsJobsTest {

    private static final String FILES = "http://down.example/Resource/download/";

    private Application app;
    private DownLoadService service;

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The system's part: the download service runs, and binding to it hands out its binder.
        service = Robolectric.buildService(DownLoadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownLoadService.class),
                service.onBind(new Intent()));
    }

    // ---------------------------------------------------------------- H1 downloads

    @Test
    public void h1_downloadManagerOpensAndDeletesAFinishedDownload() throws Exception {
        String url = FILES + "h1game.apk";
        FileUtils.startDownload(url, app);
        deliverServiceStarts();
        waitForStatus(url, DownLoadService.STATUS_FINISHED);
        File file = new File(FileUtils.getFilePath(url));
        assertTrue(file.length() > 0);

        DownloadManageActivity manager = openDownloadManager();
        ListView list = downloadList(manager);
        drainStartedActivities();
        tapRow(list, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        assertEquals("application/vnd.android.package-archive", open.getType());

        // The file tab walks from the storage root to the download folder, which lists the file.
        findText(manager.findViewById(R.id.tabscrollview), app.getResources().getStringArray(R.array.download_titles)[1]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView folders = (ListView) manager.getSupportFragmentManager().getFragments().get(1).getView();
        String relative = file.getParentFile().getAbsolutePath()
                .substring(Environment.getExternalStorageDirectory().getAbsolutePath().length() + 1);
        for (String folder : relative.split("/")) {
            int at = rowOf(folders, folder + "/");
            folders.performItemClick(null, at, at);
        }
        assertTrue(rowOf(folders, file.getName()) >= 0);

        tap(manager.findViewById(R.id.edit));
        tapRow(list, 0);
        tap(manager.findViewById(R.id.delete));
        clickDialogRow(R.id.delete_task_and_file, R.string.delete_task_and_file);
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new DownloadDao(app).queryAll().isEmpty());
    }

    @Test
    public void h1_pausedDownloadResumesOnTapAndClearAllKeepsTheFiles() throws Exception {
        String url = FILES + "h1paused.apk";
        FileUtils.startDownload(url, app);
        deliverServiceStarts();
        service.pauseTask(url); // paused before its answer is taken in
        assertEquals(AppConstants.PAGE_TYPE_THREE, status(url));

        DownloadManageActivity manager = openDownloadManager();
        ListView list = downloadList(manager);
        tapRow(list, 0);
        deliverServiceStarts();
        waitForStatus(url, DownLoadService.STATUS_FINISHED);
        File file = new File(FileUtils.getFilePath(url));
        assertTrue(file.length() > 0);

        tap(manager.findViewById(R.id.clearALL));
        clickDialogRow(R.id.delete_task, R.string.clear_task);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(new DownloadDao(app).queryAll().isEmpty());
        assertTrue(file.exists());
    }

    @Test
    public void h1_failedDownloadIsShownPausedAndReDownloadFetchesItAgain() throws Exception {
        String missing = FILES + "h1missing.zip";
        FileUtils.startDownload(missing, app);
        deliverServiceStarts();
        waitForStatus(missing, AppConstants.PAGE_TYPE_THREE);

        String url = FILES + "h1again.apk";
        FileUtils.startDownload(url, app);
        deliverServiceStarts();
        waitForStatus(url, DownLoadService.STATUS_FINISHED);
        File file = new File(FileUtils.getFilePath(url));
        file.delete();

        DownloadManageActivity manager = openDownloadManager();
        ListView list = downloadList(manager);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(AppConstants.PAGE_TYPE_THREE, ((FileInfo) list.getAdapter().getItem(1)).getStatus());
        tapRow(list, 0); // the finished one whose file is gone offers a re-download
        clickDialogRow(R.id.delete_task, R.string.re_download);
        deliverServiceStarts();
        waitForStatus(url, DownLoadService.STATUS_FINISHED);
        assertTrue(file.exists());
    }

    // ---------------------------------------------------------------- G1 hot novels

    @Test
    public void g1_hotNovelsLoadNineAtATimeAndOpenInTheBrowser() throws Exception {
        NovelActivity novels = start(NovelActivity.class, new Intent(app, NovelActivity.class));
        GridView grid = novelGrid(novels);
        waitFor("the first page", () -> grid.getAdapter().getCount() == 9);
        novels.getNoflowAppList(false); // what a pull-up does
        waitFor("the second page", () -> grid.getAdapter().getCount() == 18);

        grid.getAdapter().getView(10, null, grid).performClick();
        Intent book = shadowOf(novels).getNextStartedActivity();
        assertEquals(com.oa.eastfirst.message.IntegralActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(bookAt(grid, 10).getLink(), book.getStringExtra("url"));
        assertTrue(book.getStringExtra("url").startsWith("http://api.browser.example/novel/read?id="));
    }

    @Test
    public void g1_novelsCacheTheirFirstPageAndPageOnFromIt() throws Exception {
        NovelActivity first = start(NovelActivity.class, new Intent(app, NovelActivity.class));
        GridView firstGrid = novelGrid(first);
        waitFor("the first page", () -> firstGrid.getAdapter().getCount() == 9);
        String firstBook = bookAt(firstGrid, 0).getBookname();
        assertTrue(PrefsHelper.getPreference(app, "apps_noflow_info").contains(firstBook));

        // Started again, it shows the cached page at once and the next pull-up asks for page 2.
        NovelActivity again = Robolectric.buildActivity(NovelActivity.class, new Intent(app, NovelActivity.class))
                .setup().get();
        GridView grid = novelGrid(again);
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(firstBook, bookAt(grid, 0).getBookname());
        again.getNoflowAppList(false);
        waitFor("page 2", () -> grid.getAdapter().getCount() == 18);
        again.getNoflowAppList(false);
        waitFor("the last page", () -> grid.getAdapter().getCount() == 20);
        assertEquals(9, new java.util.HashSet<String>(java.util.Arrays.asList(names(grid, 0, 9))).size());
        assertFalse(java.util.Arrays.asList(names(grid, 0, 9)).contains(bookAt(grid, 9).getBookname()));

        again.getNoflowAppList(true); // pull-down: the first page again, in place of the others
        waitFor("the refreshed first page", () -> grid.getAdapter().getCount() == 9);
        assertEquals(firstBook, bookAt(grid, 0).getBookname());
    }

    // ---------------------------------------------------------------- I1 settings

    @Test
    public void i1_settingsKeepTheTogglesAndFontSizeAndLogOut() throws Exception {
        LoginInfo account = new LoginInfo();
        account.setAccid("i1-settings");
        account.setNickname("i1");
        LoginManager.getInstance(app).saveLoginInfo(app, account, LoginManager.TYPE_LOGIN);

        Intent intent = pickBottomMenu(launcher(), R.string.sys_setting);
        SettingActivity settings = start(SettingActivity.class, intent);
        settings.findViewById(R.id.rl_notify_toggle).performClick();
        settings.findViewById(R.id.rl_ad_toggle).performClick();
        settings.findViewById(R.id.rl_font_size).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sizes = shadowOf(app).getLatestPopupWindow().getContentView();
        sizes.findViewById(R.id.ll_font_size_3).performClick();
        sizes.findViewById(R.id.tv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] names = app.getResources().getStringArray(R.array.font_size_item_name);
        assertEquals(names[2], ((TextView) settings.findViewById(R.id.tv_font_size)).getText().toString());

        // Read back by a new settings screen and by the pages that use them.
        SettingActivity again = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals(R.drawable.ic_off, drawableOf(again, R.id.iv_notify_toggle));
        assertEquals(R.drawable.ic_off, drawableOf(again, R.id.iv_ad_toggle));
        assertEquals(names[2], ((TextView) again.findViewById(R.id.tv_font_size)).getText().toString());
        assertFalse(ConfigPrefs.getBoolean(app, "notify_toggle", true));
        assertFalse(BaseApplication.isAdfiltering);
        assertEquals(AppContext.fontSizeBig, ConfigPrefs.getInt(app, "text_size", 0));

        Button exit = (Button) again.findViewById(R.id.btn_exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginManager.getInstance(app).isLoggedIn());
        assertEquals(app.getString(R.string.exit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    /** The ad-block switch holds from the start: a forbidden URL of the home config is blanked on the home tab's page. */
    @Test
    public void i1_adBlockSwitchHoldsAfterARestart() throws Exception {
        restart();
        assertTrue(forbiddenUrlBlanked());
        SettingActivity settings = start(SettingActivity.class, pickBottomMenu(launcher(), R.string.sys_setting));
        settings.findViewById(R.id.rl_ad_toggle).performClick();
        restart();
        assertFalse(forbiddenUrlBlanked());
    }

    /** A new process: its statics at their defaults, then the Application's start. */
    private void restart() {
        BaseApplication.isAdfiltering = false;
        app.onCreate();
    }

    private boolean forbiddenUrlBlanked() {
        android.webkit.WebView page = (android.webkit.WebView) NewsTestSupport.openOnHomeTab("http://nav.example/")
                .getWebPage().getWebView().getChildAt(0);
        return shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "http://ad.forbidden.example/a.js") != null;
    }

    @Test
    public void i1_clearCacheEmptiesThePrefsAndOnlyThenRestarts() throws Exception {
        ConfigPrefs.putBoolean(app, "ad_toggle", false);
        SettingActivity settings = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.rl_clear_buffer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        waitFor("the prefs cleared", () -> ConfigPrefs.getBoolean(app, "ad_toggle", true));
        // The restart (System.exit(0), then MainActivity) is due 1 s later; the clock is not moved
        // there, as the exit would end the test JVM.
        waitFor("the restart queued", () -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()
                .toMillis() > SystemClock.uptimeMillis());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- I2 feedback, I3 update check

    @Test
    public void i2_feedbackFromThePointsPageIsSent() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class, pointsRow(3));
        ((EditText) feedback.findViewById(R.id.edit_suggestion)).setText("  新闻列表可以再快一点  ");
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("i2@example.com");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor("the answer", () -> app.getString(R.string.feed_success).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void i2_feedbackChecksSuggestionAndContactBeforeSending() throws Exception {
        FeedbackActivity feedback = start(FeedbackActivity.class, new Intent(app, FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.edit_suggestion)).setText("   ");
        feedback.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.feedback_suggestion_null), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edit_suggestion)).setText("字太小");
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("no contact");
        feedback.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.feedback_contact_error), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void i3_updateCheckFromThePointsPageOffersAndDownloadsTheNewVersion() throws Exception {
        IntegralActivity points = pointsPage();
        ShadowDialog.reset();
        tapPointsRow(points, 2);
        waitFor("the update dialog", () -> updateDialog() != null);
        View confirm = TestSupport.findText(updateDialog().getWindow().getDecorView(), app.getString(R.string.Confirm));
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(app).getNextStartedService();
        while (!DownLoadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals("http://down.example/Resource/download/browser.apk", download.getStringExtra("url"));
    }

    @Test
    public void i3_updateCheckSaysSoWhenTheVersionIsCurrent() throws Exception {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        installed.versionCode = 6;
        IntegralActivity points = pointsPage();
        ShadowDialog.reset();
        tapPointsRow(points, 2);
        waitFor("the notice", () -> app.getString(R.string.already_latest_version)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(updateDialog());
    }

    // ---------------------------------------------------------------- I4 app centre

    @Test
    public void i4_appCentreShowsItsPageAndCloses() {
        AppCenterActivity centre = start(AppCenterActivity.class, new Intent(app, AppCenterActivity.class));
        View content = centre.findViewById(android.R.id.content);
        assertNotNull(TestSupport.findText(content, "应用中心"));
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
    }

    // ---------------------------------------------------------------- helpers of this class

    private static GridView novelGrid(NovelActivity activity) {
        return ((PullToRefreshGridView) activity.findViewById(R.id.gridbase)).getRefreshableView();
    }

    private static NovelInfo bookAt(GridView grid, int position) {
        return ((TopNewsInfo) grid.getAdapter().getItem(position)).getNovelInfo();
    }

    private static String[] names(GridView grid, int from, int to) {
        String[] names = new String[to - from];
        for (int i = from; i < to; i++) {
            names[i - from] = bookAt(grid, i).getBookname();
        }
        return names;
    }

    private static int drawableOf(android.app.Activity activity, int imageId) {
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private IntegralActivity pointsPage() {
        return start(IntegralActivity.class, pickBottomMenu(launcher(), R.string.my_intergral));
    }

    /** The activity a row of the points page's list (download, favourites, update, feedback, settings) starts. */
    private Intent pointsRow(int position) {
        IntegralActivity points = pointsPage();
        tapPointsRow(points, position);
        return shadowOf(points).getNextStartedActivity();
    }

    private static void tapPointsRow(IntegralActivity points, int position) {
        ListView rows = (ListView) points.findViewById(R.id.listView);
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CustomAlertDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomAlertDialog && dialog.isShowing()) {
                return (CustomAlertDialog) dialog;
            }
        }
        return null;
    }

    private DownloadManageActivity openDownloadManager() throws Exception {
        MainActivity main = launcher();
        Intent intent = pickBottomMenu(main, R.string.download_manage);
        DownloadManageActivity manager = start(DownloadManageActivity.class, intent);
        final ListView list = downloadList(manager);
        final int rows = new DownloadDao(app).queryAll().size();
        waitFor("the download list", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return manager;
    }

    private static ListView downloadList(DownloadManageActivity manager) {
        return (ListView) manager.findViewById(R.id.download_listView);
    }

    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void tapRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialogRow(int rowId, int textRes) {
        View row = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(rowId) != null) {
                row = dialog.findViewById(rowId);
            }
        }
        TextView label = (TextView) row.findViewById(rowId == R.id.delete_task ? R.id.first : R.id.second);
        assertEquals(RuntimeEnvironment.getApplication().getString(textRes), label.getText().toString());
        tap(row);
    }

    /** The system's part: each startService intent reaches the running service. */
    private void deliverServiceStarts() {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(started, 0, 1);
        }
    }

    private void drainStartedActivities() {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private String status(String url) {
        List<FileInfo> all = new DownloadDao(app).queryAll();
        for (FileInfo info : all) {
            if (url.equals(info.getUrl())) {
                return info.getStatus();
            }
        }
        return null;
    }

    private void waitForStatus(final String url, final String wanted) throws Exception {
        waitFor(url + " " + wanted, () -> wanted.equals(status(url)));
    }
}
