/*
 * Drives the main screen's chapter list under Robolectric and checks playback from end to end. A
 * tap on a row goes through the activity to its player binder, and the tests then read the
 * binder's status, the visible controls and the toasts. Each test starts from a fresh main screen
 * opened on wifi by setUp. tearDown resets the static purchase code, the wifi setting and the
 * server's paid flag, because those statics outlive a single test. Media loading is steered
 * through ShadowMediaPlayer's info provider and queued exceptions, so a load fails exactly where a
 * test wants it to.
 */
package com.ixvario.yfz.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvario.yfz.android.AppConfigs.AudioConfigs;
import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.RemoteService;
import com.ixvario.yfz.android.player.Player;
import com.ixvario.yfz.android.util.FileEncryptAndDecrypt;
import com.ixvario.yfz.android.util.FileUtils;

import iap.IAPConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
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
		// These are statics, so a test that unlocks chapters or turns on wifi-only would otherwise
		// leak that state into the tests that run after it.
		IAPConfig.purchaseCode = 0;
		Configure.wifi_set = true;
		Host.server.setPaid(false);
	}

	/**
	 * The row view passed in is the child at that index, which matches the adapter position only
	 * while the list is scrolled to the top; the position doubles as the item id.
	 */
	private void tap(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * Both conditions must hold at once: status alone would pass while the previous chapter is
	 * still playing, so the chapter title shown in the player bar is checked too.
	 */
	private boolean playing(String chapter) {
		return Host.waitFor(() -> activity.binder.getPlayerStatus() == Player.PLAYER_STATUS_PLAYING
				&& chapter.equals(((TextView) activity.findViewById(R.id.audio_name)).getText().toString()));
	}

	@Test
	public void tappedChapterPlaysFromTheServerAndTheControlsFollow() {
		tap(1);
		assertTrue(playing("第一回 市井奇闻"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.book_pause).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.book_play).getVisibility());
		Host.layout(activity);
		// A layout pass is needed first so the row's child views exist and reflect the playing
		// chapter.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.play_border).getVisibility());

		// Advancing the main looper clock also advances the shadow player's position. With a 60:00
		// total, 90 s is 2.5% of the way in, and the seek bar shows 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals("60:00", ((TextView) activity.findViewById(R.id.audio_size)).getText());
		assertEquals(2, ((SeekBar) activity.findViewById(R.id.playerseek)).getProgress());

		// While playing, audio_play acts as a pause toggle.
		activity.findViewById(R.id.audio_play).performClick();
		assertEquals(Player.PLAYER_STATUS_PAUSE, activity.binder.getPlayerStatus());
		// Seeking while paused plays on from the new place, and the controls say so.
		SeekBar seekBar = activity.findViewById(R.id.playerseek);
		seekBar.setProgress(50);
		shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.book_pause).getVisibility());
		activity.findViewById(R.id.audio_play).performClick();
		assertEquals(Player.PLAYER_STATUS_PAUSE, activity.binder.getPlayerStatus());
		// The book_play and book_pause buttons drive the same binder as audio_play, so each of
		// them must flip the status too.
		activity.findViewById(R.id.book_play).performClick();
		assertEquals(Player.PLAYER_STATUS_PLAYING, activity.binder.getPlayerStatus());
		activity.findViewById(R.id.book_pause).performClick();
		assertEquals(Player.PLAYER_STATUS_PAUSE, activity.binder.getPlayerStatus());

		// Back moves to the chapter at position 0 and next returns to position 1, and both start
		// playback without another tap.
		activity.findViewById(R.id.audio_back).performClick();
		assertTrue(playing("楔子"));
		activity.findViewById(R.id.audio_next).performClick();
		assertTrue(playing("第一回 市井奇闻"));
	}

	@Test
	public void aCancelledOrFailedLoadEndsTheLoadingAndTheNextTapPlays() throws Exception {
		View loading = activity.findViewById(R.id.play_progressbar);
		AtomicBoolean sourced = new AtomicBoolean();
		// A preparation delay of -1 makes the shadow player never finish preparing, so the first
		// tap leaves the chapter loading until the second tap on the same row cancels it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sourced.set(true);
			return new ShadowMediaPlayer.MediaInfo(3600000, -1);
		});
		tap(0);
		assertTrue(Host.waitFor(sourced::get));
		tap(0);
		assertEquals(Player.PLAYER_STATUS_STOP, activity.binder.getPlayerStatus());
		// With a zero delay, preparation completes at once, which shows the cancelled load left
		// nothing behind that blocks a later tap.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		tap(0);
		assertTrue(playing("楔子"));

		// The media player refuses the chapter's stream.
		ShadowMediaPlayer.addException(DataSource.toDataSource(activity,
				Uri.parse("http://mobileapi.app.example/audio/1001/2.wav")), new IOException("bad stream"));
		tap(1);
		// Waiting for the spinner to hide shows that the failure path ends the loading state and
		// does not leave it spinning.
		assertTrue(Host.waitFor(() -> loading.getVisibility() == View.GONE));
		assertEquals(Player.PLAYER_STATUS_STOP, activity.binder.getPlayerStatus());

		// A downloaded chapter that the media player can't read.
		File stored = new File(AudioConfigs.AUDIO_DOWNLOAD_PATH + "1001/1");
		// The stored copy is the encrypted form of an empty temp file. Play is refused at
		// AUDIO_DECRYPT_FILE, the path the local copy is read from, so this exercises the local
		// branch rather than the stream.
		File plain = File.createTempFile("plain", ".wav");
		stored.getParentFile().mkdirs();
		FileEncryptAndDecrypt.encrypt(plain.getPath(), stored.getPath());
		ShadowMediaPlayer.addException(DataSource.toDataSource(AudioConfigs.AUDIO_DECRYPT_FILE),
				new IOException("unreadable"));
		try {
			tap(0);
			assertTrue(Host.waitFor(() -> loading.getVisibility() == View.GONE));
			assertEquals(Player.PLAYER_STATUS_STOP, activity.binder.getPlayerStatus());
		} finally {
			// The stored chapter is removed even when an assertion fails, so later steps and tests
			// do not find a local copy.
			FileUtils.deleteDir(new File(AudioConfigs.AUDIO_DOWNLOAD_PATH));
		}

		// The server can't be reached: the chapter's address never comes.
		try (ServerSocket closed = new ServerSocket(0)) {
			// The port was free when bound and is released when the block closes the socket, so
			// nothing listens on the proxy port that requests are sent to.
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		tap(1);
		assertTrue(Host.waitFor(() -> loading.getVisibility() == View.GONE));
		// A screen built while the server cannot be reached must come up without a list adapter,
		// as checked at the end.
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Answers come in order: after this one, the screen's list and order check have theirs.
		AtomicBoolean failed = new AtomicBoolean();
		RemoteService.getAd(response -> failed.set(response == null));
		assertTrue(Host.waitFor(failed::get));
		// The toast checked here is the latest one, which follows the ad request's null answer in
		// the order described above.
		assertEquals("当前网络不给力，请稍候重试！", ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) offline.findViewById(R.id.danben_list)).getAdapter());
	}

	@Test
	public void wifiOnlyOnMobileDataAndNoNetworkAreToldApart() {
		Host.network(false, true);
		tap(0);
		assertEquals("您已设置WIFI状态下联网，更改请进入设置", ShadowToast.getTextOfLatestToast());
		Host.network(false, false);
		tap(0);
		assertEquals("当前网络环境差，请稍候再试", ShadowToast.getTextOfLatestToast());
		assertEquals(Player.PLAYER_STATUS_STOP, activity.binder.getPlayerStatus());
	}

	@Test
	public void lockedChapterOpensBuyAndTheUnpaidOrderKeepsItLocked() {
		IAPConfig.purchaseCode = 0;
		((BookAdapter) list.getAdapter()).notifyDataSetChanged();
		Host.layout(activity);
		// Ten chapters: the first 10 / 5 = 2 are open, the rest locked.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.playlist_is_lock).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.playlist_is_lock).getVisibility());
		activity.findViewById(R.id.list_manager).performClick();
		activity.findViewById(R.id.not_select).performClick();
		// Of ten chapters only the two open ones are counted, so locked rows cannot be picked for
		// bulk actions.
		assertEquals("已选2首", ((TextView) activity.findViewById(R.id.selceted_count)).getText());
		activity.findViewById(R.id.list_manager_cancel).performClick();

		// Pressing download on a locked row leads to the buy screen instead of queuing the
		// chapter.
		list.getChildAt(2).findViewById(R.id.download_btn).performClick();
		assertEquals(BuyActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		tap(2);
		Intent buy = shadowOf(activity).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());

		// The buy screen is built from the exact intent the tap started, so it sees the same book
		// extras.
		BuyActivity buyActivity = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		assertEquals("6.00", ((TextView) buyActivity.findViewById(R.id.book_price)).getText());
		// Clearing old toasts first ensures the wait below matches a toast raised by this buy
		// attempt only.
		ShadowToast.reset();
		buyActivity.findViewById(R.id.buy).performClick();
		assertTrue(Host.waitFor(() -> "购买未完成，请稍候重试".equals(ShadowToast.getTextOfLatestToast())));
		// While the server reports the order unpaid, the purchase code stays at 0 and the chapters
		// stay locked.
		assertEquals(0, IAPConfig.purchaseCode);

		Host.server.setPaid(true);
		buyActivity.findViewById(R.id.buy).performClick();
		// Once the server reports it paid, the buy screen closes itself and the purchase code
		// becomes QUERY_OK.
		assertTrue(Host.waitFor(buyActivity::isFinishing));
		assertEquals(IAPConfig.QUERY_OK, IAPConfig.purchaseCode);
	}

	@Test
	public void orderCheckAtStartSavesTheServersOrderAndAFreeBookUnlocks() {
		// A fresh install has no saved order id, so the id found later must come from the check
		// made when the screen starts.
		assertNull(activity.getSharedPreferences("data", 0).getString("orderId", null));
		Host.server.setPaid(true);
		MainActivity paid = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> paid.getSharedPreferences("data", 0).getString("orderId", null) != null));

		Host.server.setPaid(false);
		IAPConfig.purchaseCode = 0;
		// Even with the server reporting unpaid, the check under this package name reaches
		// QUERY_OK with MONEY "0". This is the free-book case, and the order id saved earlier is
		// kept.
		IAPConfig.APPNAME = "com.ixvario.yfz.liaozhai";
		paid.danbenOrderCheck();
		assertTrue(Host.waitFor(() -> IAPConfig.purchaseCode == IAPConfig.QUERY_OK));
		assertEquals("0", IAPConfig.MONEY);
		assertNotNull(paid.getSharedPreferences("data", 0).getString("orderId", null));
	}
}
