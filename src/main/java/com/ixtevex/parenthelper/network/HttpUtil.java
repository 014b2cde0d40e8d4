/*
 * Sends one form-encoded POST and returns the response body as text, using the same character
 * encoding for both directions.
 */
package com.ixtevex.parenthelper.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpUtil {

	/**
	 * Posts the params as a form in the given encoding and returns the body decoded the same way.
	 * params may be null. A failed connection or an answer other than 200 is an IOException.
	 */
	public static String post(String url, Map<String, String> params, String encoding)
			throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			// Pairs follow the map's iteration order and are joined with '&'. For example, key "a
			// b" with value "x&y" becomes "a+b=x%26y".
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				// A null value is sent as an empty one, so {k=null} becomes "k=".
				String value = param.getValue() == null ? "" : param.getValue();
				form.append(URLEncoder.encode(param.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(value, encoding));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			// Required before getOutputStream, which is what makes the request carry a body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = connection.getOutputStream();
			// With no params the body is empty, but the request is still a POST.
			out.write(form.toString().getBytes(encoding));
			out.close();
			// Blocks until the status line arrives, and throws IOException if the connection
			// fails.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// Any status other than 200, including redirects, is an error, and that response's
				// body is not read.
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return new String(body.toByteArray(), encoding);
		} finally {
			// Runs on success and on every exception, so the connection is always released.
			connection.disconnect();
		}
	}
}
