/*
 * Makes blocking HTTP calls with 10-second connect and read timeouts, so it must run off the main
 * thread. A body makes the call a UTF-8 JSON POST and no body makes it a GET; the reply is read in
 * full and decoded as UTF-8.
 */
package com.alnora.bdttx.forshare;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Sends reports to the share/update servers over HTTP. */
public class ShareClient {

	/** POSTs json to url; returns the reply text, "" on failure. */
	public static String SetIndex(String url, String json) {
		return request(url, json);
	}

	/** GETs url; returns the reply text, "" on failure. */
	public static String getbackdata(String url) {
		return request(url, null);
	}

	private static String request(String url, String body) {
		HttpURLConnection c = null;
		try {
			// Spaces (the report's detailtime) are sent as %20, as Android's own client does.
			c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (body != null) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				try (OutputStream out = c.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// getInputStream throws for HTTP error statuses, so those replies also end in the
			// catch and yield "".
			try (InputStream in = c.getInputStream()) {
				byte[] b = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
			}
			return new String(buf.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			Log.e("ShareClient", url, e);
			return "";
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}
}
