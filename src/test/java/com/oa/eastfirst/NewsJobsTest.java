package com.oa.eastfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.fragemnt.NewsFragment;
import com.oa.eastfirst.fragemnt.SubscribeNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

/** News by channel (B1), the home tab's extras (B2), the open-URL broadcast (B3), keyword channels (B11), novel and app rows (B12). */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Test
    public void b1ChannelTabsShowNewsAndOpenDetail() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment tab = NewsTestSupport.showTab(main, 2);
        TopNewsInfo first = tab.getNewsList().get(0);
        assertTrue(first.getTopic(), first.getRowkey().startsWith(first.getType()));

        NewsTestSupport.click(tab.getLV(), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.getUrl(), detail.getBundleExtra("topnewsinfo").getString("url"));

        // the video tab the app puts second lists the items with a video (between the promoted ones)
        NewsFragment videos = NewsTestSupport.showTab(main, 1);
        int shown = 0;
        for (TopNewsInfo item : videos.getNewsList()) {
            assertEquals(item.getTopic(), item.isTuiguang() ? 0 : 1, item.getVideonews());
            shown += item.getVideonews();
        }
        assertTrue(shown >= 10);
    }

    @Test
    public void loadMoreContinuesAfterTheLastItemUntilNoMore() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment tab = NewsTestSupport.showTab(main, 3);
        List<TopNewsInfo> list = tab.getNewsList();
        // the load state is one static for all tabs: another tab or test may have left it at "no more"
        org.robolectric.util.ReflectionHelpers.setStaticField(NewsFragment.class, "loadState", 0);
        for (int i = 0; i < 3 && !noMore(); i++) {
            tab.loadMore();
            NewsTestSupport.waitFor(() -> noMore());
        }
        List<String> keys = new ArrayList<>();
        for (TopNewsInfo i : list) {
            if (i.getType().equals("guonei")) {
                assertFalse(i.getRowkey(), keys.contains(i.getRowkey()));
                keys.add(i.getRowkey());
            }
        }
        assertEquals(12, keys.size());
        assertTrue(noMore());
    }

    private static boolean noMore() {
        return (int) org.robolectric.util.ReflectionHelpers.getStaticField(NewsFragment.class, "loadState") == 2;
    }

    @Test
    public void readItemIsRememberedAndGreyed() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment tab = NewsTestSupport.showTab(main, 4);
        TopNewsInfo read = tab.getNewsList().get(1);
        NewsTestSupport.click(tab.getLV(), 1);
        NewsTestSupport.idleFor(500);
        assertTrue(com.oa.eastfirst.common.ConfigPrefs.getString(main, "news_ids_cache", "").contains(read.getUrl()));
        android.view.View row = tab.getNewsAdapter().getView(1, null, tab.getLV());
        android.widget.TextView title = (android.widget.TextView) NewsTestSupport.findWithText(row, read.getTopic(), R.id.tv_topic);
        assertEquals(main.getResources().getColor(R.color.item_selected), title.getCurrentTextColor());
    }

    @Test
    public void b2HomeConfigFillsTheWebsiteBarAndAdSlots() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment home = NewsTestSupport.showTab(main, 0);
        NewsTestSupport.waitFor(() -> home.isHomeLoaded());
        assertEquals("2001", com.ixrinix.PrefsHelper.getPreference(main, "AdAppId"));
        android.view.View bar = home.getView().getRootView().findViewById(R.id.ll_website);
        assertEquals(android.view.View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void b2FloatAdAndDesktopShortcutFromTheHomeConfig() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment home = NewsTestSupport.showTab(main, 0);
        NewsTestSupport.waitFor(() -> home.isHomeLoaded());
        // the config's FloatAd (not an .apk) shows the float window; a tap opens its URL on the home tab
        android.view.ViewGroup content = main.findViewById(android.R.id.content);
        android.view.View window = content.getChildAt(content.getChildCount() - 1);
        assertNotNull(window.findViewById(R.id.iv_close));
        window.findViewById(R.id.iv).performClick();
        NewsTestSupport.waitFor(() -> home.getWebPage() != null);
        assertEquals("http://points.example/point", home.getWebPage().getWebView().getUrl());
        // DesktopShortcut: one launcher shortcut per entry, once per install
        assertTrue(NewsTestSupport.waitFor(() -> shortcut(main) != null));
        assertEquals("http://nav.example/?mid=YOUR_PARTNER_ID",
                ((Intent) shortcut(main).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getDataString());
    }

    private static Intent shortcut(MainActivity main) {
        for (Intent i : shadowOf(main.getApplication()).getBroadcastIntents()) {
            if ("导航".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void b3OpenUrlBroadcastLoadsTheHomeWebPage() {
        NewsFragment home = NewsTestSupport.openOnHomeTab("http://nav.example/");
        assertEquals("http://nav.example/", home.getWebPage().getWebView().getUrl());
        assertTrue(home.isWebPageShown());
        // an address in the query keeps its scheme, with or without one in front
        home.getWebPage().loadUrl("http://nav.example/?to=http://a.example/");
        assertEquals("http://nav.example/?to=http://a.example/", home.getWebPage().getWebView().getUrl());
        home.getWebPage().loadUrl("nav.example/?to=http://a.example/");
        assertEquals("http://nav.example/?to=http://a.example/", home.getWebPage().getWebView().getUrl());
        // the open-URL receiver is the app's own; a broadcast without an address opens nothing
        int own = 0;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(NewsFragment.ACTION_ADD_WEBVIEW)) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
                own++;
            }
        }
        assertTrue(own > 0);
        home.getActivity().sendBroadcast(new Intent(NewsFragment.ACTION_ADD_WEBVIEW));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("http://nav.example/?to=http://a.example/", home.getWebPage().getWebView().getUrl());
    }

    @Test
    public void b12NovelAndAppRowsOfTheFeedOpenTheirPages() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment tab = NewsTestSupport.showTab(main, 2);
        NewsTestSupport.click(tab.getLV(), row(tab, "novel_flag"));
        assertEquals("http://api.browser.example/novel/read?id=102", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        NewsTestSupport.click(tab.getLV(), row(tab, "appdetail_flag"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(com.oa.eastfirst.message.IntegralActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://down.example/app/com.example.weathercal.html", opened.getStringExtra("url"));

        // the app list row shows its three apps; an app's name opens its page
        android.view.View apps = tab.getNewsAdapter().getView(row(tab, "applist_flag"), null, tab.getLV());
        assertEquals(android.view.View.VISIBLE, apps.findViewById(R.id.layout_3).getVisibility());
        assertEquals(android.view.View.GONE, apps.findViewById(R.id.layout_4).getVisibility());
        apps.findViewById(R.id.layout_2).findViewById(R.id.tv_topic).performClick();
        assertEquals("http://down.example/app/com.example.bus.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    private static int row(NewsFragment tab, String type) {
        for (int i = 0; i < tab.getNewsList().size(); i++) {
            if (type.equals(tab.getNewsList().get(i).getType())) {
                return i;
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    @Test
    public void b11SubscribedKeywordChannelListsItsNews() {
        selectKeywordChannel();
        MainActivity main = NewsTestSupport.launch();
        SubscribeNewsFragment sub = showKeywordTab(main);
        NewsTestSupport.click(sub.getLV(), 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewsTestSupport.channels().clearTable();
    }

    /** B11's cache is valid 20 minutes: a revisit before shows the stored list without loading, one after loads again. */
    @Test
    @Config(instrumentedPackages = "com.oa.eastfirst.fragemnt.SubscribeNewsFragment") // its System.currentTimeMillis() follows Robolectric's clock
    public void b11RevisitLoadsAgainOnlyAfter20Minutes() {
        selectKeywordChannel();
        showKeywordTab(NewsTestSupport.launch());
        long loaded = lastRefresh();
        assertTrue(loaded > 0);

        ShadowSystemClock.advanceBy(Duration.ofMinutes(19));
        showKeywordTab(NewsTestSupport.launch());
        assertFalse(NewsTestSupport.waitFor(() -> lastRefresh() != loaded));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        showKeywordTab(NewsTestSupport.launch());
        assertTrue(NewsTestSupport.waitFor(() -> lastRefresh() > loaded));
        NewsTestSupport.channels().clearTable();
    }

    /** When the keyword channel last loaded from the network (SubscribeNewsFragment.saveNewsToDb). */
    private static long lastRefresh() {
        return ConfigPrefs.getLong(RuntimeEnvironment.getApplication(), AppConstants.KEY_REFRESH_TIME + "diy1", 0L);
    }

    /** Saved channels: two news types and the subscribed keyword 新闻 third. */
    private static void selectKeywordChannel() {
        com.oa.eastfirst.manager.TitleRepository channels = NewsTestSupport.channels();
        List<com.oa.eastfirst.domain.TitleInfo> selected = new ArrayList<>();
        selected.add(new com.oa.eastfirst.domain.TitleInfo("toutiao", "头条", "http://tjv1.browser.example/app/newspool?type=toutiao", 1));
        selected.add(new com.oa.eastfirst.domain.TitleInfo("shehui", "社会", "http://tjv1.browser.example/app/newspool?type=shehui", 1));
        com.oa.eastfirst.domain.TitleInfo diy = new com.oa.eastfirst.domain.TitleInfo("diy1", "新闻", AppConstants.APP_SEARCH_URL, 1);
        diy.setDiy(1);
        selected.add(diy);
        channels.clearTable();
        channels.selectTitles(selected);
    }

    /** Selects the keyword tab and waits for its list to show news rows. */
    private static SubscribeNewsFragment showKeywordTab(MainActivity main) {
        NewsTestSupport.waitFor(() -> main.newsPager.getFragments().size() > 2);
        com.oa.eastfirst.base.BaseFragment f = main.newsPager.getFragments().get(2);
        assertTrue(f.toString(), f instanceof SubscribeNewsFragment);
        main.newsPager.getViewPager().setCurrentItem(2, false);
        SubscribeNewsFragment sub = (SubscribeNewsFragment) f;
        assertTrue(NewsTestSupport.waitFor(() -> sub.getLV() != null && sub.getLV().getAdapter().getCount() > 1));
        return sub;
    }
}
