/*
 * A RelativeLayout that, on a release inside its bounds, draws an expanding circle from the
 * release point and holds back the real click until the circle has covered the view. onTouchEvent
 * records the center and the distance to the farthest corner. performClick, when triggered by
 * super.onTouchEvent, then only invalidates. Each dispatchDraw draws one frame, grows the radius
 * and posts the next redraw 15 ms later. phase counts the frames and is 1 whenever no circle is in
 * progress.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class WaterRelativeLayout extends RelativeLayout {
    private float touchX, touchY;
    private float maxRadius, radius = 1;
    private WidgetCallback listener;
    private Paint paint;
    private int phase = 1;

    public WaterRelativeLayout(Context context) {
        this(context, null);
    }

    public WaterRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterRelativeLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setColor(0x20000000);
        paint.setAntiAlias(true);
    }

    public void setWaterColor(int color) {
        paint.setColor(color);
    }

    public void setListener(WidgetCallback listener) {
        this.listener = listener;
    }

    /**
     * Clicks at once when idle with no circle pending. Otherwise only redraws, and the real
     * click goes through super.performClick once the circle finishes.
     */
    @Override
    public boolean performClick() {
        if (phase == 1 && radius > maxRadius)
            return super.performClick();
        invalidate();
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Tests the radius drawn on the previous frame, because (phase - 1)^2 is the step just
        // added. The drawn radius runs 1, 2, 6, 15, 31 and so on. Once a drawn size passes
        // maxRadius, the held-back click fires and phase returns to 1.
        if (radius - (phase - 1) * (phase - 1) > maxRadius) {
            // With phase already 1 (idle, or before any touch while maxRadius is 0), nothing is
            // drawn and no click fires.
            if (phase != 1) {
                phase = 1;
                super.performClick();
                if (listener != null)
                    listener.onStart();
            }
        } else {

            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.drawCircle(touchX, touchY, radius, paint);
            canvas.restore();
            // The steps grow as 1, 4, 9, and so on, so the circle speeds up as it expands.
            radius += phase * phase;
            ++phase;
            postInvalidateDelayed(15);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // If the callback's state is 0, this view claims it by its id. If the state is nonzero and
        // not this view's id, the event is refused.
        if (listener != null) {
            if (listener.getState() == 0)
                listener.onKeyEvent(getId());
            else if (listener.getState() != getId())
                return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A new circle starts only when none is running and the release lies inside the view.
            // Setting radius back to 1 makes the next performClick hold the click back.
            if (phase == 1 && event.getX() >= 0 && event.getX() < getWidth()
                    && event.getY() >= 0 && event.getY() < getHeight()) {// 复位
                touchX = event.getX();
                touchY = event.getY();
                radius = 1;
                // maxRadius is the distance to the farthest corner. For example, in a 200 x 100
                // view, a release at (50, 30) gives sqrt(150^2 + 70^2) ≈ 165.5.
                float width = Math.max(touchX, getWidth() - touchX);
                float height = Math.max(touchY, getHeight() - touchY);
                maxRadius = (float) Math.sqrt(width * width + height * height);
                if (listener != null)
                    listener.onStart();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (listener != null)
                listener.onStart();
        }
        return super.onTouchEvent(event);
    }
}
