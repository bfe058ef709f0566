/*
 * Keeps one static ProgressDialog that any screen can raise and drop. show always calls cancel
 * first, so only the newest dialog is ever referenced. cancel clears the field before it
 * dismisses, and off the main thread it posts the dismiss to the main looper instead of running it
 * inline.
 */
package com.jalvonex.common.api;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvonex.oularapp.app_10280.R;

/**
 * The one waiting dialog the screens show while they load or send; a new show replaces the old.
 */
public class AppProgressDialog {
	private static ProgressDialog dialog;

	public static void show(Context context) {
		show(context, context.getResources().getString(R.string.progressbar_title) + "...");
	}

	public static void show(Context context, String msg) {
		// Dropping the previous dialog first keeps an earlier one from staying on screen with
		// nothing left to close it.
		cancel();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Dismisses the dialog if one shows; callable from any thread.
	 */
	public static void cancel() {
		final ProgressDialog d = dialog;
		// Clearing the field here lets the Runnable dismiss its own copy d, so a show that runs
		// before a posted dismiss keeps its new dialog.
		dialog = null;
		if (d == null) {
			return;
		}
		Runnable dismiss = new Runnable() {
			@Override
			public void run() {
				try {
					d.dismiss();
				} catch (Exception e) {
					// the screen that showed it is already gone
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismiss.run();
		} else {
			new Handler(Looper.getMainLooper()).post(dismiss);
		}
	}
}
