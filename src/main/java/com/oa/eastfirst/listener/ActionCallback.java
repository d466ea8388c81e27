/*
 * Declares a callback with one no-argument method that runs an action.
 */
package com.oa.eastfirst.listener;

public interface ActionCallback {
	void perform();
}
