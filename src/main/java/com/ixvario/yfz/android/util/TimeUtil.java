/*
 * Formats second counts as minutes and seconds, each padded to two digits.
 */
package com.ixvario.yfz.android.util;

/**
 * 时间格式工具类
 */
public class TimeUtil {

	/**
	 * Seconds as "mm:ss", e.g. 125 gives "02:05"; minutes go past 59, so 7200 gives "120:00".
	 */
	public static String getStrFromNumeric(long seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
