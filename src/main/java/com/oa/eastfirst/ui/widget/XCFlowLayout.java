/*
 * Places children left to right and starts a new row when the next child would not fit. Each row
 * is as tall as its tallest child plus margins. onMeasure sizes the layout from these rows and
 * caps the height at about two rows. onLayout splits the rows again against the final width,
 * stores them in lineViews and lineHeights, and positions each child from the top-left corner.
 * Children must carry MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.oa.eastfirst.common.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局:子View按行排列,一行放不下时换行
 */
public class XCFlowLayout extends ViewGroup {

	public XCFlowLayout(Context context) {
		this(context,null);
	}

	public XCFlowLayout(Context context, AttributeSet set) {
		this(context,set, 0);
	}

	public XCFlowLayout(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}
	/**
	 *XCFlowLayout宽高测量的过程,测得一个值,将值传给setMeasuredDimension方法
	 *setMeasuredDimension方法去设置宽高
     *必须在onMeasure方法内调用,否则会crash
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);//1.获取XCFlowLayout宽度
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);//	2.获取XCFlowLayout高度
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		MeasureSpec.getMode(heightMeasureSpec);//3.获取XCFlowLayout子View
		int count = getChildCount();//4.XCFlowLayout宽高
		int lineHeight=0;
		int width = 0;
		int maxWidth=0;
		int height = 0;//5.宽度模式为MeasureSpec.EXACTLY时取测量宽度,否则取最宽一行的宽度;
        //高度为各行高度之和,但不超过末行行高的两倍再加一段间距
        int cWidth=0;
        int cHeight=0;

		for (int i = 0; i <count; i++) {
			View child = getChildAt(i);//(1).测量每个子View
			measureChild(child, widthMeasureSpec, heightMeasureSpec);//(2)获取子View宽高
			// Children need MarginLayoutParams. generateLayoutParams supplies them for inflated
			// children; other types are converted when the child is added.
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;//(3)计算每个子View宽高总和

            Log.e("tag",width+cWidth+" "+sizeWidth);

			// Starts a new row when the next child would pass a point 20 px short of the given
			// width. For example, with width 300 and children 120 wide, the third child (360 >
			// 280) opens a second row, so maxWidth is 240.
			if (width + cWidth>sizeWidth-20) {
				maxWidth = Math.max(maxWidth, width);
				height += lineHeight;
				width = cWidth;
				lineHeight = cHeight;
			}
			else{
				width += cWidth;
				lineHeight=Math.max(lineHeight,cHeight);
			}
			// height holds only finished rows, so the open row is added when the last child is
			// reached.
			if(i==count-1){
				maxWidth = Math.max(maxWidth, width);
				height+=lineHeight;
			}

		}
		// The cap is based on the last row's height. For example, with 40 px rows and 10 dp = 20
		// px, the height stops at 100 px before the 5 dp is added.
		int maxHeight=lineHeight*2+AppContext.dpToPx(10);
		if(sizeHeight>maxHeight){
			sizeHeight=maxHeight;
		}
		if(height>maxHeight){
			height=maxHeight;
		}
		height+=AppContext.dpToPx(5);
		Log.e("tag","lineHeight====>"+lineHeight+" "+height+"  "+sizeHeight);
		// Only an EXACTLY width is taken as given; other modes shrink to the widest row. The
		// height comes from the rows alone. With no children the height is just 5 dp.
		setMeasuredDimension((modeWidth==MeasureSpec.EXACTLY)?sizeWidth:maxWidth,height);
	}
	
	private List<List<View>> lineViews = new ArrayList<List<View>>();//每一行的View 容器  用于存view
	private List<Integer> lineHeights = new ArrayList<Integer>();//记录每行的高度 容器    用于存行高
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The rows are rebuilt on every layout pass, so the two lists always describe the latest
		// layout.
		lineViews.clear();
		lineHeights.clear();
		int flowLayoutWidth = getWidth();//获取XCFlowLayout的宽度
		int lineWidth = 0;//每行的width  等于此行每个View的宽度累加
		int lineHeight = 0;//每行的height  等于此行中行高最大的height
		List<View> lineViewList = new ArrayList<View>();//当前行的View容器
	    int childCount = getChildCount();//获取XCFlowLayout子View数量
	    //遍历所有的childView
		for (int i = 0; i < childCount; i++) {//获取每个子View
			View childView = getChildAt(i);
			MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
			int childViewMeasuredWidth = childView.getMeasuredWidth();//子View的测量宽度
			int childViewMeasuredHeight = childView.getMeasuredHeight();//子View的测量高度
			// Unlike onMeasure, this wraps at the full width with no 20 px reserve. GONE children
			// still count toward the row width here.
			if (childViewMeasuredWidth + lineWidth + layoutParams.leftMargin + layoutParams.rightMargin > flowLayoutWidth) {//1.每行的width要小于等于XCFlowLayout的总宽度
				lineHeights.add(lineHeight);//2.换行  存储此行高
				lineViews.add(lineViewList);//3.换行  存储此 行 View集合  '分拣区'
				lineWidth = 0;//重置各个变量
				lineHeight = childViewMeasuredHeight + layoutParams.topMargin + layoutParams.bottomMargin;//计算下层lineHeight
				lineViewList = new ArrayList<View>();
			}
			lineWidth += childViewMeasuredWidth + layoutParams.leftMargin + layoutParams.rightMargin;
			lineHeight = Math.max(lineHeight, childViewMeasuredHeight + layoutParams.topMargin + layoutParams.bottomMargin);
			lineViewList.add(childView);//5.添加到此行View容器
		}//6.存储最后一行(循环中最后一行没有存)
		// The open row is stored after the loop, so an empty layout still records one row of
		// height 0.
		lineHeights.add(lineHeight);
		lineViews.add(lineViewList);
		//至此，所有的分行目标、高度等都记录在lineHeights，lineViews容器中。
		int curHeight = 0;
		for (int i = 0, size = lineViews.size(); i < size; i++) {
			List<View> viewList = lineViews.get(i);
			int sampleLineHeight = lineHeights.get(i);
			int leftWidth = 0;
			for (int j = 0; j < viewList.size(); j++) {
				View childView = viewList.get(j);
				// GONE children are skipped when placing, but they stay in the row lists.
				if (childView.getVisibility() == View.GONE)
					continue;
				MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
				// Positions start at x = 0 and y = 0 inside this layout, offset only by each
				// child's left and top margins. The layout's padding is not applied.
				int morRealLeftWidth = leftWidth + layoutParams.leftMargin;
				int curRealHeight = curHeight + layoutParams.topMargin;
				childView.layout(morRealLeftWidth, curRealHeight, morRealLeftWidth + childView.getMeasuredWidth(), curRealHeight + childView.getMeasuredHeight());
				leftWidth += childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
			}
			// Each row starts below the full height of the previous row, which is its tallest
			// child plus margins.
			curHeight += sampleLineHeight;
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
