/*
 * Robolectric tests of the settings screen and the screens it opens: the device's accounts, the
 * signature editor, the member application and centre, and the rows for updates, rating, feedback,
 * declaration, cache clearing and more apps. Accounts are set up through Phone.settings with email
 * and password pairs, or none for an empty phone. Results are checked on screen and in the
 * server's replies for a=getAllUserInfoFromDevice and a=memberInfo.
 */
package com.jalvonex.oularapp.setting;

import static com.jalvonex.oularapp.account.Phone.await;
import static com.jalvonex.oularapp.account.Phone.open;
import static com.jalvonex.oularapp.account.Phone.server;
import static com.jalvonex.oularapp.account.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.feedback.FeedbackActivity;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.Phone;
import com.jalvonex.oularapp.account.SignatureActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.member.MemberActivity;
import com.jalvonex.oularapp.music.MusicService;
import com.jalvonex.oularapp.newaccount.DeclareActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/** J40: the server's users of this device land in the local database; the default one's details show in the settings. */
	@Test
	public void deviceUsersReachDatabaseAndSettings() throws Exception {
		// With the pairs in this order the default account must be 1002, while 1001 must still
		// reach the local database.
		SettingActivity settings = Phone.settings("lily@example.com", "lily2025", "fan@example.com", "secret123");
		assertEquals("1002", AccountSys.getInstance(settings).getDefaultUserLocal().uid);
		// The other account may arrive later, so the test waits for its local lookup to give a uid
		// before reading the settings rows.
		await(() -> Phone.local("1001").uid != null);
		assertEquals("80", text(settings, R.id.account_integral_content));
		assertEquals("See you at the show", text(settings, R.id.account_signature_content));
		assertEquals("Registered", text(settings, R.id.account_register_or_not));
	}

	/** J40 on an empty phone: the server makes a new account, which becomes the default. */
	@Test
	public void emptyDeviceGetsNewAccount() throws Exception {
		SettingActivity settings = Phone.settings();
		// The new account's uid is not known beforehand; it is read from the local default and
		// looked for in the server's device listing.
		String uid = AccountSys.getInstance(settings).getDefaultUserLocal().uid;
		assertTrue(server("a=getAllUserInfoFromDevice").contains("<uid>" + uid + "</uid>"));
		assertEquals("Not registered", text(settings, R.id.account_register_or_not));
	}

	/** J46: the signature is saved on the server and comes back to the settings. */
	@Test
	public void signatureReturnsToSettings() throws Exception {
		SettingActivity settings = Phone.settings("fan@example.com", "secret123");
		settings.findViewById(R.id.account_sig).performClick();
		// The started intent is kept because receiveResult below must answer that same request.
		Intent started = shadowOf(settings).getNextStartedActivity();
		SignatureActivity sign = Device.launch(started);
		((EditText) sign.findViewById(R.id.editview_sns)).setText("Front row tonight");
		assertEquals("Save", text(sign, R.id.btn_basic_title_right));
		sign.findViewById(R.id.btn_basic_title_right).performClick();
		// Once the signature screen has finished, the test hands its result intent to the settings
		// by hand and checks the row shows the new text.
		await(sign::isFinishing);
		assertTrue(server("a=getAllUserInfoFromDevice").contains("<sign>Front row tonight</sign>"));
		shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
		assertEquals("Front row tonight", text(settings, R.id.account_signature_content));
	}

	/** J47: a registered non-member applies; then the member row opens the member centre; the Members tile opens the application. */
	@Test
	public void memberApplicationAndCentre() throws Exception {
		SettingActivity settings = Phone.settings("fan@example.com", "secret123");
		AccountMember member = open(settings, R.id.account_member_content);
		// The application form is pre-filled with the account's email.
		MemberApply apply = open(member, R.id.member_apply_form);
		assertEquals("fan@example.com", text(apply, R.id.accout_apply_email));
		((EditText) apply.findViewById(R.id.apply_name)).setText("Fan One");
		((EditText) apply.findViewById(R.id.apply_telephone)).setText("13812345678");
		((Spinner) apply.findViewById(R.id.apply_grade)).setSelection(2);
		// Grade position 2 is chosen and the device runs for 200 so the selection settles; the
		// server's member info must then mention grade 2.
		Device.until(() -> false, 200);
		apply.findViewById(R.id.commit_apply).performClick();
		assertEquals("Your application has been submitted", Phone.dialogMessage());
		await(() -> server("a=memberInfo&uid=1001").contains("<err_code>0</err_code>"));
		assertTrue(server("a=memberInfo&uid=1001").contains("grade 2"));
		// After applying, the same member row opens the member centre instead of the application
		// screens.
		MemberCenter centre = open(settings, R.id.account_member_content);
		assertEquals("fan@example.com", text(centre, R.id.account_member_email));
		// The Members tile on the home screen is opened separately, and its button must offer the
		// form.
		MemberActivity tile = Device.launch(Device.tapTile(Device.startHome(), "member"));
		assertEquals("Apply with the form", text(tile, R.id.member_apply_form));
	}

	/** J47: a wrong phone is refused and nothing is sent; an account without email applies with the one typed in the form. */
	@Test
	public void applicationRefusesWrongPhoneAndTakesTypedEmail() throws Exception {
		// Opened from the member module on an empty phone, so the account has no email and the
		// form must use the one typed.
		MemberApply apply = open(Device.openModule("member"), R.id.member_apply_form);
		String uid = AccountSys.getInstance(apply).getDefaultUserLocal().uid;
		((EditText) apply.findViewById(R.id.accout_apply_email)).setText("me@example.com");
		((EditText) apply.findViewById(R.id.apply_name)).setText("New Fan");
		((EditText) apply.findViewById(R.id.apply_telephone)).setText("12345");
		// The latest alert dialog is noted so the refused submit of 12345 can be shown to open no
		// new one, only the toast.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		apply.findViewById(R.id.commit_apply).performClick();
		assertEquals(apply.getString(R.string.telephone_wrong_edit_again), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		((EditText) apply.findViewById(R.id.apply_telephone)).setText("13812345678");
		apply.findViewById(R.id.commit_apply).performClick();
		assertEquals("Your application has been submitted", Phone.dialogMessage());
		await(() -> server("a=memberInfo&uid=" + uid).contains("<err_code>0</err_code>"));
		// The typed phone must also reach the account on the server as its tel field.
		assertTrue(server("a=getAllUserInfoFromDevice").contains("<tel>13812345678</tel>"));
	}

	/** J47 with the server out of reach: the member row says so and starts nothing. */
	@Test
	public void memberRowWithServerOutOfReach() throws Exception {
		SettingActivity settings = Phone.settings("fan@example.com", "secret123");
		shadowOf(settings.getApplication()).checkActivities(true);
		// The proxy properties send HTTP requests to an address that does not answer, so the
		// member row must show no_net; the finally block clears them so later tests reach the
		// server again.
		System.setProperty("http.proxyHost", "127.0.0.5");
		System.setProperty("http.proxyPort", "9");
		try {
			settings.findViewById(R.id.account_member_content).performClick();
			Phone.awaitToast(settings.getString(R.string.no_net));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// The failed member row must have started no activity.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	/** J47: an account without email is sent to register first. */
	@Test
	public void unregisteredAccountIsAskedToRegister() throws Exception {
		SettingActivity settings = Phone.settings();
		// On an empty phone the member row opens MemberRegister, whose register button leads to
		// BindAccount.
		MemberRegister register = open(settings, R.id.account_member_content);
		assertTrue(open(register, R.id.member_register) instanceof com.jalvonex.oularapp.account.BindAccount);
	}

	/** J48: update check, rate, feedback, declaration, clear cache and more apps each do what they say. */
	@Test
	public void settingsRows() throws Exception {
		SettingActivity settings = Phone.settings();
		// The update dialog is checked only after the settings have stored version code 2 in
		// dataAccess.
		await(() -> settings.dataAccess.getInt("apkVersionCode") == 2);
		settings.findViewById(R.id.account_update_content).performClick();
		assertEquals("A new version is available. Update now?", Phone.dialogMessage());
		settings.findViewById(R.id.account_score_content).performClick();
		Intent market = shadowOf(settings).getNextStartedActivity();
		assertEquals("market://details?id=" + settings.getPackageName(), market.getDataString());
		assertTrue(open(settings, R.id.account_advice_content) instanceof FeedbackActivity);
		DeclareActivity declare = open(settings, R.id.account_declare_content);
		assertEquals(settings.getString(R.string.declare_content), text(declare, R.id.declare_text));
		settings.findViewById(R.id.account_get_app).performClick();
		Intent more = shadowOf(settings).getNextStartedActivity();
		assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());
		// The more-apps intent must carry the settings' modId as mod_id.
		assertEquals(settings.modId, more.getIntExtra("mod_id", -1));

		// A file is created in the images folder under the STORE path so the clear row can be seen
		// to delete it.
		File cached = new File(settings.dataAccess.getString("STORE") + ".images/cover.png");
		assertTrue(cached.createNewFile());
		// Services stopped so far are drained, so the one read after clearing is the service the
		// clear row stopped.
		while (shadowOf(settings.getApplication()).getNextStoppedService() != null) {
		}
		settings.findViewById(R.id.account_clear_content).performClick();
		Phone.ok();
		assertFalse(cached.exists());
		// Clearing the cache must also stop MusicService.
		assertEquals(MusicService.class.getName(), shadowOf(settings.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
