// Stand-in for the Umeng share SDK (not served by any registry): the Yixin platform, which cannot
// be reached here.
package com.umeng.socialize.controller;

import android.content.Context;

public class UMYXHandler {

	public UMYXHandler(Context context, String appId) {
	}

	public UMYXHandler(Context context, String appId, boolean circle) {
	}

	public void addToSocialSDK() {
	}
}
