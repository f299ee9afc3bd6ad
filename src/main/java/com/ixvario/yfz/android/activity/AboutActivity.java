/*
 * Shows the about screen by inflating the about layout; it has no behaviour beyond setting that
 * content view.
 */
package com.ixvario.yfz.android.activity;

import android.os.Bundle;

import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.BaseActivity;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
