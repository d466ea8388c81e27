package com.oa.eastfirst.common;

/**
 * 全局常量：存储目录、服务器地址、配置键、页面类型与下载状态等。
 */
public class AppConstants {

	/*
	 * 存储目录：初始为外部存储下的相对路径，BaseApplication.createStorageDirs 创建后改为绝对路径。
	 * 只创建最后一级，所以子目录以根目录开头。
	 */
	public static String ROOT_DIR_NAME = "/eastnews";
	/** 网站图标缓存（<host>.png） */
	public static String ICON_CACHE_DIR = ROOT_DIR_NAME + "/icon";
	public static String OTHER_FILES_DIR = ROOT_DIR_NAME + "/other";
	public static String APK_DIR = ROOT_DIR_NAME + "/apk";
	/** 新闻正文 html 缓存 */
	public static String H5_CACHE_DIR = ROOT_DIR_NAME + "/h5cache";
	public static String IMAGE_DIR = ROOT_DIR_NAME + "/image";
	public static String VIDEO_DIR = ROOT_DIR_NAME + "/video";

	/** 渠道号 + 安装日期（yyMMdd），上报为 appqid */
	public static String KEY_APP_QID = "";
	/** 渠道号 */
	public static String XIAOPING_BROWSER_NAME = "";
	/** 应用版本名（BaseApplication 写入） */
	public static String EMPTY_STRING = "";
	/** 搜索地址前缀，服务器配置 SearchUrl 可覆盖 */
	public static String BAIDU_SEARCH_URL = "http://m.search.example/s?word=";

	/** 广告 SDK 的应用 id 与广告位 id（服务器配置下发） */
	public static String AD_APP_KEY = "";
	public static String AD_SLOT_1 = "";
	public static String AD_SLOT_2 = "";
	public static String AD_SLOT_3 = "";
	public static String AD_SLOT_4 = "";
	public static String AD_SLOT_5 = "";

	/** 积分商城页面根地址 */
	public static final String GSLLQ_BASE_URL = "http://points.example/";
	/** 小说列表（调用方追加 &page=&pagesize=） */
	public static final String BOOK_LIST_URL = "http://api.browser.example/public/api?type=novel";
	/** 小说书城首页、书签页 */
	public static final String READ_HOME_URL = "http://api.browser.example/novel/home";
	public static final String BOOKMARK_URL = "http://api.browser.example/novel/bookmark";
	/** 搜索订阅频道的地址 */
	public static final String APP_SEARCH_URL = "http://tjv1.browser.example/app/search";

	/** 上报参数 appver */
	public static final String APP_VERSION = "0105";

	/** 本地城市（配置键） */
	public static final String KEY_LOCAL_CITY = "local_city";
	/** 频道上次刷新时间（配置键前缀 + 频道类型） */
	public static final String KEY_REFRESH_TIME = "refresh_time_";
	/** 频道前 20 条新闻 id（配置键前缀 + 频道类型） */
	public static final String KEY_TOP20_NEWS_ID = "top20_news_id_";

	/** NewsDetailActivity 的 type：广告页 / 新闻页 */
	public static final String PAGE_TYPE_AD_ACTION = "ad";
	public static final String PAGE_TYPE_NEWS_ACTION = "news";

	/** 下载状态：等待 / 下载中 / 暂停 */
	public static final String NO_VALUE = "0";
	public static final String PAGE_TYPE_TWO = "2";
	public static final String PAGE_TYPE_THREE = "3";
}
