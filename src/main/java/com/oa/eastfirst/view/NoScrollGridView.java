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
    private float touchDownRawY;
    private boolean touchMoved;
    private boolean scrollable = true;
    private RuleViewPager.CustomTouchListener customTouchListener;

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public void scrollTo(int x, int y) {
        if (!scrollable) {
            super.scrollTo(x, y);
        }
    }

    public void setScrollable(boolean paramBoolean) {
        this.scrollable = paramBoolean;
    }

    /**
     * Never intercepts, so child items still get their touches. The listener sees every event
     * before the grid does.
     */
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if (this.customTouchListener != null) {
            this.customTouchListener.onCustomTouchEvent(paramMotionEvent);
        }
        return false;
    }

    /**
     * When scrollable, MOVE events never reach GridView. Instead they are only used to decide
     * whether the finger moved, so an UP after a drag returns true and reaches super only as a
     * CANCEL. That means no item click fires.
     */
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        boolean bool = true;
        if (this.customTouchListener != null) {
            this.customTouchListener.onCustomTouchEvent(paramMotionEvent);
        }
        if (this.scrollable) {
            switch (paramMotionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchMoved) {
                        MotionEvent cancelEvent = MotionEvent.obtain(paramMotionEvent);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                        bool = touchMoved;
                    } else {
                        bool = super.onTouchEvent(paramMotionEvent);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchDownRawY = paramMotionEvent.getRawY();
                    touchMoved = false;
                    bool = super.onTouchEvent(paramMotionEvent);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The threshold is 15 raw pixels and is not scaled by density. A finger going
                    // from y=400 to y=416 counts as moved.
                    if (Math.abs(paramMotionEvent.getRawY() - touchDownRawY) > 15.0f) {
                        touchMoved = true;
                        break;
                    }
                    touchMoved = false;
                    bool = touchMoved;
                    break;
                default:
                    bool = touchMoved;
                    break;
            }
        } else {
            bool = super.onTouchEvent(paramMotionEvent);
        }
        return bool;
    }

    public void setOnCustomTouchEventListener(RuleViewPager.CustomTouchListener customTouchListener) {
        this.customTouchListener = customTouchListener;
    }
}
