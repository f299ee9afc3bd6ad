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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advertisement);
        advertisement_iv = (ImageView) findViewById(R.id.advertisement_iv);
        // Waits on a worker thread so the splash screen keeps drawing, then opens MainActivity.
        new LoadActivity().start();
    }
    
    // 停留3秒后进入主界面
    class LoadActivity extends Thread{
		
		public LoadActivity() {
			
		}
		
		public void run(){
			try {
				// An interrupt only cuts the three-second wait short; the main screen still opens.
				sleep(3000);
			} catch (InterruptedException e) {
			}
			Intent i = new Intent(AdvertisementActivity.this,MainActivity.class);
			startActivity(i);
			// Finishing here keeps this splash screen off the back stack.
			finish();
			}
		}
}
