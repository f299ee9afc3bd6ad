package com.ixvario.yfz.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.util.LogUtil;

/**
 * Stops downloads when connectivity moves away from wifi, following the wifi-only setting.
 */
public class NetBroadCaseReceive extends BroadcastReceiver {

	private final String TAG = "NetBroadCaseReceive";
	private ConnectivityManager connectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return;
		}else {
			// A phone without a mobile radio, or without wifi, has no info for that type.
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;

			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;

			// States are compared by name; "CONNECTED" is NetworkInfo.State.CONNECTED.
			LogUtil.i(TAG, mobile + "    " + wifi);
			// On wifi nothing changes and downloads continue.
			if (String.valueOf(wifi).equals("CONNECTED")) {
				LogUtil.i(TAG, "已切换到wifi环境");
			} else if (String.valueOf(mobile).equals("CONNECTED")) {
				// On mobile data downloads stop only when wifi-only is set.
				if (Configure.wifi_set) {
					DownLoadService.stop();
				}
			} else {
				// With neither network connected the whole queue is dropped.
				DownLoadService.stop();
			}
		}

	}
}
