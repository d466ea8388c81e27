package com.miraria.mobiletool;

import java.math.BigDecimal;

/**
 * Formats numbers for display.
 */
public class FormatUtil {

	/**
	 * A byte count as B, KB, MB or GB with at most the given number of decimals, e.g. "1.234MB".
	 */
	public static String formatSize(long bytes, int decimals) {
		String[] units = {"B", "KB", "MB", "GB"};
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		BigDecimal value = new BigDecimal(size).setScale(decimals, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
		return value.toPlainString() + units[unit];
	}
}
