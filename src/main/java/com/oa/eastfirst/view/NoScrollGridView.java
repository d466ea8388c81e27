/*
 * GridView that forwards every touch event to an optional RuleViewPager.CustomTouchListener. While
 * scrollable is true, it hands GridView only downs and tap-ending ups, so a vertical drag scrolls
 * nothing and a click fires only on a tap. With scrollable false it behaves as a plain GridView,
 * and only then does scrollTo take effect.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.oa.eastfirst.ui.widget.RuleViewPager;

/**
 * 可以禁止滚动的GridView
 */
public class NoScrollGridView extends GridView {
    /**
     * Raw screen Y of the last down, so the drag threshold does not change as the view itself
     * moves.
     */
    private float touchDownRawY;
    private boolean touchMoved;
    private boolean scrollable = true;
    private RuleViewPager.CustomTouchListener customTouchListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    /**
     * The scroll is applied only while scrollable is false; while it is true the call does
     * nothing.
     */
    public void scrollTo(int x, int y) {
        if (!scrollable) {
            super.scrollTo(x, y);
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * The listener sees each event before any child, and returning false never takes the gesture
     * away from the children.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.customTouchListener != null) {
            this.customTouchListener.onCustomTouchEvent(event);
        }
        return false;
    }

    /**
     * When scrollable, MOVE events never reach GridView. Instead they are only used to decide
     * whether the finger moved, so an UP after a drag returns true and reaches super only as a
     * CANCEL. That means no item click fires.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (this.customTouchListener != null) {
            this.customTouchListener.onCustomTouchEvent(event);
        }
        if (this.scrollable) {
            // getAction is not masked, so multi-touch pointer actions fall into default and return
            // touchMoved.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchMoved) {
                        // A copy is turned into CANCEL so GridView drops its pressed state without
                        // a click, while the original event is left unchanged.
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        handled = touchMoved;
                    } else {
                        handled = super.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownRawY = event.getRawY();
                    touchMoved = false;
                    handled = super.onTouchEvent(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A finger going from raw Y 300 to 320 has moved 20 pixels, over the 15 pixel
                    // limit, so touchMoved becomes true and the event stays consumed.
                    if (Math.abs(event.getRawY() - touchDownRawY) > 15.0f) {
                        touchMoved = true;
                        break;
                    }
                    touchMoved = false;
                    handled = touchMoved;
                    break;
                default:
                    handled = touchMoved;
                    break;
            }
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    public void setOnCustomTouchEventListener(RuleViewPager.CustomTouchListener customTouchListener) {
        this.customTouchListener = customTouchListener;
    }
}
