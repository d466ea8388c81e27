package com.oa.eastfirst.ui.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的频道标签条（ViewPagerIndicator 式）。每页一个标签，标题取自 PagerAdapter.getPageTitle；
 * 点标签切换页面，翻页时选中的标签高亮并滚到中间。
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private static final float NORMAL_ALPHA = 0.6f;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;
	private int textColor = Color.WHITE;
	private Runnable tabSelector;

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int index = (Integer) view.getTag();
			viewPager.setCurrentItem(index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * 按适配器当前的页数和标题重建标签。
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setTag(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setTextColor(textColor);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(tabClickListener);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (selectedIndex > count - 1) {
			selectedIndex = Math.max(count - 1, 0);
		}
		setCurrentItem(selectedIndex);
		requestLayout();
	}

	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		selectedIndex = item;
		viewPager.setCurrentItem(item);
		int tabCount = tabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabLayout.getChildAt(i);
			boolean selected = (i == item);
			child.setSelected(selected);
			child.setAlpha(selected ? 1f : NORMAL_ALPHA);
			if (selected) {
				animateToTab(i);
			}
		}
	}

	/**
	 * 所有标签的文字颜色；选中的标签不透明，其余半透明。
	 */
	public void setTextColor(int color) {
		this.textColor = color;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setTextColor(color);
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void animateToTab(final int position) {
		final View tabView = tabLayout.getChildAt(position);
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
		tabSelector = new Runnable() {
			public void run() {
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				tabSelector = null;
			}
		};
		post(tabSelector);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (tabSelector != null) {
			removeCallbacks(tabSelector);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
