/*
 * Draws an expanding circle from the touch point on each completed tap and holds back the button's
 * click until the circle covers the button. onTouchEvent sets up the wave, and dispatchDraw grows
 * it frame by frame and fires the click at the end. performClick defers clicks while a wave runs.
 * An optional WidgetCallback is told when a wave starts, ends or is cancelled, and its state can
 * make this button ignore touches.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.miraria.control.FontedButton;

public class WaterButton extends FontedButton {
	/**
	 * Radius 1 with maxRadius 0 and waveStep 1 is the idle state that performClick and
	 * dispatchDraw test for.
	 */
	private float radius = 1;
	private float maxRadius;
	private float touchX;
	private float touchY;
	private int waveStep = 1;
	private Paint wavePaint = new Paint();
	private WidgetCallback touchListener;

	public WaterButton(Context context) {
		this(context, null);
	}

	public WaterButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		wavePaint.setColor(Color.parseColor("#20000000"));
		wavePaint.setAntiAlias(true);
	}

	public void setTouchListener(WidgetCallback listener) {
		this.touchListener = listener;
	}

	public void setWaterColor(int color) {
		wavePaint.setColor(color);
	}

	/**
	 * With no wave started, clicks at once. Otherwise only starts a redraw, and the real click
	 * runs later from dispatchDraw through super.performClick.
	 */
	@Override
	public boolean performClick() {
		if (waveStep == 1 && radius > maxRadius) {
			return super.performClick();
		}
		invalidate();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.touchListener != null) {
			// A zero state is claimed for this button's id. A non-zero state that differs from
			// this id makes the button ignore the touch.
			if (this.touchListener.getState() == 0) {
				this.touchListener.onKeyEvent(this.getId());
			} else if (this.touchListener.getState() != this.getId()) {
				return false;
			}
		}
		// A new wave starts only when none is running, since waveStep is 1 only at rest.
		if (event.getAction() == MotionEvent.ACTION_UP && waveStep == 1
				&& event.getX() >= 0 && event.getX() < getWidth()
				&& event.getY() >= 0 && event.getY() < getHeight()) {
			touchX = event.getX();
			touchY = event.getY();
			radius = 1;
			// maxRadius is the distance to the farthest corner: touching (50, 20) on a 200 × 100
			// button gives sqrt(150² + 80²) = 170.
			float maxX = Math.max(touchX, getWidth() - touchX);
			float maxY = Math.max(touchY, getHeight() - touchY);
			maxRadius = (float) Math.sqrt(maxX * maxX + maxY * maxY);
			if (touchListener != null) {
				touchListener.onStart();
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			if (this.touchListener != null) {
				this.touchListener.onStart();
			}
		}
		// The wave is set up before this call, so the click it triggers on release sees a running
		// wave and is deferred.
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Compares the radius drawn last frame, which is the current radius minus the last step's
		// square. With maxRadius 170, the circles drawn are 1, 2, 6, 15, 31, 56, 92, 141 and 205.
		// The next frame then ends the wave, resets waveStep and performs the click.
		if (radius - (waveStep - 1) * (waveStep - 1) > maxRadius) {
			if (waveStep != 1) {
				waveStep = 1;
				this.invalidate();
				super.performClick();
				if (touchListener != null) {
					touchListener.onStart();
				}
			}
			return;
		}
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.drawCircle(touchX, touchY, radius, wavePaint);
		canvas.restore();
		// Growth accelerates by the square of the step, with a redraw requested about every 15 ms.
		radius += waveStep * waveStep;
		waveStep++;
		postInvalidateDelayed(15);
	}
}
