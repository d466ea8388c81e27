package com.oa.eastfirst.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oa.eastfirst.TestSupport;
import com.oa.eastfirst.TestSupport.Request;
import com.oa.eastfirst.comment.VideoRequest;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.login.NewsRequest;
import com.oa.eastfirst.manager.TopNewsAdManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The news requests of the search page, the detail page and the news list against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsRequestsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void searchPagesOnWithItsKeysAndReportsNoKeywordOrNoResult() throws Exception {
        NewsSearchInfo first = (NewsSearchInfo) call(l -> new NewsSearchRequest()
                .request(context, "记者了解到", "", "", "", l));
        assertEquals(20, first.getNewsList().size());
        NewsSearchInfo second = (NewsSearchInfo) call(l -> new NewsSearchRequest()
                .request(context, "记者了解到", first.getStkey(), first.getLastcol(), first.getSplitwordsarr(), l));
        assertEquals(20, second.getNewsList().size());
        assertFalse(rowkeys(first.getNewsList()).contains(second.getNewsList().get(0).getRowkey()));
        assertEquals(6, call(l -> new NewsSearchRequest().request(context, "zzzz没有的词", "", "", "", l)));
        assertEquals(5, call(l -> new NewsSearchRequest().request(context, "", "", "", "", l)));
        @SuppressWarnings("unchecked")
        List<String> hot = (List<String>) call(l -> new HotKeysRequest().request(context, l));
        assertEquals(10, hot.size());
        assertTrue(hot.contains("记者了解到"));
    }

    @Test
    public void relatedNewsAndVideosLeaveOutTheArticleItself() throws Exception {
        String article = "http://portal.example/news/toutiao0001.html";
        @SuppressWarnings("unchecked")
        List<TopNewsInfo> related = (List<TopNewsInfo>) call(l -> new NewsRequest().fetch(context, article,
                "toutiao", l));
        assertEquals(5, related.size());
        assertFalse(rowkeys(related).contains("toutiao0001"));
        assertEquals("toutiao", related.get(0).getType());
        @SuppressWarnings("unchecked")
        List<TopNewsInfo> videos = (List<TopNewsInfo>) call(l -> new VideoRequest(context, "toutiao", article, l)
                .load());
        assertFalse(videos.isEmpty());
        for (TopNewsInfo video : videos) {
            assertEquals(1, video.getVideonews());
        }
    }

    @Test
    public void promotedItemsAreTakenInTurnAsAds() throws Exception {
        TopNewsAdManager ads = TopNewsAdManager.getInstance(context);
        TestSupport.waitFor("ads", () -> ads.nextAd() != null);
        List<TopNewsInfo> batch = ads.getAds(2);
        assertEquals(2, batch.size());
        assertEquals(TopNewsAdManager.AD_TYPE, batch.get(0).getType());
        assertFalse(batch.get(0).getUrl().equals(batch.get(1).getUrl()));
    }

    /** The data or the error code the listener hears first. */
    private static Object call(Request request) throws Exception {
        return TestSupport.call(request).value;
    }

    private static List<String> rowkeys(List<TopNewsInfo> list) {
        List<String> keys = new ArrayList<String>();
        for (TopNewsInfo info : list) {
            keys.add(info.getRowkey());
        }
        return keys;
    }
}
