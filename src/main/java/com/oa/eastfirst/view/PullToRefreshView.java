/*
 * Pull-to-refresh container whose content target is the last child other than the ImageView it
 * adds itself to show a RefreshDrawable. onInterceptTouchEvent claims a downward drag once the
 * target is at its top and the finger has passed touchSlop. onTouchEvent then moves target and
 * drawable together through moveTarget, adding tension once the pull passes totalDragDistance. A
 * release beyond that distance starts a refresh through setRefreshing2; otherwise, and later when
 * refreshing is set false, an Animation run on the image brings the target back to the top.
 * currentOffsetTop, percent, fromOffset and fromPercent are shared by the gesture, the animations
 * and onLayout.
 */
package com.oa.eastfirst.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.oa.eastfirst.application.BaseApplication;

public class PullToRefreshView extends ViewGroup {
    public static final int SCROLL_TO_START_DURATION = 700;    // 回到开始位置动画的最长时间，实际时间按当前拉动比例计算
    public static final int REFRESH_DURATION = 2350;   //移动到刷新位置的动画时间

    private static final int DRAG_DISTANCE_DP = 120;           //下拉刷新，移动总距离(dp)
    /**
     * Half of the finger's travel becomes pull: 600 px of finger movement gives an overscroll of
     * 300 px.
     */
    private static final float DRAG_RATE = .5f;                // 下拉速度

    private static final float DECELERATE_FACTOR = 2f;         //下拉时刷新图标的缓慢效果
    private static final int INVALID_POINTER = -1;

    private View target;
    private ImageView refreshImage;
    private RefreshDrawable refreshDrawable;
    private int currentOffsetTop;                              // 当前控件移动的位置
    private boolean refreshing = false;                        //是否在刷新中
    /**
     * Id of the tracked pointer, or INVALID_POINTER after an up or cancel; stored by id because a
     * pointer's index can change between events.
     */
    private int activePointerId;
    private boolean isBeingDragged;                            // 当前是否处于拖动状态
    private int touchSlop;                                     // 代表滑动的时候手的移动要大于这个距离才开始移动控件。
    private float initialMotionY;                              // 初次拖拽时的位置

    private float percent;       // 当前拉动距离与总距离之比
    private int fromOffset;      //刷新图标开始动画时，相对顶部的位置（默认为0）
    private float fromPercent;   // 开始播放动画时，图标占整张图的比例（百分比）

    private int totalDragDistance;     //下拉刷新的总距离(px)
    private OnRefreshListener refreshListener;
    private boolean refreshDisabled;   //是否不响应拉动刷新

    private float touchDownRawY;  //down点的高度
    private boolean touchMoved;   //点击事件滑动标识，是否已经滑动过了

    /**
     * Set only by setRefreshing2 and read in animateToRefreshPosition; setRefreshing passes false,
     * so a programmatic start never calls the listener.
     */
    private boolean shouldNotifyListener;   //触发刷新外层逻辑


    /**
     * 回到开始位置的动画
     */
    private final Animation scrollToStartAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // The Transformation is left unused: the animation runs on refreshImage only to get
            // per-frame callbacks, and the movement is applied to target directly.
            moveToStart(interpolatedTime);
        }
    };
    // 移动到刷新位置的动画
    private final Animation refreshPositionAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {

            int targetTop = totalDragDistance; //默认移动到最终高度
            // 从fromOffset按插值移动到targetTop，减去当前位置得到偏移量
            int offset = (int) ((targetTop - fromOffset) * interpolatedTime) + fromOffset - target.getTop();

            // 可能现在位置和根源位置的距离不一样 重新得计算比例
            percent = fromPercent - (fromPercent - 1) * interpolatedTime;
            // percent moves from fromPercent to exactly 1 over interpolated time; starting at 1.25
            // it is 1.125 halfway.
            refreshDrawable.setPercent(percent);
            moveTarget(offset, false);
        }
    };
    // 结束刷新时回到开始位置的动画
    private Animation scrollBackAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveToRefreshPosition(interpolatedTime);
        }
    };

    private Interpolator interpolator = new DecelerateInterpolator(DECELERATE_FACTOR); // 选择一个插入器
    /**
     * 刷新动画监听时间
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            refreshImage.setVisibility(VISIBLE);//开始显示刷新图标
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            refreshDrawable.stop();      //关闭刷新动画
            // Resyncs currentOffsetTop so onLayout keeps the target where the animation left it.
            currentOffsetTop = target.getTop(); //记录当前位置
            refreshImage.setVisibility(GONE);
        }
    };

    /**
     * 刷新时监听事件
     */
    public static interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * Simple constructor to use when creating a PullToRefreshView from code.
     *
     * @param context
     */
    public PullToRefreshView(Context context) {
        this(context, null);
    }

    /**
     * Constructor that is called when inflating PullToRefreshView from XML.
     *
     * @param context
     * @param attrs
     */
    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        /**
         * 调用 ViewConfiguration.get(this.getContext()).getScaledTouchSlop(); 方法拿到判断是否滑动的距离值，这个值跟手机的分辨率有关系。
         */
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // 120 dp in pixels, for example 360 px at density 3.
        totalDragDistance = Math.round(context.getResources().getDisplayMetrics().density * DRAG_DISTANCE_DP);
        refreshImage = new ImageView(context);
        refreshDrawable = new RefreshDrawable(getContext(), this);
        refreshImage.setImageDrawable(refreshDrawable);
        // The image is added before any XML children, and ensureTarget skips it when choosing the
        // content target.
        addView(refreshImage);
        refreshImage.setVisibility(GONE);
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);
        updateRefreshImageAlpha();
    }

    public void updateRefreshImageAlpha() {
        // 夜间模式下降低刷新图标的透明度
        if (BaseApplication.isNightMode) {
            ViewHelper.setAlpha(refreshImage, 0.8f);
        } else {
            ViewHelper.setAlpha(refreshImage, 1.0f);
        }
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children are measured to exactly the padded size, so the image covers the same area
        // as the content; with no content child, nothing is measured.
        ensureTarget();
        if (target == null) {
            return;
        }
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        target.measure(width, height);
        refreshImage.measure(width, height);
    }

    /**
     * Caches the last child that is not refreshImage; once set, later calls keep it even if the
     * children change.
     */
    private void ensureTarget() {
        if (target == null) {
            if (getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != refreshImage) {
                        target = child;
                    }
                }
            }
        }
    }

    /*
     *
     * 该函数中设置isBeingDragged的开关，如果拦截之，则在onTouchEvent中设置
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull starts while disabled, while the content can still scroll toward its top, or
        // during a refresh.
        if (!isEnabled() || canChildScrollUp() || refreshing) {
            // 如果孩子是可以拉动的，就不拦截它
            // 也不拦截刷新这一事件的传递
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // An offset of 0 moves nothing but resyncs currentOffsetTop with the target's top
                // before a new gesture.
                moveTarget(0, true);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;
                final float currentY = getMotionEventY(ev, activePointerId);
                // -1 is the marker getMotionEventY returns when the pointer id is not in the
                // event.
                if (currentY == -1) {
                    return false;
                }
                initialMotionY = currentY;  // 此处初次点击的位置用Y
                break;

            case MotionEvent.ACTION_MOVE: //move的时候都是重新规划位置
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }
                final float y = getMotionEventY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                // Only downward travel counts: moving up gives a negative yDiff and never starts a
                // drag.
                final float yDiff = y - initialMotionY;

                //主要是区分点击和移动 ，设置 isBeingDragged 为true，只有move才有可能拦截掉给子view
                if (yDiff > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
        }

        // Once true, the rest of the gesture goes to this view's onTouchEvent instead of the
        // child.
        return isBeingDragged;
    }

    public void setRefreshDisable(boolean disable) {
        this.refreshDisabled = disable;
    }

    public boolean isRefreshDisabled() {
        return refreshDisabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean state = true;

        // With pull disabled the view only tells taps from drags, using a 15 pixel raw-Y test; an
        // up after a drag is consumed without reaching View.onTouchEvent.
        if (refreshDisabled) {//不做拉动刷新响应
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    refreshImage.setVisibility(VISIBLE);//显示刷新图标
                    touchDownRawY = ev.getRawY();
                    touchMoved = false;
                    state = super.onTouchEvent(ev); //初始化滑动
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (Math.abs(ev.getRawY() - touchDownRawY) > 15.0f) {
                        touchMoved = true;
                    } else
                        touchMoved = false;
                    state = touchMoved;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!touchMoved) {
                        state = super.onTouchEvent(ev);
                    }
                    break;
                default:
                    state = touchMoved;
                    break;
            }
        } else {//正常响应
            // With no drag in progress the event goes to the base View handling.
            if (!isBeingDragged) {
                state = super.onTouchEvent(ev);
            } else {
                final int action = MotionEventCompat.getActionMasked(ev);

                // 1.滑动中

                switch (action) {
                    //手指离开时
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        //如果当前没有手指在滑动（invalid = -1）
                        if (activePointerId == INVALID_POINTER) {
                            state = false;
                            break;
                        }
                        // The release point, scaled by DRAG_RATE, decides the outcome: with
                        // totalDragDistance 240, a 600 px pull gives 300 and starts a refresh,
                        // while a 400 px pull gives 200 and scrolls back.
                        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);

                        final float y = MotionEventCompat.getY(ev, pointerIndex);
                        final float overScrollTop = (y - initialMotionY) * DRAG_RATE;
                        isBeingDragged = false;

                        //如果所滑动的距离大于总距离，则进入可以触发刷新状态
                        if (overScrollTop > totalDragDistance) {
                            // Passing true makes the listener fire when the refresh animation
                            // starts.
                            setRefreshing2(true, true /* notify */);
                        } else {
                            //恢复到初始状态
                            refreshing = false;
                            animateOffsetToStart(scrollToStartAnimation);
                        }
                        activePointerId = INVALID_POINTER;
                        state = false;
                        break;
                    }
                    //手指移动中
                    case MotionEvent.ACTION_MOVE: {
                        final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                        // A pointer missing from the event aborts this move without moving
                        // anything.
                        if (pointerIndex < 0) {
                            state = false;
                            break;
                        }

                        //显示可移动图标（其实就是刷新图标）
                        if (refreshImage.getVisibility() != VISIBLE) {
                            refreshImage.setVisibility(VISIBLE);
                        }

                        //拉动的距离
                        final float y = MotionEventCompat.getY(ev, pointerIndex);
                        final float overscrollTop = (y - initialMotionY) * DRAG_RATE;

                        //根据移动距离设置进度
                        percent = overscrollTop / totalDragDistance; //移动距离的比例

                        final float originalDragPercent = overscrollTop / totalDragDistance;

                        final float dragPercent = Math.min(1f, Math.abs(originalDragPercent));//最大只能为1，不能过头
                        final float extraOS = Math.abs(overscrollTop) - totalDragDistance; //超出总距离的部分

                        final float slingshotDist = totalDragDistance;

                        // Below the limit extraOS is negative and this term is 0; at its cap of 2,
                        // tensionPercent is 0.5, so the target never goes past 1.25 times
                        // totalDragDistance.
                        final float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist); //超出部分占总距离的比例(0-2)

                        final float tensionPercent = (float) (tensionSlingshotPercent / 4 - Math.pow((tensionSlingshotPercent / 4), 2)) * 2f; //原始值的百分比

                        final float extraMove = slingshotDist * tensionPercent / 2; //实际需要移动的距离

                        // With totalDragDistance 240 and an overscroll of 300: dragPercent is 1,
                        // extraOS 60, tension 0.25, tensionPercent 0.1171875 and extraMove about
                        // 14, so targetY is 254.
                        final int targetY = (int) ((slingshotDist * dragPercent) + extraMove);

                        refreshDrawable.setPercent(percent);//设置进度

                        // targetY is an absolute offset; subtracting currentOffsetTop turns it
                        // into the step that moveTarget applies.
                        moveTarget(targetY - currentOffsetTop, true); //位置移动
                        break;
                    }
                    case MotionEventCompat.ACTION_POINTER_DOWN:
                        // A new finger takes over, but distance is still measured from the first
                        // finger's initialMotionY.
                        activePointerId = MotionEventCompat.getPointerId(ev, MotionEventCompat.getActionIndex(ev));
                        break;
                    case MotionEventCompat.ACTION_POINTER_UP:
                        onSecondaryPointerUp(ev);
                        break;
                }
            }
        }
        return state;
    }

    /**
     * 恢复到初始位置的动画
     *
     * @param listener
     */
    private void animateOffsetToStart(Animation listener) {
        fromOffset = currentOffsetTop;
        fromPercent = percent;
        // Duration scales with how far the pull got: percent 0.5 gives 350 ms and percent 0 gives
        // 0 ms; abs covers a negative percent.
        long duration = (long) Math.abs(SCROLL_TO_START_DURATION * fromPercent);
        listener.reset();
        listener.setDuration(duration);
        listener.setInterpolator(interpolator);

        //设置动画监听事件
        listener.setAnimationListener(animationListener);
        // Clearing first replaces any animation running on the image, such as the move to the
        // refresh position.
        refreshImage.clearAnimation();//清除当前动画
        refreshImage.startAnimation(listener);

    }

    /**
     * 刷新动画
     */
    private void animateToRefreshPosition() {
        fromOffset = currentOffsetTop;
        fromPercent = percent;
        refreshPositionAnimation.reset();
        refreshPositionAnimation.setDuration(REFRESH_DURATION);  //总共2350毫秒
        refreshPositionAnimation.setInterpolator(interpolator);
        refreshImage.clearAnimation();
        refreshImage.startAnimation(refreshPositionAnimation);

        // Called only from setRefreshing2 after refreshing was set true, so the drawable starts
        // and the listener is notified when shouldNotifyListener is set.
        if (refreshing) {
            refreshDrawable.start();
            //触发刷新外层逻辑
            if (shouldNotifyListener) {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        } else {
            refreshDrawable.stop();
            animateOffsetToStart(scrollToStartAnimation);
        }

        // Recorded when the animation starts; each frame then updates currentOffsetTop itself
        // through moveTarget.
        currentOffsetTop = target.getTop();//target的位置

    }

    /**
     * 回到开始位置的动画过程
     */
    private void moveToStart(float interpolatedTime) {
        // The offset shrinks from fromOffset to 0 over interpolated time: from 200, halfway gives
        // 100, and the difference from the target's current top is the step.
        int targetTop = fromOffset - (int) (fromOffset * interpolatedTime);
        float targetPercent = fromPercent * (1.0f - interpolatedTime);
        int offset = targetTop - target.getTop();
        percent = targetPercent;
        refreshDrawable.setPercent(percent);
        moveTarget(offset, false);
    }

    /**
     * 结束刷新时回到开始位置的动画过程
     *
     * @param interpolatedTime
     */
    private void moveToRefreshPosition(float interpolatedTime) {
        int targetTop = fromOffset - (int) (fromOffset * interpolatedTime);
        // Used when refreshing ends: the target returns to the top while percent grows from
        // fromPercent to twice that, for example from 1 to 2.
        float targetPercent = fromPercent * (1.0f + interpolatedTime);
        int offset = targetTop - target.getTop();
        percent = targetPercent;
        refreshDrawable.setPercent(percent);
        moveTarget(offset, false);
    }

/**************************************** 外部调用方法 ************************************************/

    /**
     * Notify the widget that refresh state has changed.
     * <p>
     * That Do not call this when refresh is triggered by a swipe gesture.
     */
    public void setRefreshing(boolean refreshing) {
        // A change is passed on only if the state really changes, and never with notification, so
        // a caller driving the refresh does not get onRefresh back.
        if (this.refreshing != refreshing) {
            setRefreshing2(refreshing, false /* notify */);
        }
    }

    //是否触发内层刷新逻辑
    public void setRefreshing2(boolean refreshing, boolean syncorasync) {
        // A call with the current state does nothing, so a repeated start or end does not restart
        // the animations.
        if (this.refreshing != refreshing) {
            shouldNotifyListener = syncorasync;
            ensureTarget();
            this.refreshing = refreshing;
            if (this.refreshing) {
                // Only the drawable is set to 1; the field percent keeps the pull value, which
                // refreshPositionAnimation then carries to 1.
                refreshDrawable.setPercent(1.0f);
                animateToRefreshPosition();
            } else {
                // The drawable is told the refresh ended before the return animation starts from
                // the current offset.
                refreshDrawable.setEndOfRefreshing(true);
                animateOffsetToStart(scrollBackAnimation);
            }
        }
    }

    /**
     * 设置刷新动作响应，各种情况下判定
     *
     * @param listener
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }


    /**
     * 指针启用
     */
    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            //如果抬起的是当时按下的指针，那么我们需要选择一个新的指针
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // With two fingers the remaining one is the other index, 1 or 0; with more fingers
            // index 0 or 1 is picked, not necessarily the latest finger.
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }

    /**
     * 根据指针Id 获取按下的Y坐标
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }

    /**
     * 挪动位置有几个动作 所以加一个方法区分一下 最后动画的时候挪动 显示和不显示 版本适配问题
     */
    private void moveTarget(int offset, boolean requiresUpdate) {
        // Target and drawable move by the same step so the icon follows the content;
        // currentOffsetTop is then read back from the target.
        target.offsetTopAndBottom(offset);
        refreshDrawable.offsetTopAndBottom(offset);
        currentOffsetTop = target.getTop();
        // Before API 11 an explicit invalidate redraws after offsetTopAndBottom; animation frames
        // pass false and skip it.
        if (requiresUpdate && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

    /*
         * 判断view此时是否能向下拉动，false的情况就是到头了
         */
    private boolean canChildScrollUp() {
        // Before API 14 a list can scroll up when it is past its first item or its first child
        // sits above the top padding, and other views use scrollY; later versions ask ViewCompat
        // with direction -1, meaning toward the top.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            if (target instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) target;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return target.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(target, -1);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ensureTarget();
        if (target == null)
            return;

        int h = getMeasuredHeight();
        int w = getMeasuredWidth();
        int l = getPaddingLeft();
        int t = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        try{
            // Laying out with currentOffsetTop keeps a pulled or refreshing target in place across
            // a layout pass, while the image keeps the unshifted area.
            if (target != null)
                target.layout(l, t + currentOffsetTop, l + w - paddingRight, t + h - paddingBottom + currentOffsetTop);
            if (refreshImage != null)
                refreshImage.layout(l, t, l + w - paddingRight, t + h - paddingBottom);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

}
