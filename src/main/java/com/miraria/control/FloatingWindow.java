/*
 * Absolute-position container used as a base for floating panels, with a drag handler, one data
 * listener and helpers that remove children by tag. The drag handler is public and is not attached
 * here, so a caller must set it on a view. Because contentView is this, the handler moves the
 * container itself by the delta between successive raw touch points. The tag helpers scan children
 * in order and remove each child whose tag, as a string, equals the given tag.
 */
package com.miraria.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.miraria.mobiletool.Setting;

public class FloatingWindow extends AbsoluteLayout  {
	private View contentView;
	private EventHub.Listener dataListener = null;
	public Context context;
	protected Setting.Rect rect = new Setting.Rect();
	public boolean movable = false;
	public OnTouchListener dragListener = new OnTouchListener() {
		int downX;
		int downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					contentView.bringToFront();
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int moveX = (int) event.getRawX() - downX;
					int moveY = (int) event.getRawY() - downY;

					int left = contentView.getLeft() + moveX;
					int top  = contentView.getTop()  + moveY;

					// A window exactly as wide as Setting.ScreenWidth is not moved, though the
					// reference point below still updates.
					if (contentView.getWidth() != Setting.ScreenWidth) {
						LayoutParams param = new AbsoluteLayout.LayoutParams(contentView.getWidth(), contentView.getHeight(), left, top);
						contentView.setLayoutParams(param);
					}

					downX = (int)event.getRawX();
					downY = (int)event.getRawY();

					break;
				default:
					break;
			}
			return true;
		}
	};

	public void applyLayout(LayoutParams params) {

	}

	public FloatingWindow(Context context) {
		super(context);
		this.context = context;
		this.contentView = this;
	}

	public void passData(Object dataToPass) {
		if (dataListener != null) {
			// A new dispatcher is built on each call and holds only the current listener, so
			// nothing is sent while no listener is set.
			EventHub.Dispatcher d = new EventHub().new Dispatcher();
			d.addListener(dataListener);
			d.dispatch(dataToPass);
		}
	}

	public void setOnDataPassListener(EventHub.Listener listener) {
		dataListener = listener;
	}

	public void closeTaggedView(String tag) {
		for (int i=0; i<getChildCount(); i++) {
			if (getChildAt(i).getTag() != null && getChildAt(i).getTag().toString().equals(tag))
				try {
					onClose();
					this.removeViewAt(i);
					// Removing a child shifts later children down one index, so stepping back
					// keeps the next child from being skipped.
					i--;
				} catch (Exception e) {
				}
		}
	}

	public void removeTaggedViews(String tag) {
		for (int i=0; i<getChildCount(); i++) {
			if (getChildAt(i).getTag() != null && getChildAt(i).getTag().toString().equals(tag))
				try {
					this.removeViewAt(i);
					i--;
				} catch (Exception e) {
				}
		}
	}

	public void closeTaggedChild(FloatingWindow child, String tag) {
		for (int i=0; i<getChildCount(); i++) {
			if (getChildAt(i).getTag() != null && getChildAt(i).getTag().toString().equals(tag))
				try {
					child.onClose();
					this.removeViewAt(i);
					i--;
				}
				catch (Exception e) {
				}
		}
	}

	public void onClose() {
	}

	public void onOpen() {
	}
}
