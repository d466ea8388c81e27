package com.miraria.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		final Adapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
			return true;
		}
		if (refreshableView.getFirstVisiblePosition() <= 0) {
			final View firstVisibleChild = refreshableView.getChildAt(0);
			return firstVisibleChild.getTop() >= refreshableView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		final Adapter adapter = refreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty() || refreshableView.getChildCount() == 0) {
			return true;
		}
		final int lastItemPosition = adapter.getCount() - 1;
		final int lastVisiblePosition = refreshableView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition) {
			final View lastVisibleChild = refreshableView.getChildAt(
					lastVisiblePosition - refreshableView.getFirstVisiblePosition());
			return lastVisibleChild != null
					&& lastVisibleChild.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
		}
		return false;
	}
}
