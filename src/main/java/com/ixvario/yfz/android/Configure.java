/*
 * Static flags read across screens; isManage switches book lists into selection mode.
 */
package com.ixvario.yfz.android;

public class Configure {
	public static boolean wifi_set=true;
	public static boolean isManage=false;//书籍列表操作
	//false,不是管理状态，true，是管理状态
}
