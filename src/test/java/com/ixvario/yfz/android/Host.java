/*
 * Sets up the emulated device for the Robolectric tests and the Launch runner. It mounts external
 * storage and points the Java HTTP proxy properties at one shared AppServer, so the app's requests
 * reach it. It reports wifi and mobile as connected. It creates Player and DownLoadService and
 * registers them, so binding to them hands back their own binders. It also reports every media
 * source as one hour long. Callers run phoneOnWifi first, then openMainScreen or build activities
 * themselves. They use waitFor to run the main looper while background loads finish. The static
 * fields expose the server and services for tests to inspect or stop.
 */
package com.ixvario.yfz.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import appserver.AppServer;

import com.ixvario.yfz.android.activity.MainActivity;
import com.ixvario.yfz.android.core.DownLoadService;
import com.ixvario.yfz.android.player.Player;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a phone on wifi would give it: a mounted card, wifi, the app's server
 * stand-in reached through the proxy settings, the services bound with their real binders and
 * media that plays for any source.
 */
public final class Host {
	/**
	 * Shared across tests in one JVM; Launch stops it when it is done.
	 */
	public static AppServer server;
	public static Player player;
	public static DownLoadService downloads;

	public static void phoneOnWifi() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Created once and reused, so later calls only point the proxy at the same port again.
		if (server == null) {
			server = new AppServer();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		network(true, true);
		Application app = RuntimeEnvironment.getApplication();
		// create runs each service's onCreate. The binders come from their onBind, so an
		// activity's bindService receives exactly these instances.
		player = Robolectric.buildService(Player.class).create().get();
		downloads = Robolectric.buildService(DownLoadService.class).create().get();
		bind(app, Player.class, player.onBind(new Intent()));
		bind(app, DownLoadService.class, downloads.onBind(new Intent()));
		// 3,600,000 ms is one hour, so a chapter ends only when a test idles the looper past that
		// mark.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	private static void bind(Application app, Class<?> service, IBinder binder) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
				new ComponentName(app, service), binder);
	}

	/** Sets what the device reports for wifi and mobile data. */
	public static void network(boolean wifi, boolean mobile) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
		// Wifi becomes the active network when both are up. With neither up, the active network is
		// null, which the app reads as offline.
		shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
	}

	private static NetworkInfo info(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED
						: NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	/** Opens the main screen and waits until it lists the server's ten chapters. */
	public static MainActivity openMainScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.danben_list);
		// Ten is the chapter count the AppServer returns, so reaching it means the network load
		// and the adapter update are done.
		if (!waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10)) {
			throw new AssertionError("the chapters did not load");
		}
		// A ListView makes its row children only during layout, and tests reach rows through
		// getChildAt.
		layout(activity);
		return activity;
	}

	/** Lays the activity's window out on a 480 x 800 screen, so lists make their rows. */
	public static void layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** Runs the main looper until the condition holds, for up to ten seconds. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Each pass runs the tasks queued on the main looper, so results posted by background
			// threads get delivered. The 20 ms sleep gives those threads time between checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and gives up, so the caller sees false and can fail.
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	private Host() {
	}
}
