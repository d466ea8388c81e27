package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 竖直滚动的文字条：先调 next() 设置向上滚动的动画，再 setText() 换成下一条。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private static final int ANIM_DURATION = 300;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine(true);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		return textView;
	}

	/**
	 * 新的一条从下方进入，旧的一条从上方移出。
	 */
	public void next() {
		setInAnimation(createAnimation(1f, 0f));
		setOutAnimation(createAnimation(0f, -1f));
	}

	private Animation createAnimation(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(ANIM_DURATION);
		animation.setFillAfter(true);
		return animation;
	}
}
