package com.jalvonex.oularapp.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.host.Device;

/** The account tests' phone: each test a fresh app process, taps that open screens, and the server's account replies. */
public class Phone {

	/** Device.setUp, with the account singletons dropped as the end of a process drops them. */
	public static void setUp() throws Exception {
		for (Class<?> c : new Class<?>[] { AccountSys.class, AccountDBHelper.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Device.setUp();
	}

	/** Taps the view and starts the screen it opens. */
	public static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Device.launch(shadowOf(from).getNextStartedActivity());
	}

	public static void await(Callable<Boolean> condition) {
		if (!Device.until(condition, 8000)) {
			throw new AssertionError("not reached");
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the latest dialog's OK button. */
	public static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.until(() -> false, 200);
	}

	public static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}

	/** The local account table's user with this uid (uid null when there is none). */
	public static UserInfo local(String uid) {
		return AccountSys.getInstance(RuntimeEnvironment.getApplication()).dbHelp.retrieveByUserUid(uid);
	}

	/** An account request to the server as this phone (device id "") makes it; the reply XML. */
	public static String server(String query) throws Exception {
		try (InputStream in = new URL("http://api.example/index.php?c=account&deviceid=&" + query).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
