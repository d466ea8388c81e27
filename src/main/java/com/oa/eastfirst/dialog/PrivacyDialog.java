package com.oa.eastfirst.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorlatra.wifi.R;

/**
 * 首次启动时显示的隐私说明，点击"我知道了"关闭。
 */
public class PrivacyDialog extends Dialog {

	public PrivacyDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_privacy);
		setCanceledOnTouchOutside(false);
		findViewById(R.id.tv_privacy_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
