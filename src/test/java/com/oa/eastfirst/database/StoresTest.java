package com.oa.eastfirst.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oa.eastfirst.data.NewsCacheManager;
import com.oa.eastfirst.domain.Image;
import com.oa.eastfirst.domain.NewsSearchInfo;
import com.oa.eastfirst.domain.SaveUrlBO;
import com.oa.eastfirst.domain.TitleInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.entity.FileInfo;
import com.oa.eastfirst.entity.FavoritesItem;
import com.oa.eastfirst.entity.NewsPushInfo;
import com.oa.eastfirst.manager.TitleRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Insert, query, update and delete of the app's local stores. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void historyKeepsTheLatestFiftyApartFromBookmarksAndUpdatesByTime() {
        HistoryBookStore history = new HistoryBookStore(context, false);
        HistoryBookStore books = new HistoryBookStore(context, true);
        for (int i = 0; i < 52; i++) {
            history.insert(website("page" + i, "t" + i));
        }
        books.insert(website("book", "b0"));
        List<WebsiteInfo> pages = history.queryAll();
        assertEquals(50, pages.size());
        assertFalse(titles(pages).contains("page0") || titles(pages).contains("page1"));
        assertEquals(Arrays.asList("book"), titles(books.queryAll()));

        WebsiteInfo renamed = website("renamed", "t5");
        renamed.setUrl(null);
        history.update(renamed);
        List<WebsiteInfo> after = history.queryAll();
        assertTrue(titles(after).contains("renamed"));
        assertEquals("http://site.example/page5", find(after, "renamed").getUrl());

        history.deleteByTitleOrTime("page7", "t9");
        assertEquals(48, history.queryAll().size());
        history.clearAll();
        assertTrue(history.queryAll().isEmpty());
        assertEquals(1, books.queryAll().size());
    }

    @Test
    public void savedUrlsNeedAUrlAndGoByUrl() {
        SaveUrlStore store = new SaveUrlStore(context);
        SaveUrlBO site = new SaveUrlBO();
        site.setTitle("站点");
        site.setUrl("http://site.example/");
        site.setFavicon(new byte[]{1, 2, 3});
        store.save(site);
        SaveUrlBO empty = new SaveUrlBO();
        empty.setTitle("空");
        empty.setUrl("");
        store.save(empty);
        List<SaveUrlBO> all = store.queryAll();
        assertEquals(1, all.size());
        assertEquals("站点", all.get(0).getTitle());
        assertEquals(3, all.get(0).getFavicon().length);
        assertTrue(store.exists(site));
        store.deleteByUrl("http://site.example/");
        assertFalse(store.exists(site));
    }

    @Test
    public void subscribeCacheKeepsEachTypesNewsWithItsPagingKeys() {
        NewsCacheManager cars = new NewsCacheManager(context, "汽车");
        NewsCacheManager games = new NewsCacheManager(context, "游戏");
        TopNewsInfo first = news("r1");
        first.setMiniimg(Arrays.asList(new Image(100, 80, "http://img.example/a.jpg"),
                new Image(100, 80, "http://img.example/b.jpg")));
        cars.saveNews(new NewsSearchInfo("汽车", "stk1", "col1", null, Arrays.asList(first, news("r2"))), 0);
        games.saveNews(new NewsSearchInfo("游戏", "stk9", "col9", null, Arrays.asList(news("g1"))), 0);

        NewsSearchInfo cached = cars.loadCachedNews();
        assertEquals(2, cached.getNewsList().size());
        assertEquals("stk1", cached.getStkey());
        assertEquals("col1", cached.getLastcol());
        assertEquals("汽车", cached.getSplitwordsarr());
        TopNewsInfo back = cached.getNewsList().get(0);
        assertEquals("http://portal.example/news/r1.html", back.getUrl());
        assertEquals("topic r1", back.getTopic());
        assertEquals(2, back.getMiniimg_size());
        assertEquals("http://img.example/b.jpg", back.getMiniimg().get(1).getSrc());

        cars.clearNews();
        assertTrue(cars.loadCachedNews().getNewsList().isEmpty());
        assertEquals(1, games.loadCachedNews().getNewsList().size());
    }

    @Test
    public void pushedNewsIsDeletedByUrl() {
        NewsPushStore store = new NewsPushStore(context);
        NewsPushInfo push = new NewsPushInfo();
        push.setTitle("推送");
        push.setUrl("http://portal.example/news/p1.html");
        push.setIcon_url("http://img.example/p1.png");
        AppDatabaseHelper helper = new AppDatabaseHelper(context);
        helper.getWritableDatabase().insert(NewsPushStore.TABLE_NOTIFY, null, store.toContentValues(push));
        assertEquals(-1, helper.getWritableDatabase().insert(NewsPushStore.TABLE_NOTIFY, null,
                store.toContentValues(push)));
        store.deleteByUrl("http://portal.example/news/p1.html");
        assertEquals(0, helper.getReadableDatabase().query(NewsPushStore.TABLE_NOTIFY, null, null, null, null,
                null, null).getCount());
        helper.close();
    }

    @Test
    public void downloadsListNewestFirstAndGoByPath() {
        DownloadDao dao = new DownloadDao(context);
        dao.insert(file("a.apk"));
        dao.insert(file("b.apk"));
        List<FileInfo> all = dao.queryAll();
        assertEquals("b.apk", all.get(0).getName());
        assertEquals("/sdcard/apk/a.apk", all.get(1).getPath());
        assertEquals("3.2MB", all.get(1).getSize());
        dao.deleteByPath("/sdcard/apk/b.apk");
        assertEquals(1, dao.queryAll().size());
        dao.deleteAll();
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void favoriteSavesThePendingNewsOnceUnderItsTitle() {
        FavoriteDao dao = new FavoriteDao(context);
        assertFalse(dao.addFavorite("nothing pending"));
        dao.recordNews(news("f1"));
        assertTrue(dao.addFavorite("收藏标题"));
        assertNull(dao.getPendingInfo());
        assertFalse(dao.addFavorite("收藏标题"));
        assertTrue(dao.isFavorite("收藏标题", "http://portal.example/news/f1.html"));
        List<FavoritesItem> all = dao.queryFavorites();
        assertEquals(1, all.size());
        assertEquals("收藏标题", all.get(0).getTopNewsInfo().getTopic());
        assertTrue(all.get(0).getTopNewsInfo().isFav());
        dao.removeFavorite("收藏标题", "http://portal.example/news/f1.html");
        assertFalse(dao.isFavorite("收藏标题", "http://portal.example/news/f1.html"));
    }

    @Test
    public void channelsAreKeptSelectedOrNotInTheirOrder() {
        TitleRepository repository = TitleRepository.getInstance(new ChannelDatabaseHelper(context));
        repository.clearTable();
        TitleInfo diy = new TitleInfo("123", "汽车", "", 1);
        diy.setDiy(1);
        repository.selectTitles(Arrays.asList(new TitleInfo("toutiao", "头条", "u1", 1), diy));
        repository.unselectTitles(Arrays.asList(new TitleInfo("keji", "科技", "u3", 0)));
        List<TitleInfo> selected = repository.getSelectedTitles();
        assertEquals("头条", selected.get(0).getName());
        assertEquals(Integer.valueOf(1), selected.get(1).getDiy());
        assertEquals(2, selected.size());
        assertEquals("keji", repository.getUnselectedTitles().get(0).getType());
        repository.clearTable();
        assertTrue(repository.getSelectedTitles().isEmpty());
    }

    static TopNewsInfo news(String rowkey) {
        TopNewsInfo info = new TopNewsInfo();
        info.setRowkey(rowkey);
        info.setTopic("topic " + rowkey);
        info.setUrl("http://portal.example/news/" + rowkey + ".html");
        return info;
    }

    private static WebsiteInfo website(String title, String time) {
        WebsiteInfo info = new WebsiteInfo();
        info.setTitle(title);
        info.setTime(time);
        info.setUrl("http://site.example/" + title);
        return info;
    }

    private static FileInfo file(String name) {
        FileInfo info = new FileInfo();
        info.setName(name);
        info.setUrl("http://down.example/Resource/download/" + name);
        info.setPath("/sdcard/apk/" + name);
        info.setSize("3.2MB");
        info.setStatus("1");
        return info;
    }

    private static List<String> titles(List<WebsiteInfo> infos) {
        List<String> titles = new ArrayList<String>();
        for (WebsiteInfo info : infos) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    private static WebsiteInfo find(List<WebsiteInfo> infos, String title) {
        for (WebsiteInfo info : infos) {
            if (title.equals(info.getTitle())) {
                return info;
            }
        }
        return null;
    }
}
