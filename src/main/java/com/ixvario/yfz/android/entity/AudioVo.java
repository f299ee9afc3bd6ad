/*
 * Persistent download record for one audio file: afinal's @Table maps it to table
 * ixvario_t_audiovo, and @Id makes audioId the primary key column. Fields are public and also
 * reachable through getters and setters, so writes can bypass the setters. It is Serializable.
 */
package com.ixvario.yfz.android.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "ixvario_t_audiovo")
public class AudioVo implements Serializable {
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -1315653501082856323L;

	public Integer downloadStatus;/* 下载状态  */
	
	/**
	 * Reading the public field directly can give null; getDownloadPercent turns that null into 0.
	 */
	public Integer downloadPercent;/*下载百分比*/
	
	public Integer vodEpgId;/*音频编号*/
	
	public String timeLength;/*时长*/
	
	public String fileLength;/*大小*/
	
	public String fileContent;//文件下载URL
	
	public String fileDescribe;//音频名称 
	
	public String fileLocation;//本地存放路径
	
	public String originalFileName;/* 源文件名称  */
	
	public String bookId;/* 音频所属图书id */
	
	/*sqlite table primary key*/
	@Id(column="audioId")
	public String audioId;//音频ID
	
	

	/**
	 * Unlike getDownloadPercent, returns the Integer as is, so the result can be null.
	 */
	public Integer getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(Integer downloadStatus) {
		this.downloadStatus = downloadStatus;
	}


	/**
	 * Returns int rather than Integer: after setDownloadPercent(null) this gives 0, and after
	 * setDownloadPercent(45) it gives 45.
	 */
	public int getDownloadPercent() {
		// 未设置时按 0 处理
		return this.downloadPercent == null ? 0 : this.downloadPercent;
	}

	public void setDownloadPercent(Integer downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	public Integer getVodEpgId() {
		return vodEpgId;
	}

	public void setVodEpgId(Integer vodEpgId) {
		this.vodEpgId = vodEpgId;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}

	public String getFileLength() {
		return fileLength;
	}

	public void setFileLength(String fileLength) {
		this.fileLength = fileLength;
	}

	public String getFileContent() {
		return fileContent;
	}

	public void setFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getFileDescribe() {
		return fileDescribe;
	}

	public void setFileDescribe(String fileDescribe) {
		this.fileDescribe = fileDescribe;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getAudioId() {
		return audioId;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	
}
