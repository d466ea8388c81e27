package com.oa.eastfirst.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oa.eastfirst.listener.SwipeBackListener;

/**
 * 二级页面的基类：
 * 1. 支持右滑关闭（setContentView 时把内容放进 SildingFinishLayout，需在 setContentView 之前调用
 * setSupportSildingFinish(false) 关闭）；
 * 2. 支持左滑返回手势（SwipeBackListener，setNeedBackGesture(false) 关闭）；
 * 3. 标题栏返回按钮的 doBack(View)。
 */
public class BaseXINActivity extends FragmentActivity {

	private boolean supportSildingFinish = true;
	private boolean needBackGesture = true;
	private GestureDetector mGestureDetector;
	protected SildingFinishLayout mSildingFinishLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGestureDetector = new GestureDetector(this, new SwipeBackListener(this));
	}

	public void setSupportSildingFinish(boolean support) {
		this.supportSildingFinish = support;
	}

	public void setNeedBackGesture(boolean need) {
		this.needBackGesture = need;
	}

	@Override
	public void setContentView(int layoutResID) {
		if (supportSildingFinish) {
			createSildingFinishLayout();
			getLayoutInflater().inflate(layoutResID, mSildingFinishLayout, true);
			super.setContentView(mSildingFinishLayout);
		} else {
			super.setContentView(layoutResID);
		}
	}

	@Override
	public void setContentView(View view) {
		if (supportSildingFinish) {
			createSildingFinishLayout();
			mSildingFinishLayout.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			super.setContentView(mSildingFinishLayout);
		} else {
			super.setContentView(view);
		}
	}

	private void createSildingFinishLayout() {
		mSildingFinishLayout = new SildingFinishLayout(this);
		mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
			@Override
			public void onSildingFinish() {
				finish();
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (needBackGesture && mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 标题栏返回按钮（布局中的 android:onClick）
	 */
	public void doBack(View view) {
		finish();
	}
}
