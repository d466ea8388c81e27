/*
 * Holds a log tag, a debug switch, and SwitcherEntry, which pairs an int code with name and value
 * strings.
 */
package com.miraria.control;

public class SlipEffectSwitcher {
	public static final String TAG = "SlipEffectSwitcher";

	public static final boolean DEBUG = false;

	static public class SwitcherEntry {
		int code;
		String name;
		String value;

		public SwitcherEntry(int swipeType, String strK, String strV) {
			this.code = swipeType;
			this.name = strK;
			this.value = strV;
		}
	}
}
