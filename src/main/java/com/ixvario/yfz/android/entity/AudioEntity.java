/*
 * Serializable bean holding one audio chapter's text fields, the book it belongs to and a download
 * status, each with a getter and setter. The four int constants at the end give the status values
 * 0 to 3.
 */
package com.ixvario.yfz.android.entity;

import java.io.Serializable;

/**
 * 单本App 独有的 音频实体
 */
public class AudioEntity implements Serializable {
	private String chapterIdNo;// 音频章节编号

	private String chapterNameCode;// 章节名称

	private String audioTypeNameCode;// 音频名称

	private String audioFileTimeLenNo;// 音频时长

	private String audioFileSizeNo;// 音频大小

	/**
	 * Held as a String, not a boolean, so any test of it is a string comparison.
	 */
	private String audioFree;// 是否免费

	private String BIdCode;/* 音频所属图书id */

	/**
	 * Integer and null until set; check for null or use equals before comparing with the int
	 * constants, since unboxing null throws NullPointerException.
	 */
	private Integer downloadStatus; /* 下载状态 */

	public String getChapterIdNo() {
		return chapterIdNo;
	}

	public void setChapterIdNo(String chapterIdNo) {
		this.chapterIdNo = chapterIdNo;
	}

	public String getChapterNameCode() {
		return chapterNameCode;
	}

	public void setChapterNameCode(String chapterNameCode) {
		this.chapterNameCode = chapterNameCode;
	}

	public String getAudioTypeNameCode() {
		return audioTypeNameCode;
	}

	public void setAudioTypeNameCode(String audioTypeNameCode) {
		this.audioTypeNameCode = audioTypeNameCode;
	}

	public String getAudioFileTimeLenNo() {
		return audioFileTimeLenNo;
	}

	public void setAudioFileTimeLenNo(String audioFileTimeLenNo) {
		this.audioFileTimeLenNo = audioFileTimeLenNo;
	}

	public String getAudioFileSizeNo() {
		return audioFileSizeNo;
	}

	public void setAudioFileSizeNo(String audioFileSizeNo) {
		this.audioFileSizeNo = audioFileSizeNo;
	}

	public String getBIdCode() {
		return BIdCode;
	}

	public void setBIdCode(String bIdCode) {
		BIdCode = bIdCode;
	}

	public Integer getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * Accepts any Integer; nothing here limits it to the constants 0 to 3.
	 */
	public void setDownloadStatus(Integer downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getAudioFree() {
		return audioFree;
	}

	public void setAudioFree(String audioFree) {
		this.audioFree = audioFree;
	}

	/**
	 * 音频Status常量
	 */

	public static final int download = 0; // 未下载

	public static final int loading = 1; // 下载中

	public static final int wait = 2; // 下载排队中

	public static final int local = 3; // 本地已下载

}
