package com.oa.eastfirst.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oa.eastfirst.common.AppConstants;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.TopNewsInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** The news lists as the news tabs load them from the stand-in server, and their local cache. */
@RunWith(RobolectricTestRunner.class)
public class NewsDataTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void channelNewsPagesOnFromTheLastItemsKeyAndRefreshStartsOver() {
        NewsDataSource source = new NewsDataSource(null, "toutiao", "ime-1");
        List<TopNewsInfo> first = source.getData("refresh", "ime-1");
        assertEquals(10, first.size());
        List<TopNewsInfo> second = source.getData("next", null);
        assertEquals(2, second.size());
        assertFalse(rowkeys(first).contains(second.get(0).getRowkey()));
        assertTrue(source.getData("next", null).isEmpty());
        assertEquals(rowkeys(first), rowkeys(source.getData("refresh", null)));
    }

    @Test
    public void subscribedChannelSearchPagesOnWithTheKeysOfThePageBefore() {
        NewsLoader loader = new NewsLoader(null);
        NewsSearchInfo first = loader.loadNews("refresh", AppConstants.APP_SEARCH_URL, "记者了解到", "old", "old", "old");
        assertFalse(first.getNewsList().isEmpty());
        assertFalse(first.getStkey().isEmpty());
        NewsSearchInfo next = loader.loadNews("next", AppConstants.APP_SEARCH_URL, "记者了解到", first.getStkey(),
                first.getLastcol(), first.getSplitwordsarr());
        assertFalse(rowkeys(first.getNewsList()).contains(next.getNewsList().get(0).getRowkey()));
        assertNull(loader.loadNews("refresh", AppConstants.APP_SEARCH_URL, "", "", "", ""));
    }

    @Test
    public void channelCacheKeepsOrderAndAppendsAfterTheLastShownItem() {
        NewsDbLoader loader = new NewsDbLoader(context, "shehui", "ime-1");
        NewsDbLoader other = new NewsDbLoader(context, "keji", "ime-1");
        loader.saveNews(Arrays.asList(news("a"), news("b"), news("c")), 0);
        other.saveNews(Arrays.asList(news("k")), 0);
        assertEquals(Arrays.asList("a", "b", "c"), rowkeys(loader.loadNews()));
        loader.appendNews(Arrays.asList(news("d"), news("e")), "b");
        assertEquals(Arrays.asList("a", "b", "d", "e"), rowkeys(loader.loadNews()));
        loader.appendNews(Arrays.asList(news("f")), "gone");
        assertEquals(Arrays.asList("a", "b", "d", "e", "f"), rowkeys(loader.loadNews()));
        assertEquals("topic f", loader.loadNews().get(4).getTopic());
        loader.clear();
        assertTrue(loader.loadNews().isEmpty());
        assertEquals(1, other.loadNews().size());
    }

    private static TopNewsInfo news(String rowkey) {
        TopNewsInfo info = new TopNewsInfo();
        info.setRowkey(rowkey);
        info.setTopic("topic " + rowkey);
        return info;
    }

    private static List<String> rowkeys(List<TopNewsInfo> list) {
        List<String> keys = new ArrayList<String>();
        for (TopNewsInfo info : list) {
            keys.add(info.getRowkey());
        }
        return keys;
    }
}
