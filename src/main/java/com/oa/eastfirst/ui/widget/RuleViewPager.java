/*
 * ViewPager whose paging can be blocked: scrolling is ignored while it is disabled or while
 * NewsFragment.isSwitching is set, and the "app" channel turns off touch handling. Touch events
 * are forwarded to an optional CustomTouchListener. A drag that is mostly horizontal makes the
 * pager take the gesture from its children, and exceptions from drawing and touch handling are
 * swallowed.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oa.eastfirst.fragemnt.NewsFragment;

public class RuleViewPager extends ViewPager {
    private float downX;
    private float downY;
    private String channel;
    //是否是水平拖拽
    private boolean horizontalDrag = false;
    boolean scrollEnabled = true;

    private CustomTouchListener touchListener;

    public RuleViewPager(Context context) {
        super(context);
    }

    public RuleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean getScrollEnabled() {
        return this.scrollEnabled;
    }

    @Override
    public void draw(Canvas canvas) {
        // Any exception thrown while drawing is ignored, so that frame is left as far as it got
        // instead of failing.
        try {
            super.draw(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Returns the index unchanged, so children draw in the order they were added whenever
        // custom drawing order is enabled.
        return i;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Blocks every scroll position change routed through scrollTo while scrolling is disabled
        // or a switch is in progress.
        if (scrollEnabled&&!NewsFragment.isSwitching) {
            super.scrollTo(x, y);
        }
    }

    /**
     * 添加事件监听
     *
     * @param listener 事件处理
     */
    public void setOnCustomTouchEventListener(CustomTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public int getCurrentItem() {
        return super.getCurrentItem();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // ACTION_DOWN has no break and falls into ACTION_MOVE. There the fresh origin gives dx
            // = dy = 0, so each gesture starts as not horizontal.
            case MotionEvent.ACTION_DOWN:
                //获取按下时坐标
                downX = ev.getRawX();
                downY = ev.getRawY();
                horizontalDrag = false;
            case MotionEvent.ACTION_MOVE:
                float downX = ev.getRawX();
                float downY = ev.getRawY();
                float dx = Math.abs(downX - this.downX);
                float dy = Math.abs(downY  -  this.downY);
                // Uses raw screen coordinates. Down at (100, 200) and a move to (130, 210) give dx
                // 30 > 15 and > dy 10, a horizontal drag. A move to (110, 240) gives dx 10 and
                // counts as vertical.
                if (dx>15&&dx>dy) {//防止误差值太小返回true
                    horizontalDrag = true;
                } else {//竖直拖动
                    horizontalDrag = false;
                }
                break;
            default:
                break;
        }
        try {
            // super is called in every branch so ViewPager keeps tracking the gesture, even where
            // the returned value overrides its decision.
            if ("app".equals(channel) || NewsFragment.isSwitching) {
                super.onInterceptTouchEvent(ev);
                return false;
            }
            if (touchListener != null) {
                touchListener.onCustomTouchEvent(ev);
            }
            if (scrollEnabled && !"app".equals(channel)) {
                // A horizontal drag is intercepted outright, taking the gesture from child views.
                // Otherwise ViewPager decides.
                if (horizontalDrag) {
                    super.onInterceptTouchEvent(ev);
                    return true;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            } else {
                super.onInterceptTouchEvent(ev);
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An overload for String arguments that records the channel. It does not set the View tag, so
     * getTag does not return it.
     */
    public void setTag(String channel) {
        this.channel = channel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The listener sees every event, including those on the "app" channel, which the pager
        // then declines.
        if (touchListener != null) {
            touchListener.onCustomTouchEvent(ev);
        }
        try {
            if ("app".equals(channel)) {
                return false;
            }
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 事件监听接口
     */
    public interface CustomTouchListener {


        /**
         * 截获事件
         *
         * @param ev
         */
        public void onCustomTouchEvent(MotionEvent ev);
    }
}
