package com.miraria.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新 / 上拉加载容器（Chris Banes Android-PullToRefresh 式）。头部和尾部提示条藏在可见区域
 * 上下两侧（负内边距），拉动时整体滚动把它们露出来；拉过提示条高度后松手即进入刷新状态并回调
 * OnRefreshListener2，调用方加载完成后调 onRefreshComplete() 收回。布局里写在本视图下的子视图
 * 会被放进可刷新的视图里。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 只能下拉 */
		PULL_FROM_START,
		/** 只能上拉 */
		PULL_FROM_END,
		/** 两个方向都可以 */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * 同时设置头部和/或尾部提示条的文字。
	 */
	public static class LoadingLayoutProxy {
		private final List<LoadingLayout> layouts = new ArrayList<LoadingLayout>();

		void add(LoadingLayout layout) {
			layouts.add(layout);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			for (LoadingLayout layout : layouts) {
				layout.setLastUpdatedLabel(label);
			}
		}
	}

	private static final float FRICTION = 2.0f;
	private static final int LOADING_LAYOUT_HEIGHT_DP = 60;
	private static final int SCROLL_DURATION = 200;

	private static final int STATE_RESET = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	// 调用方（新闻书城页）两个方向都实现了回调，默认两个方向都可拉
	private Mode mode = Mode.BOTH;
	private Mode currentMode = Mode.PULL_FROM_START;
	private int state = STATE_RESET;

	T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	private final int loadingLayoutHeight;
	private final int touchSlop;

	private boolean isBeingDragged = false;
	private float lastMotionX;
	private float lastMotionY;
	private float initialMotionY;
	private boolean addingInternalViews;
	private ValueAnimator scrollAnimator;

	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		loadingLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				LOADING_LAYOUT_HEIGHT_DP, getResources().getDisplayMetrics());

		addingInternalViews = true;
		headerLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight));
		refreshableView = createRefreshableView(context, attrs);
		// 子视图沿用布局里的属性，但不能与本视图同一个 id，否则 findViewById 会找错
		refreshableView.setId(View.NO_ID);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		footerLayout = new LoadingLayout(context, "上拉加载更多", "松开加载", "正在加载...");
		addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, loadingLayoutHeight));
		addingInternalViews = false;

		// 负内边距把两个提示条推到可见区域之外
		setPadding(0, -loadingLayoutHeight, 0, -loadingLayoutHeight);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的视图已在最顶部，可以开始下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新的视图已在最底部，可以开始上拉 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 布局中写在本视图下的子视图加到可刷新的视图里（它是 ViewGroup 时）。
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (addingInternalViews) {
			super.addView(child, index, params);
		} else if (refreshableView instanceof ViewGroup) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener2 = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart) {
			proxy.add(headerLayout);
		}
		if (includeEnd) {
			proxy.add(footerLayout);
		}
		return proxy;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	/**
	 * 刷新结束：收回提示条。不在刷新状态时只把位置复原。
	 */
	public void onRefreshComplete() {
		state = STATE_RESET;
		isBeingDragged = false;
		headerLayout.reset();
		footerLayout.reset();
		smoothScrollTo(0);
	}

	private boolean isReadyForPull() {
		return (mode.permitsPullFromStart() && isReadyForPullStart())
				|| (mode.permitsPullFromEnd() && isReadyForPullEnd());
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			isBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					isBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 刷新中不响应滚动
				if (isRefreshing()) {
					return true;
				}
				if (isReadyForPull()) {
					final float y = event.getY();
					final float x = event.getX();
					final float diff = y - lastMotionY;
					final float oppositeDiff = x - lastMotionX;
					final float absDiff = Math.abs(diff);
					if (absDiff > touchSlop && absDiff > Math.abs(oppositeDiff)) {
						if (mode.permitsPullFromStart() && diff >= 1f && isReadyForPullStart()) {
							lastMotionY = y;
							lastMotionX = x;
							isBeingDragged = true;
							currentMode = Mode.PULL_FROM_START;
						} else if (mode.permitsPullFromEnd() && diff <= -1f && isReadyForPullEnd()) {
							lastMotionY = y;
							lastMotionX = x;
							isBeingDragged = true;
							currentMode = Mode.PULL_FROM_END;
						}
					}
				}
				break;
			default:
				break;
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					lastMotionY = initialMotionY = event.getY();
					lastMotionX = event.getX();
					return true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isBeingDragged) {
					lastMotionY = event.getY();
					lastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isBeingDragged) {
					isBeingDragged = false;
					if (state == STATE_RELEASE_TO_REFRESH && onRefreshListener2 != null) {
						setRefreshing();
					} else {
						state = STATE_RESET;
						smoothScrollTo(0);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * 按手指移动距离的一半滚动；超过提示条高度时提示"松开刷新"。
	 */
	private void pullEvent() {
		final int newScrollValue;
		if (currentMode == Mode.PULL_FROM_START) {
			newScrollValue = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		} else {
			newScrollValue = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
		}
		cancelScrollAnimation();
		scrollTo(0, newScrollValue);
		LoadingLayout layout = currentMode == Mode.PULL_FROM_START ? headerLayout : footerLayout;
		if (newScrollValue != 0) {
			if (Math.abs(newScrollValue) >= loadingLayoutHeight) {
				if (state != STATE_RELEASE_TO_REFRESH) {
					state = STATE_RELEASE_TO_REFRESH;
					layout.releaseToRefresh();
				}
			} else if (state != STATE_PULL_TO_REFRESH) {
				state = STATE_PULL_TO_REFRESH;
				layout.pullToRefresh();
			}
		}
	}

	private void setRefreshing() {
		state = STATE_REFRESHING;
		if (currentMode == Mode.PULL_FROM_START) {
			headerLayout.refreshing();
			smoothScrollTo(-loadingLayoutHeight);
			onRefreshListener2.onPullDownToRefresh(this);
		} else {
			footerLayout.refreshing();
			smoothScrollTo(loadingLayoutHeight);
			onRefreshListener2.onPullUpToRefresh(this);
		}
	}

	private void cancelScrollAnimation() {
		if (scrollAnimator != null) {
			scrollAnimator.cancel();
			scrollAnimator = null;
		}
	}

	private void smoothScrollTo(int scrollValue) {
		cancelScrollAnimation();
		if (getScrollY() == scrollValue) {
			return;
		}
		scrollAnimator = ValueAnimator.ofInt(getScrollY(), scrollValue);
		scrollAnimator.setDuration(SCROLL_DURATION);
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		scrollAnimator.start();
	}
}
