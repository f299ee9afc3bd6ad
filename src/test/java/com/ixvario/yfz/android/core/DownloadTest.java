/*
 * Tests chapter downloads on the main screen from the row buttons to the files on disk.
 * DownLoadService keeps its queue, current item and percent in statics that the tests seed and
 * inspect directly, so tearDown clears them and deletes both download folders. Chapters are named
 * on disk by number, one above the list position, under AUDIO_DOWNLOAD_PATH/1001. A stored copy is
 * checked by decrypting it and comparing it byte for byte with what the server serves at the same
 * chapter URL. The last test feeds connectivity broadcasts and checks which network and setting
 * combinations empty the queue.
 */
package com.ixvario.yfz.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvario.yfz.android.AppConfigs.AudioConfigs;
import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.activity.BookAdapter;
import com.ixvario.yfz.android.activity.MainActivity;
import com.ixvario.yfz.android.entity.AudioEntity;
import com.ixvario.yfz.android.player.Player;
import com.ixvario.yfz.android.util.FileEncryptAndDecrypt;
import com.ixvario.yfz.android.util.FileUtils;

import iap.IAPConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Host.phoneOnWifi();
		activity = Host.openMainScreen();
		list = activity.findViewById(R.id.danben_list);
	}

	@After
	public void tearDown() {
		// The queue and current item are statics, and the stored and temp files sit on disk, so
		// all of them would carry over into the next test.
		DownLoadService.downloadList.clear();
		DownLoadService.currentAudio = null;
		Configure.wifi_set = true;
		IAPConfig.purchaseCode = 0;
		FileUtils.deleteDir(new File(AudioConfigs.AUDIO_DOWNLOAD_PATH));
		FileUtils.deleteDir(new File(AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH));
	}

	private View row(int position, int id) {
		return list.getChildAt(position).findViewById(id);
	}

	/**
	 * Chapter numbers start at 1, so list position 0 maps to stored(1) and position 3 maps to
	 * stored(4).
	 */
	private File stored(int chapter) {
		return new File(AudioConfigs.AUDIO_DOWNLOAD_PATH + "1001/" + chapter);
	}

	/**
	 * Fetches the chapter from the same URL the app downloads, giving the expected plain bytes to
	 * compare decrypted files against.
	 */
	private static byte[] served(int chapter) throws Exception {
		try (InputStream in = new URL("http://mobileapi.app.example/audio/1001/" + chapter + ".wav")
				.openStream()) {
			return in.readAllBytes();
		}
	}

	private static byte[] read(String path) throws Exception {
		try (InputStream in = new FileInputStream(path)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Returns the resource id that the row's local-status drawable was created from, so a status
	 * icon can be compared with an R.drawable constant.
	 */
	private int background(int position) {
		return shadowOf(row(position, R.id.playlist_is_bendi).getBackground()).getCreatedFromResId();
	}

	@Test
	public void downloadedChapterIsStoredEncryptedPlaysOfflineAndCanBeDeleted() throws Exception {
		row(0, R.id.book_list_open).performClick();
		row(0, R.id.download_btn).performClick();
		// An empty queue alone is not enough, since the file must also be in place. The existence
		// check alone is not enough either, since the service must have finished.
		assertTrue(Host.waitFor(() -> stored(1).exists() && DownLoadService.downloadList.isEmpty()));
		Host.layout(activity);
		assertEquals(R.drawable.list_bendi, background(0));
		assertTrue(FileEncryptAndDecrypt.checkFileEncrypt(stored(1).getPath()));
		assertArrayEquals(served(1), read(FileEncryptAndDecrypt.decrypt(stored(1).getPath())));

		// With no network at all, the later tap can only play if the stored copy is used.
		Host.network(false, false);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(() -> activity.binder.getPlayerStatus() == Player.PLAYER_STATUS_PLAYING));

		row(0, R.id.download_del_auido_btn).performClick();
		assertFalse(stored(1).exists());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiOnlyWithoutWifiFailsTheDownload() {
		Host.network(false, true);
		row(0, R.id.download_btn).performClick();
		assertTrue(Host.waitFor(() -> "网络故障或者下载出错，请稍候重试".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(stored(1).exists());
	}

	@Test
	public void partialDownloadResumesWithRange() throws Exception {
		// A QUERY_OK purchase code unlocks the locked chapters, since position 3 is past the two
		// open ones.
		IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
		byte[] audio = served(4);
		new File(AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH).mkdirs();
		try (FileOutputStream out = new FileOutputStream(AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH + "4")) {
			// The temp file holds the first 5000 bytes. If the download restarted from byte 0 and
			// appended, the result would be 5000 bytes too long and the array comparison would
			// fail.
			out.write(Arrays.copyOf(audio, 5000));
		}
		activity.downloadAudio((AudioEntity) list.getAdapter().getItem(3), 3);
		assertTrue(Host.waitFor(() -> stored(4).exists() && DownLoadService.downloadList.isEmpty()));
		assertArrayEquals(audio, read(FileEncryptAndDecrypt.decrypt(stored(4).getPath())));
		// Once the finished file is stored, the partial temp file must be gone.
		assertFalse(new File(AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH + "4").exists());
		assertEquals(100, DownLoadService.percent);
	}

	@Test
	public void rowsShowTheDownloadStatusOfEachChapter() throws Exception {
		IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
		AudioEntity queued = (AudioEntity) list.getAdapter().getItem(1);
		AudioEntity current = (AudioEntity) list.getAdapter().getItem(2);
		// Chapter 2 is queued and chapter 3 is current. An empty file named 4 makes chapter 4
		// count as downloaded, since its mere presence is checked.
		DownLoadService.downloadList.addAll(Arrays.asList(queued, current));
		DownLoadService.currentAudio = current;
		stored(4).getParentFile().mkdirs();
		stored(4).createNewFile();
		BookAdapter adapter = (BookAdapter) list.getAdapter();
		adapter.notifyDataSetChanged();
		Host.layout(activity);
		// Status codes as shown here: 0 is none, 1 is downloading, 2 is waiting in the queue and 3
		// is stored locally, each with its own row drawable.
		assertEquals(0, ((AudioEntity) adapter.getItem(0)).getDownloadStatus().intValue());
		assertEquals(View.GONE, row(0, R.id.playlist_is_bendi).getVisibility());
		assertEquals(2, queued.getDownloadStatus().intValue());
		assertEquals(R.drawable.btn_wait, background(1));
		assertEquals(1, current.getDownloadStatus().intValue());
		assertEquals(R.drawable.btn_pause_1, background(2));
		assertEquals(View.VISIBLE, row(2, R.id.down_progressbar).getVisibility());
		assertEquals(3, ((AudioEntity) adapter.getItem(3)).getDownloadStatus().intValue());
		assertEquals(R.drawable.list_bendi, background(3));

		AudioEntity other = (AudioEntity) adapter.getItem(5);
		// updateView sets the status from the progress: 40 means still downloading, 100 means
		// stored and -1 resets to none.
		adapter.updateView(other, 40);
		assertEquals(1, other.getDownloadStatus().intValue());
		assertEquals(40, ((ProgressBar) row(5, R.id.down_progressbar)).getProgress());
		adapter.updateView(other, 100);
		assertEquals(3, other.getDownloadStatus().intValue());
		adapter.updateView(other, -1);
		assertEquals(0, other.getDownloadStatus().intValue());
	}

	@Test
	public void networkChangesStopDownloadsOnlyWhereTheSettingsSaySo() {
		AudioEntity audio = (AudioEntity) list.getAdapter().getItem(0);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		DownLoadService.downloadList.add(audio);
		// On wifi the queue is kept whatever the setting.
		Host.network(true, true);
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, DownLoadService.downloadList.size());

		Configure.wifi_set = false;
		// With wifi-only off, mobile data keeps the queue.
		Host.network(false, true);
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, DownLoadService.downloadList.size());

		// With wifi-only on, mobile data clears the queue.
		Configure.wifi_set = true;
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DownLoadService.downloadList.isEmpty());

		DownLoadService.downloadList.add(audio);
		Configure.wifi_set = false;
		// With no connection at all, the queue is cleared even when wifi-only is off.
		Host.network(false, false);
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DownLoadService.downloadList.isEmpty());

		// A phone without a mobile radio has no mobile network info at all.
		DownLoadService.downloadList.add(audio);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile network entry must clear the queue without failing on the missing info.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(DownLoadService.downloadList.isEmpty());
	}
}
