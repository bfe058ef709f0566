/*
 * Account tests driven through Phone. settings() registers accounts at the server and opens the
 * settings screen; open() taps a view and launches the screen it starts; fill() types a form and
 * presses OK; await and awaitToast poll for the outcome. Results are checked in the local account
 * table and by asking the server with addUserToDevice. There, an err_code 0 reply for the new
 * email and password shows that the server holds them. One test runs its own small HTTP server on
 * a raw socket to break downloads at set points.
 */
package com.jalvonex.oularapp.account;

import static com.jalvonex.oularapp.account.Phone.await;
import static com.jalvonex.oularapp.account.Phone.awaitToast;
import static com.jalvonex.oularapp.account.Phone.fill;
import static com.jalvonex.oularapp.account.Phone.open;
import static com.jalvonex.oularapp.account.Phone.server;
import static com.jalvonex.oularapp.account.Phone.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.EditText;

import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.newaccount.AccountManage;
import com.jalvonex.oularapp.newaccount.PersonalInformation;
import com.jalvonex.oularapp.setting.SettingActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;

import org.junit.Before;
import stubs.host.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh device state.
		Device.setUp();
	}

	/** J41: a wrong password is refused; an existing account is added; an unknown one is created after the "create?" answer. */
	@Test
	public void addExistingAndCreateNew() throws Exception {
		AccountManage manage = open(settings(), R.id.account_manage_content);
		AddAccount add = open(manage, R.id.add_account_button);
		fill(add, "fan@example.com", "wrong12");
		// The wrong password must produce its toast on this form before the right one is typed
		// into the same form.
		awaitToast("Wrong password");
		fill(add, "fan@example.com", "secret123");
		// Phone.local gives a user whose uid is null when the table has none, so a non-null uid
		// means the account was stored. The add screen must also have closed.
		await(() -> Phone.local("1001").uid != null && add.isFinishing());
		assertEquals("FanOne", Phone.local("1001").name);

		AddAccount create = open(manage, R.id.add_account_button);
		fill(create, "newfan@example.com", "newpass1");
		// An unknown email first asks whether to create the account, and Phone.ok answers yes.
		await(() -> Phone.dialogMessage().startsWith("This account does not exist"));
		Phone.ok();
		await(create::isFinishing);
		assertTrue(server("a=addUserToDevice&email=newfan@example.com&pass=newpass1").contains("<err_code>0</err_code>"));
		// Scans every local user, since the new account's uid is not known here.
		boolean stored = false;
		for (UserInfo u : AccountSys.getInstance(manage).dbHelp.retrieveAllUser()) {
			stored |= "newfan@example.com".equals(u.email);
		}
		assertTrue(stored);
	}

	/** J42: the device account gets an email and password; a mismatch and a taken email are refused. */
	@Test
	public void bindEmailAndPassword() throws Exception {
		PersonalInformation profile = open(settings(), R.id.account_information);
		BindAccount bind = open(profile, R.id.account_email_content);
		// The third row repeats the password. It differs here, so the form must refuse before
		// anything is sent.
		fill(bind, "me@example.com", "mypass1", "mypass2");
		awaitToast("The two passwords do not match");
		fill(bind, "fan@example.com", "mypass1", "mypass1");
		awaitToast("This email is already registered");
		fill(bind, "me@example.com", "mypass1", "mypass1");
		await(bind::isFinishing);
		// The bound account is the default local one, so its uid must match both the local row and
		// the server's reply.
		String uid = AccountSys.getInstance(bind).getDefaultUserLocal().uid;
		assertEquals("me@example.com", Phone.local(uid).email);
		assertTrue(server("a=addUserToDevice&email=me@example.com&pass=mypass1").contains("<uid>" + uid + "</uid>"));
	}

	/** J42 then J41: an email with a plus and a password with &, +, a space and # reach the server as typed. */
	@Test
	public void emailAndPasswordReachServerAsTyped() throws Exception {
		SettingActivity settings = settings();
		BindAccount bind = open(open(settings, R.id.account_information), R.id.account_email_content);
		// Each of &, +, space and # would change a query sent unencoded: & starts a new parameter,
		// + decodes as a space, and # begins a fragment.
		fill(bind, "me+fan@example.com", "p&ss w+rd#1", "p&ss w+rd#1");
		await(bind::isFinishing);
		// The check sends the values percent-encoded (%2B for +, %40 for @, URLEncoder's form for
		// the password). So err_code 0 shows that the server stored them exactly as typed.
		assertTrue(server("a=addUserToDevice&email=me%2Bfan%40example.com&pass=" + URLEncoder.encode("p&ss w+rd#1", "UTF-8")).contains("<err_code>0</err_code>"));
		AddAccount add = open(open(settings, R.id.account_manage_content), R.id.add_account_button);
		// Logging in with the same raw values must then succeed.
		fill(add, "me+fan@example.com", "p&ss w+rd#1");
		await(add::isFinishing);
	}

	/** J40's account reader keeps each text whole when the parser hands it over in pieces: the user and its Sina binding. */
	@Test
	public void accountReplyReadInPieces() throws Exception {
		BasicConnectBean bean = com.jalvonex.oularapp.Taps.inPieces("<body><err_code>0</err_code><user isdefault=\"1\"><uid>1001</uid>"
				+ "<uname>Star</uname><email>fan@example.com</email><sinastr><uid>5501</uid><uname>Sina fan</uname></sinastr></user></body>",
				new BasicConnectHandler()).getFeedBackBean();
		UserInfo u = bean.getUsers().get(0);
		// The nested sinastr element has its own uid and uname. The expected 1001 and 5501 show
		// that they fill weiboUid and weiboName without overwriting the user's own fields.
		assertEquals("0|1001|Star|fan@example.com|5501|Sina fan", bean.getErr_code() + "|" + u.uid + "|" + u.name + "|" + u.email + "|" + u.weiboUid + "|" + u.weiboName);
	}

	/** J41 with the server out of reach: the add screen is told so and its waiting dialog closes. */
	@Test
	public void serverOutOfReachIsTold() throws Exception {
		AddAccount add = open(open(settings(), R.id.account_manage_content), R.id.add_account_button);
		// These JVM properties send the app's HTTP requests through the given proxy, and the test
		// expects those requests to fail with the no-network toast.
		System.setProperty("http.proxyHost", "127.0.0.5");
		System.setProperty("http.proxyPort", "9");
		try {
			fill(add, "fan@example.com", "secret123");
			awaitToast(add.getString(R.string.no_net));
		} finally {
			// The properties belong to the whole JVM, so they are cleared even on failure, before
			// later tests run.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The latest dialog is the add screen's waiting dialog, and it must have closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * J40's portrait download, with a connection that drops: a download cut off midway leaves no file to pass for the
	 * icon, the URL check asks again after a failed attempt, and a folder that is gone fails the save cleanly.
	 */
	@Test
	public void droppedConnectionsAndMissingFolder() throws Exception {
		SettingActivity settings = settings();
		UserInfo user = AccountSys.getInstance(settings).getDefaultUserLocal();
		File icon = new File(AccountSys.getInstance(settings).getIconLocation(user.uid));
		// Waits until the start has downloaded the default user's icon, then deletes it. The check
		// after the broken download then shows that no file was written.
		await(() -> icon.length() > 0);
		assertTrue(icon.delete());
		// Port 0 picks a free port. The host comes from stubs.server.ip, with loopback as the
		// default.
		try (ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName(System.getProperty("stubs.server.ip", "127.0.0.1")))) {
			// the first reply breaks off after 10 of its 1000 bytes, the next two connections drop, the fourth answers
			new Thread(() -> {
				for (int n = 0; n < 4; n++) {
					try (Socket s = socket.accept()) {
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
						// Reads and discards the request up to its blank line before answering.
						for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
						}
						// The first reply promises 1000 bytes but sends 10. Connections 1 and 2
						// get no reply, and connection 3 gets an empty 200.
						String reply = n == 0 ? "Content-Length: 1000\r\n\r\n0123456789" : n == 3 ? "Content-Length: 0\r\n\r\n" : null;
						if (reply != null) {
							s.getOutputStream().write(("HTTP/1.0 200 OK\r\n" + reply).getBytes("ISO-8859-1"));
							s.getOutputStream().flush();
						}
						// For the first three connections, a zero linger makes close reset the
						// connection rather than end it normally. The pause on the first lets its
						// 10 bytes arrive before the reset.
						if (n < 3) {
							Thread.sleep(n == 0 ? 300 : 0);
							s.setSoLinger(true, 0);
						}
					} catch (Exception e) {
						// Any socket error ends the thread, for example when the server socket
						// closes at the end of the try.
						return;
					}
				}
			}).start();
			String url = "http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/icon.png";
			AccountIconLoader loader = new AccountIconLoader(user, settings);
			// The truncated first reply must yield null.
			assertNull(loader.loadImageFromUrl(settings, url));
			// It must also leave no partial icon file behind.
			assertFalse(icon.exists());
			// The dropped connections are followed by one that answers. A true result here needs
			// the check to try again after a failed attempt.
			assertTrue(loader.isUrlValid(url));
			// The "gone" folder does not exist. The save must return without throwing, or the test
			// fails.
			loader.saveMyBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new File(icon.getParentFile(), "gone/" + icon.getName()).getPath());
		}
	}

	/** J44: a forgotten password is reset with the mailed code (a wrong code is refused); then the profile changes it. */
	@Test
	public void resetThenChangePassword() throws Exception {
		SettingActivity settings = settings("fan@example.com", "secret123");
		AddAccount add = open(open(settings, R.id.account_manage_content), R.id.add_account_button);
		ForgetPwd forget = open(add, R.id.forget_pwd_btn);
		((EditText) forget.findViewById(R.id.row1_et)).setText("fan@example.com");
		// Asks the server to mail a code, and then waits for the form that takes it.
		forget.findViewById(R.id.acquire_auth_code_btn).performClick();
		await(() -> forget.findViewById(R.id.sure_btn).isShown());
		// Rows are the code, the new password and its repeat. An all-zero code must be refused.
		fill(forget, "000000", "reset789", "reset789");
		awaitToast("Could not save changes");
		fill(forget, ContentServer.lastAuthCode("fan@example.com"), "reset789", "reset789");
		awaitToast("Changes saved");
		assertTrue(server("a=addUserToDevice&email=fan@example.com&pass=reset789").contains("<err_code>0</err_code>"));

		ChangePwd change = open(open(settings, R.id.account_information), R.id.account_handle_pwd_btn);
		// Clears the earlier "Changes saved" toast, so the next wait cannot match it.
		ShadowToast.reset();
		// The first row is the current password, which the reset above set.
		fill(change, "reset789", "change789", "change789");
		awaitToast("Changes saved");
		assertTrue(server("a=addUserToDevice&email=fan@example.com&pass=change789").contains("<err_code>0</err_code>"));
	}
}
