/*
 * Draws a text span in a fixed color, with no underline by default, even though it extends
 * UnderlineSpan.
 */
package com.oa.eastfirst.listener;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderlineSpan extends UnderlineSpan {
	
	private int color ;
	
	/**
	 * The one-argument constructor leaves this false, giving colored text without an underline.
	 */
	private boolean underline = false ;

	public NoUnderlineSpan(int color) {
		this.color  = color ;
	}
	
	public NoUnderlineSpan(int color,boolean underline) {
		this.color  = color ;
		this.underline = underline ;
	}
	
	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setColor(color);
		paint.setUnderlineText(underline);
	}

	
	
}
