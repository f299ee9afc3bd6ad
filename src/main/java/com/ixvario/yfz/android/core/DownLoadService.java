/*
 * Downloads audio chapters one after another on a single worker thread, taking them in order from
 * the static downloadList. Each chapter streams into a temp file and resumes from that file's
 * length. When it finishes, the temp file is encrypted into the per-book download directory.
 * Progress, success, failure and stop are posted as Messages to the static handler. Bound clients
 * use MyBinder to queue or remove chapters and to install the handler through update(). The static
 * stop flag, currentAudio and percent are shared between the worker, the binder and the UI.
 * Messages sent before update() has run reach a handler that handles none of them.
 */
package com.ixvario.yfz.android.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.ixvario.yfz.android.AppConfigs.AudioConfigs;
import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.entity.AudioEntity;
import com.ixvario.yfz.android.util.EnvironmentUtils;
import com.ixvario.yfz.android.util.FileEncryptAndDecrypt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class DownLoadService extends Service {
	/**
	 * Message codes for the handler. It reports onStart to the callback as onLoading with 0
	 * percent.
	 */
	private static final int onStart = 0;
	private static final int onLoading = 1;
	private static final int onSuccess = 2;
	private static final int onFailure = 3;
	private static final int onStop = 4;
	private long time;
	/**
	 * Set from other threads and checked after every buffer read, so a stop takes effect within
	 * one 1024-byte chunk.
	 */
	private static volatile boolean stop;
	/**
	 * The handler reads this when an onLoading message is handled, rather than the value at the
	 * time it was sent.
	 */
	public static int percent;

	private static Handler handler = new Handler();
	public static AudioEntity currentAudio;
	/**
	 * Queue of pending chapters; the head is the one being downloaded. Items leave it on success,
	 * on failure or when already downloaded. The UI and the worker change it from their own
	 * threads, so each walk over it sees a snapshot.
	 */
	public static List<AudioEntity> downloadList = new CopyOnWriteArrayList<AudioEntity>();

	@Override
	public IBinder onBind(Intent intent) {
		return new MyBinder();
	}

	/**
	 * Being single-threaded, the executor runs at most one download loop at a time.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private FutureTask future;

	private Runnable downloadRunnable = new Runnable() {

		@Override
		public void run() {
			// The head is read again on every pass, so items added while the loop runs are picked
			// up without another start().
			while (DownLoadService.downloadList.size() > 0) {
				currentAudio = DownLoadService.downloadList.get(0);
				new File(AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH).mkdirs();
				new File(AudioConfigs.AUDIO_DOWNLOAD_PATH
						+ currentAudio.getBIdCode()).mkdirs();
				final File downloadFile = new File(
						AudioConfigs.AUDIO_DOWNLOAD_PATH
								+ currentAudio.getBIdCode() + File.separator
								+ currentAudio.getChapterIdNo());
				final File cacheFile = new File(
						AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH
								+ currentAudio.getChapterIdNo());
				// A chapter whose final file already exists is dropped without any message.
				if (downloadFile.exists()) {
					downloadList.remove(currentAudio);
					continue;
				}
				int netStatus = EnvironmentUtils
						.getNetworkStatus(DownLoadService.this);
				// With wifi-only on, any network status other than wifi fails and drops the item.
				if (Configure.wifi_set && (netStatus != EnvironmentUtils.WIFI_CONNECTED)) {
					downloadList.remove(currentAudio);
					Message msg1 = handler.obtainMessage();
					msg1.what = onFailure;
					msg1.obj = currentAudio;
					handler.sendMessage(msg1);
					continue;
				}

				// Cleared for each chapter so that a stop aimed at an earlier chapter does not
				// cancel this one.
				stop = false;
				// Blocking network call on this worker thread. A null URL fails the chapter.
				String urlString = RemoteService.getDownLoadURL(
						currentAudio.getBIdCode(),
						currentAudio.getChapterIdNo());
				if (urlString == null) {
					Message msg1 = handler.obtainMessage();
					msg1.what = onFailure;
					msg1.obj = currentAudio;
					handler.sendMessage(msg1);
					downloadList.remove(currentAudio);
					continue;
				}
				try {
					URL url = new URL(urlString);
					URLConnection conn = url.openConnection();
					// resume from the end of the partially downloaded temp file
					conn.setRequestProperty("Range",
							"bytes=" + cacheFile.length() + "-");
					// The saved bytes count only when the server answers with that range (206);
					// a whole file answer is written from the start.
					long saved = conn instanceof HttpURLConnection
							&& ((HttpURLConnection) conn).getResponseCode()
									== HttpURLConnection.HTTP_PARTIAL ? cacheFile.length() : 0;
					// The content length covers only this answer, so the saved bytes are added.
					int contentlength = conn.getContentLength();
					if (contentlength > 0) {
						contentlength += saved;
					}

					Message msg = handler.obtainMessage();
					msg.what = onStart;
					msg.arg1 = contentlength;
					msg.obj = currentAudio;
					handler.sendMessage(msg);

					InputStream is = conn.getInputStream();
					RandomAccessFile rand = new RandomAccessFile(cacheFile,
							"rw");
					// Append after the bytes already saved: with 300000 bytes on disk the request
					// asks for "bytes=300000-" and, answered with that range, writing starts at
					// offset 300000.
					rand.seek(saved);
					byte[] buffer = new byte[1024];
					int length;
					int downLoadsize = (int) saved;
					// Ends at end of stream or as soon as stop is set.
					while ((length = is.read(buffer)) > 0 && !stop) {
						downLoadsize += length;
						rand.write(buffer, 0, length);
						// An unknown length gives 0; a long keeps large files from overflowing.
						percent = contentlength > 0
								? (int) (downLoadsize * 100L / contentlength) : 0;
						Message msg1 = null;
						long thisTime = SystemClock.uptimeMillis();
						// Progress messages are limited to about one a second. time is a field, so
						// the limit carries across chapters.
						if (thisTime - time >= 1000) {
							time = thisTime;
							msg1 = handler.obtainMessage();
							msg1.what = onLoading;
							msg1.arg1 = downLoadsize;
							msg1.arg2 = contentlength;
							msg1.obj = currentAudio;
							handler.sendMessage(msg1);
						}
					}
					is.close();
					rand.close();
					// After a stop, the partial temp file is kept so a later request can resume
					// from it. Whoever set stop has already taken the item off the list.
					if (!stop) {
						// Only after encryption is the chapter dropped from the queue and its temp
						// file deleted.
						FileEncryptAndDecrypt.encrypt(
								cacheFile.getAbsolutePath(),
								downloadFile.getAbsolutePath());
						msg = handler.obtainMessage();
						msg.what = onSuccess;
						msg.obj = currentAudio;
						handler.sendMessage(msg);

						downloadList.remove(currentAudio);
						cacheFile.delete();
					}
					currentAudio = null;
				} catch (IOException e) {
					e.printStackTrace();
					Message msg1 = handler.obtainMessage();
					msg1.what = onFailure;
					msg1.obj = currentAudio;
					handler.sendMessage(msg1);
					downloadList.remove(currentAudio);
					currentAudio = null;
					continue;
				}
			}
		}

	};

	@Override
	public void onDestroy() {
		// The worker finishes the queue it is on and its thread then ends.
		exec.shutdown();
		super.onDestroy();
	}

	public class MyBinder extends Binder {

		/**
		 * Duplicates are matched by chapter id and not added twice. start() still runs in case the
		 * worker has finished.
		 */
		public void addItem(AudioEntity audio) {
			if (!hasAudio(audio))
				downloadList.add(audio);
			start();
		}

		/**
		 * Removal matches on chapter id only. If the chapter is the one downloading, setting stop
		 * ends its read loop.
		 */
		public void removeItem(AudioEntity audio) {
			for (AudioEntity vo : downloadList) {
				if (vo.getChapterIdNo().equals(audio.getChapterIdNo())) {
					downloadList.remove(vo);
					break;
				}
			}
			if ((currentAudio != null)
					&& (audio.getChapterIdNo()
							.equals(currentAudio.getChapterIdNo()))) {
				stop = true;
			}
		}

		/**
		 * Unlike the static stop(), this posts no onStop message.
		 */
		public void cleanAll() {
			stop = true;
			downloadList.clear();
		}

		/**
		 * The new Handler() binds to the calling thread's Looper, so call this from the UI thread
		 * if the callbacks touch views. A later call replaces the earlier handler.
		 */
		public void update(final UpdateCallBack callback) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == onStart) {
						callback.onLoading((AudioEntity) msg.obj, 0);
					}
					if (msg.what == onLoading) {
						callback.onLoading((AudioEntity) msg.obj, percent);
					}
					if (msg.what == onSuccess) {
						callback.onSuccess((AudioEntity) msg.obj);
					}

					if (msg.what == onFailure) {
						callback.onFailure((AudioEntity) msg.obj);
					}

					if (msg.what == onStop) {
						callback.onStop();
					}
				}
			};
		}
	}

	public interface UpdateCallBack {
		void onStart(AudioEntity audio, int max);

		void onLoading(AudioEntity audio, int percent);

		void onSuccess(AudioEntity audio);

		void onFailure(AudioEntity audio);

		void onStop();
	}

	/**
	 * Membership is decided by chapter id, not by object identity.
	 */
	public static boolean hasAudio(AudioEntity audio) {
		boolean flag = false;
		for (AudioEntity vo : downloadList) {
			if (vo.getChapterIdNo().equals(audio.getChapterIdNo())) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public static boolean isCurrentAudio(AudioEntity audio) {
		boolean flag = false;
		if ((currentAudio != null)
				&& (audio.getChapterIdNo()
						.equals(currentAudio.getChapterIdNo()))) {
			flag = true;
		}
		return flag;
	}

	/**
	 * A new task is submitted only when none exists or the last one has finished. Otherwise the
	 * running loop will reach newly added items.
	 */
	public void start() {
		if ((future == null) || future.isDone()) {
			future = new FutureTask<Object>(downloadRunnable, null);
			exec.execute(future);
		}
	}

	/**
	 * Used from outside the service, for example when the network changes. It cancels the current
	 * chapter, empties the queue and posts onStop.
	 */
	public static void stop() {
		stop = true;
		downloadList.clear();
		Message msg = handler.obtainMessage();
		msg.what = onStop;
		handler.sendMessage(msg);
	}

}
