/*
 * Downloads a URL to a local path on a new thread while a horizontal ProgressDialog, shown by the
 * constructor, tracks the percent done. The worker thread does the HTTP read and posts every
 * progress change and the final result to the main-looper handler, so the dialog is only touched
 * there. The constructor shows the dialog at once, so it must be called on the UI thread.
 */
package com.jalvonex.common.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a worker thread while a progress dialog shows how far it got; the listener
 * runs on the UI thread once the whole file is saved.
 */
public class DownFileWithProgress {

	public interface OnDownFileCompleted {
		void onCompleted();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ProgressDialog dialog;

	public DownFileWithProgress(Context context, final String url, final String destPath,
			final OnDownFileCompleted listener) {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(context.getResources().getString(R.string.downloading_wait));
		dialog.setMax(100);
		// The dialog can't be cancelled, so it stays up until the worker posts its result.
		dialog.setCancelable(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, destPath);
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							dialog.dismiss();
						} catch (Exception e) {
							// the screen that showed it is already gone
						}
						// On failure the dialog closes but the listener is never called.
						if (ok) {
							listener.onCompleted();
						}
					}
				});
			}
		}).start();
	}

	private boolean download(String url, String destPath) {
		File file = new File(destPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status outside 200-299, such as 404, returns before the output file is opened.
			if (conn.getResponseCode() / 100 != 2) {
				DT.log("download failed: " + url + " " + conn.getResponseCode());
				return false;
			}
			long length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					// getContentLength is -1 when the server sends no length; the bytes are still
					// saved, but the bar stays at 0.
					if (length > 0) {
						final int percent = (int) (done * 100 / length);
						// Posting only when the whole percent changes caps posts at about 101. For
						// a 1,000,000-byte file, percent is 0 after 8192 bytes and 1 after 16384.
						if (percent != lastPercent) {
							lastPercent = percent;
							handler.post(new Runnable() {
								@Override
								public void run() {
									dialog.setProgress(percent);
								}
							});
						}
					}
				}
				out.flush();
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partly written file, so a failed download leaves nothing at destPath.
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
