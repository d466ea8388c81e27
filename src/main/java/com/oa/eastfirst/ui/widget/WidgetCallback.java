/*
 * Declares callbacks for starting a widget, handling key codes and reporting state.
 */
package com.oa.eastfirst.ui.widget;

public interface WidgetCallback {
	void onStart();
	
	boolean onKeyEvent(int key);

	int getState();
}
