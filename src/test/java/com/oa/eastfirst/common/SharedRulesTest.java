package com.oa.eastfirst.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miraria.control.CustomAlertDialog;

import com.ixrinix.PrefsHelper;
import com.oa.eastfirst.TestSupport;
import com.oa.eastfirst.common.StringUtils.ValidationResult;
import com.oa.eastfirst.domain.NovelInfo;
import com.oa.eastfirst.domain.TitleInfo;
import com.oa.eastfirst.domain.TopNewsInfo;
import com.oa.eastfirst.view.WeatherSearchHeader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The rules of the shared layer that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inputChecksSortPhonesPasswordsCodesAndNicknames() {
        assertEquals(ValidationResult.NULL, StringUtils.validatePhone(""));
        assertEquals(ValidationResult.RIGHT, StringUtils.validatePhone("13800001111"));
        assertEquals(ValidationResult.ERROR, StringUtils.validatePhone("1380000111"));
        assertEquals(ValidationResult.ERROR, StringUtils.validatePhone("23800001111"));

        assertEquals(ValidationResult.NULL, StringUtils.validatePassword(""));
        assertEquals(ValidationResult.SHORT, StringUtils.validatePassword("abc12"));
        assertEquals(ValidationResult.RIGHT, StringUtils.validatePassword("abc123"));
        assertEquals(ValidationResult.RIGHT, StringUtils.validatePassword("abcdefgh12345678"));
        assertEquals(ValidationResult.LONG, StringUtils.validatePassword("abcdefgh123456789"));
        assertEquals(ValidationResult.ERROR, StringUtils.validatePassword("abc 123"));

        assertEquals(ValidationResult.NULL, StringUtils.validateCode(""));
        assertEquals(ValidationResult.RIGHT, StringUtils.validateCode("123456"));
        assertEquals(ValidationResult.SHORT, StringUtils.validateCode("12345"));
        assertEquals(ValidationResult.LONG, StringUtils.validateCode("1234567"));
        assertEquals(ValidationResult.ERROR, StringUtils.validateCode("12a456"));

        assertEquals(ValidationResult.NULL, StringUtils.checkNickname(""));
        assertEquals(ValidationResult.RIGHT, StringUtils.checkNickname("小明_Li2"));
        assertEquals(ValidationResult.LONG, StringUtils.checkNickname("abcdefghijklmnopq"));
        assertEquals(ValidationResult.ERROR, StringUtils.checkNickname("li ming!"));

        assertTrue(StringUtils.isValidContact(""));
        assertTrue(StringUtils.isValidContact("a.b@mail.example"));
        assertFalse(StringUtils.isValidContact("0123"));
    }

    @Test
    public void passwordsAreSentAsLowerCaseMd5() {
        assertEquals("e99a18c428cb38d5f260853678922e03", DateUtils2.encrypt("abc123"));
    }

    @Test
    public void configPrefsKeepEachKindUntilCleared() {
        ConfigPrefs.putString(context, "s", "v");
        ConfigPrefs.putInt(context, "i", 7);
        ConfigPrefs.putLong(context, "l", 1L << 40);
        ConfigPrefs.putBoolean(context, "b", true);
        assertEquals("v", ConfigPrefs.getString(context, "s", null));
        assertEquals(7, ConfigPrefs.getInt(context, "i", 0));
        assertEquals(1L << 40, ConfigPrefs.getLong(context, "l", 0));
        assertTrue(ConfigPrefs.getBoolean(context, "b", false));
        ConfigPrefs.clearAll(context);
        assertEquals("d", ConfigPrefs.getString(context, "s", "d"));
        assertFalse(ConfigPrefs.getBoolean(context, "b", false));
    }

    @Test
    public void downloadNamesComeFromTheUrlOrContentDisposition() {
        String url = "http://down.example/Resource/download/get?id=3";
        assertEquals("get", FileUtils.getFileName(url));
        assertEquals("app.apk", FileUtils.getFileName("http://down.example/Resource/download/app.apk"));
        FileUtils.parseDisposition(url, "[attachment; filename=\"wifi 2.apk\"; size=3]");
        assertEquals("wifi 2.apk", FileUtils.getFileName(url));
        assertEquals(AppConstants.APK_DIR + "/wifi 2.apk", FileUtils.getFilePath(url));
        FileUtils.parseDisposition("http://down.example/x", "inline");
        assertEquals("x", FileUtils.getFileName("http://down.example/x"));
    }

    @Test
    public void channelListDropsIncompleteEntriesFiltersByIsupAndPutsTheCityFourth() {
        PrefsHelper.savePreference(context, AppConstants.KEY_LOCAL_CITY, "杭州市");
        String json = "[{\"type\":\"toutiao\",\"name\":\"头条\",\"url\":\"u1\",\"isup\":1},"
                + "{\"type\":\"shehui\",\"name\":\"社会\",\"url\":\"u2\"},"
                + "{\"type\":\"yule\",\"name\":\"娱乐\",\"url\":\"\",\"isup\":1},"
                + "{\"type\":\"local\",\"name\":\"杭州\",\"url\":\"u4\",\"isup\":0},"
                + "{\"type\":\"keji\",\"name\":\"科技\",\"url\":\"u5\",\"isup\":1},"
                + "{\"type\":\"junshi\",\"name\":\"军事\",\"url\":\"u6\",\"isup\":0},"
                + "{\"type\":\"tiyu\",\"name\":\"体育\",\"url\":\"u7\",\"isup\":1}]";
        assertEquals("[toutiao, shehui, keji, local, tiyu]", types(TitleParser.parseTitles(json, 1)));
        assertEquals("[junshi]", types(TitleParser.parseTitles(json, 2)));
        List<TitleInfo> all = TitleParser.parseTitles(json, 0);
        assertEquals("[toutiao, shehui, keji, local, junshi, tiyu]", types(all));
        assertEquals(1, all.get(3).selected);

        ConfigPrefs.putString(context, "http://tjv1.browser.example/app/columns02", json);
        assertNull(TitleParser.parseTitles("{broken", 1));
        assertEquals("", ConfigPrefs.getString(context, "http://tjv1.browser.example/app/columns02", null));
    }

    @Test
    public void weatherCommandTakesRowsOfSixFieldsAndTheCityLast() throws Exception {
        WeatherTask task = new WeatherTask(context, new Handler(Looper.getMainLooper()), "杭州", 0, null);
        assertEquals(WeatherTask.MSG_DONE, task.handleCommand(
                "cmd:12月17日,星期四,晴,10℃,2℃,北风&lt;3级|12月18日,星期五,多云|12月19日,星期六,阴,9℃,1℃,微风|杭州"));
        assertEquals(2, WeatherSearchHeader.weatherList.size());
        assertEquals("杭州", WeatherSearchHeader.weatherList.get(0).city);
        assertEquals("晴", WeatherSearchHeader.weatherList.get(0).weather);
        assertEquals("10℃", WeatherSearchHeader.weatherList.get(0).tempHigh);
        assertEquals("北风<3级", WeatherSearchHeader.weatherList.get(0).wind);
        assertEquals("星期六", WeatherSearchHeader.weatherList.get(1).week);
        assertEquals(WeatherTask.MSG_ERROR, task.handleCommand("cmd:12月17日,星期四,晴|杭州"));
        assertEquals(WeatherTask.MSG_ERROR, task.handleCommand("error|杭州"));

        assertEquals(WeatherTask.MSG_DONE, weatherFromServer("北京市"));
        assertEquals(5, WeatherSearchHeader.weatherList.size());
        assertEquals("北京市", WeatherSearchHeader.weatherList.get(0).city);
        assertEquals("晴", WeatherSearchHeader.weatherList.get(0).weather);
        assertEquals("-3", WeatherSearchHeader.weatherList.get(0).tempLow);
        assertEquals(WeatherTask.MSG_ERROR, weatherFromServer("无名城"));
    }

    private int weatherFromServer(String city) throws Exception {
        final List<Integer> what = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what.add(msg.what);
            }
        };
        new WeatherTask(context, handler, city, 0, null).execute();
        TestSupport.waitFor("weather", () -> !what.isEmpty());
        return what.get(0);
    }

    @Test
    public void novelListFromTheServerBecomesNovelRows() throws Exception {
        final List<String> answer = new ArrayList<String>();
        HttpHelper.request(context, AppConstants.BOOK_LIST_URL + "&page=1&pagesize=9", null, String.class, true,
                new HttpHelper.HttpCallback<String>() {
                    public void onStart(String result) {
                    }

                    public void onSuccess(String result, String checkcode) {
                        answer.add(result);
                    }

                    public void onError(HttpHelper.RequestError error, String msg, String stateCode) {
                        answer.add(null);
                    }

                    public void onFinish(String result) {
                    }
                });
        TestSupport.waitFor("novel list", () -> !answer.isEmpty());
        ArrayList<TopNewsInfo> novels = NovelInfo.json2Novel(answer.get(0));
        assertEquals(9, novels.size());
        TopNewsInfo first = novels.get(0);
        assertTrue(first.isNovel());
        assertEquals(first.getNovelInfo().getBookname(), first.getTopic());
        assertTrue(first.getUrl().contains("/novel/read?id="));
        assertTrue(NovelInfo.json2Novel("not json").isEmpty());
    }

    @Test
    public void updateCheckOffersTheServersNewerBuild() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateChecker().checkUpdate(activity, true);
        TestSupport.waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        StringBuilder texts = new StringBuilder();
        collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("1.6"));
    }

    @Test
    public void alertDialogShowsTheFieldItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        new CustomAlertDialog(activity).setTitleText("title").setMessage("message").setEditView(edit).show();
        assertTrue(edit.isShown());
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String types(List<TitleInfo> titles) {
        List<String> types = new ArrayList<String>();
        for (TitleInfo t : titles) {
            types.add(t.getType());
        }
        return types.toString();
    }
}
