package com.evtatra.wifi.stats;

import com.evtatra.wifi.util.LogUtil;

/**
 * SDK 事件统计，目前只记到日志。
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public static void onEvent(String event) {
        LogUtil.log(TAG, event);
    }
}
