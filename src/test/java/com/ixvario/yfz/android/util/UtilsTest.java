/*
 * Unit checks for the helpers the app uses: file encryption, folder size, time formatting, JSON
 * mapping, GET URL building, property-backed constants and network detection. Each test stands
 * alone, working on temp files or Robolectric's shadow connectivity and system properties.
 */
package com.ixvario.yfz.android.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixvario.yfz.android.Host;
import com.ixvario.yfz.android.core.Constants;
import com.ixvario.yfz.android.core.entity.ResponseEntity;
import com.ixvario.yfz.android.core.net.URLFactory;
import com.ixvario.yfz.android.core.util.JsonUtil;
import com.ixvario.yfz.android.entity.AudioEntity;
import com.ixvario.yfz.android.entity.BookEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void encryptedAudioRoundTripsAndPlainFilesAreToldApart() throws Exception {
		// External storage is marked mounted in case decryption writes its output there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = Files.createTempDirectory("audio").toFile();
		byte[] plain = new byte[10000];
		// Multiplying by 7 and keeping the low byte gives a non-repeating pattern, e.g. i = 40
		// gives 280, stored as 24, so a scrambled copy cannot match by chance.
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) (i * 7);
		}
		File src = new File(dir, "plain");
		try (FileOutputStream out = new FileOutputStream(src)) {
			out.write(plain);
		}
		File enc = new File(dir, "enc");
		FileEncryptAndDecrypt.encrypt(src.getPath(), enc.getPath());
		assertTrue(FileEncryptAndDecrypt.checkFileEncrypt(enc.getPath()));
		assertFalse(FileEncryptAndDecrypt.checkFileEncrypt(src.getPath()));
		// The comparison skips the first 8 bytes of the encrypted file and checks that the 10000
		// bytes after them are not the plain bytes as they stand.
		assertFalse(java.util.Arrays.equals(plain, java.util.Arrays.copyOfRange(
				Files.readAllBytes(enc.toPath()), 8, 10008)));
		assertArrayEquals(plain, Files.readAllBytes(new File(FileEncryptAndDecrypt.decrypt(enc.getPath())).toPath()));
		// A missing source returns null instead of a path.
		assertNull(FileEncryptAndDecrypt.decrypt(new File(dir, "missing").getPath()));
	}

	@Test
	public void dirSizeCountsEverythingBelowInMegabytes() throws Exception {
		File dir = Files.createTempDirectory("size").toFile();
		new File(dir, "a/b").mkdirs();
		try (RandomAccessFile one = new RandomAccessFile(new File(dir, "one"), "rw");
				RandomAccessFile two = new RandomAccessFile(new File(dir, "a/b/two"), "rw")) {
			one.setLength(1024 * 1024);
			two.setLength(512 * 1024);
		}
		// Nested files count too: 1 MiB plus 0.5 MiB gives 1.5.
		assertEquals(1.5, FileUtils.getDirSize(dir), 1e-9);
		assertTrue(FileUtils.deleteDir(dir));
		// A deleted folder measures 0 instead of failing.
		assertEquals(0, FileUtils.getDirSize(dir), 0);
	}

	@Test
	public void timesReadAsMinutesAndSeconds() {
		assertEquals("00:00", TimeUtil.getStrFromNumeric(0));
		// 125 s is 2 min 5 s, so "02:05". 7200 s gives "120:00" because there is no hour field.
		assertEquals("02:05", TimeUtil.getStrFromNumeric(125));
		assertEquals("120:00", TimeUtil.getStrFromNumeric(7200));
	}

	@Test
	public void jsonKeysAreTheEntitiesFieldNames() {
		// JSON keys match field names exactly, capitals included, as with BIdNo.
		ResponseEntity response = JsonUtil.jsonToObject(
				"{\"code\":0,\"modelData\":{\"bookInfo\":{\"BIdNo\":\"7\",\"BNameCode\":\"书\"}}}",
				ResponseEntity.class);
		BookEntity book = JsonUtil.jsonMapToObject(response.getModelData(), "bookInfo", BookEntity.class);
		assertEquals("7", book.getBIdNo());
		assertEquals("书", book.getBNameCode());

		AudioEntity audio = new AudioEntity();
		audio.setChapterIdNo("3");
		audio.setBIdCode("7");
		String json = JsonUtil.toJson(Collections.singletonList(audio));
		assertTrue(json, json.contains("\"chapterIdNo\":\"3\"") && json.contains("\"BIdCode\":\"7\""));
		List<AudioEntity> back = JsonUtil.jsonToList(json, AudioEntity.class);
		assertEquals("7", back.get(0).getBIdCode());
	}

	@Test
	public void urlFactoryBuildsGetUrls() {
		HashMap<String, String> params = new HashMap<String, String>();
		// A blank or null base gives null, while null or empty params give the base unchanged.
		assertNull(URLFactory.getUrlString(" ", params));
		assertNull(URLFactory.getUrl(null, params));
		assertEquals("http://a.example/x", URLFactory.getUrlString("http://a.example/x", null));
		assertEquals("http://a.example/x", URLFactory.getUrlString("http://a.example/x", params));
		params.put("a", "1");
		params.put("b", "2");
		String url = URLFactory.getUrl("http://a.example/x", params).toString();
		// HashMap order is not fixed, so either parameter order is accepted.
		assertTrue(url, url.equals("http://a.example/x?a=1&b=2") || url.equals("http://a.example/x?b=2&a=1"));
		params.clear();
		params.put("title", "道听 途说&a=b");
		// Values are form-encoded as UTF-8, with a space becoming + and & and = escaped, so a
		// value cannot add a parameter of its own.
		assertEquals("http://a.example/x?title=%E9%81%93%E5%90%AC+%E9%80%94%E8%AF%B4%26a%3Db",
				URLFactory.getUrlString("http://a.example/x", params));
	}

	@Test
	public void constantsComeFromTheProperties() {
		assertFalse(Constants.getInstance().getUmengOpt());
		assertEquals("audio_click", Constants.getInstance().getAudioClickID());
		assertEquals("audio_download", Constants.getInstance().getAudioDownloadID());
	}

	@Test
	public void networkStatusIsWifiMobileOrNone() {
		Host.network(true, true);
		assertEquals(EnvironmentUtils.WIFI_CONNECTED,
				EnvironmentUtils.getNetworkStatus(RuntimeEnvironment.getApplication()));
		Host.network(false, true);
		assertEquals(EnvironmentUtils.GPRS_CONNECTED,
				EnvironmentUtils.getNetworkStatus(RuntimeEnvironment.getApplication()));
		Host.network(false, false);
		assertEquals(EnvironmentUtils.NO_INTERNET_CONNECTION,
				EnvironmentUtils.getNetworkStatus(RuntimeEnvironment.getApplication()));

		// On mobile data the phone's default proxy is handed back.
		Host.network(false, true);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "8080");
		// The proxy comes from the http.proxyHost and http.proxyPort properties set just above.
		Proxy proxy = EnvironmentUtils.detectProxy(RuntimeEnvironment.getApplication(), null);
		assertEquals(new InetSocketAddress("127.0.0.1", 8080), proxy.address());
	}
}
