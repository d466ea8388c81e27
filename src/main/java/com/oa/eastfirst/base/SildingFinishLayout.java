package com.oa.eastfirst.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 向右滑动关闭页面的容器：手指向右拖动时内容跟随移动，松手时超过宽度的三分之一即通知关闭，
 * 否则回到原位。
 */
public class SildingFinishLayout extends FrameLayout {

	private boolean allowSlide = true;
	private boolean isSliding;
	private int touchSlop;
	private float downX;
	private float downY;
	private OnSildingFinishListener onSildingFinishListener;

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	public SildingFinishLayout(Context context) {
		this(context, null);
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAllowSlide(boolean allowSlide) {
		this.allowSlide = allowSlide;
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		this.onSildingFinishListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!allowSlide) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			isSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - downX;
			float dy = Math.abs(ev.getRawY() - downY);
			if (dx > touchSlop && dy < dx) {
				isSliding = true;
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!allowSlide) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			if (dx > touchSlop) {
				isSliding = true;
			}
			if (isSliding && dx >= 0) {
				scrollTo((int) -dx, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = event.getRawX() - downX;
			if (isSliding && moved > getWidth() / 3) {
				scrollTo(-getWidth(), 0);
				if (onSildingFinishListener != null) {
					onSildingFinishListener.onSildingFinish();
				}
			} else {
				scrollTo(0, 0);
			}
			isSliding = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
