package com.jalvonex.oularapp.account;

import static com.jalvonex.oularapp.account.Phone.await;
import static com.jalvonex.oularapp.account.Phone.awaitToast;
import static com.jalvonex.oularapp.account.Phone.fill;
import static com.jalvonex.oularapp.account.Phone.open;
import static com.jalvonex.oularapp.account.Phone.server;
import static com.jalvonex.oularapp.account.Phone.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.newaccount.AccountManage;
import com.jalvonex.oularapp.newaccount.PersonalInformation;
import com.jalvonex.oularapp.setting.SettingActivity;

import org.junit.Before;
import stubs.host.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/** J41: a wrong password is refused; an existing account is added; an unknown one is created after the "create?" answer. */
	@Test
	public void addExistingAndCreateNew() throws Exception {
		AccountManage manage = open(settings(), R.id.account_manage_content);
		AddAccount add = open(manage, R.id.add_account_button);
		fill(add, "fan@example.com", "wrong12");
		awaitToast("Wrong password");
		fill(add, "fan@example.com", "secret123");
		await(() -> Phone.local("1001").uid != null && add.isFinishing());
		assertEquals("FanOne", Phone.local("1001").name);

		AddAccount create = open(manage, R.id.add_account_button);
		fill(create, "newfan@example.com", "newpass1");
		await(() -> Phone.dialogMessage().startsWith("This account does not exist"));
		Phone.ok();
		await(create::isFinishing);
		assertTrue(server("a=addUserToDevice&email=newfan@example.com&pass=newpass1").contains("<err_code>0</err_code>"));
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
		fill(bind, "me@example.com", "mypass1", "mypass2");
		awaitToast("The two passwords do not match");
		fill(bind, "fan@example.com", "mypass1", "mypass1");
		awaitToast("This email is already registered");
		fill(bind, "me@example.com", "mypass1", "mypass1");
		await(bind::isFinishing);
		String uid = AccountSys.getInstance(bind).getDefaultUserLocal().uid;
		assertEquals("me@example.com", Phone.local(uid).email);
		assertTrue(server("a=addUserToDevice&email=me@example.com&pass=mypass1").contains("<uid>" + uid + "</uid>"));
	}

	/** J44: a forgotten password is reset with the mailed code (a wrong code is refused); then the profile changes it. */
	@Test
	public void resetThenChangePassword() throws Exception {
		SettingActivity settings = settings("fan@example.com", "secret123");
		AddAccount add = open(open(settings, R.id.account_manage_content), R.id.add_account_button);
		ForgetPwd forget = open(add, R.id.forget_pwd_btn);
		((EditText) forget.findViewById(R.id.row1_et)).setText("fan@example.com");
		forget.findViewById(R.id.acquire_auth_code_btn).performClick();
		await(() -> forget.findViewById(R.id.sure_btn).isShown());
		fill(forget, "000000", "reset789", "reset789");
		awaitToast("Could not save changes");
		fill(forget, ContentServer.lastAuthCode("fan@example.com"), "reset789", "reset789");
		awaitToast("Changes saved");
		assertTrue(server("a=addUserToDevice&email=fan@example.com&pass=reset789").contains("<err_code>0</err_code>"));

		ChangePwd change = open(open(settings, R.id.account_information), R.id.account_handle_pwd_btn);
		ShadowToast.reset();
		fill(change, "reset789", "change789", "change789");
		awaitToast("Changes saved");
		assertTrue(server("a=addUserToDevice&email=fan@example.com&pass=change789").contains("<err_code>0</err_code>"));
	}
}
