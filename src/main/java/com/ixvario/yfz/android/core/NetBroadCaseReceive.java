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
		if (connectivityManager == null
				|| connectivityManager.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE).getState() == null) {
			return;
		}else {
			NetworkInfo.State mobile = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();

			NetworkInfo.State wifi = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();

			// States are compared by name; "CONNECTED" is NetworkInfo.State.CONNECTED.
			LogUtil.i(TAG, mobile.toString() + "    " + wifi.toString());
			// On wifi nothing changes and downloads continue.
			if (wifi.toString().equals("CONNECTED")) {
				LogUtil.i(TAG, "已切换到wifi环境");
			} else if (mobile.toString().equals("CONNECTED")) {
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
