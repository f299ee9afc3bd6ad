/*
 * Holds one entry of the book city list: an app's id, name, author, episode count, download and
 * icon addresses, and price as text. With Gson, JSON keys map straight to field names, so renaming
 * a field changes which key it reads. Being Serializable, an instance can travel as an Intent or
 * Bundle extra.
 */
package com.ixvario.yfz.android.entity;

import java.io.Serializable;

/**
 * 书城中的单本App实体
 */
public class AdminAppSingleBook implements Serializable {

	/**
	 * Boxed, so it stays null when the JSON lacks the key instead of turning into 0.
	 */
	private Integer appId; // App编号

	private String appName; // App名称

	private String authorName; // 作者姓名

	/**
	 * Also boxed; null means the count was not sent, which differs from zero episodes.
	 */
	private Integer setNumber; // 集数

	private String appUrl; // 下载地址

	private String picPath; // 图标地址

	/**
	 * Price as text, e.g. "2.00"; "0" means the book is free.
	 */
	private String bookPrice; // 价格

	public Integer getAppId() {
		return appId;
	}

	public void setAppId(Integer appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public Integer getSetNumber() {
		return setNumber;
	}

	public void setSetNumber(Integer setNumber) {
		this.setNumber = setNumber;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getBookPrice() {
		return bookPrice;
	}

	public void setBookPrice(String bookPrice) {
		this.bookPrice = bookPrice;
	}
}
