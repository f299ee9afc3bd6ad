/*
 * Checks that the book city banner rotates on a timer and that its dot indicator follows it. Time
 * is advanced on the main looper, and the shown image is read from the single visible child of the
 * flow.
 */
package com.ixvario.yfz.android.viewflow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.activity.BookCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	/**
	 * Returns the resource of the first visible image, or 0 when none is visible.
	 */
	private static int shown(ViewFlow flow) {
		for (int i = 0; i < flow.getChildCount(); i++) {
			View child = flow.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				return shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId();
			}
		}
		return 0;
	}

	@Test
	public void bannerAdvancesEveryFourAndAHalfSecondsAndTheIndicatorFollows() throws Exception {
		Host.phoneOnWifi();
		BookCityActivity city = Robolectric.buildActivity(BookCityActivity.class).setup().get();
		ViewFlow flow = city.findViewById(R.id.viewflow);
		CircleFlowIndicator indicator = city.findViewById(R.id.viewflowindic);
		assertEquals(R.drawable.daotingtushuo, shown(flow));
		assertEquals(3, indicator.count);
		assertEquals(0, indicator.current);
		// With 3 banners, 4500 ms moves from index 0 to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals(R.drawable.pingshuji, shown(flow));
		assertEquals(1, indicator.current);
		// Another 9000 ms is two steps, 1 to 2 and then 2 to 0, so the rotation wraps back to the
		// first banner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
		assertEquals(R.drawable.daotingtushuo, shown(flow));
		assertEquals(0, indicator.current);
	}
}
