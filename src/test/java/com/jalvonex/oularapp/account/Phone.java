/*
 * Helpers shared by the account tests. settings() registers accounts at the server, starts Home,
 * waits for its default account and opens the settings tile. open() and fill() drive screens.
 * await() turns Device.until's timeout into a test failure. local() and server() read results from
 * the local account table and the server.
 */
package com.jalvonex.oularapp.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.oularapp.Home;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.setting.SettingActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;

/** The account tests' phone: each test a fresh app process, taps that open screens, and the server's account replies. */
public class Phone {

	/** The settings after the start, with these accounts (email, password pairs) on the phone at the server; the first is the default. */
	public static SettingActivity settings(String... emailAndPass) throws Exception {
		// Values are read in pairs. For example ("a", "p", "b", "q") makes two requests. An odd
		// count throws ArrayIndexOutOfBoundsException at the missing password.
		for (int i = 0; i < emailAndPass.length; i += 2) {
			server("a=addUserToDevice&email=" + emailAndPass[i] + "&pass=" + emailAndPass[i + 1]);
		}
		Home home = Device.startHome();
		// Settings open only once the app holds a default local account with a uid.
		await(() -> AccountSys.getInstance(home).getDefaultUserLocal().uid != null);
		return Device.launch(Device.tapTile(home, "setting"));
	}

	/** Types the rows of an account form and taps its OK button. */
	public static void fill(Activity form, String... rows) {
		// Rows map in order to row1, row2 and row3. A fourth row would run past ids.
		int[] ids = { R.id.row1_et, R.id.row2_et, R.id.row3_et };
		for (int i = 0; i < rows.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(rows[i]);
		}
		form.findViewById(R.id.sure_btn).performClick();
	}

	public static void awaitToast(String text) {
		// Only the latest toast is compared, so an older toast with the same text can satisfy a
		// later wait.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps the view and starts the screen it opens. */
	public static <T extends Activity> T open(Activity from, int id) {
		from.findViewById(id).performClick();
		// peek waits without taking the intent, and getNextStartedActivity then removes the one
		// that is launched.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Device.launch(shadowOf(from).getNextStartedActivity());
	}

	public static void await(Callable<Boolean> condition) {
		// Device.until reports whether the condition held within the budget. A miss becomes an
		// AssertionError.
		if (!Device.until(condition, 15000)) {
			throw new AssertionError("not reached");
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the latest dialog's OK button. */
	public static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the click's work run.
		Device.until(() -> false, 200);
	}

	/** The latest dialog's message, or the text of its view. */
	public static String dialogMessage() {
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// A dialog built with its own view keeps its text in that TextView rather than in the
		// message.
		return d.getView() == null ? d.getMessage().toString() : ((TextView) d.getView()).getText().toString();
	}

	/** The local account table's user with this uid (uid null when there is none). */
	public static UserInfo local(String uid) {
		return AccountSys.getInstance(RuntimeEnvironment.getApplication()).dbHelp.retrieveByUserUid(uid);
	}

	/** An account request to the server as this phone (device id "") makes it; the reply XML. */
	public static String server(String query) throws Exception {
		// The query is appended as given, so callers must encode any special characters
		// themselves.
		try (InputStream in = new URL("http://api.example/index.php?c=account&deviceid=&" + query).openStream()) {
			// The \A delimiter makes the whole reply one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}
