package com.oa.eastfirst.common;

/**
 * 一天的天气。
 */
public class WeatherInfo {

	/** 天气服务返回的字段 */
	public String city;
	public String date;
	public String week;
	public String weather;
	public String tempHigh;
	public String tempLow;
	public String wind;
	public String temperature;
	/** 天气图标 */
	public int iconRes;

	/** 取不到天气时的占位显示 */
	public String title;
	public String desc;
	public int icon;

	public WeatherInfo() {
	}
}
