/*
 * Stores and reads string values in the app-private SharedPreferences file named config, opening
 * it anew on each call.
 */
package com.ixrinix;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    private static final String PrefsName = "config";

    public static void savePreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsName,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PrefsName,
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, so an absent value and a stored empty string look
        // the same.
        String restoredValue = prefs.getString(key, "");
        return restoredValue;
    }

    public static void clearPreferences(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsName,
                Context.MODE_PRIVATE).edit();
        // Empties the whole config file, and commit writes it to storage before returning.
        editor.clear();
        editor.commit();
    }
}
