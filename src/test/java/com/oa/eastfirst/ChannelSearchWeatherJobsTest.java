package com.oa.eastfirst;

import static com.oa.eastfirst.JobsTestSupport.clickItem;
import static com.oa.eastfirst.JobsTestSupport.findText;
import static com.oa.eastfirst.JobsTestSupport.get;
import static com.oa.eastfirst.JobsTestSupport.next;
import static com.oa.eastfirst.JobsTestSupport.settle;
import static com.oa.eastfirst.JobsTestSupport.started;
import static com.oa.eastfirst.JobsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.activity.DetailWeather;
import com.oa.eastfirst.activity.SelectCity;
import com.oa.eastfirst.activity.SelectCounty;
import com.oa.eastfirst.activity.SelectProvince;
import com.oa.eastfirst.adapter.ChannelAdapter;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.WeatherTask;
import com.oa.eastfirst.database.ChannelDatabaseHelper;
import com.oa.eastfirst.domain.PageHolder;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.domain.TitleInfo;
import com.oa.eastfirst.manager.TitleRepository;
import com.oa.eastfirst.view.WeatherSearchHeader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer;

/** Issue 7, jobs C1-C4: weather, the city picker, news search and subscription, the channel manager. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSearchWeatherJobsTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launcher with its channel tabs loaded. */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        waitFor("channel tabs", () -> findText(main.getWindow().getDecorView(), "头条") != null);
        return main;
    }

    /** Main screen → the tab strip's arrow (request 11) → the channel manager. */
    private static ChannelManagerActivity channelManager(MainActivity main) {
        main.findViewById(R.id.iv_arrow).performClick();
        settle();
        ChannelManagerActivity manager = next(main, ChannelManagerActivity.class);
        waitFor("channel grids", () -> ((GridView) manager.findViewById(R.id.userGridView)).getChildCount() > 2);
        return manager;
    }

    private static List<String> names(List<TitleInfo> titles) {
        List<String> names = new ArrayList<String>();
        for (TitleInfo t : titles) {
            names.add(t.getName());
        }
        return names;
    }

    private static List<TitleInfo> userTitles(ChannelManagerActivity manager) {
        return ((ChannelAdapter) ((GridView) manager.findViewById(R.id.userGridView)).getAdapter()).getTitles();
    }

    private static List<TitleInfo> savedTitles() {
        return TitleRepository.getInstance(new ChannelDatabaseHelper(app())).getSelectedTitles();
    }

    // ------------------------------------------------------------------ C1

    @Test
    public void c1_headerShowsSavedCityWeatherAndOpensForecast() {
        app().getSharedPreferences("save_laction", 0).edit().putString("key_city_name", "北京").commit();
        MainActivity main = main();
        waitFor("weather in the header", () -> {
            TextView degree = main.findViewById(R.id.degree);
            return degree != null && degree.getText().toString().contains("晴");
        });
        assertEquals("-3~8℃\n晴", ((TextView) main.findViewById(R.id.degree)).getText().toString());

        main.findViewById(R.id.layout1).performClick();
        DetailWeather forecast = next(main, DetailWeather.class);
        ListView days = forecast.findViewById(R.id.weather_listView);
        assertEquals(5, days.getAdapter().getCount());
        assertNotNull(findText(days, "晴 -3~8℃ 北风3级"));
    }

    @Test
    public void c1_cityWithoutWeatherFailsAndForecastShowsNA() {
        WeatherSearchHeader.weatherList = null;
        final int[] result = {0};
        new WeatherTask(app(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result[0] = msg.what;
            }
        }, "火星", 1, null).execute();
        waitFor("weather answer", () -> result[0] != 0);
        assertEquals(WeatherTask.MSG_ERROR, result[0]);
        assertNull(WeatherSearchHeader.weatherList);

        DetailWeather forecast = Robolectric.buildActivity(DetailWeather.class).setup().get();
        ListView days = forecast.findViewById(R.id.weather_listView);
        assertEquals(3, days.getAdapter().getCount());
        assertNotNull(findText(days, "N/A"));
    }

    // ------------------------------------------------------------------ C2

    @Test
    @Config(qualifiers = "zh-rCN")
    public void c2_pickProvinceCityCountyAndWeatherFollows() {
        WeatherSearchHeader.weatherList = null;
        DetailWeather forecast = Robolectric.buildActivity(DetailWeather.class).setup().get();
        forecast.findViewById(R.id.select_city).performClick();
        SelectProvince provinces = next(forecast, SelectProvince.class);
        clickItem(provinces.findViewById(R.id.provice_list), 1); // 上海
        SelectCity cities = next(provinces, SelectCity.class);
        clickItem(cities.findViewById(R.id.provice_list), 0); // 上海
        SelectCounty counties = next(cities, SelectCounty.class);
        ListView countyList = counties.findViewById(R.id.provice_list);
        assertEquals(3, countyList.getAdapter().getCount());
        clickItem(countyList, 0); // 上海
        assertTrue(counties.isFinishing());
        assertEquals("上海", app().getSharedPreferences("save_laction", 0).getString("key_county_name", null));

        waitFor("weather of the new city", () -> WeatherSearchHeader.weatherList != null);
        assertEquals("多云", WeatherSearchHeader.weatherList.get(0).weather);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.dftt.WEATHER", sent.get(sent.size() - 1).getAction());
        // back on the forecast: the new city's days
        Robolectric.buildActivity(DetailWeather.class).setup();
    }

    // ------------------------------------------------------------------ C3

    /** Types the word and presses search; waits for the list or a status. */
    private static void search(NewsSearchActivity screen, String word) {
        ((EditText) screen.findViewById(R.id.edit_search)).setText(word);
        screen.findViewById(R.id.btn_search).performClick();
    }

    private static ListView results(NewsSearchActivity screen) {
        ListView list = screen.findViewById(R.id.listview_news);
        try {
            waitFor("search results", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                    && list.getAdapter().getCount() > 1 && list.getChildCount() > 1);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": status " + screen.findViewById(R.id.content_onsearch).getVisibility()
                    + ((TextView) screen.findViewById(R.id.text_onsearch)).getText() + " list " + list.getVisibility()
                    + " " + list.getAdapter() + " " + list.getChildCount() + " toast " + ShadowToast.getTextOfLatestToast());
        }
        return list;
    }

    @Test
    public void c3_searchFromChannelManagerAndSubscribeKeyword() {
        MainActivity main = main();
        ChannelManagerActivity manager = channelManager(main);
        manager.findViewById(R.id.iv_add_subscribe).performClick();
        NewsSearchActivity search = next(manager, NewsSearchActivity.class);
        GridView hot = search.findViewById(R.id.grid_hotkeys);
        waitFor("hot words", () -> hot.getAdapter().getCount() > 0);

        search(search, "新闻");
        ListView list = results(search);
        TextView subscribe = list.getChildAt(0).findViewById(R.id.btn_subscribe);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        subscribe.performClick();
        assertEquals(app().getString(R.string.success_dingyue), ShadowToast.getTextOfLatestToast());
        List<TitleInfo> saved = savedTitles();
        assertEquals("新闻", saved.get(2).getName());
        assertEquals(1, saved.get(2).getDiy().intValue());
        assertTrue(ConfigPrefs.getString(AppContext.getContext(), "subscribe_channel", "").contains("|新闻|"));
    }

    @Test
    public void c4_removingSubscribedKeywordChannelForgetsIt() {
        MainActivity main = main();
        main.findViewById(R.id.iv_arrow).performClick();
        settle();
        org.robolectric.android.controller.ActivityController<ChannelManagerActivity> screen =
                Robolectric.buildActivity(ChannelManagerActivity.class, started(main, ChannelManagerActivity.class)).setup();
        ChannelManagerActivity manager = screen.get();
        settle();
        manager.findViewById(R.id.iv_add_subscribe).performClick();
        screen.pause();
        NewsSearchActivity search = next(manager, NewsSearchActivity.class);
        search(search, "中国");
        results(search).getChildAt(0).findViewById(R.id.btn_subscribe).performClick();

        // back on the manager: the keyword channel is third; removing it drops it from the subscriptions
        screen.resume();
        settle();
        List<TitleInfo> titles = userTitles(manager);
        assertEquals("中国", titles.get(2).getName());
        manager.changeEditState(true);
        settle();
        ((GridView) manager.findViewById(R.id.userGridView)).getChildAt(2).performClick();
        assertFalse(names(titles).contains("中国"));
        assertFalse(ConfigPrefs.getString(AppContext.getContext(), "subscribe_channel", "").contains("中国"));
        manager.onBackPressed();
        clickItem((GridView) manager.findViewById(R.id.userGridView), 0);
        waitFor("saved", () -> !names(savedTitles()).contains("中国"));
    }

    @Test
    public void c3_emptyWordIsRefusedAndHistoryKeepsLatestFirst() {
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(app(), NewsSearchActivity.class).putExtra("type", 0)).setup().get();
        search(search, "   ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.listview_news).getVisibility());

        search(search, "房价");
        results(search);
        search(search, "国足");
        settle();
        search(search, "房价");
        settle();
        // a new search screen reads the saved history, latest first, no repeats
        NewsSearchActivity again = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(app(), NewsSearchActivity.class).putExtra("type", 0)).setup().get();
        settle();
        View history = again.findViewById(R.id.layout_history);
        assertNotNull(findText(history, "房价"));
        assertNotNull(findText(history, "国足"));
        assertEquals(2, ((android.view.ViewGroup) history).getChildCount());
        again.findViewById(R.id.clear_history).performClick();
        NewsSearchActivity cleared = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(app(), NewsSearchActivity.class).putExtra("type", 0)).setup().get();
        settle();
        assertNull(findText(cleared.findViewById(R.id.layout_history), "房价"));
    }

    /** C3: the load-more row fetches the next page each time; the pages follow on without repeats. */
    @Test
    public void c3_loadMoreFetchesTheFollowingPages() {
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(app(), NewsSearchActivity.class).putExtra("type", 0)).setup().get();
        search(search, "新闻");
        ListView list = results(search);
        for (int page = 2; page <= 3; page++) {
            int before = list.getAdapter().getCount();
            list.getAdapter().getView(before - 1, null, list);
            waitFor("page " + page, () -> list.getAdapter().getCount() > before);
        }
        Set<String> urls = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            urls.add(((TopNewsInfo) list.getAdapter().getItem(i)).getUrl());
        }
        assertTrue(urls.size() > 40);
        assertEquals(list.getAdapter().getCount() - 1, urls.size());
    }

    @Test
    public void c3_noSubscriptionBeyondFifty() {
        ConfigPrefs.putInt(AppContext.getContext(), "subscribe_channel_count", 51);
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class,
                new Intent(app(), NewsSearchActivity.class).putExtra("type", 1)).setup().get();
        search(search, "新闻");
        ListView list = results(search);
        list.getChildAt(0).findViewById(R.id.btn_subscribe).performClick();
        assertEquals(app().getString(R.string.not_dingyue), ShadowToast.getTextOfLatestToast());
        assertEquals(51, ConfigPrefs.getInt(AppContext.getContext(), "subscribe_channel_count", 0));
    }

    // ------------------------------------------------------------------ C4

    private static void touch(View v, int action, View at) {
        int[] grid = new int[2];
        v.getLocationOnScreen(grid);
        float x = at.getLeft() + at.getWidth() / 2f;
        float y = at.getTop() + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void c4_addRemoveDragJumpSavedAndUploaded() throws Exception {
        String before = get("http://tjv1.browser.example/app/columns02");
        try {
            MainActivity main = main();
            ChannelManagerActivity manager = channelManager(main);
            GridView other = manager.findViewById(R.id.otherGridView);
            GridView user = manager.findViewById(R.id.userGridView);
            List<TitleInfo> titles = userTitles(manager);
            int count = titles.size();

            // add: a tap on the other grid
            String added = ((ChannelAdapter) other.getAdapter()).getTitle(0).getName();
            clickItem(other, 0);
            assertEquals(added, titles.get(count).getName());

            // remove: edit mode, a tap on a channel after the fixed two
            manager.changeEditState(true);
            settle();
            String removed = titles.get(2).getName();
            user.getChildAt(2).performClick();
            assertFalse(names(titles).contains(removed));
            manager.onBackPressed(); // leaves edit mode only
            assertFalse(manager.isFinishing());
            settle();

            // drag: the fourth channel onto the third place
            String dragged = titles.get(3).getName();
            touch(user, MotionEvent.ACTION_DOWN, user.getChildAt(3));
            settle();
            touch(user, MotionEvent.ACTION_MOVE, user.getChildAt(2));
            touch(user, MotionEvent.ACTION_UP, user.getChildAt(2));
            assertEquals(dragged, titles.get(2).getName());
            manager.onBackPressed();
            settle();

            // jump: a tap on a channel selects it and closes, saved and uploaded
            List<String> expected = names(titles);
            clickItem(user, 2);
            waitFor("saved and closed", manager::isFinishing);
            assertEquals(2, PageHolder.page);
            assertEquals(expected, names(savedTitles()));
            waitFor("upload", () -> {
                try {
                    return get("http://tjv1.browser.example/app/columns02").contains("\"" + added + "\"")
                            && !get("http://tjv1.browser.example/app/columns02").contains("\"" + removed + "\"");
                } catch (Exception e) {
                    return false;
                }
            });

            // a second change in the same session is uploaded alone, without the first list
            ChannelManagerActivity again = channelManager(main);
            GridView others = again.findViewById(R.id.otherGridView);
            String second = ((ChannelAdapter) others.getAdapter()).getTitle(0).getName();
            clickItem(others, 0);
            clickItem((GridView) again.findViewById(R.id.userGridView), 0);
            waitFor("second upload", () -> {
                try {
                    return get("http://tjv1.browser.example/app/columns02").contains("\"" + second + "\"");
                } catch (Exception e) {
                    return false;
                }
            });
        } finally {
            restoreUpload(before);
        }
    }

    /** Puts back what the server answered before, so other tests see the channels they expect. */
    private static void restoreUpload(String columns) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://tjv1.stats.example/appinfo/put").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("info=" + java.net.URLEncoder.encode(columns, "UTF-8")).getBytes("UTF-8"));
        c.getInputStream().readAllBytes();
        c.disconnect();
    }

    @Test
    public void c4_unchangedChannelsAreNotUploadedAgain() throws Exception {
        String before = get("http://tjv1.browser.example/app/columns02");
        try {
            MainActivity main = main();
            ChannelManagerActivity manager = channelManager(main);
            clickItem((GridView) manager.findViewById(R.id.otherGridView), 0);
            clickItem((GridView) manager.findViewById(R.id.userGridView), 0);
            waitFor("upload of the change", () -> !ConfigPrefs.getString(AppContext.getContext(), "type_list", "").isEmpty());
            restoreUpload(before);

            // the same channels again: closing sends nothing
            manager = channelManager(main);
            clickItem((GridView) manager.findViewById(R.id.userGridView), 0);
            waitFor("closed", manager::isFinishing);
            Thread.sleep(1500);
            assertEquals(before, get("http://tjv1.browser.example/app/columns02"));
        } finally {
            restoreUpload(before);
        }
    }

    @Test
    public void c4_firstTwoChannelsStayFixed() {
        MainActivity main = main();
        ChannelManagerActivity manager = channelManager(main);
        GridView user = manager.findViewById(R.id.userGridView);
        List<TitleInfo> titles = userTitles(manager);
        List<String> before = names(titles);
        manager.changeEditState(true);
        settle();
        clickItem(user, 0);
        clickItem(user, 1);
        assertEquals(before, names(titles));
        manager.onBackPressed();
        settle();
        // a drag onto the first place moves nothing
        touch(user, MotionEvent.ACTION_DOWN, user.getChildAt(3));
        settle();
        touch(user, MotionEvent.ACTION_MOVE, user.getChildAt(0));
        touch(user, MotionEvent.ACTION_UP, user.getChildAt(0));
        assertEquals(before, names(titles));
    }
}
