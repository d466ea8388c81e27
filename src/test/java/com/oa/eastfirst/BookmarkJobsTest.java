package com.oa.eastfirst;

import static com.oa.eastfirst.JobsTestSupport.findText;
import static com.oa.eastfirst.JobsTestSupport.next;
import static com.oa.eastfirst.JobsTestSupport.settle;
import static com.oa.eastfirst.JobsTestSupport.started;
import static com.oa.eastfirst.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.database.FavoriteDao;
import com.oa.eastfirst.database.HistoryBookStore;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.database.SaveUrlStore;
import com.oa.eastfirst.domain.SaveUrlBO;
import com.oa.eastfirst.view.EditNeturlActivity;
import com.oa.eastfirst.view.QuickNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Issue 7, jobs D1-D3: bookmarks, favourites and history; editing a bookmark; the quick-navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkJobsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void store(boolean book, String title, String url) {
        WebsiteInfo info = new WebsiteInfo();
        info.setTitle(title);
        info.setUrl(url);
        info.setTime("" + System.currentTimeMillis());
        new HistoryBookStore(app(), book).insert(info);
    }

    private static List<String> titles(boolean book) {
        List<String> titles = new ArrayList<String>();
        for (WebsiteInfo info : new HistoryBookStore(app(), book).queryAll()) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** The bottom bar's menu button, then the menu entry with the given text. */
    private static void menu(MainActivity main, int entry) {
        findText(main.getWindow().getDecorView(), main.getString(R.string.bottom_bar_menu)).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        android.view.Menu items = popup.getMenu();
        for (int i = 0; i < items.size(); i++) {
            if (items.getItem(i).getTitle().toString().equals(main.getString(entry))) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
                return;
            }
        }
        throw new AssertionError("no menu entry " + main.getString(entry));
    }

    private static FavoritesActivity favourites(MainActivity main, int books) {
        menu(main, R.string.favorites_title);
        FavoritesActivity screen = next(main, FavoritesActivity.class);
        waitFor("bookmarks", () -> bookList(screen).getAdapter().getCount() == books && bookList(screen).getChildCount() == books);
        return screen;
    }

    /** The list on the bookmarks tab (the first page of the tab pager). */
    private static ListView bookList(FavoritesActivity screen) {
        return (ListView) find(screen.getWindow().getDecorView(), ListView.class);
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the row and clicks the entry of the pop-up menu with that text. */
    private static void pop(ListView list, int row, String entry) {
        View item = list.getChildAt(row);
        list.getOnItemLongClickListener().onItemLongClick(list, item, row, row);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        findText(popup.getContentView(), entry).performClick();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure).performClick();
    }

    // ------------------------------------------------------------------ D1

    @Test
    public void d1_openDeleteEditSendHomeAndClearFromMenu() {
        store(true, "书签一", "http://one.example/");
        store(true, "书签二", "http://two.example/");
        store(false, "看过的", "http://seen.example/");
        FavoriteDao favourites = new FavoriteDao(app());
        TopNewsInfo news = new TopNewsInfo();
        news.setUrl("http://news.example/fav.html");
        favourites.recordNews(news);
        favourites.addFavorite("收藏的新闻");
        MainActivity main = main();

        // open: the page goes to the browser by broadcast and the screen closes
        FavoritesActivity screen = favourites(main, 2);
        ListView books = bookList(screen);
        books.performItemClick(books.getChildAt(0), 0, 0);
        Intent open = last("com.dftt.addwebview");
        assertEquals("http://one.example/", open.getStringExtra("url"));
        assertTrue(screen.isFinishing());

        // send to home
        screen = favourites(main, 2);
        books = bookList(screen);
        pop(books, 1, screen.getString(R.string.send_home));
        Intent home = last("com.dftt.save_url_to_home_icon");
        assertEquals("http://two.example/", home.getStringExtra("url"));
        assertEquals("书签二", home.getStringExtra("title"));

        // edit (D2 screen) and the edited bookmark is stored
        pop(books, 1, screen.getString(R.string.edit_book));
        Intent request = started(screen, EditNeturlActivity.class);
        EditNeturlActivity edit = Robolectric.buildActivity(EditNeturlActivity.class, request).setup().get();
        assertEquals("书签二", ((EditText) edit.findViewById(R.id.title_edittext)).getText().toString());
        ((EditText) edit.findViewById(R.id.title_edittext)).setText("书签二改");
        edit.findViewById(R.id.confirm).performClick();
        shadowOf(screen).receiveResult(request, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertTrue(titles(true).contains("书签二改"));

        // delete
        pop(books, 0, screen.getString(R.string.delete_book));
        confirm();
        waitFor("bookmark deleted", () -> !titles(true).contains("书签一"));
        assertEquals(1, books.getAdapter().getCount());

        // a favourite opens the news detail; it can be deleted
        findText(screen.getWindow().getDecorView(), screen.getString(R.string.favorites)).performClick();
        settle();
        ListView favs = (ListView) ((android.support.v4.view.ViewPager) find(screen.getWindow().getDecorView(),
                android.support.v4.view.ViewPager.class)).getChildAt(1);
        favs.performItemClick(favs.getChildAt(0), 0, 0);
        Intent detail = started(screen, NewsDetailActivity.class);
        assertEquals("http://news.example/fav.html", detail.getBundleExtra("topnewsinfo").getString("url"));
        pop(favs, 0, screen.getString(R.string.delete_fav));
        confirm();
        waitFor("favourite deleted", () -> favourites.queryFavorites().isEmpty());

        // clear history on the history tab
        findText(screen.getWindow().getDecorView(), screen.getString(R.string.text_history)).performClick();
        settle();
        screen.findViewById(R.id.tv_right).performClick();
        confirm();
        waitFor("history cleared", () -> titles(false).isEmpty());
    }

    @Test
    public void d1_editModeSelectsAllAndDeletesThem() {
        store(true, "甲", "http://a.example/");
        store(true, "乙", "http://b.example/");
        FavoritesActivity screen = favourites(main(), 2);
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_left).getVisibility());
        screen.findViewById(R.id.tv_left).performClick(); // select all
        screen.findViewById(R.id.tv_mid).performClick(); // delete selected
        confirm();
        waitFor("bookmarks deleted", () -> titles(true).isEmpty());
        assertEquals(0, bookList(screen).getAdapter().getCount());
    }

    private static Intent last(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no broadcast " + action);
    }

    // ------------------------------------------------------------------ D2

    @Test
    public void d2_addBookmarkFromMenuEditsTitleAndUrl() {
        MainActivity main = main();
        menu(main, R.string.bottom_bar_add_bookmark);
        Intent request = started(main, EditNeturlActivity.class);
        EditNeturlActivity edit = Robolectric.buildActivity(EditNeturlActivity.class, request).setup().get();
        ((EditText) edit.findViewById(R.id.title_edittext)).setText("我的书签");
        ((EditText) edit.findViewById(R.id.url_edittext)).setText("http://mine.example/");
        edit.findViewById(R.id.confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        List<WebsiteInfo> saved = new HistoryBookStore(app(), true).queryAll();
        assertEquals("我的书签", saved.get(0).getTitle());
        assertEquals("http://mine.example/", saved.get(0).getUrl());
    }

    // ------------------------------------------------------------------ D3

    /** The grid as the home news page hosts it (NewsFragment: new QuickNavigationView, setWebsites, a pager page). */
    private static QuickNavigationView quickNavigation(MainActivity main) {
        QuickNavigationView nav = new QuickNavigationView(main);
        List<WebsiteInfo> sites = new ArrayList<WebsiteInfo>();
        for (String[] s : new String[][] {{"首页", "http://home.example/?qid=gsbrowser"}, {"邀请好友", "http://share.example/"}}) {
            WebsiteInfo site = new WebsiteInfo();
            site.setTitle(s[0]);
            site.setUrl(s[1]);
            sites.add(site);
        }
        nav.setWebsites(sites);
        main.addContentView(nav.getView2(), new android.view.ViewGroup.LayoutParams(-1, -1));
        settle();
        return nav;
    }

    @Test
    public void d3_quickNavigationOpensSiteAndDropsSavedIcon() {
        MainActivity main = main();
        QuickNavigationView nav = quickNavigation(main);
        GridView grid = nav.getView2().findViewById(R.id.quick_navigation_gridView);
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals("http://share.example/", last("com.dftt.addwebview").getStringExtra("url"));

        // a page saved to the home grid (SaveUrlStore tells its observers) can be removed by a long press
        SaveUrlStore store = new SaveUrlStore(main);
        store.addObserver(nav);
        SaveUrlBO saved = new SaveUrlBO();
        saved.setTitle("存的页");
        saved.setUrl("http://saved.example/");
        store.saveAsync(saved, false);
        waitFor("saved icon", () -> grid.getChildCount() == 3);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 0);
        confirm();
        settle();
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void d3_givenSitesAreNotRemovable() {
        MainActivity main = main();
        GridView grid = quickNavigation(main).getView2().findViewById(R.id.quick_navigation_gridView);
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
