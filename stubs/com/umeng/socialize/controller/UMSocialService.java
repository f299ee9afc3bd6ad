// Stand-in for the Umeng share SDK (not served by any registry). No share platform can be reached
// here, so openShare hands the text and image on to Android's own share chooser (ACTION_SEND);
// the platform settings do nothing.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage shareMedia) {
		this.shareMedia = shareMedia;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		if (shareMedia != null) {
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://"
					+ activity.getPackageName() + "/" + shareMedia.getResId()));
		}
		activity.startActivity(Intent.createChooser(send, null));
	}

	public static class SocializeConfig {

		public void setPlatformOrder(SHARE_MEDIA... platforms) {
		}

		public WXHandler supportWXPlatform(Context context, String appId, String targetUrl) {
			return new WXHandler();
		}

		public WXHandler supportWXCirclePlatform(Context context, String appId, String targetUrl) {
			return new WXHandler();
		}

		public void supportQQPlatform(Activity activity, boolean useQQZone, String targetUrl) {
		}
	}

	public static class WXHandler {

		public void setWXTitle(String title) {
		}

		public void setCircleTitle(String title) {
		}
	}
}
