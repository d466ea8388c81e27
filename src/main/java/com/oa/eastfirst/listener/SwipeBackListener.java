/*
 * Turns a horizontal drag into a back action for a BaseXINActivity. Every gesture callback except
 * onScroll declines the event; onScroll compares the drag's current point with its starting point.
 */
package com.oa.eastfirst.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.oa.eastfirst.base.BaseXINActivity;

/**
 * 
 * Description :左滑返回键监听类。
 */
public class SwipeBackListener implements GestureDetector.OnGestureListener {

	BaseXINActivity activity;

	public SwipeBackListener(BaseXINActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		return;

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		return;

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float DIFFX = e2.getX() - e1.getX();
		float DIFFY = Math.abs(e1.getY() - e2.getY());
		// Only rightward travel above 100 px with vertical drift below 60 px counts. For example,
		// dragging from (50,200) to (170,230) gives 120 and 30, so back is pressed. A leftward
		// drag makes DIFFX negative and never triggers.
		if (DIFFX > 100 && DIFFY < 60) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}
}
