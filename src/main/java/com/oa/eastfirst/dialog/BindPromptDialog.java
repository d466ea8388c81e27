package com.oa.eastfirst.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorlatra.wifi.R;

/**
 * 绑定/登录提醒框：提示文字与确定、取消两个按钮。
 */
public class BindPromptDialog extends Dialog {

	private TextView tipsView;
	private TextView okView;
	private TextView cancelView;
	private String tips;
	private String okText;
	private String cancelText;
	private BindPromptListener listener;

	public interface BindPromptListener {
		/** 确定（绑定 / 去登录） */
		void onConfirm();

		/** 取消（直接注册 / 继续分享） */
		void onCancel();
	}

	public BindPromptDialog(Activity activity) {
		super(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bind_prompt);
		tipsView = (TextView) findViewById(R.id.tv_tips);
		okView = (TextView) findViewById(R.id.tv_ok);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		if (tips != null) {
			tipsView.setText(tips);
		}
		if (okText != null) {
			okView.setText(okText);
		}
		if (cancelText != null) {
			cancelView.setText(cancelText);
		}
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public void setTips(String tips) {
		this.tips = tips;
		if (tipsView != null) {
			tipsView.setText(tips);
		}
	}

	public void setOkText(String okText) {
		this.okText = okText;
		if (okView != null) {
			okView.setText(okText);
		}
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
		if (cancelView != null) {
			cancelView.setText(cancelText);
		}
	}

	public void setBindPromptListener(BindPromptListener listener) {
		this.listener = listener;
	}
}
