// Stand-in for the Umeng share SDK (not served by any registry): the Laiwang platforms, which
// cannot be reached here.
package com.umeng.socialize.controller;

import android.content.Context;

public class UMLWService {

	public static UMLWHandler supportLWPlatform(Context context, String appToken, String secretId,
			String targetUrl) {
		return new UMLWHandler();
	}

	public static UMLWHandler supportLWDynamicPlatform(Context context, String appToken,
			String secretId, String targetUrl) {
		return new UMLWHandler();
	}
}
