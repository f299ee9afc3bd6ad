package com.ixvario.yfz.android.core.net;

import com.ixvario.yfz.android.util.LogUtil;
import com.ixvario.yfz.android.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class URLFactory {

	/**
	 * 返回请求所用的参数集合，目前原样返回
	 * @param params
	 * @return
	 */
	public static HashMap<String, String> getParamMap(HashMap<String, String> params){
		return params;
	}
	
	/**
	 * 
	 * @Title: getUrlString
	 * @Description: 根据url和参数map集合拼装出urlString  FOR GET请求
	 * @param urlString 没有处理前的url
	 * @param params 参数集合
	 * @return String 拼装出的urlString，url为空时返回null
	 */
	public static String getUrlString(String urlString,HashMap<String, String> params){
		// A blank url yields null, not an empty string.
		if(StringUtils.isBlank(urlString)){
			return null;
		}
		params = getParamMap(params);
		// Null or empty params return the url unchanged, with no "?" appended.
		if(params==null||params.size()==0){
			return urlString;
		}
		String param = "";
		int i = 0;
		// Pair order follows HashMap iteration, not insertion order; values are URL-encoded as
		// UTF-8, and a null value is appended as the text null.
		Iterator<String> iter = params.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			String value = params.get(key);
			try {
				value = URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				LogUtil.w("URLFactory", "UTF-8 is missing", e);
			}
			param+=key+ "=" + value;
		    // "&" goes only between pairs: two entries give k1=v1&k2=v2.
		    if(i < params.size() - 1){
		        param += "&";
		    }
		    i++;
		}
		urlString+= "?"+param;
		return urlString;
	}
	
	/**
	 * 
	 * @Title: getUrl
	 * @Description: 获取最终的URL  FOR GET 请求
	 * @param urlString 没有处理前的url
	 * @param params 参数封装集合
	 * @return URL
	 */
	public static URL getUrl(String urlString,HashMap<String, String> params){
		if(StringUtils.isBlank(urlString)){
			return null;
		}
		try {
			return new URL(getUrlString(urlString, params));
		} catch (MalformedURLException e) {
			LogUtil.w("URLFactory","conver urlString to URL Error",e);
		}
		return null;
	}
	
	
}
