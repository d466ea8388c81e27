package com.oa.eastfirst;

import static com.oa.eastfirst.PointsTestSupport.fetch;
import static com.oa.eastfirst.PointsTestSupport.logout;
import static com.oa.eastfirst.PointsTestSupport.openDashboardFromLauncher;
import static com.oa.eastfirst.PointsTestSupport.registerAndLogin;
import static com.oa.eastfirst.PointsTestSupport.tapItem;
import static com.oa.eastfirst.PointsTestSupport.text;
import static com.oa.eastfirst.PointsTestSupport.titleOf;
import static com.oa.eastfirst.PointsTestSupport.webViewOf;
import static com.oa.eastfirst.TestSupport.start;
import static com.oa.eastfirst.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.miraria.control.CustomAlertDialog;
import com.oa.eastfirst.activity.ActiveShareActivity;
import com.oa.eastfirst.activity.ExchangeMallActivity;
import com.oa.eastfirst.activity.ExchangeRecordActivity;
import com.oa.eastfirst.activity.IntegralRuleActivity;
import com.oa.eastfirst.activity.LoginActivity;
import com.oa.eastfirst.activity.UserCenterActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.message.IntegralExchangeDetailActivity;
import com.oa.eastfirst.message.JavaScriptHelper;
import com.oa.eastfirst.view.MainIntegralPage;
import com.songheng.framework.util.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

/**
 * The points jobs of issue 8 (F1..F8), each reached as a user reaches it (F4, F7, F8 have no caller in
 * the tree and start from their manifest entry / host), then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    private static final String SHARE_ACTION = "com.dorlatra.wifi.action.ACTIVE_SHARE";

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    // ------------------------------------------------------------------ the jobs

    /** F1: launcher menu → dashboard: name, points ÷100 (130 cents → 1.3), yesterday, the exchange ticker. */
    @Test
    public void f1DashboardShowsNamePointsAndTicker() throws Exception {
        LoginInfo user = registerAndLogin("13900000801", "积分甲");
        fetch("http://points.example/taskfinish/firstshare?accid=" + user.getAccid());
        fetch("http://points.example/taskfinish/share?accid=" + user.getAccid());
        fetch("http://points.example/mall/exchange?accid=" + user.getAccid() + "&name=F1flow&cost=20");

        IntegralActivity dashboard = openDashboardFromLauncher();
        waitFor(() -> "1.3".equals(text(dashboard, R.id.total_profit)));
        assertEquals("积分甲", text(dashboard, R.id.nick_name_tv));
        assertEquals("0.0", text(dashboard, R.id.yesterday_profit));
        TextSwitcher ticker = dashboard.findViewById(R.id.title_detail);
        waitFor(() -> ((TextView) ticker.getCurrentView()).getText().toString().equals("139****0801兑换了F1flow"));
    }

    /** F2: the "my points" tile opens the in-app browser on the signed points URL the server reads. */
    @Test
    public void f2PointsTileOpensSignedPointsPage() throws Exception {
        LoginInfo user = registerAndLogin("13900000802", "积分乙");
        Activity page = openPointsPage(openDashboardFromLauncher());
        WebView web = webViewOf(page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ShareConstants.POINT_URL) && url.contains("&accid=" + user.getAccid() + "&ts="));
        String html = fetch(url);
        assertTrue(html, html.contains("积分乙 积分: 0.00"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, titleOf(html));
        assertEquals("points.example/point", text(page, R.id.text_titlebar_title));
    }

    /** F3: the exchange record tile opens the account's history; the page's newWebViewWithUrl goes through the bridge. */
    @Test
    public void f3ExchangeHistoryTileAndBridge() throws Exception {
        LoginInfo user = registerAndLogin("13900000803", "积分丙");
        fetch("http://points.example/taskfinish/firstshare?accid=" + user.getAccid());
        fetch("http://points.example/mall/exchange?accid=" + user.getAccid() + "&name=F3card&cost=30");
        IntegralActivity dashboard = openDashboardFromLauncher();
        tapItem(dashboard.findViewById(R.id.function_gridView), 2);
        Activity page = start(IntegralExchangeDetailActivity.class, shadowOf(dashboard).getNextStartedActivity());
        WebView web = webViewOf(page);
        assertEquals("http://api.browser.example/history2/index/accid/" + user.getAccid(),
                shadowOf(web).getLastLoadedUrl());
        String html = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(html.contains("F3card"));
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, titleOf(html));
        assertEquals("兑换记录", text(page, R.id.text_titlebar_title));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "js-m-action://newWebViewWithUrl");
        assertEquals("javascript:newWebViewWithUrl(true)", shadowOf(web).getLastLoadedUrl());
        bridge(web).newWebViewWithUrl(ShareConstants.HISTORY_DETAIL_1_URL);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(IntegralExchangeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ShareConstants.HISTORY_DETAIL_1_URL, next.getStringExtra("url"));
    }

    /** F4 (no caller: started from its manifest entry, no extras): earnings per shared URL, newest first. */
    @Test
    public void f4EarningsListPerSharedUrl() throws Exception {
        LoginInfo user = registerAndLogin("13900000804", "积分丁");
        fetch("http://points.example/taskfinish/firstshare?accid=" + user.getAccid());
        fetch("http://points.example/taskfinish/share?accid=" + user.getAccid() + "&url=http://news.example/a");
        Application app = RuntimeEnvironment.getApplication();
        ProfitDetailActivity profit = start(ProfitDetailActivity.class, new Intent(app, ProfitDetailActivity.class));
        ListView list = profit.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("分享", ((TextView) row.findViewById(R.id.title)).getText().toString());
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertEquals(today + "获得0.50金币", ((TextView) row.findViewById(R.id.time)).getText().toString());
    }

    /** F5: the invite tile shares the app, with the app icon copied out to the eastnews folder. */
    @Test
    public void f5InviteTileSharesWithIcon() throws Exception {
        registerAndLogin("13900000805", "积分戊");
        IntegralActivity dashboard = openDashboardFromLauncher();
        File icon = new File(FileUtils.getDirectory(dashboard, "eastnews"), "icon_east.png");
        icon.delete();
        tapItem(dashboard.findViewById(R.id.function_gridView), 4);
        assertTrue(icon.length() > 0);
    }

    /** F6: an intent link of the points page starts the campaign share (203); success==1 toasts the tips. */
    @Test
    public void f6CampaignShareFromPageLinkToastsReward() throws Exception {
        registerAndLogin("13900000806", "积分己");
        BaseApplication.sUrlGetFlow = "http://points.example/taskfinish/adshare?adid=8061"; // as the top ad sets it
        Activity page = openPointsPage(openDashboardFromLauncher());
        WebView web = webViewOf(page);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent:#Intent;action=" + SHARE_ACTION
                + ";S.title=" + Uri.encode("分享赚积分") + ";S.url=" + Uri.encode("http://share.example/a")
                + ";S.tips=" + Uri.encode("奖励已到账") + ";end");
        IntentForResult link = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(203, link.requestCode);
        assertEquals(ActiveShareActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link.intent, 0).activityInfo.name);
        ActiveShareActivity share = start(ActiveShareActivity.class, link.intent);
        waitFor(share::isFinishing);
        assertEquals("奖励已到账", ShadowToast.getTextOfLatestToast());
    }

    /** F7 (no host in the tree: hosted as a view of a plain activity): points ÷100 and its three rows. */
    @Test
    public void f7PointsSummaryPageAndItsRows() throws Exception {
        LoginInfo user = registerAndLogin("13900000807", "积分庚");
        fetch("http://points.example/taskfinish/firstshare?accid=" + user.getAccid());
        fetch("http://points.example/taskfinish/share?accid=" + user.getAccid());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MainIntegralPage page = new MainIntegralPage(host);
        host.setContentView(page);
        // declared in a layout (attributes given), the page has the same rows
        assertNotNull(new MainIntegralPage(host, Robolectric.buildAttributeSet().build()).findViewById(R.id.rl_integral_rule));
        waitFor(() -> {
            page.refreshData();
            return "1.5".equals(text(host, R.id.tv_gold_total));
        });
        assertEquals(ShareConstants.POINT_URL, openedUrl(host, R.id.rl_exchange_mall, ExchangeMallActivity.class));
        assertEquals(ShareConstants.HISTORY_URL + user.getAccid(),
                openedUrl(host, R.id.rl_exchange_record, ExchangeRecordActivity.class));
        assertEquals(ShareConstants.INTEGRAL_RULE_URL,
                openedUrl(host, R.id.rl_integral_rule, IntegralRuleActivity.class));
    }

    /** F8 (no caller: started from its manifest entry, no extras): the mine page shows the user, its rows open screens. */
    @Test
    public void f8MinePageShowsUserAndRows() throws Exception {
        registerAndLogin("13900000808", "积分辛");
        Application app = RuntimeEnvironment.getApplication();
        MineActivity mine = start(MineActivity.class, new Intent(app, MineActivity.class));
        assertEquals("积分辛", text(mine, R.id.tv_login_tip));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_modify_pwd).getVisibility());
        mine.findViewById(R.id.iv_usr_image).performClick();
        IntentForResult avatar = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(UserCenterActivity.class.getName(), avatar.intent.getComponent().getClassName());
        assertEquals(1, avatar.intent.getIntExtra("type", 0));
        mine.findViewById(R.id.rl_setting).performClick();
        IntentForResult setting = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals(10, setting.requestCode);
    }

    // ------------------------------------------------------------------ rules and error paths

    /** F1 tiles and rows: "earn" refreshes the points and opens the signed auto-login page; download, settings. */
    @Test
    public void dashboardEarnTileAndRows() throws Exception {
        registerAndLogin("13900000812", "积分癸");
        Application app = RuntimeEnvironment.getApplication();
        IntegralActivity dashboard = start(IntegralActivity.class, new Intent(app, IntegralActivity.class));
        tapItem(dashboard.findViewById(R.id.function_gridView), 1);
        Intent[] earn = new Intent[1];
        waitFor(() -> (earn[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals(com.oa.eastfirst.message.IntegralActivity.class.getName(), earn[0].getComponent().getClassName());
        assertEquals(ShareConstants.LOGIN_URL, earn[0].getStringExtra("url"));
        AdapterView<?> rows = dashboard.findViewById(R.id.listView);
        tapItem(rows, 0);
        assertEquals(DownloadManageActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        tapItem(rows, 4);
        IntentForResult setting = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), setting.intent.getComponent().getClassName());
        assertEquals(10, setting.requestCode);
    }

    /** F2 load failure: the retry view shows; tapping it reloads, and progress of the new load hides it. */
    @Test
    public void pointsBrowserLoadErrorOffersRetry() throws Exception {
        Activity page = startPointsBrowser(ShareConstants.INTEGRAL_RULE_URL);
        WebView web = webViewOf(page);
        View retry = page.findViewById(R.id.ll_fail_laoding);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused",
                ShareConstants.INTEGRAL_RULE_URL);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** F2 signs only POINT_URL and LOGIN_URL: k = md5(accid + ts), accid, ts; others load as given; none → home page. */
    @Test
    public void pointsBrowserSignsOnlyPointsAndLoginUrls() throws Exception {
        LoginInfo user = registerAndLogin("13900000811", "积分壬");
        Uri point = Uri.parse(loadedUrl(startPointsBrowser(ShareConstants.POINT_URL)));
        String ts = point.getQueryParameter("ts");
        assertEquals(DateUtils2.encrypt(user.getAccid() + ts), point.getQueryParameter("k"));
        assertEquals(user.getAccid(), point.getQueryParameter("accid"));
        Uri login = Uri.parse(loadedUrl(startPointsBrowser(ShareConstants.LOGIN_URL)));
        assertEquals("/autoLogin/login", login.getPath());
        assertEquals(user.getAccid(), login.getQueryParameter("accid"));
        assertNotNull(login.getQueryParameter("k"));
        assertEquals(ShareConstants.INTEGRAL_RULE_URL, loadedUrl(startPointsBrowser(ShareConstants.INTEGRAL_RULE_URL)));
        assertEquals("http://www.homepage.example", loadedUrl(startPointsBrowser(null)));
    }

    /** F2 links: http loads in place; an apk is offered for download; intent links: ours for 203, others plainly. */
    @Test
    public void pointsBrowserLinkRules() throws Exception {
        Activity page = startPointsBrowser(ShareConstants.INTEGRAL_RULE_URL);
        WebView web = webViewOf(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, ShareConstants.MALL_SUCCESS_URL);
        assertEquals(ShareConstants.MALL_SUCCESS_URL, shadowOf(web).getLastLoadedUrl());

        client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;package=com.other.scanner;end");
        IntentForResult other = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(-1, other.requestCode);
        assertEquals("com.other.scanner", other.intent.getPackage());
        client.shouldOverrideUrlLoading(web, "intent:#Intent;action=" + SHARE_ACTION + ";end");
        assertEquals(203, shadowOf(page).getNextStartedActivityForResult().requestCode);

        client.shouldOverrideUrlLoading(web, "http://down.example/Resource/download/browser.apk");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
    }

    /** F2 JS dialogs: alert and confirm of the page are shown in the app's dialog; a button answers and closes it. */
    @Test
    public void pointsBrowserShowsJsDialogs() throws Exception {
        Activity page = startPointsBrowser(ShareConstants.INTEGRAL_RULE_URL);
        WebView web = webViewOf(page);
        int[] answers = {0};
        JsResult result = new JsResult(r -> answers[0]++);
        assertTrue(shadowOf(web).getWebChromeClient().onJsConfirm(web, ShareConstants.INTEGRAL_RULE_URL, "兑换吗?", result));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CustomAlertDialog && confirm.isShowing());
        TestSupport.findText(confirm.getWindow().getDecorView(), page.getString(R.string.Confirm)).performClick();
        assertFalse(confirm.isShowing());
        assertEquals(1, answers[0]);
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, ShareConstants.INTEGRAL_RULE_URL, "已兑换", result));
        assertTrue(ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
    }

    /** F6: the reward tips show only when the reply says success==1; a repeat or no ShareResultUrl closes quietly. */
    @Test
    public void campaignShareRewardOnlyOnSuccess() throws Exception {
        BaseApplication.sUrlGetFlow = "http://points.example/taskfinish/adshare?adid=8071";
        Intent share = new Intent(SHARE_ACTION).putExtra("title", "活动").putExtra("url", "http://share.example/b")
                .putExtra("tips", "首次分享奖励");
        waitFor(start(ActiveShareActivity.class, share)::isFinishing);
        assertEquals("首次分享奖励", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        waitFor(start(ActiveShareActivity.class, share)::isFinishing);
        BaseApplication.sUrlGetFlow = "";
        waitFor(start(ActiveShareActivity.class, share)::isFinishing);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    /** Logged out: the dashboard tiles lead to login with a toast, except the rules tile; the mine page offers login. */
    @Test
    public void loggedOutTilesAndAvatarLeadToLogin() throws Exception {
        logout();
        Application app = RuntimeEnvironment.getApplication();
        IntegralActivity dashboard = start(IntegralActivity.class, new Intent(app, IntegralActivity.class));
        AdapterView<?> grid = dashboard.findViewById(R.id.function_gridView);
        tapItem(grid, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        tapItem(grid, 5);
        assertEquals(IntegralRuleActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        MineActivity mine = start(MineActivity.class, new Intent(app, MineActivity.class));
        assertEquals(app.getString(R.string.not_login), text(mine, R.id.tv_login_tip));
        assertEquals(View.GONE, mine.findViewById(R.id.rl_modify_pwd).getVisibility());
        mine.findViewById(R.id.iv_usr_image).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    /** F3 bridge: shareWithWebdata hands the page's data to the share screen; backToNotWebView, backToLastView. */
    @Test
    public void exchangePageBridgeActions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = start(IntegralExchangeDetailActivity.class, new Intent(app, IntegralExchangeDetailActivity.class)
                .putExtra("url", ShareConstants.HISTORY_DETAIL_2_URL));
        WebView web = webViewOf(page);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "js-m-action://shareWithWebdata");
        assertEquals("javascript:shareWithWebdata(true)", shadowOf(web).getLastLoadedUrl());
        bridge(web).shareWithWebdata("{\"title\":\"晒单\",\"content\":\"我兑换了\",\"url\":\"http://share.example/c\","
                + "\"icon\":\"\",\"tips\":\"分享成功\"}");
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ActiveShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("晒单", share.getStringExtra("title"));
        assertEquals("分享成功", share.getStringExtra("tips"));

        client.shouldOverrideUrlLoading(web, "js-m-action://backToNotWebView");
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(page.isFinishing());
        client.shouldOverrideUrlLoading(web, "js-m-action://backToLastView");
        assertTrue(page.isFinishing());
    }

    // ------------------------------------------------------------------ steps

    private static Activity openPointsPage(IntegralActivity dashboard) {
        tapItem(dashboard.findViewById(R.id.function_gridView), 0);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ShareConstants.POINT_URL, intent.getStringExtra("url"));
        return start(com.oa.eastfirst.message.IntegralActivity.class, intent);
    }

    /** The in-app browser started as its callers start it, with an optional "url" extra. */
    private static Activity startPointsBrowser(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.oa.eastfirst.message.IntegralActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return start(com.oa.eastfirst.message.IntegralActivity.class, intent);
    }

    private static String loadedUrl(Activity page) {
        return shadowOf(webViewOf(page)).getLastLoadedUrl();
    }

    private static JavaScriptHelper bridge(WebView web) {
        return (JavaScriptHelper) shadowOf(web).getJavascriptInterface("JavaScriptHelper");
    }

    /** Taps a row of the F7 page; the screen it opens hands the url to the in-app browser and closes. */
    private static String openedUrl(Activity host, int row, Class<? extends Activity> expected) {
        host.findViewById(row).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity opened = start(expected, intent);
        assertTrue(opened.isFinishing());
        Intent browser = shadowOf(opened).getNextStartedActivity();
        assertEquals(com.oa.eastfirst.message.IntegralActivity.class.getName(), browser.getComponent().getClassName());
        return browser.getStringExtra("url");
    }
}
