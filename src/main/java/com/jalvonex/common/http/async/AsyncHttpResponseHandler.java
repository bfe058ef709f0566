/*
 * Hands request results to the UI thread: sendSuccess and sendFailure may be called from any
 * thread, and each posts a Runnable to the main looper that calls the overridable onSuccess or
 * onFailure, in the order posted.
 */
package com.jalvonex.common.http.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the reply of an AsyncHttpClient request. onSuccess runs on the UI thread with the
 * body of a 2xx reply; onFailure runs there when the request fails or the reply is not 2xx
 * (content is then that reply's body, or null).
 */
public class AsyncHttpResponseHandler {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error, String content) {
	}

	void sendSuccess(final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(content);
			}
		});
	}

	void sendFailure(final Throwable error, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}
}
