/*
 * Checks the main screen against the AppServer's book: header texts, chapter rows, the rounded
 * cover, and the list saved for offline use. It also covers offline start-up and manage mode with
 * select all, per-row toggles and batch download. Further tests cover expanding a row and sharing,
 * the exit dialog, the spot ad on pause and at a chapter's end, and analytics events. Each test
 * starts with phoneOnWifi, and most open the screen through Host.openMainScreen, so the list is
 * loaded and laid out. tearDown resets the static state the app keeps outside any activity, since
 * all tests share one JVM.
 */
package com.ixvario.yfz.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.Constants;
import com.ixvario.yfz.android.core.DownLoadService;

import iap.IAPConfig;

import net.youmi.android.spot.SpotManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	private MainActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		Host.phoneOnWifi();
	}

	@After
	public void tearDown() {
		// These statics outlive an activity, so a value set in one test would leak into the next.
		Configure.isManage = false;
		IAPConfig.purchaseCode = 0;
		DownLoadService.downloadList.clear();
		// Closes any spot ad a test left showing, so it cannot catch the next test's back key.
		SpotManager.getInstance(null).disMiss();
	}

	private void open() {
		activity = Host.openMainScreen();
		list = activity.findViewById(R.id.danben_list);
	}

	private View row(int position, int id) {
		// Only visible rows exist as children, so the adapter position is shifted by the first
		// visible one. The row must be on screen and laid out.
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	@Test
	public void mainScreenShowsTheBookAndItsChaptersFromTheServer() {
		open();
		assertEquals("道听途说单本系列", text(R.id.book_type_name));
		assertEquals("道听途说", text(R.id.book_name));
		assertEquals("李明", text(R.id.broadcast_name));
		assertEquals("总时长 05:20:00", text(R.id.audioSize));
		assertEquals("第一回 市井奇闻", ((TextView) row(1, R.id.audio_name_list_item)).getText());
		BitmapDrawable cover = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.picture_image))
				.getDrawable();
		// ImageUtil rounds the corners: the corner pixel is transparent, the middle is not.
		assertEquals(0, cover.getBitmap().getPixel(0, 0) >>> 24);
		assertEquals(0xff, cover.getBitmap().getPixel(100, 100) >>> 24);
		// The chapter list is saved under audioList in the data preferences; the offline test
		// reads this copy.
		assertTrue(activity.getSharedPreferences("data", 0).getString("audioList", "").contains("第九回 尾声"));
	}

	@Test
	public void withoutNetworkTheSavedListIsShown() {
		// Opening online first saves the list. Then, with no network, a fresh activity must show
		// the same ten saved rows and a toast about the poor network.
		open();
		Host.network(false, false);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView offlineList = offline.findViewById(R.id.danben_list);
		assertEquals(10, offlineList.getAdapter().getCount());
		assertEquals("当前网络环境差，请确认联网", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void manageModeSelectsAndDownloadsChapters() {
		open();
		// Marked as bought first, so selection and download cover all ten chapters rather than
		// only the unpaid share.
		IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
		activity.findViewById(R.id.list_manager).performClick();
		// Manage mode changes the rows' controls, so the list is laid out again before any row is
		// read.
		Host.layout(activity);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.book_manage_download_linearlayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_manager_cancel).getVisibility());
		assertEquals(View.VISIBLE, row(0, R.id.not_select_list_item).getVisibility());
		assertEquals("已选0首", text(R.id.selceted_count));

		// With nothing selected, this control selects every chapter: the count jumps from 0 to 10.
		activity.findViewById(R.id.not_select).performClick();
		assertEquals("已选10首", text(R.id.selceted_count));
		Host.layout(activity);
		// A selected row shows the selected marker, and clicking it deselects; the unselected
		// marker then selects again. Each click changes the count by one.
		row(1, R.id.selected_list_item).performClick();
		assertEquals("已选9首", text(R.id.selceted_count));
		row(1, R.id.not_select_list_item).performClick();
		assertEquals("已选10首", text(R.id.selceted_count));

		// Download leaves manage mode at once. The queue must then empty as DownLoadService
		// fetches each chapter from the server.
		activity.findViewById(R.id.manage_download_btn).performClick();
		assertFalse(Configure.isManage);
		assertEquals(View.GONE, activity.findViewById(R.id.book_manage_download_linearlayout).getVisibility());
		assertTrue(Host.waitFor(() -> DownLoadService.downloadList.isEmpty()));

		// Cancel also leaves manage mode and brings the manage button back.
		activity.findViewById(R.id.list_manager).performClick();
		activity.findViewById(R.id.list_manager_cancel).performClick();
		assertFalse(Configure.isManage);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.list_manager).getVisibility());
	}

	@Test
	public void selectAllWithoutChaptersSaysSo() {
		// Offline from the start, with no list saved yet in this test, select all finds no
		// chapters and only shows a toast.
		Host.network(false, false);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.not_select).performClick();
		assertEquals("当前无数据，请您刷新后重试!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openingARowClosesTheRowOpenedBeforeAndShareOpensTheShareScreen() {
		open();
		// Only one row stays expanded: opening row 1 collapses row 0.
		row(0, R.id.book_list_open).performClick();
		assertEquals(View.VISIBLE, row(0, R.id.manage_linearlayout).getVisibility());
		row(1, R.id.book_list_open).performClick();
		assertEquals(View.GONE, row(0, R.id.manage_linearlayout).getVisibility());
		assertEquals(View.VISIBLE, row(1, R.id.manage_linearlayout).getVisibility());
		row(1, R.id.book_share).performClick();
		// The share control starts ShareActivity; the intent is read from the activity's started
		// queue instead of being launched.
		assertEquals(ShareActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backKeyAsksBeforeLeavingAndCancelKeepsTheApp() {
		open();
		// An ad is showing when back is pressed, so the key arrives while the ad is up.
		SpotManager.getInstance(activity).showSpotAds(activity);
		// Down and up are both sent, as a real key press would send them.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertFalse(SpotManager.getInstance(activity).disMiss());
		assertEquals("确定要退出吗?", shadowOf(dialog).getMessage());
		// Cancel must close the dialog and keep the activity. The looper is idled so the dismissal
		// actually runs.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pauseAllAndAChaptersEndShowTheSpotAdWhichTheBackKeyClosesFirst() {
		open();
		// Pause all brings up the spot ad, so this first back press closes the ad instead of
		// leaving.
		activity.findViewById(R.id.book_pause).performClick();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
		// Playback starts on row 0 through the Player bound to the activity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(Host.waitFor(() -> activity.binder.getPlayerStatus() == 1));
		// Idling 61 minutes passes the one-hour length Host reports, so the chapter ends and the
		// ad appears. The first back closes the ad and the second leaves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withAnalyticsOnClicksReportTheirEvents() throws Exception {
		// props is a private static field, so reflection is the only way to switch analytics on
		// for this test.
		java.lang.reflect.Field props = Constants.class.getDeclaredField("props");
		props.setAccessible(true);
		((java.util.Properties) props.get(null)).setProperty("umengOpt", "true");
		try {
			open();
			list.performItemClick(list.getChildAt(0), 0, 0);
			// The event is checked through the log lines written under that tag when a chapter row
			// is clicked.
			assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream()
					.anyMatch(log -> log.msg.equals("onEvent audio_click")));
		} finally {
			Constants.getInstance().init();
		}
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
