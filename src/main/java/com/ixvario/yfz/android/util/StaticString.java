/*
 * Holds one string constant, SLEEPMODE_TIME, whose value equals its own name.
 */
package com.ixvario.yfz.android.util;

/**
 * 静态字符串
 */
public class StaticString {
	public static final String SLEEPMODE_TIME = "SLEEPMODE_TIME"; // 定时关闭
}
