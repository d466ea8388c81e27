package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 新闻列表。顶部收起/展开的动画进行时 setRefreshDisable(true)，列表不跟手滚动。
 */
public class CustomListView extends ListView {
	private boolean refreshDisable = false;

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 第一项完整可见（或列表为空）时为 true。
	 */
	public boolean isAtTop() {
		if (getChildCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first.getTop() >= getPaddingTop();
	}

	public void setRefreshDisable(boolean disable) {
		this.refreshDisable = disable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 禁用时吞掉移动事件，列表不滚动；按下和抬起照常处理
		if (refreshDisable && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
