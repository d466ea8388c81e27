package com.miraria.mobiletool;

import android.support.v4.util.ArrayMap;

/**
 * The launcher apps of AppManager keyed by "package:class"; values are AppManager.AppInfo and
 * are also read by index (valueAt).
 */
public class AppInfoMap extends ArrayMap<String, Object> {
}
