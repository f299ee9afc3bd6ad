// Stand-in for the Youmi spot (interstitial) ad SDK (not served by any registry): no ad is
// fetched; showSpotAds only marks an ad as showing, and disMiss hides it.
package net.youmi.android.spot;

import android.content.Context;
import android.util.Log;

public class SpotManager {
	private static SpotManager instance;
	private boolean showing;

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	public void loadSpotAds() {
	}

	public void showSpotAds(Context context) {
		showing = true;
		Log.i("SpotManager", "showSpotAds");
	}

	/** Returns whether an ad was showing, and hides it. */
	public boolean disMiss() {
		boolean wasShowing = showing;
		showing = false;
		return wasShowing;
	}
}
