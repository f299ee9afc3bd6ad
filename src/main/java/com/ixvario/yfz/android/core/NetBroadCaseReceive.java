package com.ixvario.yfz.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.util.EnvironmentUtils;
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
			// The same reading as the player and the downloads use; it copes with a phone that
			// has no mobile radio or no wifi.
			int netStatus = EnvironmentUtils.getNetworkStatus(context);
			LogUtil.i(TAG, "netStatus=" + netStatus);
			// On wifi nothing changes and downloads continue.
			if (netStatus == EnvironmentUtils.WIFI_CONNECTED) {
				LogUtil.i(TAG, "已切换到wifi环境");
			} else if (netStatus == EnvironmentUtils.GPRS_CONNECTED) {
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
