/*
 * Static helpers for debug logging, short toasts and "prompt" alert dialogs. Toasts can be asked
 * for from any thread and move to the main looper when needed. The dialogs are shown directly, so
 * they need an Activity context and the UI thread. Buttons use the sure and cancel strings.
 */
package com.jalvonex.common.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jalvonex.common.api.Util;
import com.jalvonex.oularapp.app_10280.R;

/**
 * Log, toast and prompt-dialog helpers.
 */
public class DT {
	private static final String TAG = "oularapp";

	public interface OnPositiveButtonClickedListener {
		void onClick();
	}

	public interface OnNegativeButtonClickedListener {
		void onClick();
	}

	public static void log(String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void showToast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Shows the toast with the application context held in Util.m_context; callable from any thread.
	 */
	public static void showToast(String msg) {
		if (Util.m_context == null) {
			// Until Util.m_context is set, the message only goes to the log.
			log(msg);
			return;
		}
		// The application context outlives any screen, so a toast posted late still has a valid
		// context.
		showToast(Util.m_context.getApplicationContext(), msg);
	}

	/**
	 * The sure button only closes the dialog.
	 */
	public static void openDialog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.prompt))
				.setMessage(msg)
				.setPositiveButton(context.getResources().getString(R.string.sure), null)
				.show();
	}

	public static void openDialog(Context context, String msg, OnPositiveButtonClickedListener positive) {
		openDialog(context, msg, positive, null);
	}

	public static void openDialog(Context context, String msg, final OnPositiveButtonClickedListener positive,
			final OnNegativeButtonClickedListener negative) {
		new AlertDialog.Builder(context)
				.setTitle(context.getResources().getString(R.string.prompt))
				.setMessage(msg)
				.setPositiveButton(context.getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Either listener may be null; the button then only closes the
								// dialog, since AlertDialog buttons dismiss it after their
								// listener runs.
								if (positive != null) {
									positive.onClick();
								}
							}
						})
				.setNegativeButton(context.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (negative != null) {
									negative.onClick();
								}
							}
						})
				.show();
	}
}
