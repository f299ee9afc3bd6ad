package com.ixvario.yfz.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		Host.phoneOnWifi();
	}

	@Test
	public void mainScreenShowsTheBookAndItsChaptersFromTheServer() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("道听途说", ((TextView) activity.findViewById(R.id.book_name)).getText());
		assertEquals("李明", ((TextView) activity.findViewById(R.id.broadcast_name)).getText());
		ListView list = activity.findViewById(R.id.danben_list);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10));
		assertEquals("总时长 05:20:00", ((TextView) activity.findViewById(R.id.audioSize)).getText());
	}
}
