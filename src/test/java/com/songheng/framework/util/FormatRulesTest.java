package com.songheng.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorlatra.wifi.R;
import com.miraria.mobiletool.FormatUtil;
import com.miraria.mobiletool.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** How times, play lengths and sizes are shown, and the search history file. */
@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timesShowAsAgoOrByDayAndLengthsAndSizesShort() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeFormatUtil.formatTime(now - 10 * 1000L));
        assertEquals("5分钟前", TimeFormatUtil.formatTime(now - 5 * 60 * 1000L - 1000));
        assertEquals("3小时前", TimeFormatUtil.formatTime(now - 3 * 3600 * 1000L - 1000));
        assertEquals("2天前", TimeFormatUtil.formatTime(now - 50 * 3600 * 1000L));
        long old = now - 40 * 24 * 3600 * 1000L;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), TimeFormatUtil.formatTime(old));

        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 5);
        long today = noon.getTimeInMillis();
        assertEquals(context.getString(R.string.today) + " 12:05", AppInfoUtils.formatTime("" + today, context));
        assertEquals(context.getString(R.string.yesterday) + " 12:05",
                AppInfoUtils.formatTime("" + (today - 24 * 3600 * 1000L), context));
        long before = today - 2 * 24 * 3600 * 1000L;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(before)) + " 12:05",
                AppInfoUtils.formatTime("" + before, context));

        assertEquals("01:05", DurationFormatUtil.format(TimeUtil.parseTime("65000")));
        assertEquals("1:01:01", DurationFormatUtil.format(3661000));
        assertEquals(0, TimeUtil.parseTime("abc"));
        assertEquals("1.5MB", FormatUtil.formatSize(1536 * 1024, 3));
        assertEquals("512B", FormatUtil.formatSize(512, 3));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchHistoryFileReadsBackWhatWasWritten() throws Exception {
        List<String> keys = new ArrayList<String>(Arrays.asList("天气", "新闻"));
        FileUtils.writeObject(context, "data", "searchKeys", keys);
        assertEquals(keys, (List<String>) FileUtils.readObject(context, "data", "searchKeys"));
        try {
            FileUtils.readObject(context, "data", "missing");
            assertTrue("a missing file throws", false);
        } catch (Exception expected) {
        }
    }
}
