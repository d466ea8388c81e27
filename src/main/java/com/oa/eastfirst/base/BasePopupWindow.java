package com.oa.eastfirst.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 弹出窗口基类：子类在 onCreateContentView() 中创建内容（构造时调用，此时 mContext 已可用），
 * 内容居中放在一个铺满窗口的背景层上，点击内容以外的背景层关闭窗口。
 * 宽高传 Integer.MIN_VALUE 表示未指定（按内容大小），之后可用 setSize 设置。
 */
public abstract class BasePopupWindow extends PopupWindow {

	protected Context mContext;
	private View mAnchor;
	private FrameLayout mRootLayout;

	public BasePopupWindow(Context context, View anchor, int w, int h) {
		super(context);
		mContext = context;
		mAnchor = anchor;
		mRootLayout = new FrameLayout(context);
		View content = onCreateContentView();
		content.setClickable(true);
		mRootLayout.addView(content, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mRootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(mRootLayout);
		setSize(w, h);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected abstract View onCreateContentView();

	public void setSize(int w, int h) {
		setWidth(w == Integer.MIN_VALUE ? ViewGroup.LayoutParams.WRAP_CONTENT : w);
		setHeight(h == Integer.MIN_VALUE ? ViewGroup.LayoutParams.WRAP_CONTENT : h);
	}

	/**
	 * 内容以外区域的背景色
	 */
	public void setOutsideBackgroundColor(int color) {
		mRootLayout.setBackgroundColor(color);
	}

	/**
	 * 延迟 delayMs 毫秒后在 anchor 所在窗口居中显示
	 */
	public void delayedShowCenter(int delayMs) {
		mAnchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
			}
		}, delayMs);
	}
}
