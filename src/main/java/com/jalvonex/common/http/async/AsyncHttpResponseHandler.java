package com.jalvonex.common.http.async;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the reply of an AsyncHttpClient request. onSuccess runs on the UI thread with the
 * body of a 2xx reply.
 */
public class AsyncHttpResponseHandler {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void onSuccess(String content) {
	}

	void sendSuccess(final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onSuccess(content);
			}
		});
	}
}
