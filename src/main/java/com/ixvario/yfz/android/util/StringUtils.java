/*
 * Tests strings for blankness by trimming them, so null counts as blank without throwing.
 */
package com.ixvario.yfz.android.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * True for null, "" and text of white space only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
