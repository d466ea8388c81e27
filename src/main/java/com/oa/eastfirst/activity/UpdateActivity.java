/*
 * Changes the logged-in account's password. The update button validates the three password fields,
 * builds a signed parameter list and posts it on a shared pool thread, which then parses the JSON
 * reply. On stat "0" the stored login info is saved with the new password, or with an empty one
 * when remember-password is off, and the screen closes. On stat "101" a new key is generated and
 * the whole submit runs again; any other stat shows the server's message. key and newPassword are
 * fields shared by the click handler, the parameter builder and the worker thread.
 */
package com.oa.eastfirst.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.manager.ParamSigner;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.InstanceHolder;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.UpdateInfo;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.net.ConfigLoader.ConfigResult;
import com.oa.eastfirst.manager.ThreadPoolManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 
 * 更新密码
 * 
 */
@SuppressLint( { "ShowToast", "ResourceAsColor", "NewApi" })
public class UpdateActivity extends BaseActivity implements OnClickListener, Serializable {

	private TextView updateButton;
	private ImageView backButton;
	private EditText oldPwdEdit;
	private EditText newPwdEdit;
	private EditText confirmPwdEdit;
	private String pendingText;
	private UpdateInfo updateInfo;

	private long lastClickTime = 0;
	// Rebuilt from scratch by buildUpdateParams on each submit.
	private List<NameValuePair> params = new ArrayList<NameValuePair>();
	// Set from InstanceHolder.getKey on click, and replaced by generateKey(true) after a "101"
	// reply.
	private String key;
	// Kept so that the worker thread can store the new password after a successful update.
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_update);
		AppContext.register(this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		ConfigPrefs.putInt(AppContext.getContext(), "is_first_open_notify", 0);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void initViews() {

		oldPwdEdit = (EditText) findViewById(R.id.et_oldpwd);
		confirmPwdEdit = (EditText) findViewById(R.id.et_newpwd_again);
		newPwdEdit = (EditText) findViewById(R.id.et_newpwd);

		updateButton = (TextView) findViewById(R.id.tv_update);
		updateButton.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);

	}

	private void submitUpdate() {

		// Validation failures have already shown a toast, so no request is made.
		if (!buildUpdateParams()) {
			return;
		}

		// A copy is sent, so a later params.clear() in buildUpdateParams cannot change the list
		// this request uses.
		final List<NameValuePair> requestParams = new ArrayList<NameValuePair>(params);
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			@Override
			public void run() {

				if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
					ToastUtils.showToast(UpdateActivity.this, getString(R.string.no_internet));
					return;
				}

				ConfigResult updateResult = ConfigLoader.request("https://user.account.example/ucenter/user/update", requestParams);
				// A null result and empty content are reported with different messages.
				if (updateResult == null) {

					ToastUtils.showToast(UpdateActivity.this, getString(R.string.internet_not_good));
					return;

				} else {
					String jsonStr = updateResult.getContent();
					if (TextUtils.isEmpty(jsonStr)) {
						ToastUtils.showToast(UpdateActivity.this, getString(R.string.no_internet));
						return;
					} else {
						parseJson(jsonStr);
						System.out.println(updateInfo.toString());
						// 修改成功
						if ("0".equals(updateInfo.getStat())) {
							//修改记录的密码-如果记住密码的将新密码保存到本地（保留新的密码）
							LoginInfo lgi = LoginManager.getInstance(AppContext.getContext()).getLoginInfo(AppContext.getContext());
							// Depending on the stored remember-password choice, either the new
							// password or an empty string is written before saving.
							if(lgi.isRemPwd()){
								lgi.setPassword(newPassword);
							}else{
								lgi.setPassword("");
							}
							
							ToastUtils.showToast(UpdateActivity.this, getString(R.string.update_success));
							LoginManager.getInstance(AppContext.getContext()).saveLoginInfo(AppContext.getContext(), lgi, -1);
							finish();
						} else {

							if ("101".equals(updateInfo.getStat())) {
								// submitUpdate re-reads the fields and re-signs the parameters
								// with the fresh key; this repeats for as long as the server
								// answers "101".
								key = InstanceHolder.getInstance().generateKey(true);// 修改key
								submitUpdate();

							} else {
								ToastUtils.showToast(UpdateActivity.this, updateInfo.getMsg());
							}

						}

					}
				}

			}
		});

	}

	private boolean buildUpdateParams() {
		// Clearing first stops parameters from an earlier submit piling up.
		params.clear();
		String accountName = LoginManager.getInstance(getApplicationContext()).getLoginInfo(getApplicationContext())
				.getAccount();
		String oldPwd = oldPwdEdit.getText().toString();
		newPassword = newPwdEdit.getText().toString();
		String newPwd_again = confirmPwdEdit.getText().toString();

		// On failure, params is left empty and the caller returns.
		if (!checkPasswordInputs(oldPwd, newPassword, newPwd_again)) {
			return false;
		}

		BasicNameValuePair paramAccountName = new BasicNameValuePair("accountname", accountName);
		// Both passwords pass through DateUtils2.encrypt, while the account name and key are sent
		// as they are.
		BasicNameValuePair paramOldPwd = new BasicNameValuePair("oldpwd", DateUtils2.encrypt(oldPwd));
		BasicNameValuePair paramNewPwd = new BasicNameValuePair("newpwd", DateUtils2.encrypt(newPassword));
		BasicNameValuePair paramKey = new BasicNameValuePair("key", key);

		params.add(paramAccountName);
		params.add(paramOldPwd);
		params.add(paramNewPwd);
		params.add(paramKey);

		// Signing happens after all four pairs are added, in the order account, old password, new
		// password, key.
		ParamSigner.sign(params);

		return true;
	}

	/**
	 * 检查密码的可用性
	 */
	private boolean checkPasswordInputs(String oldPwd, String newPwd, String newPwd_again) {
		// 验证密码是否合法
		if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(newPwd_again)) {
			ToastUtils.showToast(this, getString(R.string.please_input_pwd));
			return false;
		}

		if (!newPwd.equals(newPwd_again)) {
			// 两次输入的密码不一样
			ToastUtils.showToast(this, getString(R.string.pwd_not_the_same));
			return false;
		}

		if (!StringUtils.isValidPassword(oldPwd) || !StringUtils.isValidPassword(newPwd)) {
			// 密码格式不正确
			ToastUtils.showToast(this, getString(R.string.pwd_format_error));
			return false;
		}

		return true;
	}

	public UpdateInfo parseJson(String jsonStr) {
		// A new UpdateInfo is made for every parse. If the JSON is malformed, the stat stays
		// unset, the "0" and "101" checks both fail, and the message branch shows a general error.
		updateInfo = new UpdateInfo();

		try {
			JSONObject rootJson = new JSONObject(jsonStr);

			updateInfo.setStat(rootJson.getString("stat"));
			updateInfo.setMsg(rootJson.getString("msg"));

		} catch (Exception e) {
			e.printStackTrace();
			updateInfo.setMsg(getString(R.string.internet_not_good));
		}

		return updateInfo;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;

		case R.id.tv_update:
			// 提交修改密码请求
			key = InstanceHolder.getInstance().getKey();//生成key
			submitUpdate();
			break;
		}

	}

}
