/*
 * Sends GET, form POST and multipart upload requests to the running application and returns the
 * response body as UTF-8 text. All three go through send(), which uses POST only when there is a
 * body, carries the stored session cookie, and records the status code for the test to read.
 */
package com.quavedex.framework.web;

import com.quavedex.framework.util.Requests;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Requests to the web application that mvn's jetty:start serves on port 8080, keeping the
 * session cookie of this client.
 */
public class WebClient {

	public static final String BASE = "http://localhost:8080/";

	/**
	 * Holds only the name=value part of the last Set-Cookie received, and stays set for every
	 * later request of this client.
	 */
	private String cookie;
	public int status;

	public String get(String path) throws Exception {
		return send(path, null, null);
	}

	public String post(String path, String form) throws Exception {
		return send(path, "application/x-www-form-urlencoded", form.getBytes(StandardCharsets.UTF_8));
	}

	/** One file part, carrying a Content-Type line as a browser sends it. */
	public String upload(String path, String fileName, byte[] content) throws Exception {
		byte[] body = Requests.body(Collections.<String, String>emptyMap(), fileName, content);
		return send(path, "multipart/form-data; boundary=" + Requests.BOUNDARY, body);
	}

	private String send(String path, String contentType, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		// Redirects are not followed, so a test sees the redirect response itself.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		status = c.getResponseCode();
		// getHeaderField returns the last Set-Cookie header when several are sent.
		String setCookie = c.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			cookie = setCookie.split(";")[0];
		}
		// Error responses are read from the error stream, which can be null; the loop then returns
		// an empty string.
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			text.write(buffer, 0, n);
		}
		return new String(text.toByteArray(), StandardCharsets.UTF_8);
	}
}
