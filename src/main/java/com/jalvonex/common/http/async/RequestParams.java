/*
 * Collects text fields and file streams in insertion order and turns them into one HttpEntity. put
 * ignores null keys and values, though a null file name is allowed. Putting a key again replaces
 * its value but keeps its first position, as LinkedHashMap does. getEntity chooses the encoding:
 * form-urlencoded while no file was put, multipart otherwise. It reads and closes every file
 * stream, so call it once per set of files.
 */
package com.jalvonex.common.http.async;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of a POST: sent form-urlencoded (UTF-8), or as multipart/form-data once a file
 * stream is put.
 */
public class RequestParams {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	private final LinkedHashMap<String, FileStream> files = new LinkedHashMap<String, FileStream>();

	private static class FileStream {
		final InputStream stream;
		final String fileName;

		FileStream(InputStream stream, String fileName) {
			this.stream = stream;
			this.fileName = fileName;
		}
	}

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void put(String key, InputStream stream, String fileName) {
		if (key != null && stream != null) {
			files.put(key, new FileStream(stream, fileName));
		}
	}

	/**
	 * Builds the request body. The file streams are read into memory and closed here, so the body
	 * has a known length.
	 */
	public HttpEntity getEntity() {
		if (files.isEmpty()) {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			try {
				// UTF-8 is a charset every Java platform must support, so the catch below is not
				// expected to run.
				return new UrlEncodedFormEntity(pairs, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		// Browser-compatible mode with UTF-8, so each part carries only the headers a browser
		// would send and non-ASCII names are written in UTF-8.
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		builder.setCharset(UTF8);
		ContentType text = ContentType.create("text/plain", UTF8);
		for (Map.Entry<String, String> e : params.entrySet()) {
			builder.addTextBody(e.getKey(), e.getValue(), text);
		}
		for (Map.Entry<String, FileStream> e : files.entrySet()) {
			FileStream file = e.getValue();
			// Each file is sent as application/octet-stream under its own file name; readAll has
			// already consumed and closed the stream when the part is added.
			builder.addBinaryBody(e.getKey(), readAll(file.stream), ContentType.DEFAULT_BINARY,
					file.fileName);
		}
		return builder.build();
	}

	/**
	 * Copies the stream in 8 KB chunks. On a read error it returns what was read so far, possibly
	 * nothing, and the stream is closed in every case.
	 */
	private static byte[] readAll(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out.toByteArray();
	}
}
