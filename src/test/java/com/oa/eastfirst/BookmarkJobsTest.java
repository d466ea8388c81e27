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
import com.oa.eastfirst.fragemnt.NewsFragment;
import com.oa.eastfirst.view.EditNeturlActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(screen.getString(R.string.clear_all_history),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_content)).getText().toString());
        confirm();
        waitFor("history cleared", () -> titles(false).isEmpty());
    }

    /** A desktop shortcut of a bookmark, tapped later, opens that page on the home tab; a second one while the app runs. */
    @Test
    public void d1_desktopShortcutOfABookmarkOpensItsPageOnTheHomeTab() {
        store(true, "书签一", "http://one.example/");
        store(true, "书签二", "http://two.example/");
        FavoritesActivity screen = favourites(main(), 2);
        pop(bookList(screen), 0, screen.getString(R.string.send_shortcut));
        Intent first = last("com.android.launcher.action.INSTALL_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        pop(bookList(screen), 1, screen.getString(R.string.send_shortcut));
        Intent second = last("com.android.launcher.action.INSTALL_SHORTCUT").getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), app().getPackageManager().resolveActivity(first, 0).activityInfo.name);

        org.robolectric.android.controller.ActivityController<MainActivity> started =
                Robolectric.buildActivity(MainActivity.class, first).setup();
        NewsFragment home = NewsTestSupport.showTab(started.get(), 0);
        waitFor("the first page", () -> home.getWebPage() != null
                && "http://one.example/".equals(home.getWebPage().getWebView().getUrl()));
        started.newIntent(second);
        waitFor("the second page", () -> "http://two.example/".equals(home.getWebPage().getWebView().getUrl()));
    }

    @Test
    public void d1_editModeSelectsAllAndDeletesThem() {
        store(true, "甲", "http://a.example/");
        store(true, "乙", "http://b.example/");
        FavoritesActivity screen = favourites(main(), 2);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_left).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_mid).getVisibility());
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

    /** The launcher's home tab and its quick-navigation grid, once the home config has filled it. */
    private static GridView homeGrid(MainActivity main) {
        NewsTestSupport.showTab(main, 0);
        waitFor("the grid", () -> main.findViewById(R.id.quick_navigation_gridView) != null
                && ((GridView) main.findViewById(R.id.quick_navigation_gridView)).getChildCount() >= 2);
        return main.findViewById(R.id.quick_navigation_gridView);
    }

    @Test
    public void d3_pagesSentHomeShowInTheGridAfterARestartAndCanBeRemoved() {
        store(true, "书签一", "http://one.example/");
        store(true, "书签二", "http://two.example/");
        MainActivity main = NewsTestSupport.startMain();
        GridView grid = homeGrid(main);
        int given = grid.getAdapter().getCount();
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals("http://share.example/", last("com.dftt.addwebview").getStringExtra("url"));

        for (int row = 0; row < 2; row++) {
            FavoritesActivity screen = favourites(main, 2);
            pop(bookList(screen), row, screen.getString(R.string.send_home));
            int shown = given + row + 1;
            waitFor("the sent page's icon", () -> grid.getAdapter().getCount() == shown);
        }
        FavoritesActivity screen = favourites(main, 2);
        pop(bookList(screen), 0, screen.getString(R.string.send_home));
        settle();
        assertEquals(main.getString(R.string.already_saved_neturl), ShadowToast.getTextOfLatestToast());

        GridView again = homeGrid(NewsTestSupport.startMain());
        waitFor("the saved icons", () -> again.getAdapter().getCount() == given + 2);
        again.getOnItemLongClickListener().onItemLongClick(again, null, given, 0);
        confirm();
        settle();
        assertEquals(given + 1, again.getAdapter().getCount());
    }

    @Test
    public void d3_givenSitesAreNotRemovable() {
        GridView grid = homeGrid(NewsTestSupport.startMain());
        int given = grid.getAdapter().getCount();
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(given, grid.getAdapter().getCount());
    }
}
