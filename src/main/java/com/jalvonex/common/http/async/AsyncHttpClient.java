/*
 * Each post starts a new thread with a fresh DefaultHttpClient and reads the whole reply as UTF-8.
 * It reports once to the handler through sendSuccess or sendFailure, and shuts the client's
 * connections down when the thread ends.
 */
package com.jalvonex.common.http.async;

import com.jalvonex.common.data.DT;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends a POST on a worker thread and hands a 2xx reply to the handler on the UI thread, any
 * other reply or a failed request to its onFailure there.
 */
public class AsyncHttpClient {

	public void post(final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpPost post = new HttpPost(url);
					if (params != null) {
						// With null params the POST is sent without a body.
						post.setEntity(params.getEntity());
					}
					HttpResponse response = client.execute(post);
					int status = response.getStatusLine().getStatusCode();
					// A reply with no entity reads as an empty string.
					String content = response.getEntity() == null ? ""
							: EntityUtils.toString(response.getEntity(), "UTF-8");
					if (status / 100 == 2) {
						if (responseHandler != null) {
							responseHandler.sendSuccess(content);
						}
					} else {
						DT.log("post " + url + " failed: " + status);
						if (responseHandler != null) {
							// Non-2xx replies still pass their body, so a caller can show the
							// server's error text.
							responseHandler.sendFailure(new HttpResponseException(status, "HTTP " + status), content);
						}
					}
				} catch (Exception e) {
					DT.log("post " + url + " failed: " + e);
					if (responseHandler != null) {
						// Any exception, including one thrown by sendSuccess, is reported with a
						// null body.
						responseHandler.sendFailure(e, null);
					}
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
