/*
 * Turns an ordinary View.OnClickListener into a clickable text span, so a tap on the spanned text
 * is passed to that listener along with the widget.
 */
package com.oa.eastfirst.listener;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字，点击时转交给传入的监听器
 */
public class ClickListenerSpan extends ClickableSpan implements View.OnClickListener {
	
	/**
	 * Must not be null, because onClick calls it without a check.
	 */
	private final View.OnClickListener listener;

	public ClickListenerSpan(View.OnClickListener listener) {
		this.listener = listener;
	}


	@Override
	public void onClick(View widget) {
		listener.onClick(widget);
	}

}
