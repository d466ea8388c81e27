/*
 * WebView that reads swipes from the points where a touch starts and ends and reports them to an
 * optional GestureListener. It then still passes every event to the WebView's own handling. Every
 * event also stores its raw screen point in Setting.MouseX and Setting.MouseY.
 */
package com.miraria.control;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.miraria.mobiletool.Setting;

import java.util.Calendar;

public class GestureWebView extends WebView {
	GestureListener gestureListener;
	static final int SWIPE_X_THRESHOLD = 100;
	static final int SWIPE_Y_THRESHOLD = 100;
	static final int SWIPE_Y_LIMIT = 100;
	static final int SWIPE_LIMIT = 100;
	private long lastTapTime =  Calendar.getInstance().getTimeInMillis();
	private float downX, downY, upX, upY;

	public interface GestureListener {
		public void onSwipeLeft();

		public void onSwipeRight();

		public void onSwipeUp();

		public void onSwipeDown();
	};

	public GestureWebView(Context context) {
		super(context);

	}

	public void setGestureCallBack(GestureListener gestureListener) {
		this.gestureListener = gestureListener;
	}

	public boolean onTouchEvent(MotionEvent motionEvent)
	{
		Setting.MouseX = (int)motionEvent.getRawX();
		Setting.MouseY = (int)motionEvent.getRawY();
		switch (motionEvent.getAction())
		{

			case MotionEvent.ACTION_DOWN:
				this.downX = motionEvent.getX();
				this.downY = motionEvent.getY();
				this.lastTapTime = Calendar.getInstance().getTimeInMillis();
				break;
			case MotionEvent.ACTION_UP:
				this.upX = motionEvent.getX();
				this.upY = motionEvent.getY();
				// Deltas are start minus end, so a finger moving right gives a negative deltaX and
				// calls onSwipeLeft; for example, start x 300 and end x 150 give 150, which calls
				// onSwipeRight if vertical drift is under 100.
				float deltaX = this.downX - this.upX;
				float deltaY = this.downY - this.upY;

				// swipe horizontal?
				if ((Math.abs(deltaX) > SWIPE_X_THRESHOLD) && (Math.abs(deltaY) < SWIPE_Y_THRESHOLD)) {
					if ((deltaX < 0) && (this.gestureListener != null))
						this.gestureListener.onSwipeLeft();
					if ((deltaX > 0) && (this.gestureListener != null))
						this.gestureListener.onSwipeRight();
				}

				// This test runs independently of the horizontal one. If vertical travel is 100 or
				// less and the lift comes within 1000 ms of the down, performClick runs, even
				// after a horizontal swipe.
				if (Math.abs(deltaY) > SWIPE_Y_THRESHOLD) {
					if ((deltaY < 0) && (this.gestureListener != null))
						this.gestureListener.onSwipeUp();
					if ((deltaY > 0) && (this.gestureListener != null))
						this.gestureListener.onSwipeDown();
				}
				else if (Calendar.getInstance().getTimeInMillis() - lastTapTime < 1000) {
					this.performClick();
					lastTapTime = Calendar.getInstance().getTimeInMillis();
				}
		}
		// Starts true so the event still counts as handled if the WebView's handler throws.
		boolean b = true;
		try {
			b = super.onTouchEvent(motionEvent);
		} catch (Exception e) {
		}
		return b;
	}
}
