/*
 * Collects a phone number and an SMS code for either registration or password reset, as chosen by
 * the intent's "type" extra, and opens ResetPasswordActivity once the server accepts the code.
 * Both buttons first validate the input. Then an account-status check decides whether the flow may
 * go on: for registration the phone must not be registered, and for reset it must be. The get-code
 * path ends in requestSmsCodeByType and starts a 90-second countdown on the button, while the next
 * path ends in verifySmsCode. lastCheckedPhone and accountStatus cache the last check, so pressing
 * next with the same phone skips a second status request.
 */
package com.oa.eastfirst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.account.api.AccountCheckRequest;
import com.oa.eastfirst.account.api.AccountCheckRequest.AccountStatus;
import com.oa.eastfirst.account.api.SendSmsCodeRequest;
import com.oa.eastfirst.account.api.VerifySmsCodeRequest;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.common.StringUtils.ValidationResult;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.oa.eastfirst.ui.widget.LoadingDialog;

/**
 * 注册界面1 验证手机和验证码
 */
public class SmsVerifyActivity extends BaseActivity{
	
	//核对手机号后要执行的操作：获取验证码或提交验证码
	public static final int TYPE_GETCODEVERIFY = 0;
	/**
	 * Passed as requestType to CheckAccountCallback, where it decides whether an allowed account
	 * status leads to sending a code or to verifying one.
	 */
	public static final int TYPE_SUBMITVERIFY = 1;
	
	//intent所传的注册or重置密码
	//第一个破参数注册类型 0为手机注册 1为忘记密码注册
	public static final int REGISTER = 0;
	/**
	 * Compared with the "type" extra; readIntentType treats any value other than REGISTER as
	 * reset, but checks against FORGETPWD only match the value 1.
	 */
	public static final int FORGETPWD = 1;
	//代表上一层所传的类型
	int type;
	//访问服务器要用的到的参数
	String actionType = "";
	/**
	 * Phone whose result is held in accountStatus; it stays empty until the first status check
	 * returns data.
	 */
	String lastCheckedPhone = "";
	int codeSentFlag = 0;
	
	/**
	 * Null until a status check returns; read by the next button only when isSamePhoneChecked is
	 * true.
	 */
	AccountStatus accountStatus;
	
	//跳转到下一界面时为true，onStop中据此停止倒计时
	boolean finishingForReset = false;
	
	private TextView titleView;
	private ImageView leftButton;
	private Button getCodeButton, nextButton;
	private EditText phoneEdit,codeEdit;
	private String phone, code;
	LoadingDialog loadingDialog;
	
	/**
	 * Set when a code is sent, and set back to null when onStop cancels it.
	 */
	SmsCountDownTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_register);
		AppContext.register(this);
		// Must run before the listeners fire, since actionType and type steer every later request.
		readIntentType();
		initTitleBar();
		initViews();
		bindListeners();
	}
	
	//获取是注册界面还是重置密码界面
	private void readIntentType() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, which is registration.
		type = intent.getIntExtra("type", 0);
		if (type == REGISTER) {
			actionType = "reg";
		}else {
			actionType = "reset";
		}
	}
	
	//初始化标题栏
	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.text_titlebar_title);
		leftButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
		titleView.setText(getResources().getString(R.string.title_register));
	}

	//初始化输入框和按钮
	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.edit_accountname);
		codeEdit = (EditText) findViewById(R.id.edit_identifyCode);
		getCodeButton = (Button) findViewById(R.id.btn_getIdentifyCode);
		nextButton = (Button) findViewById(R.id.btn_next);
	}

	private void bindListeners() {
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				readPhoneInput();
				if(!checkPhoneValid()) return;
				// REGISTER is 0, the same value as TYPE_GETCODEVERIFY, so the callback takes its
				// send-code branch.
				checkPhoneRegistered(REGISTER);
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				readCodeInput();
				readPhoneInput();
				
				if(!checkPhoneValid()) return;
				if(!checkCodeValid()) return;
				
				// For a new phone, a full status check runs and then verifies inside the same
				// loading dialog. For the phone already checked, the cached status is reused, and
				// verifySmsCode(true) opens its own dialog.
				if(!isSamePhoneChecked()){
					checkPhoneRegistered(TYPE_SUBMITVERIFY);
				}
				else{
					// Mirrors the decision table in CheckAccountCallback.onData, using the cached
					// status instead of a fresh one.
					if(accountStatus == AccountStatus.REGISTERED){
						
						if(type == REGISTER){
							CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.phonenum_has), 0);
							loadingDialog.dismiss();
						}else{
							verifySmsCode(true);
						}	
					}
					else{
						if(type == FORGETPWD){
							CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.account_has), 0);
							loadingDialog.dismiss();
						}else{
							verifySmsCode(true);
						}
					
					}
				}
				
			}
		});
	}
	
	
	private boolean isSamePhoneChecked(){
		return lastCheckedPhone.equals(phone);
	}
	
	
	//获取手机号码
	private void readPhoneInput() {
		phone = phoneEdit.getText().toString().trim();
	}

	//获取验证码
	private void readCodeInput() {
		code = codeEdit.getText().toString().trim();
	}
	
	/**
	 * 检查手机号码是否合法
	 */
	private boolean checkPhoneValid() {
		// Shows a different toast for an empty number (NULL) than for a malformed one (ERROR); any
		// other result passes.
		ValidationResult result = StringUtils.validatePhone(phone);
		
		if(result == ValidationResult.NULL){
			CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.please_input_phonenum_code), 0);
			return false;
		}
		else if(result == ValidationResult.ERROR){
			CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.please_input_right_phonenum), 0);
			return false;
		}
		return true;
	}
	
	/**
	 * 检查验证码合法性
	 */
	private boolean checkCodeValid() {
		// LONG and SHORT share one message, and any result not listed here counts as valid.
		ValidationResult result = StringUtils.validateCode(code);
		
		if(result == ValidationResult.NULL){
			CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.please_input_phonenum_code), 0);
			return false;
		}
		else if(result == ValidationResult.ERROR){
			CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.please_input_right_code), 0);
			return false;
		}
		else if(result == ValidationResult.LONG || result == ValidationResult.SHORT){
			CustomToast.showToast(SmsVerifyActivity.this, R.string.smsverify_smscode_error, 0);
			return false;
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		//当单击back按钮时销毁当前界面
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	
	/**
	 * requestType is fixed when the callback is made and picks what a successful status check
	 * triggers next.
	 */
	class CheckAccountCallback extends NetworkErrorHandler {
		int requestType;
		
		public CheckAccountCallback(Context context, int requestType) {
			super(context, loadingDialog);
			this.requestType = requestType;
		}

		@Override
		public boolean onErrorCode(int statusCode) {
			// Dismisses before delegating, so the dialog closes even when the base handler claims
			// the status code.
			loadingDialog.dismiss();			
			if(super.onErrorCode(statusCode)){
				return true;
			}
			
			if(requestType == TYPE_GETCODEVERIFY){
				CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.sms_get_failed), 0);
			}
			else{
				CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.sms_post_failed), 0);	
			}
			
			return true;
		}

		@Override
		public boolean onData(Object object) {
			super.onData(object);
			AccountStatus status = (AccountStatus)object;
			// Records the phone as checked even when its status stops the flow, so a repeat press
			// of next with that phone uses the cache.
			lastCheckedPhone = phone;
			accountStatus = status;
			
			// Registered phone with registration, or unregistered phone with reset: show a message
			// and close the dialog. The other two cases continue with the dialog left open;
			// GetCodeCallback or ResetSubmitCallback closes it later.
			if(status == AccountStatus.REGISTERED){
				if(type == REGISTER){
					CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.account_has), 0);
					loadingDialog.dismiss();
				}else{
					if(requestType == TYPE_GETCODEVERIFY){
						requestSmsCodeByType();
					}
					else{
						verifySmsCode(false);
					}
				}
			}
			else{
				if(type == REGISTER){
					if(requestType == TYPE_GETCODEVERIFY){
						requestSmsCodeByType();
					}
					else{
						verifySmsCode(false);
					}
				}
				else{
					CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.phone_not_register), 0);
					loadingDialog.dismiss();
				}
			}
			
			return true;
		}
	}
	
	private void checkPhoneRegistered(int requestType) {
		// Each check makes a new dialog and stores it in the field that every callback dismisses.
		loadingDialog = LoadingDialog.create(SmsVerifyActivity.this);
		loadingDialog.show();
		
		AccountCheckRequest request = new AccountCheckRequest();
		request.check(this, phone, new CheckAccountCallback(this, requestType));
	}
	
	
	class GetCodeCallback extends NetworkErrorHandler {
		public GetCodeCallback(Context context) {
			super(context, loadingDialog);
		}

		@Override
		public boolean onErrorCode(int statusCode) {
			loadingDialog.dismiss();		
			if(super.onErrorCode(statusCode)){
				return true;
			}
			
			// Status 3 disables the get-code button; only the countdown's onFinish or onStop turn
			// it back on.
			if(statusCode == 3){
				CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.wait), 0);
				getCodeButton.setEnabled(false);
			}
			else{
				CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.sms_get_failed), 0);
			}
			
			return true;
		}

		@Override
		public boolean onStart2() {
			// Handles the code as sent: it closes the dialog, locks the button, starts the
			// countdown and focuses the code field.
			super.onStart2();
			loadingDialog.dismiss();
			getCodeButton.setEnabled(false);
			// 90 * 1000 = 90000 ms in total, ticking every 1000 ms.
			countDownTimer =new SmsCountDownTimer(90 * 1000 , 1 * 1000);
			countDownTimer.start();
			codeEdit.requestFocus();
			
			CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.get_code_success), 0);
			codeSentFlag = 1;
			return true;
		}
	}
	
	private void requestSmsCodeByType() {
		SendSmsCodeRequest codeRequest = new SendSmsCodeRequest();
		codeRequest.send(this, phone,actionType, new GetCodeCallback(this));
	}
	
	
	class ResetSubmitCallback extends NetworkErrorHandler {
		public ResetSubmitCallback(Context context) {
			super(context, loadingDialog);
		}

		@Override
		public boolean onErrorCode(int statusCode) {
			loadingDialog.dismiss();			
			if(super.onErrorCode(statusCode)){
				return true;
			}
			
			// Status 4 gets its own phone-or-code error message; every other unclaimed code gets
			// the generic post failure.
			if(statusCode == 4){
				CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.pnum_or_code_error), 0);
			}
			else{
				CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.sms_post_failed), 0);
			}
			
			return true;
		}

		@Override
		public boolean onStart2() {
			super.onStart2();
			CustomToast.showToast(SmsVerifyActivity.this, getString(R.string.valid_success), 0);
			loadingDialog.dismiss();
			gotoResetPassword();
			
			return true;
		}
	}
	
	/**
	 * 验证短信验证码
	 */
	private void verifySmsCode(boolean isFromUI) {
		// False when called from CheckAccountCallback, whose dialog is still showing and is reused
		// here.
		if (isFromUI) {
			loadingDialog = LoadingDialog.create(SmsVerifyActivity.this);
			loadingDialog.show();
		}
		
		VerifySmsCodeRequest verifyReq = new VerifySmsCodeRequest();
		verifyReq.verify(this, phone, actionType, code,
				new ResetSubmitCallback(this));
	}
	
	/**
	 * 跳转到重置密码界面
	 */
	private void gotoResetPassword() {
		Intent intent = new Intent();
		intent.setClass(SmsVerifyActivity.this, ResetPasswordActivity.class);
		// Forwards type, phone and code so the next screen can finish registration or reset with
		// them.
		intent.putExtra("type", type);
		intent.putExtra("phone", phone);
		intent.putExtra("code", code);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Set before finish() so that the following onStop cancels the countdown.
		finishingForReset = true;
		finish();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Cleared on every start, so a stop caused by leaving the app keeps the countdown running.
		finishingForReset = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// When the screen is only hidden, the timer keeps ticking and the button stays locked.
		if(countDownTimer != null && finishingForReset){
			countDownTimer.cancel();
			countDownTimer = null;
			getCodeButton.setText(getString(R.string.get_code));
			getCodeButton.setEnabled(true);
		}
	}
	
	
	public class SmsCountDownTimer extends CountDownTimer {

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText(getString(R.string.get_code));
			getCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45300 ms left shows 45 followed by the seconds label.
			getCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.second));
		}

	}
}
