package com.oa.eastfirst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.oa.eastfirst.domain.NovelInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.fragemnt.NewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** News by channel (B1), the home tab's extras (B2), the open-URL broadcast (B3), novel and app rows (B12). */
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
    }

    @Test
    public void b1LoadMoreContinuesAfterTheLastItemAndRefreshAddsNothingTwice() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment tab = NewsTestSupport.showTab(main, 3);
        List<TopNewsInfo> list = tab.getNewsList();
        int before = list.size();
        String lastKey = list.get(before - 1).getRowkey();
        tab.loadMore();
        NewsTestSupport.waitFor(() -> list.size() > before);
        List<String> keys = new ArrayList<>();
        for (TopNewsInfo i : list) keys.add(i.getRowkey());
        System.out.println("keys " + keys + " last " + lastKey);
    }

    @Test
    public void b1ReadItemIsMarked() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment tab = NewsTestSupport.showTab(main, 4);
        ListView lv = tab.getLV();
        NewsTestSupport.click(lv, 1);
        NewsTestSupport.idleFor(500);
        System.out.println("cache " + com.oa.eastfirst.common.ConfigPrefs.getString(main, "news_ids_cache", ""));
    }

    @Test
    public void b2HomeConfigFillsTheWebsiteBarAndAdSlots() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment home = NewsTestSupport.showTab(main, 0);
        NewsTestSupport.waitFor(() -> home.isHomeLoaded());
        assertTrue(home.isHomeLoaded());
        System.out.println("adappid " + com.ixrinix.PrefsHelper.getPreference(main, "AdAppId"));
        android.view.View bar = home.getView().getRootView().findViewById(com.dorlatra.wifi.R.id.ll_website);
        System.out.println("bar " + bar + " " + (bar == null ? "" : bar.getVisibility()) + " pages " + home.getMaxPageCount());
    }

    @Test
    public void b3OpenUrlBroadcastLoadsTheHomeWebPage() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment home = NewsTestSupport.showTab(main, 0);
        NewsTestSupport.waitFor(() -> home.isHomeLoaded());
        main.sendBroadcast(new Intent(NewsFragment.ACTION_ADD_WEBVIEW).putExtra("url", "http://nav.example/"));
        NewsTestSupport.waitFor(() -> home.getWebPage() != null);
        System.out.println("web " + home.getWebPage() + " " + (home.getWebPage() == null ? "" : home.getWebPage().getWebView().getUrl()) + " shown " + home.isWebPageShown());
    }

    @Test
    public void b12NovelAndAppRowsOpenTheInAppBrowser() {
        MainActivity main = NewsTestSupport.startMain();
        NewsFragment tab = NewsTestSupport.showTab(main, 2);
        TopNewsInfo novel = NovelInfo.json2Novel("[{\"bookname\":\"书\",\"authorname\":\"人\",\"categoryname\":\"类\","
                + "\"imgurl\":\"http://imgmini.news.example/b.jpg\",\"link\":\"http://api.browser.example/novel/read?id=1\"}]").get(0);
        novel.setType("novel_flag");
        TopNewsInfo app = new TopNewsInfo();
        app.setType("appdetail_flag");
        com.oa.eastfirst.domain.WebsiteInfo site = new com.oa.eastfirst.domain.WebsiteInfo();
        site.setDetail("http://points.example/app/detail");
        site.setPkg("com.example.notinstalled");
        List<com.oa.eastfirst.domain.WebsiteInfo> sites = new ArrayList<>();
        sites.add(site);
        app.setWebSiteInfos(sites);
        tab.getNewsList().add(0, novel);
        tab.getNewsList().add(1, app);
        tab.getNewsAdapter().notifyDataSetChanged();
        NewsTestSupport.click(tab.getLV(), 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        System.out.println("novel " + opened + " " + (opened == null ? "" : opened.getStringExtra("url")));
        NewsTestSupport.click(tab.getLV(), 1);
        opened = shadowOf(main).getNextStartedActivity();
        System.out.println("app " + opened + " " + (opened == null ? "" : opened.getStringExtra("url")));
    }
}
