/*
 * Keeps daily one-shot flags for first run, integral page opened, share guide, share threshold
 * prompt, first news refresh and saved config. Each key is the value of DateUtils2.getCurrentDate
 * plus a fixed suffix, so when that value changes, every flag reads its default again. Every
 * getter and setter goes through a fresh SettingPreference rather than through this object's
 * inherited methods.
 */
package com.oa.eastfirst.preference;

import android.content.Context;

import com.oa.eastfirst.common.DateUtils2;
import com.songheng.framework.base.BasePreference;

/**
 * First run installed app to store the data section.
 * To each day the day for the first time a tag
 */
public class FirstRunPreference extends BasePreference {

    private static final String PREFERENCE_NAME="FirstRunPreference";
    private Context context;

    public FirstRunPreference(Context context){
        super(context);
        this.context=context;
        // Overrides the inherited preference name, though the flag methods below never use this
        // object's own storage.
        this.preferenceName=PREFERENCE_NAME;
    }

    /**
     * Returns a new instance on every call; none is cached.
     */
    public SettingPreference getSettingPreference() {
        SettingPreference preference=new SettingPreference(context);
        return preference;
    }

    /**
     * Get the current date key value
     */
    private String getFirstRunKey(){
        return DateUtils2.getCurrentDate(context)+"_first";
    }

    public boolean isFirstRun(){
        String firstRunKey = getFirstRunKey();
        SettingPreference s = new SettingPreference(context);
        // Defaults to true, so a key that was never written reads as a first run.
        return s.getBoolean(firstRunKey,true);
    }

    public void setFirstRun(boolean isFirstRun){
        String firstKey=getFirstRunKey();
        SettingPreference s=getSettingPreference();
        // Writes under the key for the current date value, so setting false holds only until that
        // value changes.
        s.putBoolean(firstKey,isFirstRun);
    }

    /**
     * 获取分享键
     * @return String
     */
    private String getShareKey() {
        return DateUtils2.getCurrentDate(context) + "_ShareKey";
    }

    /**
     * 传递是否点击过积分图标
     */
    public boolean isOpenIntegralPage(){
        String firstRunKey = getOpenIntegralPageKey();
        SettingPreference s = new SettingPreference(context);
        // True until setOpenIntegralPage(false) is called for the current key.
        return s.getBoolean(firstRunKey,true);
    }


    public void setOpenIntegralPage(boolean isFirstRun){
        String firstKey=getOpenIntegralPageKey();
        SettingPreference s=getSettingPreference();
        s.putBoolean(firstKey,isFirstRun);
    }

    /**
     * 获取是否启动过积分页面键
     */
    public String getOpenIntegralPageKey(){
        return DateUtils2.getCurrentDate(context)+"_OpenIntergralPage";
    }

    /**
     *判断是否可在弹出分享指引
     */
    public boolean isShareEnabled(){
        String firstRunKey = getShareKey();
        SettingPreference s = getSettingPreference();
        // Read by ShareHelper, which clears it before showing its bind prompt, so the guide
        // appears once per key.
        return s.getBoolean(firstRunKey,true);
    }

    /**
     * 设置是否可弹出分享指引
     */
    public void setShareEnabled(boolean isFirstRun){
        String firstKey=getShareKey();
        SettingPreference s=getSettingPreference();
        s.putBoolean(firstKey,isFirstRun);
    }

    /**
     *获取弹出分享指引阈值,但未登录
     */
    private String getShareThresholdKey(){
        return DateUtils2.getCurrentDate(context) + "_ShareThresholdKey";
    }

    /**
     *判断是否可在弹出分享指引阈值,但未登录
     */
    public boolean isShareThreshold(){
        String firstRunKey = getShareThresholdKey();
        SettingPreference s = getSettingPreference();
        // Same daily pattern as the share guide but with its own suffix, so both prompts can show
        // under the same date value.
        return s.getBoolean(firstRunKey,true);
    }

    /**
     * 设置是否可弹出分享指引阈值,但未登录
     */
    public void setShareThreshold(boolean isFirstRun){
        String firstKey=getShareThresholdKey();
        SettingPreference s=getSettingPreference();
        s.putBoolean(firstKey,isFirstRun);
    }

    /**
     * 判读是否第一次刷新 刷新后会重客户端才需要变为否
     */
    public boolean isFirstRefreshNews() {
        String firstRefreshNewsKey = getFirstRefreshNewsKey();
        SettingPreference s = new SettingPreference(context);
        return s.getBoolean(firstRefreshNewsKey,true);
    }

    /**
     *设置是否第一次刷新 刷新后会重客户端才需要变为否
     */
    public void setFirstRefreshNews(boolean isFirstRefreshNews){
        String firstRefreshNewsKey=getFirstRefreshNewsKey();
        SettingPreference s=getSettingPreference();
        s.putBoolean(firstRefreshNewsKey,isFirstRefreshNews);
    }

    /**
     * 获取是否刷新新闻KEY
     */
    public String getFirstRefreshNewsKey(){
        return DateUtils2.getCurrentDate(context)+"_FirstRefreshNews";
    }

    /**
     * 获取配置中是否有数据键
     * @return String
     */
    private String getSaveConfigKey() {
        return DateUtils2.getCurrentDate(context) + "_SaveConfig";
    }

    /**
     * 判断配置是否有数据
     * @return boolean
     */
    public boolean isSaveConfig(){
        String saveConfigKey = getSaveConfigKey();
        SettingPreference s = new SettingPreference(context);
        // Unlike the other flags, this defaults to false, so it reads as no saved config until it
        // is set true for the current key.
        return s.getBoolean(saveConfigKey,false);
    }


    /**
     * 设置配置是否有数据
     * @param ifSaveConfig boolean
     */
    public void setSaveConfig(boolean ifSaveConfig){
        String saveConfigKey=getSaveConfigKey();
        SettingPreference s=getSettingPreference();
        s.putBoolean(saveConfigKey,ifSaveConfig);
    }
}
