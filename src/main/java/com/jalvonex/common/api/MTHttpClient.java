/*
 * Wraps one Apache HttpClient, configured in the constructor, for POST requests that return the
 * body as text and GET requests that return it as an in-memory stream. Both return null on a
 * non-200 status, and also on the exceptions they catch.
 */
package com.jalvonex.common.api;

import android.content.Context;

import com.jalvonex.common.http.async.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MTHttpClient {
	Context context;
	private HttpClient client;

	public MTHttpClient() {
		this.init();
	}

	/**
	 * Synchronized so that only one POST runs at a time per instance; without headers no request
	 * is sent and null is returned, and any exception is swallowed, which also yields null.
	 */
	public synchronized String post(String url, Header[] headers, RequestParams requestParams) {
		HttpResponse response = null;
		HttpPost httpPost = null;
		String result = null;
		if (headers != null) {
			httpPost = new HttpPost(url);

			if (requestParams != null) {
				httpPost.setEntity(requestParams.getEntity());
			}

			httpPost.setHeaders(headers);

			try {
				response = client.execute(httpPost);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					// The body is decoded as UTF-8; any other status leaves result null.
					result = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} catch (Exception e) {

			}
		}

		return result;
	}

	public InputStream getStreamFromUrl(String url) {
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Buffer the body, the connection is shut down before the caller reads it
				return new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
			} else {
				return null;
			}
		} catch (ClientProtocolException e) {

		} catch (IllegalStateException e) {

		} catch (IOException e) {

		} finally {
			// Runs on every path, including after a 200, and shuts down the whole connection
			// manager of this instance's client rather than only this request.
			releaseConnection();
		}

		return null;
	}

	public void releaseConnection() {
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}

	private void init() {
		if (client == null) {
			HttpParams httpParams = new BasicHttpParams();
			// Waits up to 50000 ms for a pooled connection and 50000 ms on socket reads;
			// TCP_NODELAY sends small packets without batching them.
			ConnManagerParams.setTimeout(httpParams, 50000);
			HttpConnectionParams.setSoTimeout(httpParams, 50000);
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			client = new DefaultHttpClient(httpParams);
		}
	}
}
