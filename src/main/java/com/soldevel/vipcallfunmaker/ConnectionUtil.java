/*
 * Fetches a URL over HTTP and returns the whole response body as UTF-8 text. Any failure becomes a
 * CustomException whose message holds the URL and the cause.
 */
package com.soldevel.vipcallfunmaker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the body of a url as text.
 */
public class ConnectionUtil {

	public static String getData(String url) throws CustomException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Only status 200 counts as success, so redirects and other 2xx codes also fail here,
			// through the catch below.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			// The bytes are decoded only once the stream has ended, so a multi-byte character
			// split across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new CustomException("Could not get " + url + ": " + e.getMessage());
		}
	}
}
