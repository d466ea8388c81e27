/*
 * Builds a horizontal tab bar over a pager, with each tab one third of the screen wide and a
 * sliding indicator beneath. onFinishInflate inflates the pager, tab row and indicator, and moves
 * the indicator as pages scroll. setTabs then creates one text tab per title, using its index as
 * view id, so clicks and page changes both reach setSelector. setSelector dims the unselected
 * tabs, moves the pager and notifies the TabChangeListener.
 */
package com.oa.eastfirst.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.dorlatra.wifi.R;
import com.oa.eastfirst.common.AppContext;

import java.util.ArrayList;

public class TabScrollView extends LinearLayout implements View.OnClickListener {
	TabChangeListener tabChangeListener;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Assigned from the caller's array, not copied, so setTabText writes into that array too.
	 */
	private String[] titles;
	private LinearLayout rootView;
	/**
	 * 移动部分的容器里面是一个View,可以随意放什么
	 */
	private RelativeLayout movingImage;
	private ArrayList<TextView> tabViews;
	private RuleViewPager viewPager;

	private LinearLayout tabContainer;
    /**
     * Screen width divided by VISIBLE_TABS; a 1080-pixel screen gives 360-pixel tabs, and the
     * indicator gets the same width.
     */
    private int tabWidth;
	private static final int VISIBLE_TABS = 3;
	// setTabColors may run before setTabs, so the colours are kept and applied in setSelector.
	private boolean hasTabColors = false;
	private int selectedTabColor;
	private int normalTabColor;

	public TabScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	public TabScrollView(Context context) {
		super(context, (AttributeSet) null);
		this.context = context;
		initLayout();
	}

	/**
	 * The context must be an Activity: the cast fails otherwise, and the width is read from its
	 * default display.
	 */
	private void initLayout() {
		this.inflater = LayoutInflater.from(getContext());
		this.tabWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()/VISIBLE_TABS;
	}

	/**
	 * Inflating with attachToRoot false and then calling addView places the theme layout inside
	 * this view. The indicator's layout params must be RelativeLayout params for the cast and the
	 * BELOW rule.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.rootView = ((LinearLayout) this.inflater.inflate(
				R.layout.tab_view_theme, this, false));
		this.viewPager = ((RuleViewPager) this.rootView
				.findViewById(R.id.pager));
		this.tabContainer = ((LinearLayout) this.rootView
				.findViewById(R.id.ll_main));
		this.movingImage = ((RelativeLayout) this.rootView
				.findViewById(R.id.rl_moveing_image));
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) movingImage
				.getLayoutParams();
		params.width = tabWidth;
		params.addRule(RelativeLayout.BELOW, R.id.ll_main);
		movingImage.setLayoutParams(params);
		this.viewPager.clearAnimation();
		this.viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@SuppressLint("NewApi")
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
						// Moves the indicator with the swipe: page 1 half-way to page 2 on
						// 360-pixel tabs gives (1 + 0.5) × 360 = 540 pixels.
						ViewHelper.setTranslationX(TabScrollView.this.movingImage, (position + positionOffset) * tabWidth);
					}

					@SuppressLint("NewApi")
					@Override
					public void onPageSelected(int position) {
						TabScrollView.this.setSelector(position);
					}

					@Override
					public void onPageScrollStateChanged(int state) {
											
					}
				});
		addView(this.rootView);
		super.onFinishInflate();
	}

	/***
	 * 获取ViewPager
	 */
	public RuleViewPager getViewPager() {
		return this.viewPager;
	}

	/***
	 * 设置tab
	 */
	public void setTabs(String[] tabTitles) {
		// Each tab's id is its index, so onClick can pass it straight to setSelector. Tab 0 is
		// selected once all tabs exist.
		titles = tabTitles;
		this.tabViews = new ArrayList<>();
		AppContext.dpToPx(14);
		for (int i = 0; i < tabTitles.length; i++) {
			TextView textView =(TextView) View.inflate(context, R.layout.textview, null);
			textView.setText(tabTitles[i]);
			textView.setWidth(tabWidth);
			textView.setGravity(Gravity.CENTER);
			textView.setId(i);
			textView.setOnClickListener(this);
			this.tabViews.add(textView);
			this.tabContainer.addView(textView);
		}
		setSelector(0);
	}

	@Override
	public void onClick(View view) {
		setSelector(view.getId());
	}

	/**
	 * The selected tab gets full opacity and, if colours were set, the selected colour; the others
	 * get half opacity and the normal colour. The listener is skipped only when setCurrentItem
	 * actually moved the pager, since the pager's own page-change callback handled that change.
	 * With no titles, the listener is still called.
	 */
	@SuppressLint("ResourceAsColor")
	protected void setSelector(int index) {
		boolean pageChanged = false;
		if (titles!=null) {
			for (int i = 0; i < titles.length && i < this.tabViews.size(); i++) {
				if (index == i) {
					ViewHelper.setAlpha(this.tabViews.get(i),1.0f);
					int before = this.viewPager.getCurrentItem();
					this.viewPager.setCurrentItem(i);
					// The pager's onPageSelected already notified the listener for this change.
					pageChanged = before != i && this.viewPager.getCurrentItem() == i;
				} else {
					ViewHelper.setAlpha(this.tabViews.get(i),0.5f);
				}
				if (hasTabColors) {
					this.tabViews.get(i).setTextColor(index == i ? selectedTabColor : normalTabColor);
				}
			}

		}
		if(this.tabChangeListener!=null && !pageChanged){
			tabChangeListener.onTabSelected(index);
		}
	}

	public void setTabChangeListener(
			TabChangeListener listener) {
		this.tabChangeListener = listener;
	}

	/**
	 * 标题栏（tab 所在的一行）
	 */
	public View getTitleLayout() {
		return this.tabContainer;
	}

	/**
	 * 设置 tab 文字颜色和滑块背景；tab 尚未创建时在 setTabs 之后生效
	 */
	public void setTabColors(int selectedColor, int normalColor, int tabBgRes) {
		// Stored so setSelector can apply them to tabs created later. Existing tabs are recoloured
		// now against the pager's current page. onFinishInflate must have run, since the indicator
		// background is set directly.
		this.hasTabColors = true;
		this.selectedTabColor = selectedColor;
		this.normalTabColor = normalColor;
		this.movingImage.setBackgroundResource(tabBgRes);
		if (this.tabViews != null) {
			int current = this.viewPager.getCurrentItem();
			for (int i = 0; i < this.tabViews.size(); i++) {
				this.tabViews.get(i).setTextColor(i == current ? selectedColor : normalColor);
			}
		}
	}

	/**
	 * Only titles with an existing tab view are shown. The stored array is replaced even if its
	 * length differs from the tab count.
	 */
	public void setTexts(String[] tabTitles) {
		titles = tabTitles;
		for (int i = 0; i < titles.length; i++) {
			if (i<this.tabViews.size()) {
				this.tabViews.get(i).setText(titles[i]);
			}
		}
	}

	/**
	 * Updates the tab view and the stored title separately, each only when the index is below its
	 * bound.
	 */
	public void setTabText(int index, String text) {
		if(index < this.tabViews.size()){
			this.tabViews.get(index).setText(text);
		}
		if(index < titles.length){
			this.titles[index] = text;
		}
	}


	/**
	 * Receives the index selected by a click or by setTabs, unless the pager itself moved and
	 * reported the change.
	 */
	public interface TabChangeListener {
		public void onTabSelected(int index);
	}
}
