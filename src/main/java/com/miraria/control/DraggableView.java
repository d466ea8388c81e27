/*
 * Layout that the user drags around its parent. Each touch-down raises it to the front and records
 * the raw screen point, also copying it into Setting.MouseX and Setting.MouseY. Each move shifts
 * its absolute position by the distance since the previous event.
 */
package com.miraria.control;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.miraria.mobiletool.Setting;

public class DraggableView extends AbsoluteLayout {
	private View target;

	public DraggableView(Context context) {
		super(context);
		target = this;
		
		this.setOnTouchListener(dragListener);
	}

	private OnTouchListener dragListener = new OnTouchListener() {
		int  downX;
		int  downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					target.bringToFront();
					downX = (int) event.getRawX();
					downY = (int) event.getRawY();
					
					Setting.MouseX = (int)event.getRawX();
					Setting.MouseY = (int)event.getRawY();
					
					break;
				case MotionEvent.ACTION_MOVE:
					int moveX = (int) event.getRawX() - downX;
					int moveY = (int) event.getRawY() - downY;
	
					int left = target.getLeft() + moveX;
					int top  = target.getTop()  + moveY;
					
					LayoutParams param = new AbsoluteLayout.LayoutParams(target.getWidth(), target.getHeight(), left, top);
					target.setLayoutParams(param);
					
					// Resetting the reference point after each move keeps every delta incremental;
					// without it each move would re-add the whole distance from the press.
					downX = (int)event.getRawX();
					downY = (int)event.getRawY();
					break;
				default:
					break;
			}
			return true;
		}
	};
}
