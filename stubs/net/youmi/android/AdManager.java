// Stand-in for the Youmi ad SDK (not served by any registry): no ad service is reached, so its
// settings do nothing.
package net.youmi.android;

import android.content.Context;

public class AdManager {
	private static AdManager instance;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appKey, boolean testMode) {
	}

	public void setEnableDebugLog(boolean debugLog) {
	}

	public void setUserDataCollect(boolean userDataCollect) {
	}
}
