/*
 * Sets up app-wide state when the process starts. It keeps the running Application in a static
 * field and configures the Universal Image Loader singleton once for the whole app. Images use an
 * in-memory LRU cache sized from the heap limit and a 5 MiB disc cache with MD5 file names.
 */
package com.ixvario.yfz.android.core;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ApplicationController extends Application {

	public static final String TAG = "ApplicationController";

	private static ApplicationController sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance() returns this value, so it is null until this line has run.
		sInstance = this;

		// maxMemory is in bytes, so memClass is the heap limit in KiB; the memory cache, which
		// counts bytes, gets one eighth of it, e.g. a 64 MiB heap gives 65536 and 8 MiB.
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = (int) Math.min(memClass * 1024L / 8, Integer.MAX_VALUE);

		// Every display call that passes no options of its own caches the image both in memory and
		// on disc.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();
		// LIFO runs the most recently requested image first. Keeping one decoded size per URI
		// stops the memory cache from filling with resized copies of the same image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(cacheSize))
				.discCacheSize(5 * 1024 * 1024)
				.build();
		// Application.onCreate runs before any activity, so the loader is ready before any screen
		// asks for an image.
		ImageLoader.getInstance().init(config);
	}


	public static synchronized ApplicationController getInstance() {
			return sInstance;
	}

}
