/*
 * Holds preference keys, a share limit and page addresses for the share and points features. Most
 * addresses are built at class initialization by appending a path to AppConstants.GSLLQ_BASE_URL,
 * so they reflect the base value at that moment. The address fields are non-final statics, so any
 * code can reassign them at runtime.
 */
package com.oa.eastfirst.common;

public class ShareConstants {
	/**分享次数记录*/
	public static final String KEY_SHARE_COUNT = "share_count";
	/**是否是同一天的记录*/
	public static final String KEY_IS_SAME_DAY = "is_the_same_day";
	/**是否是同一天的分享记录*/
	public static final String KEY_IS_SAME_DAY_SHARE = "is_the_same_day_share";
	/**每次分享的记录*/
	public static final String KEY_SHARE_RECORD = "share_record";
	/**app名称*/
	public static final String APP_NAME = "androidapp";
	/**
	 * Preference key under which the count of successful shares is stored, next to the share_count
	 * key.
	 */
	public static final String KEY_SHARE_SUCCESS_COUNT = "share_success_count";
	public static final int MAX_SHARES = 5;
	/**分享渠道(ttchannel)*/
	public static final String SHARE_TYPE = "5";
	/**
	 * Holds the same text as SHARE_TYPE but is a separate constant, so either can change without
	 * the other.
	 */
	public static final String SHARE_CONFIG = "5";
	/**web测试*/
	public static String TEST_URL = AppConstants.GSLLQ_BASE_URL + "test.html";
	/***积分页面地址*/
	public static String POINT_URL = AppConstants.GSLLQ_BASE_URL + "point?k=";
	/**登录地址*/
	public static String LOGIN_URL = "http://points.example/autoLogin/login";
	/**积分规则页面地址*/
	public static String INTEGRAL_RULE_URL = AppConstants.GSLLQ_BASE_URL + "integralrule";
	/**兑换成功页面地址*/   
	public static String MALL_SUCCESS_URL = AppConstants.GSLLQ_BASE_URL + "mall/success";
	/**兑换失败页面地址*/
	public static String MALL_FAILURE_URL = AppConstants.GSLLQ_BASE_URL + "mall/failure";
	/**积分记录页面地址*/
	public static String HISTORY_URL = AppConstants.GSLLQ_BASE_URL + "history?accid=";
	/**积分历史页面:立即使用,详情地址,关联记录id=2*/ 
	public static String HISTORY_DETAIL_2_URL = AppConstants.GSLLQ_BASE_URL + "history/detail/id/2";
	/**积分历史页面:立即使用,详情地址,关联记录id=1*/
	public static String HISTORY_DETAIL_1_URL = AppConstants.GSLLQ_BASE_URL + "history/detail/id/1";
	
	/**
	 * Ends with "k=" so callers append the value. The path begins with '/', and it is joined to
	 * the base exactly as written.
	 */
	public static String FIRST_SHARE_URL = AppConstants.GSLLQ_BASE_URL + "/taskfinish/firstshare?k=";
	
	public static String SHARE_URL =  AppConstants.GSLLQ_BASE_URL + "/taskfinish/share?k="; 
	
	/**
	 * Like FIRST_SHARE_URL and SHARE_URL, this needs the k value appended before use.
	 */
	public static String NEW_USER_URL = AppConstants.GSLLQ_BASE_URL + "reglog/newuser?k=";
}
