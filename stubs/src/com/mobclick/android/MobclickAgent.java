// Stand-in for the Umeng analytics SDK: keeps the current page and logs page visits and crashes locally; sends nothing.
package com.mobclick.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static String currentPage;
	private static long resumedAt;
	private static boolean errorHandlerSet;

	/** Logs uncaught exceptions (once per process) before handing them to the previous handler. */
	public static synchronized void onError(Context context) {
		if (errorHandlerSet) {
			return;
		}
		errorHandlerSet = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Log.e(TAG, "crash in " + currentPage + " on " + t.getName(), e);
				if (previous != null) {
					previous.uncaughtException(t, e);
				}
			}
		});
	}

	public static synchronized void onResume(Context context) {
		currentPage = context.getClass().getName();
		resumedAt = SystemClock.elapsedRealtime();
		Log.i(TAG, "page start: " + currentPage);
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		if (page.equals(currentPage)) {
			Log.i(TAG, "page end: " + page + ", " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
			currentPage = null;
		}
	}

	/** There is no update service behind this stand-in: the installed version stays. */
	public static void update(Context context) {
		Log.i(TAG, "update check: no update service, keeping the installed version");
	}
}
