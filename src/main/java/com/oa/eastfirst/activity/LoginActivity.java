/*
 * Runs the login screen for two flows: phone number and password, and third-party login through
 * ShareSDK. The account flow goes from the login button through readInputFields, validateInput and
 * doLogin to AccountLoginCallback. In the third-party flow, ShareSDK results arrive on onComplete,
 * onCancel or onError and are posted to handler. handleAuthResult and loadPlatformUser then fill
 * loginInfo and call requestPlatformLogin, whose callbacks choose between registering, checking
 * bindings or binding. The fields loginInfo, loginPlatform, loadingDialog and rememberPassword are
 * shared by the whole activity and its inner callbacks. The activity also observes LoginManager to
 * refill saved credentials, and stores the form state in onDestroy when nobody is logged in.
 */
package com.oa.eastfirst.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.login.LoginRequestHelper;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.login.ThirdPartyQueryRequest;
import com.oa.eastfirst.account.login.AccountLoginRequest;
import com.oa.eastfirst.account.login.AutoLoginRequest;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.login.ProfileCheckRequest;
import com.oa.eastfirst.account.login.ThirdPartyLoginRequest;
import com.oa.eastfirst.account.login.ThirdPartyRegisterRequest;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.dialog.BindPromptDialog;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.oa.eastfirst.ui.widget.LoadingDialog;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.common.StringUtils.ValidationResult;
import com.oa.eastfirst.common.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 登录页面
 */
@SuppressLint({"ShowToast","ResourceAsColor","NewApi"}) 
public class LoginActivity extends BaseXINActivity implements
		PlatformActionListener ,Observer{
	
	/** 是否记住密码 */
	private boolean rememberPassword = false;
	/**
	 *标题文本
	 */
	private TextView titleView;
	/**
	 * 返回
	 */
	private ImageView backButton;
	/**
	 * 忘记密码按钮
	 */
	private TextView forgotPwdView;
	/**
	 * 注册按钮
	 */
	private TextView registerView;
	/**
	 * 记住密码控件
	 */
	private CheckBox rememberCheckBox;
	/**
	 * 登录按钮
	 */
	private Button loginButton;
	/**
	 * 手机号输入控件
	 */
	private EditText accountEdit;
	/**
	 * 密码输入控件
	 */
	private EditText passwordEdit;
	/**
	 * 手机号
	 */
	private String account;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 登录信息
	 */
	private LoginInfo loginInfo;
	//第三方登录类型
	private int loginPlatform;
	/**
	 * 登录加载框
	 */
	private LoadingDialog loadingDialog;
	
	/** 登录*/
	class AccountLoginCallback extends NetworkErrorHandler {
		/**
		 * loadingDialog is created in doLogin before this callback is constructed, so the base
		 * handler receives a non-null dialog here.
		 */
		public AccountLoginCallback(Context context) {
			super(context,loadingDialog);
		}

		/**
		 * Success path: it closes the dialog and shows the success toast. It then calls
		 * finishLoginFlow, which runs onBackPressed, and finally finish(), so the screen closes
		 * either way.
		 */
		@Override
		public boolean onStart2() {
			super.onStart2();
			loadingDialog.dismiss();
			CustomToast.showToast(LoginActivity.this,getString(R.string.login_success), 0);
			finishLoginFlow();
			finish(); 
			return true;
		}

		@Override
		public boolean onErrorCode(int errorCode) {
			// The dialog is dismissed before delegating, so it closes even when the base handler
			// claims the code.
			loadingDialog.dismiss();
			// The base handler gets the first chance at the code. Only codes it does not claim
			// reach the 1 to 5 mapping below, and every branch returns true.
			if (super.onErrorCode(errorCode)) {
				return true;
			}
			if (errorCode == 1) {//用户输入错误的帐号
				CustomToast.showToast(LoginActivity.this,getString( R.string.not_register_to_login), 0);
				return true;
			} else if (errorCode == 2) {//账号异常
				CustomToast.showToast(LoginActivity.this,getString( R.string.account_exception), 0);
				return true;
			} else if (errorCode == 3) {//用户输入错误的密码
				CustomToast.showToast(LoginActivity.this, getString(R.string.pwd_error), 0);
				return true;
			}else if (errorCode == 4) {//账户无效
				CustomToast.showToast(LoginActivity.this, getString(R.string.account_invalid), 0);
				return true;
			}else if (errorCode == 5) {//账户临时无效
				CustomToast.showToast(LoginActivity.this, getString(R.string.account_temp_invalid), 0);
				return true;
			} else {
				// Any other code, for example 6 or -1, gets the generic "try again" text.
				CustomToast.showToast(LoginActivity.this, getString(R.string.login_failed_try_again), 0);
				return true;
			}
		}

		@Override
		public boolean onErrorMessage(int code, String message) {
			// The server text is shown as given, and the base class decides the return value.
			loadingDialog.dismiss();
			CustomToast.showToast(LoginActivity.this,message,0);
			return super.onErrorMessage(code, message);
		}
	}
	
	/**
	 * 设置登录数据
	 */
	private void loadSavedLogin() {
		// Only a saved record with platform 1 is kept. A stored third-party record, for example
		// platform 4, is set to null, so the fields are not prefilled from it.
		loginInfo = LoginManager.getInstance(this).getLoginInfo(this);
		if (loginInfo != null) {
			if (loginInfo.getPlatform() != 1){//如果不是账号登录，置空
				loginInfo = null;
			}
		}
	}
	
	/**
	 * 向输入控件填上用户信息
	 */
	private void fillAccountFields() {
		// Does nothing when loadSavedLogin left loginInfo null.
		if (loginInfo != null) {
			account = loginInfo.getAccount();
			password = loginInfo.getPassword();
			rememberPassword = loginInfo.isRemPwd();

			if (StringUtils.isNotEmpty(account)) {
				accountEdit.setText(account);
			} else {
				accountEdit.setText("");
			}
			
			try {
				// The cursor is moved to the end of the account only when the field text is longer
				// than the account. An IndexOutOfBoundsException from setSelection is caught and
				// printed.
				if (accountEdit.getText().length() > account.length()) {
					accountEdit.setSelection(account.length());
				}
			} catch (IndexOutOfBoundsException e){
				e.printStackTrace();
			}
			
			passwordEdit.setText(password);
			// When bindListeners has already run, as happens when this is called from update, this
			// also fires the checkbox listener, which writes the same value back to
			// rememberPassword.
			rememberCheckBox.setChecked(rememberPassword);
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		// backButton is assigned here, so this must run before bindListeners.
		titleView = (TextView) findViewById(R.id.text_titlebar_title);
		backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
		titleView.setText(getResources().getString(R.string.title_login));
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.edit_accountname);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		forgotPwdView = (TextView) findViewById(R.id.tv_forgpwd);
		registerView = (TextView) findViewById(R.id.tv_register);
		rememberCheckBox = (CheckBox) findViewById(R.id.cb_rempwd);
		loginButton = (Button) findViewById(R.id.btn_login);
	
		// Sets the root layout height to the screen height reported by AppContext by editing its
		// existing layout params.
		findViewById(R.id.root_layout).getLayoutParams().height = AppContext.getScreenHeight(this);
	}
	
	/**
	 * 添加监听
	 */
	private void bindListeners() {
		
		// Requires initTitleBar and initViews to have run first; otherwise the views used here are
		// null.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		forgotPwdView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					Intent i=new Intent(); 
					// The same SmsVerifyActivity is started with type 1 here and type 0 from the
					// register link.
					i.putExtra("type", 1); 
			        i.setClass(LoginActivity.this,SmsVerifyActivity.class); 
			        startActivity(i);  
			        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		registerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					//注册,进入输入手机号页面
					Intent i=new Intent(); 
					i.putExtra("type", 0); 
			        i.setClass(LoginActivity.this,SmsVerifyActivity.class); 
			        startActivity(i);
			        // Registration finishes this screen. The forgot-password link keeps it on the
			        // back stack and adds a slide animation.
			        finish();
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { // 登录
				// readInputFields must run first because validateInput and doLogin read the
				// account and password fields it sets.
				readInputFields();//读取输入框的数据
				if (validateInput()) {//校验完成后进行登录
					doLogin();	
				}
			}
		});
		
		// Keeps rememberPassword in step with the box; doLogin sends it and onDestroy uses it to
		// decide whether the password is kept.
		rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
				if(ischecked)
				{
					rememberPassword=true;
				}
				else
				{
					rememberPassword=false;
				}
				
			}
		});
		
	}
	
	// Makes this activity the listener, so results come back through onComplete, onCancel and
	// onError. showUser triggers the ACTION_USER_INFOR action those methods filter on.
	private void authorizePlatform(Platform platform) {
		platform.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		platform.SSOSetting(true);
		// 获取用户资料
		platform.showUser(null);
	}

	// Created with the activity on the main thread. ShareSDK callback results are therefore
	// handled on that thread, where the dialog and toasts are used.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_AUTH_CANCEL: { // 取消授权
				// On cancel, any exception from dismissing is swallowed before the toast is shown.
				try {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
				}
				ToastUtils.showToast(LoginActivity.this,R.string.auth_cancel);
			}
				break;
			case MSG_AUTH_ERROR: { // 授权失败
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.showToast(LoginActivity.this,R.string.auth_error);
			}
				break;
			// After the toast, the case falls through to default, which only breaks.
			case MSG_AUTH_COMPLETE: { // 授权成功
				ToastUtils.showToast(LoginActivity.this,R.string.auth_complete);
				handleAuthResult(msg);
			}
			default:
				break;
			}

		}
	};
	// Values for msg.what; they are sent by onCancel, onError and onComplete below.
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;

	/**
	 * 获取第三方登录完成后处理
	 */
	private void handleAuthResult(Message msg) {

		if (msg != null) {
			// msg.obj is the array built in onComplete, holding the platform name and the
			// user-info map; only index 0 is read.
			Object[] objs = (Object[]) msg.obj;
			String platfrom = (String) objs[0];
			loadPlatformUser(platfrom);
		}
	}
	/**
	 * 获取第三方登录的信息
	 * @param platformName
	 */
	private void loadPlatformUser(String platformName) {
		int sex = 1; //默认为1
		int platform;
		Platform platformUser = ShareSDK.getPlatform(platformName);
		// Appending an empty string turns a null name into the text "null", so the equals checks
		// cannot throw; such a name falls to code 5.
		platformName = platformName + "";
		//QQ-3 微信-4 微博-5
		if (platformName.equals(Wechat.NAME)) {
			platform = 4;
			// The code is also kept in loginPlatform because
			// ThirdPartyLoginRequestCallback.onErrorCode picks its failure text from it.
			loginPlatform= 4;
		}else if (platformName.equals(QQ.NAME)) {
			//QQ
			platform = 3;
			loginPlatform =3;
		}else{
			//微博
			platform = 5;
			loginPlatform =5;
		}
		if (platformUser != null) {
			String gender = platformUser.getDb().getUserGender();
			// Null or empty maps to 1 and "m" maps to 1; any other value, for example "f", maps to
			// 2.
			if (gender == null || gender.equals("")) {
				sex = 1;
			} else {
				if (gender.equals("m")) {
					sex = 1;
				} else {
					sex = 2;
				}
			}
			//用户ID
			String idstr = platformUser.getDb().getUserId();
			String figureurl = platformUser.getDb().getUserIcon();
			String nickname = platformUser.getDb().getUserName();
			// The user id followed by the platform name; for example, id 12345 on QQ gives "12345"
			// followed by QQ.NAME.
			String thirdLoginName = platformUser.getDb().getUserId() + ""+ platformName;
			// An account record loaded earlier is reused. Its account and password stay in place
			// while the platform changes to 3, 4 or 5.
			if (loginInfo==null) {
				loginInfo = new LoginInfo();
			}
			loginInfo.setPlatform(platform);
			loginInfo.setNickname(nickname);
			loginInfo.setFigureurl(figureurl);
			loginInfo.setSex(sex);
			loginInfo.setId(idstr);
			loginInfo.setThirdLoginName(thirdLoginName);
			
			// The platform code is sent as the second argument in text form, for example "4" for
			// WeChat.
			requestPlatformLogin(thirdLoginName, platform + "");
		}
	}
	
	/** 请求第三方登录 */
	private void requestPlatformLogin(String name, String pwd) {
		ThirdPartyLoginRequest request = new ThirdPartyLoginRequest();
		// No dialog is passed, so the base handler has none to manage for this request.
		request.login(this,name,pwd,new ThirdPartyLoginRequestCallback(this, null));
	}
	
	/** 检查结果为真时继续发起请求 */
	class AutoLoginCallback extends NetworkErrorHandler {
		/**
		 * Used after ProfileCheckRequest. A true result starts AutoLoginRequest, and false ends
		 * the chain. data must be a non-null Boolean for the cast and unboxing to succeed.
		 */
		public AutoLoginCallback(Context context, Dialog progressDialog) {
			super(context, progressDialog);
		}

		@Override
		public boolean onData(Object data) {
			if ((Boolean) data) {
				AutoLoginRequest request = new AutoLoginRequest();
				request.request(LoginActivity.this,
						new PostLoginRefreshCallback(LoginActivity.this,null));
			}
			return super.onData(data);
		}
	}
	
	/** 请求成功后延迟一秒通知登录管理器刷新 */
	class PostLoginRefreshCallback extends NetworkErrorHandler {
		public PostLoginRefreshCallback(Context context, Dialog progressDialog) {
			super(context, progressDialog);
		}

		@Override
		public boolean onData(Object data) {
			String accountName = (String) data;
					
			// Waits 1000 ms on the current thread's looper, then sends refresh type 7 through the
			// application context. This also works after the activity has finished, and this
			// activity's update ignores type 7.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					LoginManager.getInstance(AppContext.getContext()).notifyRefresh(7);
				}
			}, 1000);
			
			return super.onData(data);
		}
	}
	
	/** 请求注册 */
	private void registerThirdParty() {
		// Needs loginInfo already filled by loadPlatformUser, because the login name, platform,
		// nickname, icon and sex all come from it.
		ThirdPartyRegisterRequest request = new ThirdPartyRegisterRequest();
		int platform = loginInfo.getPlatform();
		request.register(this, loginInfo.getThirdLoginName(), platform,loginInfo.getNickname(),
				loginInfo.getFigureurl(), loginInfo.getSex(), "", "",new ThirdPartyLoginResultCallback(this, null));
	}
	/** 查询第三方绑定情况 */
	private void checkBindAndProceed(LoginInfo loginInfo) {
		// With no access token there is no account to bind to, so it registers directly. Otherwise
		// it queries existing bindings, passing -1.
		String accessToken = LoginManager.getInstance(this).getAccessToken();
		if(TextUtils.isEmpty(accessToken)){//无法绑定，直接注册
			Log.e("tag", "");
			registerThirdParty();
		}else{
			ThirdPartyQueryRequest queryRequest = new ThirdPartyQueryRequest();
			queryRequest.query(this, accessToken, -1, new ThirdPartyBindCheckCallback(this, null));
		}
	}
	
	/** 弹出绑定提醒框 */
	private void showBindPrompt(){
		// Touches outside cannot dismiss the prompt, so the user must pick one option: cancel
		// registers a new account and confirm binds to the current one.
		BindPromptDialog bpDialog = new BindPromptDialog(this);
		bpDialog.setTips(getString(R.string.account_bind_tips));
		bpDialog.setOkText(getString(R.string.popupwindow_font_size_ok));
		bpDialog.setCancelText(getString(R.string.popupwindow_font_size_cancel));
		bpDialog.setCanceledOnTouchOutside(false);
		bpDialog.setBindPromptListener(new BindPromptDialog.BindPromptListener() {
			
			@Override
			public void onCancel() {//取消
				registerThirdParty();
			}
			
			@Override
			public void onConfirm() {//绑定
				bindAccount();
			}
		});
		bpDialog.show();
	}
	/** 请求绑定 */
	private void bindAccount() {
		// The account id comes from the record stored in LoginManager, not from the in-memory
		// loginInfo; that stored record must exist.
		LoginRequestHelper helper = new LoginRequestHelper();
		int platform = loginInfo.getPlatform();
		helper.loginThirdParty(this,
				LoginManager.getInstance(this).getLoginInfo(this).getAccid(),
				loginInfo.getThirdLoginName(), platform,
				loginInfo.getNickname(), loginInfo.getFigureurl(),
				loginInfo.getSex(),"", "",
				new BindAccountCallback(this, null), 0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化ShareSDK
		ShareSDK.initSDK(this);
		setContentView(R.layout.mine_login);
		AppContext.register(this);
		// Paired with deleteObserver in onDestroy.
		LoginManager.getInstance(this).addObserver(this);
		loadSavedLogin(); //设置登录数据
		// 初始化标题
		initTitleBar();
		// 初始化控件
		initViews();
		// 设置账号名，账号密码
		fillAccountFields();
		// 绑定监听
		bindListeners();
	}
	
	/** 请求登录 */
	private void doLogin() {
		// A single dialog is created lazily and reused by every callback. The third-party flow
		// never creates it, which is why most of those callbacks check for null before dismissing.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.create(LoginActivity.this);
		}
		loadingDialog.show();
		AccountLoginRequest request = new AccountLoginRequest();
		request.login(LoginActivity.this,account,
				password,rememberPassword,new AccountLoginCallback(this));
	}
	
	/** 读取输入框的内容 */
	private void readInputFields() {
		// The account is trimmed but the password is not, so leading or trailing spaces count as
		// part of the password.
		account = accountEdit.getText().toString().trim();
		password = passwordEdit.getText().toString();
	}
	
	@SuppressLint("ShowToast") 
	private boolean validateInput() {
		boolean valid = false;
		//校验用户名格式是否正确
		ValidationResult accountRes = StringUtils.validatePhone(account);
		if (accountRes == ValidationResult.NULL) {// 用户名为空
			CustomToast.showToast(LoginActivity.this,getString( R.string.please_input_phonenumber_and_pwd), 0);
		} else if (accountRes == ValidationResult.ERROR) {//用户名格式有误
			CustomToast.showToast(LoginActivity.this,getString( R.string.phonenumber_or_pwd_error), 0);
		} else {
			//校验密码格式是否正确
			ValidationResult pwdRes = StringUtils.validatePassword(password);
			if (pwdRes == ValidationResult.NULL) {//密码为空
				CustomToast.showToast(LoginActivity.this,getString( R.string.please_input_phonenumber_and_pwd), 0);
			} else if (pwdRes == ValidationResult.SHORT
					|| pwdRes == ValidationResult.LONG) {//密码过长或者过短
				CustomToast.showToast(LoginActivity.this,getString( R.string.phonenumber_or_pwd_error), 0);
			} else if (pwdRes == ValidationResult.ERROR) {//密码格式有误
				CustomToast.showToast(LoginActivity.this,getString( R.string.phonenumber_or_pwd_error), 0);
			} else {
				valid = true;
			}
		}
		return valid;
	}
	
	// onBackPressed also dismisses the loading dialog.
	private void finishLoginFlow() {
		onBackPressed();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoginManager.getInstance(this).deleteObserver(this);
		if (loginInfo != null) {
			if (!LoginManager.getInstance(this).isLoggedIn()) {
				loginInfo.setRemPwd(rememberPassword);
				if (!rememberPassword) {
					loginInfo.setPassword("");
				}
				LoginManager.getInstance(this).saveLoginInfo(this,loginInfo, 4);
			}
		}
		try {
			// Any exception from dismissing the dialog during teardown is swallowed.
			if (loadingDialog != null ) {
				loadingDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 退出界面
	 */
	@Override
    public void onBackPressed() {
        // Default back handling runs first, then any open loading dialog is closed.
        super.onBackPressed();
        if (loadingDialog != null) {
        	loadingDialog.dismiss();
        }
    }

	//
	// ------------------- 用户修改信息观察者设置 --------------------
	//
	/** 用户数据变动消息监听 通过Observer模式进行观察 */
	@Override
	public void update(Observable observable, Object data) {
		// data must be an Integer. Types 1 and 5 reload and refill the form; others, such as 7,
		// are ignored.
		int type = (Integer) data;
		if (type == 1||type == 5) {
			// 设置登录数据
			loadSavedLogin();
			// 向输入控件填上用户信息
			fillAccountFields();
		}
	}
	
	//第三方登录请求回调
	class ThirdPartyLoginRequestCallback extends NetworkErrorHandler {

		public ThirdPartyLoginRequestCallback(Context context, Dialog progressDialog) {
			super(context, progressDialog);
		}
		
		/**
		 * 第三方登录http请求回调
		 */
		@Override
		public boolean onData(Object data) {
			// Result 1 checks existing bindings, 0 registers a new account, and any other value
			// does nothing more. The return value comes from the base onStart2.
			int result = (Integer) data;
			Log.e("tag","res======>"+result);
			if (result == 1) {
				//返回1时查询绑定情况
				checkBindAndProceed(loginInfo);
			} else if (result == 0) {
				//如果返回0,依据第三方登陆的信息直接注册
				registerThirdParty();
			}
			return super.onStart2();
		}
		
		/**
		 * 错误码回调
		 */
		@Override
		public boolean onErrorCode(int errorCode) {
			if (loadingDialog!=null) {
				loadingDialog.dismiss();				
			}
			String platFormName="";
			// The failure text is chosen from loginPlatform; an unknown value leaves the toast
			// text empty.
			switch (loginPlatform) {
			case 3:
				platFormName = getString(R.string.qq_login_fail);
				break;
			case 4:
				platFormName = getString(R.string.wechat_login_fail);
				break;
			case 5:
				platFormName = getString(R.string.sina_login_fail);
				break;
			default:
				break;
			}
			CustomToast.showToast(LoginActivity.this,platFormName, 0);
			return super.onErrorCode(errorCode);
		}
	}
	
	/** 请求第三方登录，取得登录结果 */
	class ThirdPartyLoginResultCallback extends NetworkErrorHandler {

		public ThirdPartyLoginResultCallback(Context context, Dialog progressDialog) {
			super(context, progressDialog);
		}

		@Override
		public boolean onData(Object data) {
			// The screen is closed first. When the result is 1, a profile check starts the
			// AutoLoginCallback and PostLoginRefreshCallback chain, using this activity as
			// context. The method always returns true.
			loadingDialog.dismiss();
			CustomToast.showToast(LoginActivity.this,"", 0);
			finishLoginFlow();
			int loginResult = (Integer) data;
			if (loginResult == 1) {
				ProfileCheckRequest request = new ProfileCheckRequest(LoginActivity.this);
				request.check(new AutoLoginCallback(LoginActivity.this, null));
			}
			return true;
		}
		
		@Override
		public boolean onErrorCode(int errorCode) {
			
			if (loadingDialog!=null) {
				loadingDialog.dismiss();				
			}
			return super.onErrorCode(errorCode);
		}

		@Override
		public boolean onErrorMessage(int code, String message) {
			if (loadingDialog!=null) {
				loadingDialog.dismiss();				
			}
			// A non-empty server message is shown and treated as handled. Otherwise the platform
			// failure text is shown and the base handler decides.
			if (!TextUtils.isEmpty(message)) {
				CustomToast.showToast(LoginActivity.this,message, 0);
				return true;
			} else {
				int platform = loginInfo.getPlatform();
				String platformName="";
				switch (platform) {
				case 3:
					platformName = getString(R.string.qq_login_fail);
					break;
				case 4:
					platformName = getString(R.string.wechat_login_fail);
					break;
				case 5:
					platformName = getString(R.string.sina_login_fail);
					break;
				default:
					break;
				}
				CustomToast.showToast(LoginActivity.this,platformName, 0);
				return super.onErrorCode(code);
			}
		}
	}
	
	/** 查询是否绑定过 */
	class ThirdPartyBindCheckCallback extends NetworkErrorHandler {

		public ThirdPartyBindCheckCallback(Context context, Dialog progressDialog) {
			super(context, progressDialog);
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public boolean onData(Object data) {
			// The map is looked up with the platform code boxed as an Integer, so only Integer
			// keys can match. A match registers; otherwise the bind prompt is shown.
			Map thurdBind = (Map) data;
			//需要检查对应的第三方平台是否已经被绑定
			int thirdPlatform = loginInfo.getPlatform();//获取用户第三方信息
			boolean hasBind = thurdBind.containsKey(thirdPlatform);//检查是否有绑定
			if (hasBind) {//已被绑定，直接注册
				registerThirdParty();
			} else {//没被绑定，弹出绑定提示框
				showBindPrompt();
				return super.onStart2();
			}
			return true;
		}
		
		/** 查询失败，关闭加载框并提示 */
		@Override
		public boolean onErrorCode(int errorCode) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();				
			}
			// Uses the same 3/4/5 mapping as the other callbacks, but reads the platform from
			// loginInfo instead of loginPlatform.
			int platform = loginInfo.getPlatform();
			String platformName = "";
			switch (platform) {
			case 3:
				platformName = getString(R.string.qq_login_fail);

				break;
			case 4:
				platformName = getString(R.string.wechat_login_fail);

				break;
			case 5:
				platformName = getString(R.string.sina_login_fail);

				break;

			default:
				break;
			}
			CustomToast.showToast(LoginActivity.this,platformName, 0);
			return super.onErrorCode(errorCode);
		}
	}
	
	/** 绑定第三方帐号 */
	class BindAccountCallback extends NetworkErrorHandler {
		public BindAccountCallback(Context context, Dialog progressDialog) {
			super(context, progressDialog);
		}
		
		@Override
		public boolean onStart2() {
			// On a successful bind, it closes the dialog and the screen, then returns the base
			// onStart2 result.
			loadingDialog.dismiss();
			CustomToast.showToast(LoginActivity.this, "", 0);
			finishLoginFlow();
			return super.onStart2();
		}

		@Override
		public boolean onErrorCode(int errorCode) {
			
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
			}
			
			return super.onErrorCode(errorCode);
		}

		@Override
		public boolean onErrorMessage(int code, String message) {
			if (loadingDialog !=null) {
				loadingDialog.dismiss();				
			}
			boolean res;
			// A non-empty message is shown and reported as handled; otherwise the code is passed
			// to the base onErrorCode.
			if (!TextUtils.isEmpty(message)) {
				CustomToast.showToast(LoginActivity.this,message, 0);
				res = true;
			} else {
				CustomToast.showToast(LoginActivity.this, "", 0);
				res = super.onErrorCode(code);
			}
			return res;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only the user-info action is reported; cancels of any other action are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		if (action == Platform.ACTION_USER_INFOR) {
			// 处理授权信息
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// Packs the platform name and info map in the order handleAuthResult expects.
			msg.obj = new Object[] { platform.getName(), arg2 };
			handler.sendMessage(msg);
		}
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The trace is printed for every action, although only the user-info action posts a
		// message.
		t.printStackTrace();
	}


}
