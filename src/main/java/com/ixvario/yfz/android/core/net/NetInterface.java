/*
 * Holds service endpoint URLs as static strings, each formed by appending a path to ROOT during
 * class initialization.
 */
package com.ixvario.yfz.android.core.net;

public final class NetInterface {
	
    /**
     * Not final, but reassigning it later leaves every URL below unchanged, since they were
     * concatenated when the class was initialized.
     */
    public static String ROOT = "http://mobileapi.app.example/";

    public static String GET_AUDIOLIST_BY_BOOKID=ROOT+"book/getAudioListByBIdNo.json";
	
	//通过书籍ID获取书籍数据
	public static final String BOOK_INFO = ROOT + "book/getBookByBIdNo.json";
	
	//获取免费语音的下载URL
	public static String AUDIO_DOWNLOAD_URL=ROOT+"freebook/getAudioDownLoadUrl.json";
	
	//单本订单
	public static String DANBEN_ORDER=ROOT+"charge/danbenOrder.json";
	
	//单本订单校验
	public static String DANBEN_ORDER_CHECK=ROOT+"charge/danbenOrderCheck.json";
	
	//单本订单确认
	public static String DANBEN_ORDER_CONFIRM=ROOT+"charge/danbenOrderConfirm.json";
	
	//获取单本APP列表
	public static String DANBEN_APP_LIST=ROOT+"singleBook/getSingleBookApps.json";
	
	//根据包名获取单个APP数据
	public static String DANBEN_APP=ROOT+"singleBook/getSingleBookAppByPkgName.json";
	
	//获取广告数据
	public static String GET_AD = ROOT +"singleBook/getAd.json";
	
}
