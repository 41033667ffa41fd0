/*
 * Builds mocked servlet requests so tests can run without a container. request() backs attributes,
 * session attributes and parameters with the caller's maps, so changes made by the code under test
 * show up in those maps. multipart() layers a POST with a multipart body on top, body() writes
 * that body, and stream() serves bytes as a ServletInputStream. The same body bytes also serve as
 * a raw stream, or as a real HTTP body sent by WebClient.
 */
package com.quavedex.framework.util;

import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Request objects made by Mockito: attributes and session attributes kept in maps, parameters
 * given, and multipart bodies as a browser sends them.
 */
public class Requests {

	/**
	 * Parts are framed by this boundary, and both multipart() and WebClient name it in the
	 * Content-Type, so the two must agree.
	 */
	public static final String BOUNDARY = "----formBoundary42";

	public static HttpServletRequest request(final Map<String, Object> attributes, final Map<String, Object> session,
			final Map<String, String> parameters) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession httpSession = mock(HttpSession.class);
		// Both getSession forms return the same mock, so a session always exists, even when the
		// caller asks for none to be created.
		when(request.getSession()).thenReturn(httpSession);
		when(request.getSession(false)).thenReturn(httpSession);
		when(request.getMethod()).thenReturn("GET");
		when(request.getAttribute(anyString())).thenAnswer(i -> attributes.get(i.getArgument(0)));
		// The names are copied into a new map first, so code that removes attributes while walking
		// the enumeration does not hit a ConcurrentModificationException.
		when(request.getAttributeNames()).thenAnswer(i -> Collections.enumeration(new HashMap<String, Object>(attributes).keySet()));
		doAnswer(i -> attributes.remove(i.getArgument(0))).when(request).removeAttribute(anyString());
		when(request.getParameter(anyString())).thenAnswer(i -> parameters.get(i.getArgument(0)));
		when(httpSession.getAttribute(anyString())).thenAnswer(i -> session.get(i.getArgument(0)));
		return request;
	}

	/** A POST of the given multipart body. */
	public static HttpServletRequest multipart(byte[] body) throws Exception {
		// A NAME parameter stands beside the body, as a value from the query string would.
		HttpServletRequest request = request(new HashMap<String, Object>(), new HashMap<String, Object>(),
				Collections.singletonMap("NAME", "from the query"));
		// Stubbing getMethod again replaces the GET answer set in request().
		when(request.getMethod()).thenReturn("POST");
		when(request.getContentType()).thenReturn("multipart/form-data; boundary=" + BOUNDARY);
		when(request.getContentLength()).thenReturn(body.length);
		ServletInputStream stream = stream(body);
		when(request.getInputStream()).thenReturn(stream);
		return request;
	}

	public static ServletInputStream stream(byte[] bytes) {
		final InputStream in = new ByteArrayInputStream(bytes);
		return new ServletInputStream() {
			// Only the single-byte read is supplied, so bulk reads go through the InputStream
			// defaults, which call it once per byte.
			public int read() throws java.io.IOException {
				return in.read();
			}
		};
	}

	/** Form fields and files, each file given as name then content. */
	public static byte[] body(Map<String, String> fields, Object... files) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
					+ field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// Files come as pairs of name and content, so i steps by 2 and the parts are named file0,
		// file2, file4. An odd number of arguments fails on files[i + 1], and each content must be
		// a byte array.
		for (int i = 0; i < files.length; i += 2) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\"" + files[i]
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write((byte[]) files[i + 1]);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary carries the trailing -- that marks the end of the body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
