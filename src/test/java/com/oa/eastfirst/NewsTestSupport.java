package com.oa.eastfirst;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.oa.eastfirst.base.BaseFragment;
import com.oa.eastfirst.fragemnt.NewsFragment;

import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.database.ChannelDatabaseHelper;
import com.oa.eastfirst.manager.TitleRepository;
import com.oa.eastfirst.domain.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Shared steps of the news tests: start the launcher, wait for the app's background work, find a tab's list. */
final class NewsTestSupport {

    private NewsTestSupport() {
    }

    /** Starts the launcher as on a fresh install: no saved channels (other tests' channels stay in the open DB). */
    static MainActivity startMain() {
        channels().clearTable();
        return launch();
    }

    static TitleRepository channels() {
        return TitleRepository.getInstance(new ChannelDatabaseHelper(RuntimeEnvironment.getApplication()));
    }

    static MainActivity launch() {
        StandInServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.newsPager != null && main.newsPager.getFragments().size() > 1);
        return main;
    }

    /** Polls for up to 10 s, running the main looper between polls. */
    static boolean waitFor(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    /** Starts the launcher and opens the URL on the home tab the way the app's screens do (the addwebview broadcast). */
    static NewsFragment openOnHomeTab(String url) {
        MainActivity main = startMain();
        NewsFragment home = showTab(main, 0);
        waitFor(() -> home.isHomeLoaded());
        main.sendBroadcast(new Intent(NewsFragment.ACTION_ADD_WEBVIEW).putExtra("url", url));
        waitFor(() -> home.getWebPage() != null);
        return home;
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

    /** Starts the launcher, taps row {@code row} of tab {@code tab} and starts the detail screen it asked for. */
    static NewsDetailActivity openArticle(int tab, int row) {
        MainActivity main = startMain();
        NewsFragment list = showTab(main, tab);
        click(list.getLV(), row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        android.webkit.WebView web = find(detail.getWindow().getDecorView(), android.webkit.WebView.class);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // the page is shown: Robolectric's WebView renders nothing, so its finish callbacks run here
        // (the shadow's getTitle() answers its original URL, so the article's title is put there)
        ReflectionHelpers.setField(shadowOf(web), "originalUrl", intent.getBundleExtra("topnewsinfo").getString("topic"));
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        idleFor(300);
        return detail;
    }

    static void login(String phone) {
        LoginInfo info = new LoginInfo();
        info.setAccount(phone);
        info.setAccid("acc" + phone);
        info.setNickname("n" + phone);
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginInfo(RuntimeEnvironment.getApplication(),
                info, LoginManager.TYPE_LOGIN);
    }

    static void logout() {
        LoginManager.getInstance(RuntimeEnvironment.getApplication()).logout(RuntimeEnvironment.getApplication());
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        AppStartTest.print(activity.getWindow().getDecorView(), out, "");
        return out.toString();
    }

    /** The view with id {@code id} that holds a TextView showing {@code text}. */
    static View findWithText(View v, String text, int id) {
        if (v.getId() == id && screenOf(v).contains(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findWithText(((ViewGroup) v).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String screenOf(View v) {
        StringBuilder out = new StringBuilder();
        AppStartTest.print(v, out, "");
        return out.toString();
    }
}
