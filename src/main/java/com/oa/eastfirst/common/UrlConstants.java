/*
 * Holds endpoint addresses for the user-centre and statistics services, plus a few numeric codes.
 */
package com.oa.eastfirst.common;

public class UrlConstants {

	/**
	 * The final user-centre endpoints cover update, user check, modify, bonus read, register and
	 * password reset; SHARE_STAT_URL points at the share statistics path.
	 */
	public  static final String UPDATE_URL = "https://user.portal.example/ucenter/user/update";//升级接口
	public  static final String CHECK_USER_URL= "https://user.portal.example/ucenter/user/checkuser";//判断用户是否存在接口
	public 	static final String MODIFY_URL ="https://user.portal.example/ucenter/user/modify";//该用户表统一账号密码修改接口
	public 	static final String BONUS_READ_URL = "https://user.portal.example/ucenter/bonus/read";//报奖励接口
    public 	static final String SHARE_STAT_URL = "http://tj.portal.example/appstatistics/share";
    public 	static final String REGISTER_URL = "https://user.portal.example/ucenter/user/register";//该用户表就统一用户注册接口
    public 	static final String RESET_PWD_URL = "https://user.portal.example/ucenter/user/resetpwd";//重置密码接口
    
    /**
     * Named by their values; CODE_FIVE and CODE_FIVE_B both equal 5, so a comparison cannot tell
     * them apart.
     */
    public static final int CODE_ZERO = 0;
    public static final int CODE_ONE = 1;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    /**
     * The strings below are public static but not final, so any class can reassign them at run
     * time, and every later reader sees the new value.
     */
    public static final int CODE_FIVE_B = 5;

	//登录
	public static String OTHER_LOGIN_URL = "https://user.portal.example/ucenter/otheruser/login";
	//换取UID(登录)
	public static String OTHER_GET_UID_URL = "https://user.portal.example/ucenter/otheruser/getuid";
	//第三方登录
	public static String OTHER_LOGIN_THIRD_URL = "https://user.portal.example/ucenter/otheruser/otherlogin";
    //注册激活
    public static String REG_ACTIVE_URL = "https://user.portal.example/sendmsg/reg_active";
	//绑定移动手机号
	public static String BINDING_URL = "https://user.portal.example/ucenter/otheruser/binding";
	//换取该UID登录过的所有用户账号名(手机号码，邮箱，第三方登录昵称等)
	public static String GET_ACCOUNTS_BY_UID_URL ="https://user.portal.example/ucenter/otheruser/getaccoutsbyuid";
	//新增应用统计接口
	public static String APP_INFO_PUT_URL = "http://tjv1.stats.example/appinfo/put";
	
	
}
