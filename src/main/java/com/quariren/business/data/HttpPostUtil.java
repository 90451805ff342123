/*
 * Builds and sends a multipart/form-data POST by hand. addTextParameter sets the single "data"
 * part, and addFileParameter queues file parts in insertion order. send writes all parts between
 * boundary lines, then reads the whole reply into memory. Each call to send opens a new
 * connection.
 */
package com.quariren.business.data;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/** A multipart POST: one text part (the JSON of the params) and any number of file parts. */
public class HttpPostUtil {
	private static final String BOUNDARY = "----qrbBoundary7MA4YWxkTrZu0gW";
	private final String url;
	/**
	 * Starts empty, so a send with no text still writes an empty "data" part.
	 */
	private String text = "";
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public HttpPostUtil(String url) {
		this.url = url;
	}

	public void addTextParameter(String value) {
		text = value;
	}

	public void addFileParameter(String name, File file) {
		// A second file under the same name replaces the first. The name is used as both the field
		// name and the filename.
		files.put(name, file);
	}

	public byte[] send() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		// The boundary must not occur inside any part's bytes, because the body is split on it.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"data\"\r\n"
				+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			// Each file is read whole into memory before it is written.
			out.write(Files.readAllBytes(e.getValue().toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary ends with "--", which marks the last part.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		return buf.toByteArray();
	}
}
