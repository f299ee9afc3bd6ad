/*
 * Base activity for the app's screens. On creation it hides the title bar and copies the stored
 * wifi-only download switch into Configure.wifi_set. When umengOpt is set in the constants file,
 * it reports each resume and pause to Umeng analytics.
 */
package com.ixvario.yfz.android.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.ixvario.yfz.android.Configure;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;

public class BaseActivity extends FinalActivity {
	private ProgressDialog mProgressDialog;
	private final String TAG = "BaseActivity";

	public final static String NOTIFICATION_DIALOG_REQUEST_SOURCE = "requestSource";

	public FinalHttp http = new FinalHttp();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before any content view is set, so subclasses call
		// setContentView after super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		SharedPreferences preferences = getSharedPreferences("wifi",
				Context.MODE_PRIVATE);
		// When the key is absent it defaults to true, so downloads need wifi until the user turns
		// the switch off.
		Configure.wifi_set = preferences.getBoolean("WIFI_DOWN", true);
	}


	@Override
	public void onResume() {
		if (Constants.getInstance().getUmengOpt())
			MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (Constants.getInstance().getUmengOpt())
			MobclickAgent.onPause(this);
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
