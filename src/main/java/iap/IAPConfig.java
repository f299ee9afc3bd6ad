/*
 * Keeps the single-book purchase settings as mutable static fields shared across the whole
 * process. BuyActivity sets purchaseCode to QUERY_OK after a successful order.
 */
package iap;

/**
 * 单本购买相关配置，由assets/iap.conf和服务器的订单结果填写
 */
public class IAPConfig {
	/**
	 * purchaseCode的值：已购买
	 */
	public static final int QUERY_OK = 1;

	/**
	 * 购买状态，未购买时为0，只开放前五分之一的章节
	 */
	public static int purchaseCode = 0;

	public static String APPNAME; // 应用包名，服务器以此识别单本

	public static String BOOKNAME; // 书名

	public static String BUY; // 购买说明

	public static String MONEY; // 价格
}
