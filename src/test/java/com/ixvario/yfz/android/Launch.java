/*
 * Follows the same handover a real start makes. The intent the splash screen starts is taken from
 * the application's started-activity queue and used to build the main activity, so that screen
 * receives what the splash passed on. The run only prints what it finds and saves a picture; it
 * asserts nothing. A failed wait just leads to emptier output.
 */
package com.ixvario.yfz.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvario.yfz.android.activity.AdvertisementActivity;
import com.ixvario.yfz.android.activity.MainActivity;
import com.ixvario.yfz.android.entity.AudioEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the launcher activity on a phone on wifi, against the app's
 * server stand-in; prints what the main screen shows and saves its screenshot. Not a test: run it
 * with mvn test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		Host.phoneOnWifi();
		Robolectric.buildActivity(AdvertisementActivity.class).setup();
		// The result is ignored; this run reports what happened instead of failing.
		Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication())
				.peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = main.findViewById(R.id.danben_list);
		// Waits for any rows at all, not exactly ten, since this run only reports what arrives.
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		System.out.println("== " + main.getClass().getSimpleName() + " ==");
		for (int id : new int[] { R.id.book_type_name, R.id.book_name, R.id.broadcast_name,
				R.id.audioSize, R.id.audio_name }) {
			System.out.println(((TextView) main.findViewById(id)).getText());
		}
		// The null check covers a wait above that timed out before any adapter was set.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + ((AudioEntity) list.getAdapter().getItem(i)).getChapterNameCode());
		}
		View root = main.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Native graphics mode, set on the class, makes this draw real pixels into the bitmap
		// instead of an empty image.
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/main-screen.png");
		// Stops the shared server at the end of the run, releasing its port.
		Host.server.stop();
	}
}
