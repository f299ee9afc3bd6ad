/*
 * Share screen that configures a social sharing controller and opens its share panel with a fixed
 * text, a target URL and a QR code image. onCreate loads the layout, finds the views, attaches the
 * click listeners and registers the WeChat and WeChat Moments platforms, then sets the order of
 * platforms in the panel. The remaining helpers register QQ, Yixin and Laiwang platforms, using
 * the same target URL and, where a title is set, the same title text.
 */
package com.ixvario.yfz.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMLWHandler;
import com.umeng.socialize.controller.UMLWService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMYXHandler;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity {

	private final String laiwang_appToken = "YOUR_LAIWANG_APP_TOKEN";
	private final String laiwang_secretId = "YOUR_LAIWANG_SECRET_ID";
	private final String wx_appId = "YOUR_WX_APP_ID";
	private final String yx_appId = "YOUR_YX_APP_ID";
	private final String targetUrl = "http://m.share-site.example";
	private final String shareContent = "道听途说单本系列上线啦！聆听名家大作，书香一路同行！欢迎听友们踊跃下载！";
	private ImageButton back_btn;
	private ImageView other_share;
	private final String from = "道听途说";

	/**
	 * Single controller shared by every method here; all share settings and the panel itself go
	 * through it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		initView();
		initData();
		setListener();
		addWXPlatform();
		// 设置分享平台的顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.SINA);

	}

	public void initView() {
		back_btn = (ImageButton) findViewById(R.id.share_btnBack);
		other_share = (ImageView) findViewById(R.id.other_share);
	}

	public void initData() {
	}

	public void setListener() {
		/* 返回上一层 */
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/* 新浪、qq微博等分享 */
		other_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Content and media are set again on each tap before openShare. The text is
				// shareContent with targetUrl appended directly, with no separator.
				mController.setShareContent(shareContent + targetUrl);
				mController.setShareMedia(new UMImage(ShareActivity.this,
						R.drawable.qrcode));
				mController.openShare(ShareActivity.this, false);
			}
		});

	}

	/**
	 * Both WeChat entries use the same app id and target URL, and the title is the same text as
	 * shareContent.
	 */
	private void addWXPlatform() {
		// 添加微信平台
		mController.getConfig()
				.supportWXPlatform(this, wx_appId, targetUrl)
				.setWXTitle(
						"道听途说单本系列上线啦！聆听名家大作，书香一路同行！欢迎听友们踊跃下载！");
		// 支持微信朋友圈
		mController.getConfig()
				.supportWXCirclePlatform(this, wx_appId, targetUrl)
				.setCircleTitle(
						"道听途说单本系列上线啦！聆听名家大作，书香一路同行！欢迎听友们踊跃下载！");

	}

	private void addQQPlatform() {

		// Registers QQ with targetUrl as the link.
		mController.getConfig().supportQQPlatform(this, false, targetUrl);

	}

	private void addYXPlatform() {
		// 添加易信平台
		UMYXHandler yixinHandler = new UMYXHandler(ShareActivity.this, yx_appId);
		// Each handler takes effect only after addToSocialSDK. Going by the comments, the handler
		// built with true is the circle variant.
		yixinHandler.addToSocialSDK();

		// 支持易信朋友圈
		UMYXHandler yxCircleHandler = new UMYXHandler(ShareActivity.this,
				yx_appId, true);
		yxCircleHandler.addToSocialSDK();

	}

	private void addLaiWang() {
		/**
		 * 添加来往图文分享
		 */
		// 图标使用友盟默认图标
		UMLWHandler umlwDynamicHandler = UMLWService.supportLWPlatform(this,
				laiwang_appToken, laiwang_secretId, targetUrl);
		// The image-text and dynamic Laiwang handlers get the same title and the same source
		// label, from.
		umlwDynamicHandler
				.setTitle("道听途说单本系列上线啦！聆听名家大作，书香一路同行！欢迎听友们踊跃下载！");
		umlwDynamicHandler.setMessageFrom(from);

		/**
		 * 添加来往动态分享
		 */
		// 图标使用友盟默认图标
		UMLWHandler umlwHandler = UMLWService.supportLWDynamicPlatform(this,
				laiwang_appToken, laiwang_secretId, targetUrl);
		umlwHandler.setTitle("道听途说单本系列上线啦！聆听名家大作，书香一路同行！欢迎听友们踊跃下载！");
		umlwHandler.setMessageFrom(from);

	}

}
