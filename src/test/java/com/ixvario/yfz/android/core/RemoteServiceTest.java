/*
 * Calls each RemoteService request against the test server and checks the parsed answer handed to
 * its callback. All callbacks append to one list, so the assertions index answers by the order the
 * calls were made in. They rely on answers arriving in that order. Misses return empty lists or
 * null fields rather than no answer, so all seven calls must report back.
 */
package com.ixvario.yfz.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.core.entity.ResponseEntity;
import com.ixvario.yfz.android.core.net.CallBack;
import com.ixvario.yfz.android.core.util.JsonUtil;
import com.ixvario.yfz.android.entity.AudioEntity;
import com.ixvario.yfz.android.entity.BookEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
	private final List<ResponseEntity> answers = new ArrayList<ResponseEntity>();
	/**
	 * One shared callback collects every answer in arrival order.
	 */
	private final CallBack<ResponseEntity> collect = answers::add;

	@Before
	public void setUp() throws Exception {
		Host.phoneOnWifi();
	}

	@Test
	public void eachCallHandsTheServersAnswerToItsCallback() {
		RemoteService.getBookByBIdNo("1001", collect);
		RemoteService.getAd(collect);
		RemoteService.getAudioListByBookId("1001", collect);
		RemoteService.getAudioListByBookId("9999", collect);
		RemoteService.getAsyncDownLoadURL("1001", "3", collect);
		RemoteService.getAsyncDownLoadURL("1001", "99", collect);
		RemoteService.getSingleBookAppByPkgName("no.such.app", collect);
		// The wait needs all seven answers, misses included, because an unknown book, chapter or
		// app still gets a reply.
		assertTrue(Host.waitFor(() -> answers.size() == 7));

		assertEquals("道听途说", JsonUtil.jsonMapToObject(answers.get(0).getModelData(), "bookInfo",
				BookEntity.class).getBNameCode());
		assertEquals(1, ((List<?>) answers.get(1).getModelData().get("adList")).size());
		List<AudioEntity> chapters = JsonUtil.jsonMapToList(answers.get(2).getModelData(),
				"audioList", AudioEntity.class);
		assertEquals(10, chapters.size());
		assertEquals("1001", chapters.get(0).getBIdCode());
		assertEquals(0, ((List<?>) answers.get(3).getModelData().get("audioList")).size());
		assertEquals("http://mobileapi.app.example/audio/1001/3.wav",
				answers.get(4).getModelData().get("url"));
		assertNull(answers.get(5).getModelData().get("url"));
		assertNull(answers.get(6).getModelData().get("singleBookAppEntity"));
		// The blocking download-URL call must return the same address as the callback form.
		assertEquals("http://mobileapi.app.example/audio/1001/3.wav",
				RemoteService.getDownLoadURL("1001", "3"));
	}
}
