// Stand-in for afinal's FinalHttp: plain HTTP GETs through java.net.HttpURLConnection (which
// follows the JVM's http.proxyHost/http.proxyPort settings). Asynchronous requests run one after
// another on a background thread and their callbacks are delivered on the main thread in the
// order the requests were made.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public void get(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(url, params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(body);
						}
					});
				} catch (final IOException e) {
					// An HTTP error status carries its code; a transport failure has none.
					final int code = e instanceof HttpError ? ((HttpError) e).code : 0;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, code, e.getMessage());
						}
					});
				}
			}
		});
	}

	/** Blocks the calling thread; returns the body, or null when the request fails. */
	public Object getSync(String url, AjaxParams params) {
		try {
			return request(url, params);
		} catch (IOException e) {
			return null;
		}
	}

	private static String request(String url, AjaxParams params) throws IOException {
		String query = params == null ? "" : params.toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(
				query.isEmpty() ? url : url + "?" + query).openConnection();
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpError(code, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static class HttpError extends IOException {
		final int code;

		HttpError(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
