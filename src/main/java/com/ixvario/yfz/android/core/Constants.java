/*
 * Lazily created singleton that loads /constants.properties from the classpath when it is
 * constructed and offers typed getters over it. A String getter returns null for a missing key.
 * Boolean getters use Boolean.parseBoolean, so a missing or non-"true" value reads as false. Int
 * getters throw NumberFormatException when the key is missing or not a number.
 */
package com.ixvario.yfz.android.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.locks.ReentrantLock;

public class Constants {
	
	private static Properties props = null;
	
	private static  Constants constants = null ;
	
	public static ReentrantLock lock = new ReentrantLock();
	
	/**
	 * The method is synchronized, so threads racing on the first call still construct, and load
	 * the file, only once.
	 */
	public static synchronized Constants getInstance() {
		
		if(constants != null){
			return constants ; 
		}
		constants = new Constants() ;
		return constants ;
	}
	
	private Constants (){
		init() ;
	}
	
	/**
	 * Replaces props, so calling it again reloads the file; a missing file or an IOException leaves
	 * props empty and every getter sees missing keys.
	 */
	public void init(){
		props = new Properties() ;
		try (InputStream in = getClass().getResourceAsStream("/constants.properties")) {
			if (in != null) {
				props.load(in);
			}
		} catch (IOException e) {
		}
	}
	
	/**
	 * Returns null when the key is absent.
	 */
	public String getPropertites(String propName){
		return props.getProperty(propName) ;
	}
	
	/**
	 * Boolean.parseBoolean never throws, so a missing key simply gives false.
	 */
	public boolean isDebug(){
		boolean  isDebug = false ;
		try {
			isDebug = Boolean.parseBoolean(props.getProperty("debug")) ;
		} catch (Exception e) {
		}
		return isDebug ;
	}

	public String getOs(){
		return props.getProperty("os");
	}
	
	public String getAppType(){
		return props.getProperty("appType") ;
	}
	
	public String getProduct(){
		return props.getProperty("product") ;
	}
	
	public String getAgencyId(){
		return props.getProperty("agencyId") ;
	}
	
	public String getAgencyKey(){
		return props.getProperty("agencyKey") ;
	}
	
	public boolean getEncrypOpt(){
		return Boolean.parseBoolean(props.getProperty("encrypOpt")) ;
	}
	
	/**
	 * Integer.parseInt(null) throws NumberFormatException, so the key must be present in the file.
	 */
	public int getNetConnectTimeOut(){
		return Integer.parseInt(props.getProperty("netConnectTimeOut")) ;
	}
	
	public int getNetReadTimeOut(){
		return Integer.parseInt(props.getProperty("netReadTimeOut")) ;
	}
	
	public String getUResourceType(){
		return props.getProperty("uResourceType");
	}
	
	public String getAudioClickID(){
		return props.getProperty("audioClick");
	}
	
	public String getAudioDownloadID(){
		return props.getProperty("audioDownload");
	}
	
	public boolean getUmengOpt(){
		return Boolean.parseBoolean(props.getProperty("umengOpt")) ;
	}
	
}
