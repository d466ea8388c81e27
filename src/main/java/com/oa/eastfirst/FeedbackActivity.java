/*
 * Collects a suggestion and a contact entry, checks them, and posts them with device details to a
 * feedback endpoint on a shared thread pool. A loading dialog stays up during the request and is
 * dismissed on the UI thread. The JSON reply decides between a success toast followed by closing
 * after 500 ms and a failure toast. The submit handler must read the inputs into fields before
 * validating them, because both the check and the background request use those fields.
 */
package com.oa.eastfirst;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppContext;
import com.songheng.framework.util.AppInfoUtils;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.oa.eastfirst.ui.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private EditText suggestionEdit;
	private EditText contactEdit;
	private Button submitButton;
	private TextView titleView;
	private TextView wordCountText;
	private ImageView backButton;
	private String suggestion;
	private String contact;
	private RelativeLayout contactLayout;
	/**
	 * Loaded in initViews; no listener here switches the contact box between them.
	 */
	private Drawable normalBackground, focusedBackground;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		AppContext.register(this);
		initTitleBar();
		initViews();
		bindListeners();
	}

	private void initTitleBar() {
		titleView = (TextView) findViewById(R.id.text_titlebar_title);
		backButton = (ImageView) findViewById(R.id.imgbtn_titlebar_left);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(getResources().getString(R.string.title_feedback));
	}

	private void initViews() {
		suggestionEdit = (EditText) findViewById(R.id.edit_suggestion);
		contactEdit = (EditText) findViewById(R.id.edit_contact);
		wordCountText = (TextView) findViewById(R.id.text_numofword);
		submitButton = (Button) findViewById(R.id.btn_submit);
		contactLayout = (RelativeLayout) findViewById(R.id.rl_text_usr);
		normalBackground = getResources().getDrawable(R.drawable.feedback_text_normal_sharp);
		focusedBackground = getResources().getDrawable(R.drawable.feedback_text_focus_sharp);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		suggestionEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = s.length();
				// Shows the current length after each edit against 200; it counts characters and
				// does not itself limit the input.
				wordCountText.setText(length + "/200");
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Must run before validateInput and submitFeedback, which read the suggestion and
				// contact fields it fills.
				readInputs();
				if (validateInput()) {
					// The dialog is created on the first submit and reused for later ones.
					if (loadingDialog == null) {
						loadingDialog = LoadingDialog.create(FeedbackActivity.this);
						loadingDialog.setMessage(getString(R.string.please_wait));
					}
					loadingDialog.show();
					submitFeedback();
				}
			}
		});
		contactEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
	}

	private void readInputs() {
		// Trimming makes a suggestion of only whitespace count as empty.
		suggestion = suggestionEdit.getText().toString().trim();
		contact = contactEdit.getText().toString().trim();
	}

	@SuppressLint("ShowToast")
	private boolean validateInput() {
		// An empty suggestion is reported first; the contact is checked by
		// StringUtils.isValidContact only when a suggestion is present.
		boolean isPass = false;
		if (TextUtils.isEmpty(suggestion)) {
			CustomToast.showToast(this, R.string.feedback_suggestion_null, Toast.LENGTH_SHORT);
		} else if (!StringUtils.isValidContact(contact)) {
			CustomToast.showToast(this, R.string.feedback_contact_error, Toast.LENGTH_SHORT);
		} else
			isPass = true;
		return isPass;
	}

	LoadingDialog loadingDialog;

	private void submitFeedback() {
		// The request runs on the shared pool so the network call stays off the main thread; the
		// fields were set before the task is queued.
		ThreadPoolManager.getSharedPool().execute(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				postParams.add(new BasicNameValuePair("suggestMsg", suggestion));
				postParams.add(new BasicNameValuePair("contactWay", contact));
				postParams.add(new BasicNameValuePair("systemVersion", AppInfoUtils.getOsVersion()));
				postParams.add(new BasicNameValuePair("phoneModel", DateUtils2.getPhoneModel()));
				postParams.add(new BasicNameValuePair("appVersion", AppInfoUtils.getVersionName(FeedbackActivity.this)));
				postParams.add(new BasicNameValuePair("phoneNum",DateUtils2.getPhoneNumber(FeedbackActivity.this)));
				ConfigLoader.ConfigResult result = ConfigLoader.request("http://api.example/feedback/suggest",
						postParams);
				// A null result means the request produced no response; the dialog is closed and a
				// failure toast shown on the UI thread.
				if (result == null) {
					AppContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							CustomToast.showToast(FeedbackActivity.this, getString(R.string.post_failed),
									Toast.LENGTH_SHORT);
						}
					});

				} else {
					// The body is taken on the worker thread, but parsing and toasts happen on the
					// UI thread in showResult.
					final String content = result.getContent();
					AppContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							showResult(content);
						}
					});
				}
			}
		});
	}

	private void showResult(String content) {
		try {
			// Success needs a reply shaped like {"data":{"result":1}}. Any other result value, a
			// missing key or unparsable text shows the failure toast.
			JSONObject result = new JSONObject(content);
			JSONObject data = result.getJSONObject("data");
			int res = data.getInt("result");
			if (res == 1) {
				CustomToast.showToast(this, getString(R.string.feed_success), Toast.LENGTH_SHORT);
				// Closing waits 500 ms after the success toast is shown.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						FeedbackActivity.this.finish();
					}
				}, 500);
			} else {
				CustomToast.showToast(this, getString(R.string.post_failed), Toast.LENGTH_SHORT);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CustomToast.showToast(this, getString(R.string.post_failed), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Replaces the default exit animation with a slide to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// The dialog is dismissed here so it does not remain attached once the activity is
		// destroyed.
		if (loadingDialog != null)
			loadingDialog.dismiss();
		super.onDestroy();
	}
}
