package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.oa.eastfirst.adapter.ChannelAdapter;
import com.oa.eastfirst.domain.TitleInfo;

import java.util.List;

/**
 * 用户频道网格，长按一项后可拖动排序。拖动时该项在原位置隐藏，一张截图跟着手指移动；
 * 手指经过别的项时把它移到那个位置（直接改 ChannelAdapter 的标题列表）。前两个频道固定，
 * 既不能拖动也不会被挤开。
 */
public class DragGrid extends GridView {
	private static final int FIXED_ITEMS = 2;
	private static final float DRAG_SCALE = 1.1f;

	private final Paint dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap dragBitmap;
	private int dragPosition = INVALID_POSITION;
	private int downX;
	private int downY;
	// 手指到被拖项左上角的距离
	private int offsetX;
	private int offsetY;
	private int touchX;
	private int touchY;
	private final int touchSlop;

	private final Runnable startDragRunnable = new Runnable() {
		@Override
		public void run() {
			startDrag(downX, downY);
		}
	};

	public DragGrid(Context context) {
		this(context, null);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(200);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragPaint.setAlpha(200);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				removeCallbacks(startDragRunnable);
				postDelayed(startDragRunnable, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				// 子项处理触摸时也要在手指移开后取消长按拖动
				if (!isDragging() && (Math.abs(ev.getX() - downX) > touchSlop
						|| Math.abs(ev.getY() - downY) > touchSlop)) {
					removeCallbacks(startDragRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(startDragRunnable);
				break;
			default:
				break;
		}
		if (isDragging()) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				removeCallbacks(startDragRunnable);
				postDelayed(startDragRunnable, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				if (isDragging()) {
					onDrag(x, y);
					return true;
				}
				// 长按之前手指移开就不再拖动
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					removeCallbacks(startDragRunnable);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(startDragRunnable);
				if (isDragging()) {
					stopDrag();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isDragging() {
		return dragBitmap != null;
	}

	private void startDrag(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION || position < FIXED_ITEMS || getTitles() == null) {
			return;
		}
		View item = getChildAt(position - getFirstVisiblePosition());
		if (item == null || item.getWidth() <= 0 || item.getHeight() <= 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
		item.draw(new Canvas(bitmap));
		dragBitmap = bitmap;
		dragPosition = position;
		offsetX = x - item.getLeft();
		offsetY = y - item.getTop();
		touchX = x;
		touchY = y;
		item.setVisibility(View.INVISIBLE);
		requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	private void onDrag(int x, int y) {
		touchX = x;
		touchY = y;
		int target = pointToPosition(x, y);
		List<TitleInfo> titles = getTitles();
		if (target != INVALID_POSITION && target >= FIXED_ITEMS && target != dragPosition
				&& titles != null && target < titles.size()) {
			titles.add(target, titles.remove(dragPosition));
			dragPosition = target;
			((ChannelAdapter) getAdapter()).notifyDataSetChanged();
			// 新布局完成后再隐藏被拖项的新位置
			post(new Runnable() {
				@Override
				public void run() {
					hideDraggedItem();
				}
			});
		}
		invalidate();
	}

	private void hideDraggedItem() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean dragged = isDragging() && getFirstVisiblePosition() + i == dragPosition;
			child.setVisibility(dragged ? View.INVISIBLE : View.VISIBLE);
		}
	}

	private void stopDrag() {
		dragBitmap = null;
		dragPosition = INVALID_POSITION;
		hideDraggedItem();
		invalidate();
	}

	private List<TitleInfo> getTitles() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof ChannelAdapter) {
			return ((ChannelAdapter) adapter).getTitles();
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isDragging()) {
			canvas.save();
			canvas.translate(touchX - offsetX, touchY - offsetY);
			canvas.scale(DRAG_SCALE, DRAG_SCALE, dragBitmap.getWidth() / 2f, dragBitmap.getHeight() / 2f);
			canvas.drawBitmap(dragBitmap, 0, 0, dragPaint);
			canvas.restore();
		}
	}
}
