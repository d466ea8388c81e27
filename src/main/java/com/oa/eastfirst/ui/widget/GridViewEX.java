package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动容器里的网格：按全部内容的高度测量，自身不滚动。
 */
public class GridViewEX extends GridView {

	public GridViewEX(Context context) {
		super(context);
	}

	public GridViewEX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewEX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
