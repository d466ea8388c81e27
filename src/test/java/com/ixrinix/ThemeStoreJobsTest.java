package com.ixrinix;

import static com.oa.eastfirst.TestSupport.start;
import static com.oa.eastfirst.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.miraria.mobiletool.Setting;
import com.miraria.pulltorefresh.library.PullToRefreshBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Job J: the theme store (DecorCenter) with its wallpaper (new, hot) and font pages. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreJobsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    @Test
    public void j_choosingAWallpaperAndAFontIsKeptAndShownAsCurrent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DecorCenter store = start(DecorCenter.class, new Intent(app, DecorCenter.class));
        DecorWallpaperItemFragment newest = wallpaperGrid(store, "new");
        DecorFontFragment fonts = fragment(store, DecorFontFragment.class);
        waitFor("the first pages", () -> newest.wallpapers.size() > 1 && fonts.fonts.size() > 1);

        GridView grid = newest.pullToRefreshGrid.getRefreshableView();
        DecorCenter.WallpaperInfo chosen = newest.wallpapers.get(1);
        grid.getAdapter().getView(1, null, grid).performClick();
        waitFor("the wallpaper", () -> chosen.fullUrl.equals(Setting.GetConfig(app, "DecorCurrentWallpaperImageUrl", "")));
        assertTrue(new File(Setting.GetConfig(app, "DecorCurrentWallpaper", "mrbz")).length() > 0);

        GridView fontGrid = fonts.pullToRefreshGrid.getRefreshableView();
        fontGrid.getAdapter().getView(1, null, fontGrid).performClick();
        waitFor("the font", () -> !Setting.GetConfig(app, "DecorCurrentFont", "").isEmpty());
        assertNotNull(Setting.ThemeFontTypeface);
        assertTrue(Setting.GetConfig(app, "DecorCurrentFont", "").endsWith("font_" + fileName(fonts.fonts.get(1).fileUrl)));

        // A new visit marks the chosen ones as current.
        DecorCenter again = start(DecorCenter.class, new Intent(app, DecorCenter.class));
        DecorWallpaperItemFragment newestAgain = wallpaperGrid(again, "new");
        waitFor("the first page", () -> newestAgain.wallpapers.size() > 1);
        GridView gridAgain = newestAgain.pullToRefreshGrid.getRefreshableView();
        int at = newestAgain.wallpapers.indexOf(find(newestAgain.wallpapers, chosen.fullUrl));
        DecorCenter.DecorItemView item = (DecorCenter.DecorItemView) gridAgain.getAdapter().getView(at, null, gridAgain);
        assertEquals(android.view.View.VISIBLE, item.checkView.getVisibility());
        DecorCenter.DecorItemView defaultItem = (DecorCenter.DecorItemView) gridAgain.getAdapter().getView(0, null, gridAgain);
        assertEquals(android.view.View.GONE, defaultItem.checkView.getVisibility());
    }

    @Test
    public void j_wallpapersComeNewestAndHottestFirstAndPageOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DecorCenter store = start(DecorCenter.class, new Intent(app, DecorCenter.class));
        DecorWallpaperItemFragment newest = wallpaperGrid(store, "new");
        DecorWallpaperItemFragment hottest = wallpaperGrid(store, "hot");
        waitFor("the first pages", () -> newest.wallpapers.size() > 1 && hottest.wallpapers.size() > 1);
        assertEquals("mrbz", newest.wallpapers.get(0).fullUrl);
        for (int i = 2; i < newest.wallpapers.size(); i++) {
            assertTrue(newest.wallpapers.get(i - 1).date.compareTo(newest.wallpapers.get(i).date) >= 0);
            assertTrue(hottest.wallpapers.get(i - 1).hot >= hottest.wallpapers.get(i).hot);
        }
        int firstPage = newest.wallpapers.size();
        assertEquals(PullToRefreshBase.Mode.BOTH, newest.pullToRefreshGrid.getMode());
        newest.loadNextPage(false); // what a pull-up does
        waitFor("the next page", () -> newest.wallpapers.size() > firstPage);
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (DecorCenter.WallpaperInfo info : newest.wallpapers) {
            assertTrue(info.fullUrl, seen.add(info.fullUrl));
        }

        // Fonts: the default one first, then the store's; they all fit the first page, so the grid
        // no longer offers pull-up.
        DecorFontFragment fonts = fragment(store, DecorFontFragment.class);
        waitFor("the fonts", () -> fonts.updatedFlag && fonts.fonts.size() > 1);
        assertEquals("mrbz", fonts.fonts.get(0).thumbUrl);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, fonts.pullToRefreshGrid.getMode());
    }

    private static DecorWallpaperItemFragment wallpaperGrid(DecorCenter store, String category) {
        for (DecorWallpaperItemFragment grid : all(store, DecorWallpaperItemFragment.class)) {
            if (category.equals(grid.category)) {
                return grid;
            }
        }
        throw new AssertionError("no " + category + " grid");
    }

    private static <T extends Fragment> T fragment(DecorCenter store, Class<T> type) {
        return all(store, type).get(0);
    }

    private static <T extends Fragment> List<T> all(DecorCenter store, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(store.getSupportFragmentManager().getFragments(), type, found);
        return found;
    }

    private static <T extends Fragment> void collect(List<Fragment> fragments, Class<T> type, List<T> found) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                found.add(type.cast(f));
            }
            collect(f.getChildFragmentManager().getFragments(), type, found);
        }
    }

    private static DecorCenter.WallpaperInfo find(List<DecorCenter.WallpaperInfo> list, String fullUrl) {
        for (DecorCenter.WallpaperInfo info : list) {
            if (fullUrl.equals(info.fullUrl)) {
                return info;
            }
        }
        return null;
    }

    private static String fileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
