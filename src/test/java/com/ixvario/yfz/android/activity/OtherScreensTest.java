/*
 * Covers the screens around the main one: the splash handover, and the settings screen with the
 * wifi-only switch, cache size and clearing, about, feedback and back. It also covers the sleep
 * timer set from settings acting on the player the main screen bound, the share chooser, and the
 * book city list with its download link. Each test starts with Host.phoneOnWifi. tearDown sets
 * Configure.wifi_set back to true, because the settings test flips that static.
 */
package com.ixvario.yfz.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvario.yfz.android.AppConfigs.AudioConfigs;
import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.player.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		Host.phoneOnWifi();
	}

	@After
	public void tearDown() {
		Configure.wifi_set = true;
	}

	@Test
	public void splashOpensTheMainScreenAfterThreeSecondsAndFinishes() {
		AdvertisementActivity splash = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.advertisement_iv));
		// Keeps running the main looper until the splash has started another activity; it fails if
		// that takes more than ten seconds.
		assertTrue(Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication())
				.peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
		// After the handover the splash itself must be finishing, not just hidden behind the main
		// screen.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void settingsSwitchWifiOnlyAndClearTheCache() throws Exception {
		// Stored before the screen opens, so settings starts with wifi-only switched off.
		RuntimeEnvironment.getApplication().getSharedPreferences("wifi", 0).edit()
				.putBoolean("WIFI_DOWN", false).commit();
		File tmp = new File(AudioConfigs.AUDIO_DOWNLOAD_TEMP_PATH + "sub/cache");
		tmp.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(tmp, "rw")) {
			// setLength makes a file of 1536 KB, which is 1.5 MB, the size the screen must show;
			// the file sits in a subfolder so clearing must walk the tree.
			file.setLength(1536 * 1024);
		}
		MainSetActivity settings = Robolectric.buildActivity(MainSetActivity.class).setup().get();
		// Opening the screen reads the stored preference into Configure.wifi_set. While wifi-only
		// is off, the close control is the visible one.
		assertFalse(Configure.wifi_set);
		assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.close).getVisibility());
		assertEquals("1.5MB", ((TextView) settings.findViewById(R.id.file_size)).getText());

		// Each toggle updates both the static flag and the stored preference, and swaps which of
		// close and open is visible.
		settings.findViewById(R.id.close).performClick();
		assertTrue(Configure.wifi_set);
		assertTrue(settings.getSharedPreferences("wifi", 0).getBoolean("WIFI_DOWN", false));
		assertEquals(android.view.View.VISIBLE, settings.findViewById(R.id.open).getVisibility());
		settings.findViewById(R.id.open).performClick();
		assertFalse(Configure.wifi_set);
		assertFalse(settings.getSharedPreferences("wifi", 0).getBoolean("WIFI_DOWN", true));

		// Clearing removes the temp folder's contents, shows the new size of 0MB, and confirms
		// with a toast.
		settings.findViewById(R.id.clear_files).performClick();
		assertEquals("0MB", ((TextView) settings.findViewById(R.id.file_size)).getText());
		assertFalse(tmp.exists());
		assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.about).performClick();
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The started intent is used to build AboutActivity, whose layout's first child must show
		// the book name.
		TextView aboutText = (TextView) ((android.view.ViewGroup) Robolectric
				.buildActivity(AboutActivity.class, about).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("道听途说", aboutText.getText());
		settings.findViewById(R.id.feedback).performClick();
		// Feedback is checked only through the log lines under its tag.
		assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").size() > 0);
		settings.findViewById(R.id.btnBack).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void sleepTimerStopsPlaybackAndCancelClearsIt() {
		MainActivity main = Host.openMainScreen();
		ListView list = main.findViewById(R.id.danben_list);
		// Playback starts first, so the timer has a running player to stop.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(() -> main.binder.getPlayerStatus() == Player.PLAYER_STATUS_PLAYING));

		MainSetActivity settings = Robolectric.buildActivity(MainSetActivity.class).setup().get();
		TextView time = settings.findViewById(R.id.time);
		assertEquals("未定时", time.getText());
		time.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The 15-minute choice closes the dialog and shows the remaining time as 15:00.
		dialog.findViewById(R.id.sleep_15).performClick();
		assertEquals("15:00", time.getText());
		assertFalse(dialog.isShowing());
		// Idling 15 minutes fires the timer: the player stops and its timer text switches to the
		// done text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		assertEquals(Player.PLAYER_STATUS_STOP, main.binder.getPlayerStatus());
		assertEquals("已完成", main.binder.getSleepTimeString());

		// Setting 30 minutes and then cancelling must clear both the settings label and the
		// player's own timer text.
		time.performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sleep_30).performClick();
		time.performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sleep_cancel).performClick();
		assertEquals("未定时", time.getText());
		assertEquals("未定时", main.binder.getSleepTimeString());
		assertFalse(dialog.isShowing());

		// The system ends the player while it plays with a timer set: neither the timer nor a
		// call reaches it afterwards.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(() -> main.binder.getPlayerStatus() == Player.PLAYER_STATUS_PLAYING));
		// No assertion follows. The test passes when the call-state change and two idle minutes
		// after the service is destroyed raise nothing.
		main.binder.sleepTime(60000);
		Host.player.onUnbind(new Intent());
		Host.player.onDestroy();
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
	}

	@Test
	public void shareOpensTheChooserWithTextAndQrCode() {
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// The chooser must wrap a send intent carrying the promotion text and the QR drawable as a
		// resource Uri, whose last segment is the drawable's id.
		share.findViewById(R.id.other_share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("道听途说单本系列上线啦！聆听名家大作，书香一路同行！欢迎听友们踊跃下载！http://m.share-site.example",
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(String.valueOf(R.drawable.qrcode),
				((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		share.findViewById(R.id.share_btnBack).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void bookCityListsTheServersBookAppsAndOpensTheirAddress() {
		BookCityActivity city = Robolectric.buildActivity(BookCityActivity.class).setup().get();
		ListView list = city.findViewById(R.id.book_city_list);
		// The book city list loads from the server in the background; the AppServer returns three
		// apps.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Layout creates the rows, so row 1 can be read.
		Host.layout(city);
		android.view.View row = list.getChildAt(1);
		assertEquals("三国闲话", ((TextView) row.findViewById(R.id.book_name)).getText());
		assertEquals("王强", ((TextView) row.findViewById(R.id.broadcast_name)).getText());
		assertEquals("24集", ((TextView) row.findViewById(R.id.audioSize)).getText());
		ImageView icon = row.findViewById(R.id.book_city_icon);
		// The icon starts as the default drawable and changes once the image download finishes, so
		// waiting for the change proves the icon loaded.
		assertTrue(Host.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId()
				!= R.drawable.book_city_icon_default));

		// With activity checks off, every start is recorded without being resolved, so the first
		// attempt aimed at the stock browser class shows up here.
		row.findViewById(R.id.book_city_download).performClick();
		Intent browser = shadowOf(city).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://mobileapi.app.example/apps/2.apk", browser.getDataString());
		assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());

		// Without the stock browser the address opens in whichever browser the phone has.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checks on, starts fail for intents that no activity resolves. The explicit
		// stock-browser intent is therefore refused, and only the plain view intent, which
		// resolves to this registered browser, goes through.
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "org.example.browser";
		other.activityInfo.name = "org.example.browser.Main";
		shadowOf(city.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobileapi.app.example/apps/2.apk")), other);
		row.findViewById(R.id.book_city_download).performClick();
		browser = shadowOf(city).getNextStartedActivity();
		assertEquals("http://mobileapi.app.example/apps/2.apk", browser.getDataString());
		assertNull(browser.getComponent());
		// The back control must finish the book city screen.
		city.findViewById(R.id.book_city_btnBack).performClick();
		assertTrue(city.isFinishing());
	}
}
