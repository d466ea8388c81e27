package com.oa.eastfirst.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlatra.wifi.R;

/**
 * 写评论的对话框（底部弹出）：输入框、"同步"选项、发送和取消。
 */
public class CommentDialog extends Dialog {

	private EditText contentEdit;
	private CheckBox syncCheck;
	private OnCommentSubmitListener onSubmitListener;

	public interface OnCommentSubmitListener {
		/**
		 * @param content 评论内容
		 * @param ban 是否同步（1 同步，0 不同步）
		 */
		void onSubmit(String content, int ban);

		void onCancel();
	}

	public CommentDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_comment);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		contentEdit = (EditText) findViewById(R.id.et_comment);
		syncCheck = (CheckBox) findViewById(R.id.cb_sync);
		TextView sendView = (TextView) findViewById(R.id.tv_send);
		TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
		sendView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = contentEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(content) && onSubmitListener != null) {
					onSubmitListener.onSubmit(content, syncCheck.isChecked() ? 1 : 0);
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSubmitListener != null) {
					onSubmitListener.onCancel();
				} else {
					dismiss();
				}
			}
		});
	}

	/**
	 * 是否可以用返回键或点击外部关闭
	 */
	public void setDismissible(boolean dismissible) {
		setCancelable(dismissible);
		setCanceledOnTouchOutside(dismissible);
	}

	public void setOnSubmitListener(OnCommentSubmitListener listener) {
		this.onSubmitListener = listener;
	}
}
