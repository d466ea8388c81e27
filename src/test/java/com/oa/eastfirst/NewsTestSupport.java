package com.oa.eastfirst;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import com.oa.eastfirst.base.BaseFragment;
import com.oa.eastfirst.fragemnt.NewsFragment;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the news tests: start the launcher, wait for the app's background work, find a tab's list. */
final class NewsTestSupport {

    private NewsTestSupport() {
    }

    static MainActivity startMain() {
        StandInServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.newsPager != null && main.newsPager.getFragments().size() > 1);
        return main;
    }

    /** Polls for up to 10 s, running the main looper between polls. */
    static boolean waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (done.call()) {
                    return true;
                }
                Thread.sleep(50);
            } catch (Exception e) {
                // not ready yet
            }
        }
        return false;
    }

    /** Selects tab {@code index} and waits for its list to show news rows. */
    static NewsFragment showTab(MainActivity main, int index) {
        main.newsPager.getViewPager().setCurrentItem(index, false);
        BaseFragment f = main.newsPager.getFragments().get(index);
        NewsFragment news = (NewsFragment) f;
        waitFor(() -> news.getLV() != null && news.getNewsAdapter() != null && news.getNewsAdapter().getCount() > 1);
        return news;
    }

    static void click(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    static void idleFor(long ms) {
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
