package com.songheng.framework.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the preference stores. A subclass sets preferenceName after super(context), so the
 * SharedPreferences file is opened on first use, not in the constructor.
 */
public class BasePreference {

    protected Context context;
    protected String preferenceName;

    public BasePreference(Context context) {
        this.context = context;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
