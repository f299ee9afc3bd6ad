/*
 * Shows an advertisement splash and then opens the main screen. onCreate inflates the layout and
 * starts a worker thread that sleeps three seconds, starts MainActivity and finishes this
 * activity. onDestroy interrupts that thread.
 */
package com.ixvario.yfz.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixvario.yfz.android.AppConfigs;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.BaseActivity;

import java.io.File;

public class AdvertisementActivity extends BaseActivity {
	private ImageView advertisement_iv;
	private File advertisement_cacheFile = new File(AppConfigs.AudioConfigs.ADVERTISEMENT_IMAGE_PATH+"ad_image.jpg");
	private Bitmap bitMap = null;
	private LoadActivity loadActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement);
        advertisement_iv = (ImageView) findViewById(R.id.advertisement_iv);
        // A new thread is made on each creation, so a recreated splash starts its own three second
        // wait.
        loadActivity = new LoadActivity();
        loadActivity.start();
    }

    @Override
    protected void onDestroy() {
        // Leaving or recreating the splash ends its wait, so only the live one opens the main
        // screen.
        loadActivity.interrupt();
        super.onDestroy();
    }
    
    // 停留3秒后进入主界面
    class LoadActivity extends Thread{
		
		public LoadActivity() {
			
		}
		
		/**
		 * The 3000 ms sleep runs off the main thread, so the splash stays responsive; only an
		 * uninterrupted sleep goes on to build the intent.
		 */
		public void run(){
			try {
				sleep(3000);
			} catch (InterruptedException e) {
				// The splash was left or recreated during the wait.
				return;
			}
			Intent i = new Intent(AdvertisementActivity.this,MainActivity.class);
			startActivity(i);
			finish();
			}
		}
}
