/*
 * Serializable bean for one book record: 23 private String fields, each with a plain getter and
 * setter that does no validation or conversion. The click, vote, download and purchase counts, the
 * score, the price and the shelf date are all stored as text, so any numeric or date use needs
 * parsing outside this class.
 */
package com.ixvario.yfz.android.entity;

import java.io.Serializable;

/**
 * 单本App特有的书籍实体类
 */
public class BookEntity implements Serializable {

	/**
	 * Field names start with uppercase B while setter parameters start with lowercase b, so a
	 * setter such as setBIdNo can write BIdNo = bIdNo without this and still assign the field.
	 */
	private String BIdNo; // 图书编号

	private String BNameCode; // 图书名称

	private String BStateCode; // 完结状态

	private String BAuthorNameCode; // 作者姓名

	private String BSimpleDescrCode; // 图书简介

	private String BImageCode; // 图书封面

	private String BAnnouncerNameCode; // 播音员姓名

	private String BAuthorSimpleDescrCode; // 作者简介

	private String BAnnouncerSimpleDescrCode; // 播音员简介

	/**
	 * Kept as the text the setter receives; no date format is enforced here.
	 */
	private String BAddDate;/* 上架时间  */

	/**
	 * The click counters are Strings, so summing them means parsing first: Integer.parseInt("12")
	 * + Integer.parseInt("3") is 15, while "12" + "3" concatenates to "123". parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String BDayClick;/* 日点击量  */

	private String BWeekClick;/* 周点击量  */

	private String BMonthClick;/* 月点击量  */

	private String BHotNo; /* 热点程度 */
	
	/**
	 * Stored as a String like the counters, so a score such as "4.5" needs Double.parseDouble
	 * rather than Integer.parseInt.
	 */
	private String BCriticalNo;/* 书评分数 */

	private String BVoteNo; /* 投票数量 */

	private String BAudioTimeScaleNo; /* 音频总时长 */

	/**
	 * Price is also text; any numeric comparison or amount must be parsed from it, and null means
	 * it was never set.
	 */
	private String BPriceNo; /* 图书价格   */

	private String BDownTimes; /* 下载次数 */

	private String BBoughtTimes; /* 购买次数 */

	private String BBooktypeCode; /* 图书归类标识 */

	private String BAudioDownNo; /* 音频下载权限 */

	private String BPTypeNo;  /* 图书分类 */

	
	/**
	 * Every getter in this class returns the field as stored, which is null until its setter runs.
	 */
	public String getBIdNo() {
		return BIdNo;
	}

	public void setBIdNo(String bIdNo) {
		BIdNo = bIdNo;
	}

	public String getBNameCode() {
		return BNameCode;
	}

	public void setBNameCode(String bNameCode) {
		BNameCode = bNameCode;
	}

	public String getBStateCode() {
		return BStateCode;
	}

	public void setBStateCode(String bStateCode) {
		BStateCode = bStateCode;
	}

	public String getBAuthorNameCode() {
		return BAuthorNameCode;
	}

	public void setBAuthorNameCode(String bAuthorNameCode) {
		BAuthorNameCode = bAuthorNameCode;
	}

	public String getBSimpleDescrCode() {
		return BSimpleDescrCode;
	}

	public void setBSimpleDescrCode(String bSimpleDescrCode) {
		BSimpleDescrCode = bSimpleDescrCode;
	}

	public String getBImageCode() {
		return BImageCode;
	}

	public void setBImageCode(String bImageCode) {
		BImageCode = bImageCode;
	}

	public String getBAnnouncerNameCode() {
		return BAnnouncerNameCode;
	}

	public void setBAnnouncerNameCode(String bAnnouncerNameCode) {
		BAnnouncerNameCode = bAnnouncerNameCode;
	}

	public String getBAuthorSimpleDescrCode() {
		return BAuthorSimpleDescrCode;
	}

	public void setBAuthorSimpleDescrCode(String bAuthorSimpleDescrCode) {
		BAuthorSimpleDescrCode = bAuthorSimpleDescrCode;
	}

	public String getBAnnouncerSimpleDescrCode() {
		return BAnnouncerSimpleDescrCode;
	}

	public void setBAnnouncerSimpleDescrCode(String bAnnouncerSimpleDescrCode) {
		BAnnouncerSimpleDescrCode = bAnnouncerSimpleDescrCode;
	}

	public String getBAddDate() {
		return BAddDate;
	}

	/**
	 * Some setters write through this and some do not; both forms assign the same field, because
	 * the parameter name differs in case.
	 */
	public void setBAddDate(String bAddDate) {
		this.BAddDate = bAddDate;
	}

	public String getBDayClick() {
		return BDayClick;
	}

	public void setBDayClick(String bDayClick) {
		this.BDayClick = bDayClick;
	}

	public String getBWeekClick() {
		return BWeekClick;
	}

	public void setBWeekClick(String bWeekClick) {
		this.BWeekClick = bWeekClick;
	}

	public String getBMonthClick() {
		return BMonthClick;
	}

	public void setBMonthClick(String bMonthClick) {
		this.BMonthClick = bMonthClick;
	}

	public String getBHotNo() {
		return BHotNo;
	}

	public void setBHotNo(String bHotNo) {
		this.BHotNo = bHotNo;
	}

	public String getBCriticalNo() {
		return BCriticalNo;
	}

	public void setBCriticalNo(String bCriticalNo) {
		this.BCriticalNo = bCriticalNo;
	}

	public String getBVoteNo() {
		return BVoteNo;
	}

	public void setBVoteNo(String bVoteNo) {
		this.BVoteNo = bVoteNo;
	}

	public String getBAudioTimeScaleNo() {
		return BAudioTimeScaleNo;
	}

	public void setBAudioTimeScaleNo(String bAudioTimeScaleNo) {
		this.BAudioTimeScaleNo = bAudioTimeScaleNo;
	}

	public String getBPriceNo() {
		return BPriceNo;
	}

	public void setBPriceNo(String bPriceNo) {
		BPriceNo = bPriceNo;
	}

	public String getBDownTimes() {
		return BDownTimes;
	}

	public void setBDownTimes(String bDownTimes) {
		this.BDownTimes = bDownTimes;
	}

	public String getBBoughtTimes() {
		return BBoughtTimes;
	}

	public void setBBoughtTimes(String bBoughtTimes) {
		this.BBoughtTimes = bBoughtTimes;
	}

	public String getBBooktypeCode() {
		return BBooktypeCode;
	}

	public void setBBooktypeCode(String bBooktypeCode) {
		this.BBooktypeCode = bBooktypeCode;
	}

	public String getBAudioDownNo() {
		return BAudioDownNo;
	}

	public void setBAudioDownNo(String bAudioDownNo) {
		this.BAudioDownNo = bAudioDownNo;
	}

	public String getBPTypeNo() {
		return BPTypeNo;
	}

	/**
	 * Like every setter here, takes null or any text without checks and stores it as given.
	 */
	public void setBPTypeNo(String bPTypeNo) {
		this.BPTypeNo = bPTypeNo;
	}

}
