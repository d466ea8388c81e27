package com.songheng.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats a comment time relative to now.
 */
public class TimeFormatUtil {

    /**
     * Milliseconds as "刚刚", "n分钟前", "n小时前", "n天前", or "yyyy-MM-dd" after a month.
     */
    public static String formatTime(long millis) {
        long diff = System.currentTimeMillis() - millis;
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < hour) {
            return diff / minute + "分钟前";
        } else if (diff < day) {
            return diff / hour + "小时前";
        } else if (diff < 30 * day) {
            return diff / day + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
