/*
 * Callback with one method for each swipe direction: left, right, up and down.
 */
package com.miraria.control;

public interface SwipeCallback
{
	public abstract void onSwipeLeft();

	public abstract void onSwipeRight();

	public abstract void onSwipeUp();

	public abstract void onSwipeDown();
}
