package com.oa.eastfirst.preference;

import android.content.Context;

import com.songheng.framework.base.BasePreference;

/**
 * Settings preference: title json, night mode and font size.
 */
public class SettingPreference extends BasePreference {

    private static final String PREFERENCE_NAME="SettingPreference";
    private static final String JSON_TITLE_KEY="json_title";
    /** Save night mode status key */
    private static final String NIGHT_MODE_KEY="key_night_mode";
    private static final String FONT_SIZE_KEY="key_font_size";

    public SettingPreference(Context context){
        super(context);
        this.preferenceName=PREFERENCE_NAME;
    }

    /**
     * Save json
     */
    public void setJsonTitle(String json){
        putString(JSON_TITLE_KEY,json);
    }

    /**
     * Get json
     */
    public String getJsonTitle(){
        return getString(JSON_TITLE_KEY);
    }

    /**
     * Night background color mode key value
     */
    public boolean isNightMode(){
        return getBoolean(NIGHT_MODE_KEY,false);
    }

    /**
     * Save the background color mode
     */
    public void setNightMode(boolean isNight){
        putBoolean(NIGHT_MODE_KEY,Boolean.valueOf(isNight));
    }

    /**
     * Get the current font size
     * */
    public int getFontSize(){
        return getInt(FONT_SIZE_KEY,1);
    }

    /**
     * Save current font size
     * */
    public void setFontSize(int textsize){
        putInt(FONT_SIZE_KEY,textsize);
    }
}
