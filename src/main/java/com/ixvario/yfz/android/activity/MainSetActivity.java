/*
 * Settings screen that toggles a stored download flag, clears and measures the audio temp cache,
 * opens the about and feedback screens, and sets a sleep timer on the bound Player service.
 * onCreate wires every view, copies the "WIFI_DOWN" flag from the "wifi" preferences into
 * Configure.wifi_set, and binds the service. The connection callback stores the binder and shows
 * its sleep time. The sleep dialog buttons call that binder, so they rely on the binding having
 * completed. onResume recomputes the cache size each time the screen is shown, and onDestroy
 * releases the binding made in onCreate.
 */
package com.ixvario.yfz.android.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.yfz.android.AppConfigs;
import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.BaseActivity;
import com.ixvario.yfz.android.player.Player;
import com.ixvario.yfz.android.util.FileUtils;
import com.ixvario.yfz.android.util.StaticString;
import com.ixvario.yfz.android.util.TimeUtil;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.text.DecimalFormat;

public class MainSetActivity extends BaseActivity {

	public Boolean WIFI_DOWN = null;
	private ImageButton btnBack, btn_open, btn_close;
	private SharedPreferences preferences;
	private TextView about, feedback, del_file, time, file_size;
	private Button sleepBtn_15, sleepBtn_30, sleepBtn_45, sleepBtn_60,
			sleepBtn_90, sleepBtn_120, sleepBtn_cancel;

	/**
	 * Set only in onServiceConnected; every button in the sleep dialog goes through it.
	 */
	private Player.MPBinder binder;
	/* 临时文件 */
	private File audio_cacheFile_tmp = new File(
			AppConfigs.AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH);
	/**
	 * Binding callbacks. On connect, the service's IBinder is cast to Player.MPBinder and the time
	 * label shows the string the binder reports for its sleep time.
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (Player.MPBinder) service;
            if(binder != null)
			    time.setText(binder.getSleepTimeString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 载入设置界面布局 */
		setContentView(R.layout.mainset);
		/** 绑定wifi开关按钮 */
		btn_close = (ImageButton) findViewById(R.id.close);
		btn_open = (ImageButton) findViewById(R.id.open);
		del_file = (TextView) findViewById(R.id.clear_files);
		file_size = (TextView) findViewById(R.id.file_size);
		/* 清除文件 */
		del_file.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the temp cache directory, then recomputes the size so the label is
				// updated before the toast appears.
				FileUtils.deleteDir(audio_cacheFile_tmp);
				getFileLength();
				Toast.makeText(MainSetActivity.this, "清除缓存成功!", Toast.LENGTH_LONG)
						.show();

			}
		});
		// A missing key reads as true, so on first launch Configure.wifi_set is true and btn_open
		// is the visible button.
		preferences = getSharedPreferences("wifi", MODE_PRIVATE);
		if (preferences.getBoolean("WIFI_DOWN", true)) {
			Configure.wifi_set = true;
			btn_open.setVisibility(View.VISIBLE);
			btn_close.setVisibility(View.GONE);
		} else {
			Configure.wifi_set = false;
			btn_open.setVisibility(View.GONE);
			btn_close.setVisibility(View.VISIBLE);
		}
		/* 绑定音频播放服务 */
		Intent intent = new Intent(this, Player.class);
		// BIND_AUTO_CREATE creates the Player service if needed; the binder arrives later and
		// asynchronously, in conn.onServiceConnected.
		bindService(intent, conn, BIND_AUTO_CREATE);
		/* 禁止Wifi下载 */
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both toggles commit the flag synchronously, mirror it in Configure.wifi_set, and
				// swap which of the two buttons is visible, so exactly one is shown; btn_close
				// stores true and btn_open stores false.
				SharedPreferences.Editor editorInfo = preferences.edit();
				editorInfo.putBoolean("WIFI_DOWN", true);
				editorInfo.commit();
				Configure.wifi_set = true;
				btn_open.setVisibility(View.VISIBLE);
				btn_close.setVisibility(View.GONE);
			}
		});
		/* 允许下载 */
		btn_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editorInfo = preferences.edit();
				editorInfo.putBoolean("WIFI_DOWN", false);
				editorInfo.commit();
				Configure.wifi_set = false;
				btn_open.setVisibility(View.GONE);
				btn_close.setVisibility(View.VISIBLE);
			}
		});
		/* 回退按钮 */
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		about = (TextView) findViewById(R.id.about);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainSetActivity.this,
						AboutActivity.class);
				startActivity(intent);
			}
		});
		feedback = (TextView) findViewById(R.id.feedback);
		feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the feedback screen supplied by the feedback library.
				FeedbackAgent agent = new FeedbackAgent(MainSetActivity.this);
				agent.startFeedbackActivity();
			}
		});
		time = (TextView) findViewById(R.id.time);
		time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new dialog and new button references are built on every tap, and the sleepBtn
				// fields are reassigned each time.
				View view = LayoutInflater.from(MainSetActivity.this).inflate(
						R.layout.sleep_mode, null);
				final Dialog builder = new Dialog(MainSetActivity.this);
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
				builder.setContentView(view);
				builder.show();
				sleepBtn_15 = (Button) view.findViewById(R.id.sleep_15);
				sleepBtn_30 = (Button) view.findViewById(R.id.sleep_30);
				sleepBtn_45 = (Button) view.findViewById(R.id.sleep_45);
				sleepBtn_60 = (Button) view.findViewById(R.id.sleep_60);
				sleepBtn_90 = (Button) view.findViewById(R.id.sleep_90);
				sleepBtn_120 = (Button) view.findViewById(R.id.sleep_120);
				sleepBtn_cancel = (Button) view.findViewById(R.id.sleep_cancel);
				/* 15分钟以后定时停止 */
				sleepBtn_15.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 15 minutes is 900000 ms for the service, and dividing by 1000 gives 900
						// seconds for the label text; cancelSleep runs before sleepTime so an
						// earlier timer is cleared first.
						int sleepTime = 1000*60*15;
						binder.cancelSleep();
						binder.sleepTime(sleepTime);
						time.setText(TimeUtil.getStrFromNumeric(sleepTime/1000));
						builder.dismiss();
					}
				});
				/* 30 min 后定时停止 */
				sleepBtn_30.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 30 minutes is 1800000 ms, shown as 1800 seconds; the other buttons
						// follow the same cancel, set, label, dismiss order.
						int sleepTime = 1000*60*30;
						binder.cancelSleep();
						binder.sleepTime(sleepTime);
						time.setText(TimeUtil.getStrFromNumeric(sleepTime/1000));
						builder.dismiss();
					}
				});
				/* 45分钟后定时停止 */
				sleepBtn_45.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int sleepTime = 1000*60*45;
						binder.cancelSleep();
						binder.sleepTime(sleepTime);
						time.setText(TimeUtil.getStrFromNumeric(sleepTime/1000));
						builder.dismiss();
					}
				});
				/* 60分钟以后定时停止 */
				sleepBtn_60.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int sleepTime = 1000*60*60;
						binder.cancelSleep();
						binder.sleepTime(sleepTime);
						time.setText(TimeUtil.getStrFromNumeric(sleepTime/1000));
						builder.dismiss();
					}
				});
				/* 90分钟以后定时停止 */
				sleepBtn_90.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int sleepTime = 1000*60*90;
						binder.cancelSleep();
						binder.sleepTime(sleepTime);
						time.setText(TimeUtil.getStrFromNumeric(sleepTime/1000));
						builder.dismiss();
					}
				});
				/* 120分钟以后定时停止 */
				sleepBtn_120.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 120 minutes is 7200000 ms, well within int range.
						int sleepTime = 	1000*60*120;
						binder.cancelSleep();
						binder.sleepTime(sleepTime);
						time.setText(TimeUtil.getStrFromNumeric(sleepTime/1000));
						builder.dismiss();
					}
				});
				/* 取消 */
				sleepBtn_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When StaticString.SLEEPMODE_TIME is null, nothing happens and the dialog
						// stays open.
						if (StaticString.SLEEPMODE_TIME != null) {
							time.setText("未定时");
							binder.cancelSleep();
							builder.dismiss();
						}
					}
				});

			}
		});

	}

	// 计算并显示缓存大小
	public void getFileLength() {
		// The pattern rounds to at most two decimals and drops trailing zeros, so 3.456 shows as
		// 3.46MB and 2.0 shows as 2MB.
		DecimalFormat df = new DecimalFormat("0.##");
		double dFileSize = FileUtils.getDirSize(audio_cacheFile_tmp);
		file_size.setText(df.format(dFileSize) + "MB");

	}

	@Override
	public void onResume() {
		// Runs on every return to this screen, so the size stays current after coming back from
		// About or Feedback.
		getFileLength();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the bindService call in onCreate.
		unbindService(conn);
		super.onDestroy();
	}
}
