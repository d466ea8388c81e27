/*
 * Gives access to night mode and font size by building a new SettingPreference for each call and
 * delegating to it; nothing is held between calls except the Context.
 */
package com.oa.eastfirst.preference;

import android.content.Context;

public class SettingStore {
    private Context context;

    public SettingStore(Context context) {
        this.context = context;
    }

    /**
     * Get setting preference
     */
    public SettingPreference getSettingPreference(){
        SettingPreference preference = new SettingPreference(context);
        return preference;
    }


    /**
     * Get night mode
     */
    public boolean isNightMode(){
        SettingPreference settingPreference = getSettingPreference();
        // Reads false when night mode was never saved.
        return settingPreference.isNightMode();
    }

    /**
     * Set night mode
     */
    public void setNightMode(boolean isNight){
        SettingPreference preference = getSettingPreference();
        preference.setNightMode(isNight);
    }

    /**
     * Save font size
     */
    public void setFontSize(int textSize){
        SettingPreference settingPreference = getSettingPreference();
        settingPreference.setFontSize(textSize);
    }

    /**
     * Get font size
     */
    public int getFontSize(){
        SettingPreference preference = getSettingPreference();
        // Reads 1 when no size was saved; what the number means is left to callers.
        return preference.getFontSize();
    }
}
