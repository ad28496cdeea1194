package com.selvinia.mobius.tool.multiplepatch.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes an HTML form to the sensor: url-encoded fields, or multipart parts with files.
 */
public class FormOutputStream {

	private static final String CRLF = "\r\n";

	private OutputStream out;

	private String boundary;

	// true once a multipart part was written, so close() ends the form
	private boolean multipart = false;

	/**
	 * @param out
	 *            the request body
	 * @param boundary
	 *            the multipart boundary
	 */
	public FormOutputStream(OutputStream out, String boundary) {
		this.out = out;
		this.boundary = boundary;
	}

	/**
	 * Creates a boundary that the form data is unlikely to hold.
	 * 
	 * @return
	 */
	public static String createBoundary() {
		return "--------------------" + Long.toString(System.currentTimeMillis(), 16)
				+ Long.toString(Double.doubleToLongBits(Math.random()), 16);
	}

	/**
	 * Opens a connection ready to post a form.
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public static URLConnection createConnection(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setDefaultUseCaches(false);
		return conn;
	}

	/**
	 * @param boundary
	 * @param kind
	 *            1 url-encoded, 2 multipart
	 * @return the Content-Type of the form
	 */
	public static String getContentType(String boundary, int kind) {
		if (kind == 2) {
			return "multipart/form-data; boundary=" + boundary;
		}
		return "application/x-www-form-urlencoded";
	}

	/**
	 * Writes the fields url-encoded, name=value, joined by the separator.
	 * 
	 * @param data
	 * @param separator
	 * @throws IOException
	 */
	public void writeoutStream(Map<String, String> data, char separator) throws IOException {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, String>> iter = data.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(Utils.convertNull(entry.getValue()), "UTF-8"));
			if (iter.hasNext()) {
				sb.append(separator);
			}
		}
		out.write(sb.toString().getBytes("UTF-8"));
		out.flush();
	}

	/**
	 * Writes one multipart field.
	 * 
	 * @param name
	 * @param value
	 * @throws IOException
	 */
	public void writeField(String name, String value) throws IOException {
		writeHeader("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF);
		out.write(Utils.convertNull(value).getBytes("UTF-8"));
		out.write(CRLF.getBytes("UTF-8"));
	}

	/**
	 * Writes one multipart file part with the file's name and bytes.
	 * 
	 * @param name
	 * @param mimeType
	 * @param file
	 * @throws IOException
	 */
	public void writeFile(String name, String mimeType, File file) throws IOException {
		writeHeader("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\""
				+ CRLF + "Content-Type: " + mimeType + CRLF);
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		out.write(CRLF.getBytes("UTF-8"));
	}

	private void writeHeader(String headers) throws IOException {
		multipart = true;
		out.write(("--" + boundary + CRLF + headers + CRLF).getBytes("UTF-8"));
	}

	/**
	 * Ends a multipart form and closes the stream.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (multipart) {
			multipart = false;
			out.write(("--" + boundary + "--" + CRLF).getBytes("UTF-8"));
		}
		out.flush();
		out.close();
	}
}
