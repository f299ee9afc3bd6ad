/*
 * Forwards info and warning messages unchanged to android.util.Log under the caller's tag.
 */
package com.ixvario.yfz.android.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}
}
