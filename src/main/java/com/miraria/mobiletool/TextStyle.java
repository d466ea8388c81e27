package com.miraria.mobiletool;

import android.graphics.Color;

/**
 * Text look of a desktop button label: white 14 with a shadow by default.
 */
public class TextStyle {

	public int textColor = Color.WHITE;
	/** Font size of the 480-wide layout, passed to Setting.RatioFont. */
	public int textSize = 14;
	public boolean shadow = true;
	public boolean underline = false;
	public boolean bold = false;

	public TextStyle() {
	}
}
