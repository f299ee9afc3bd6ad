/*
 * Static client for the audio-book server, built on afinal's FinalHttp. Each request method puts
 * its query values into AjaxParams and sends them to a NetInterface endpoint through doGet. doGet
 * parses the JSON reply into a ResponseEntity and passes it to the CallBack, or passes null when
 * anything fails. getDownLoadURL is the exception: it uses getSync, blocks the calling thread and
 * returns just the "url" field of modelData. This is why DownLoadService calls it from its worker
 * thread. All calls share one static FinalHttp instance.
 */
package com.ixvario.yfz.android.core;

import com.ixvario.yfz.android.core.entity.ResponseEntity;
import com.ixvario.yfz.android.core.net.CallBack;
import com.ixvario.yfz.android.core.net.NetInterface;
import com.ixvario.yfz.android.core.util.JsonUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RemoteService {

	/**
	 * Shared by every request in this class, including the blocking getSync call.
	 */
	private static FinalHttp http = new FinalHttp();

	/**
	 * A successful response is parsed into a ResponseEntity; a parse failure or a transport failure
	 * gives doFinish(null).
	 */
	private static void doGet(final String url, AjaxParams params,
			final CallBack callback) {
		http.get(url, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String jsonStr) {
				ResponseEntity responseEntity;
				// If doFinish itself throws, the catch below calls doFinish a second time, with
				// null.
				try {
					responseEntity = JsonUtil.jsonToObject(jsonStr,
							ResponseEntity.class);
					if (callback != null)
						callback.doFinish(responseEntity);
				} catch (Exception e) {
					if (callback != null)
						callback.doFinish(null);
					System.out.println("请求失败=" + url);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A transport failure also reaches the callback as doFinish(null), so callers
				// cannot tell it apart from a parse failure.
				super.onFailure(t, errorNo, strMsg);
				t.printStackTrace();
				if (callback != null)
					callback.doFinish(null);

			}
		});
	}


	/**
	 * Sends the same request as getAudioListByBIdNo.
	 */
	public static void getAudioListByBookId(String bIdNo, CallBack callback) {
		AjaxParams params = new AjaxParams();
		params.put("bIdNo", bIdNo);
		doGet(NetInterface.GET_AUDIOLIST_BY_BOOKID, params, callback);
	}

	/**
	 * Returns null when the reply cannot be parsed, has no modelData or has no "url". A non-string
	 * url gives null too, because the cast's ClassCastException is caught.
	 */
	public static String getDownLoadURL(String bIdNo, String audioId) {
		AjaxParams params = new AjaxParams();
		params.put("bIdNo", bIdNo);
		// A String argument resolves to String.valueOf(Object), so a null audioId is sent as the
		// text "null".
		params.put("audioId", String.valueOf(audioId));
		String jsonStr = (String) http.getSync(NetInterface.AUDIO_DOWNLOAD_URL,
				params);
		try {
			ResponseEntity responseEntity = JsonUtil.jsonToObject(jsonStr,
					ResponseEntity.class);
			if (responseEntity != null
					&& responseEntity.getModelData() != null) {
				return (String) responseEntity.getModelData().get("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Non-blocking form of getDownLoadURL. The callback gets the whole entity and must read
	 * modelData's "url" itself.
	 */
	public static void getAsyncDownLoadURL(String bIdNo, String audioId, CallBack callback) {
		AjaxParams params = new AjaxParams();
		params.put("bIdNo", bIdNo);
		params.put("audioId", String.valueOf(audioId));
		doGet(NetInterface.AUDIO_DOWNLOAD_URL, params, callback);
	}

	/**
	 * Both order calls send the same imei and appName pair, each to its own endpoint.
	 */
	public static void alipayOrder(String imei, String appName, CallBack callback) {
		AjaxParams params = new AjaxParams();
		params.put("imei", imei);
		params.put("appName", appName);
		doGet(NetInterface.DANBEN_ORDER, params, callback);
	}

	public static void danbenOrderCheck(String imei, String appName,
			CallBack callback) {
		AjaxParams params = new AjaxParams();
		params.put("imei", imei);
		params.put("appName", appName);
		doGet(NetInterface.DANBEN_ORDER_CHECK, params, callback);
	}

	/**
	 * An empty AjaxParams sends the request with no query values. getAd below does the same.
	 */
	public static void getSingleBookApps(CallBack callback) {
		AjaxParams params = new AjaxParams();
		doGet(NetInterface.DANBEN_APP_LIST, params, callback);
	}
	public static void getSingleBookAppByPkgName(String pkgName,CallBack callback){
		AjaxParams params = new AjaxParams();
		params.put("pkgName", pkgName);
		doGet(NetInterface.DANBEN_APP, params, callback);
	}

	public static void getBookByBIdNo(String bIdNo, CallBack callback) {
		AjaxParams params = new AjaxParams();
		params.put("bIdNo", bIdNo);
		doGet(NetInterface.BOOK_INFO, params, callback);
	}

	public static void getAudioListByBIdNo(String bIdNo, CallBack callback) {
		AjaxParams params = new AjaxParams();
		params.put("bIdNo", bIdNo);
		doGet(NetInterface.GET_AUDIOLIST_BY_BOOKID, params, callback);
	}

	public static void getAd(CallBack callback) {
		AjaxParams params = new AjaxParams();
		doGet(NetInterface.GET_AD, params, callback);
	}
}
