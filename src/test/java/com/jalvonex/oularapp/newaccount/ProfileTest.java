/*
 * Robolectric tests of the account screens: the account list, where a default is switched and
 * another account deleted in edit mode, and the profile screen, where fields are edited, a
 * portrait is picked and cropped, and unsaved edits must survive pauses. Each test reaches a
 * screen from the settings through open or the local profile helper. It drives the screen with
 * clicks, key events and faked activity results, then checks the views and the server's
 * a=getAllUserInfoFromDevice reply. The shared helpers row and pickFromGallery turn a uid into a
 * list position and answer the gallery request, leaving any crop request as the next started
 * activity.
 */
package com.jalvonex.oularapp.newaccount;

import static com.jalvonex.oularapp.account.Phone.await;
import static com.jalvonex.oularapp.account.Phone.awaitToast;
import static com.jalvonex.oularapp.account.Phone.open;
import static com.jalvonex.oularapp.account.Phone.server;
import static com.jalvonex.oularapp.account.Phone.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.Phone;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.setting.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/**
	 * Scans the adapter items, which must be UserInfo, for the one with this uid and returns its
	 * position, or -1 when none matches, as for uid 1003 in a list of 1001 and 1002. Tests look
	 * positions up by uid rather than assuming an order of accounts in the list.
	 */
	private static int row(ListView list, String uid) {
		for (int i = 0; i < list.getCount(); i++) {
			if (uid.equals(((UserInfo) list.getItemAtPosition(i)).uid)) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the portrait, chooses the gallery and answers with a 640x480 picture, as the device's gallery would. */
	private static void pickFromGallery(PersonalInformation profile, boolean cropScreens) throws Exception {
		// The portrait tap opens an alert dialog whose find_albums view starts the gallery
		// request; that request must exist before receiveResult can answer it.
		profile.findViewById(R.id.account_portrait).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.find_albums).performClick();
		// The JPEG is written into the screen's cache directory so the URI handed back points at a
		// real, readable 640x480 file.
		File photo = new File(profile.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// With checkActivities on, Robolectric throws for intents no activity resolves. So
		// cropScreens false makes the later crop request fail, and the screen has to crop by other
		// means; with true the crop intent is simply recorded as started.
		shadowOf(profile.getApplication()).checkActivities(!cropScreens);
		// getNextStartedActivity removes the gallery request it returns, so a later call sees only
		// what the screen starts in reply, such as a crop request.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** J43: the list shows the phone's accounts; a tap makes one the default; edit mode deletes another, but not the default. */
	@Test
	public void switchAndDeleteAccounts() throws Exception {
		// Two email and password pairs give the phone two accounts; the account list opens from
		// the settings row account_manage_content.
		AccountManage manage = open(settings("fan@example.com", "secret123", "lily@example.com", "lily2025"), R.id.account_manage_content);
		ListView list = (ListView) manage.findViewById(R.id.new_account_manage);
		// Both the adapter count and the laid-out children must reach 2, because getChildAt below
		// needs child views and the adapter can be filled before layout.
		await(() -> list.getCount() == 2 && list.getChildCount() == 2);
		int lily = row(list, "1002");
		// The found position is used as both position and id, so the tap works whichever row the
		// account landed in.
		list.performItemClick(list.getChildAt(lily), lily, lily);
		await(() -> "1002".equals(AccountSys.getInstance(manage).getDefaultUserLocal().uid));
		// The server must record the switch too: its device listing marks uid 1002 with isdefault
		// true.
		assertTrue(server("a=getAllUserInfoFromDevice").contains("<user isdefault=\"true\"><uid>1002</uid>"));

		// The title's right button switches to edit mode; letting the device run for 200 with a
		// condition that never holds gives the rows time to redraw with their delete controls.
		manage.findViewById(R.id.btn_basic_title_right).performClick();
		Device.until(() -> false, 200);
		// Positions are looked up again because the rows may have been redrawn; deleting the
		// default account must be refused with a toast.
		list.getChildAt(row(list, "1002")).findViewById(R.id.account_register).performClick();
		awaitToast("The current account cannot be deleted");
		// The non-default account is deleted once its confirmation is accepted through Phone.ok.
		list.getChildAt(row(list, "1001")).findViewById(R.id.account_register).performClick();
		Phone.ok();
		await(() -> list.getCount() == 1);
		// After deletion the local lookup gives a UserInfo with a null uid, and the server's
		// device listing no longer names 1001.
		assertNull(Phone.local("1001").uid);
		assertFalse(server("a=getAllUserInfoFromDevice").contains("<uid>1001</uid>"));
	}

	/** J45: nickname, sex, age, phone, QQ and a gallery portrait (cropped) reach the server and come back to the profile. */
	@Test
	public void profileAndPortraitReachServerAndComeBack() throws Exception {
		// One settings activity is kept so the profile can be opened a second time from it after
		// saving.
		SettingActivity settings = settings();
		PersonalInformation profile = open(settings, R.id.account_information);
		((EditText) profile.findViewById(R.id.accout_nickname)).setText("Harbour Fan");
		((EditText) profile.findViewById(R.id.accout_telephone)).setText("13812345678");
		((EditText) profile.findViewById(R.id.accout_qq)).setText("123456");
		((Spinner) profile.findViewById(R.id.accout_sex)).setSelection(1);
		((Spinner) profile.findViewById(R.id.accout_age)).setSelection(3);
		// With cropScreens true the gallery answer makes the screen start a crop request, checked
		// next by its action.
		pickFromGallery(profile, true);
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries a 320x320 bitmap in the data extra; that width is what the
		// reopened profile must show.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		// The saved toast alone does not show the portrait reached the server, so the test waits
		// further until the reply mentions /media/up/.
		profile.findViewById(R.id.btn_basic_title_right).performClick();
		awaitToast("Your information has been saved");
		await(() -> server("a=getAllUserInfoFromDevice").contains("/media/up/"));
		String reply = server("a=getAllUserInfoFromDevice");
		// Sex spinner position 1 must appear on the server as type 2 while age position 3 stays
		// type 3, so the two spinners map positions to types differently.
		for (String field : new String[] { "<uname>Harbour Fan</uname>", "<tel>13812345678</tel>", "<qq>123456</qq>", "<sex type=\"2\">", "<age type=\"3\">" }) {
			assertTrue(field, reply.contains(field));
		}

		// A fresh profile screen must read back what was saved: the nickname, both spinner
		// positions and a 320-pixel-wide portrait.
		PersonalInformation again = open(settings, R.id.account_information);
		assertEquals("Harbour Fan", Phone.text(again, R.id.accout_nickname));
		assertEquals(1, ((Spinner) again.findViewById(R.id.accout_sex)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) again.findViewById(R.id.accout_age)).getSelectedItemPosition());
		assertEquals(320, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.account_image)).getDrawable()).getBitmap().getWidth());
	}

	/** J43: add and edit tapped before the account list has loaded: nothing opens, and the list then comes in edit mode. */
	@Test
	public void tapsBeforeTheListHasLoaded() throws Exception {
		SettingActivity settings = settings("fan@example.com", "secret123");
		// While the executor is overridden every AsyncTask is only collected in held, so the
		// account list cannot load until the test runs them.
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		AccountManage manage = open(settings, R.id.account_manage_content);
		// Add and edit are tapped while the list is still empty; neither may start an activity.
		manage.findViewById(R.id.add_account_button).performClick();
		manage.findViewById(R.id.btn_basic_title_right).performClick();
		assertNull(shadowOf(manage).getNextStartedActivity());
		// The normal executor is restored before the held tasks run, so any task they start is
		// executed rather than collected again.
		ShadowPausedAsyncTask.reset();
		held.forEach(Runnable::run);
		ListView list = (ListView) manage.findViewById(R.id.new_account_manage);
		// The edit tap made before loading still takes effect: the single account's row shows the
		// delete label.
		await(() -> list.getChildCount() == 1);
		assertEquals(manage.getString(R.string.delete), Phone.text(manage, R.id.account_register));
	}

	/** The profile opened from the settings, with its lifecycle at hand. */
	private static ActivityController<PersonalInformation> profile(SettingActivity settings) {
		// Builds the profile through an ActivityController, unlike open, so tests can drive pause,
		// stop, restart and resume themselves; setup takes it through create, start and resume,
		// and the run of 300 lets its loading finish.
		settings.findViewById(R.id.account_information).performClick();
		ActivityController<PersonalInformation> c = Robolectric.buildActivity(PersonalInformation.class, shadowOf(settings).getNextStartedActivity()).setup();
		Device.until(() -> false, 300);
		return c;
	}

	/** J45: a wrong QQ is refused without leaving the screen blocked; back then asks to save; the edits stay through a trip to the gallery. */
	@Test
	public void unsavedEditsStayAndBackAsksToSaveThem() throws Exception {
		ActivityController<PersonalInformation> c = profile(settings("fan@example.com", "secret123"));
		PersonalInformation profile = c.get();
		((EditText) profile.findViewById(R.id.accout_nickname)).setText("Harbour Fan");
		((EditText) profile.findViewById(R.id.accout_qq)).setText("0123");
		Spinner sex = (Spinner) profile.findViewById(R.id.accout_sex);
		// Sex position 0 is set explicitly and the device runs for 200 so the selection settles
		// before saving.
		sex.setSelection(0);
		Device.until(() -> false, 200);
		// A QQ of 0123 must be refused with the qq_wrong_edit_again toast, and the latest dialog
		// must not be left showing over the screen.
		profile.findViewById(R.id.btn_basic_title_right).performClick();
		assertEquals(profile.getString(R.string.qq_wrong_edit_again), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A full down and up pair of back keys is sent, as a real press would be; the screen must
		// ask save_info_or_not instead of finishing.
		profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(profile.getString(R.string.save_info_or_not), Phone.dialogMessage());
		assertFalse(profile.isFinishing());
		// Cancelling the question keeps the screen and its edits.
		ShadowAlertDialog.getLatestAlertDialog().cancel();

		profile.findViewById(R.id.account_portrait).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.find_albums).performClick();
		// Starting the gallery and then taking the activity through pause, stop, restart and
		// resume acts like a trip to another app; the nickname and sex position 0 must survive it.
		c.pause().stop().restart().resume();
		assertEquals("Harbour Fan", Phone.text(profile, R.id.accout_nickname));
		assertEquals(0, sex.getSelectedItemPosition());
	}

	/** J45: an account without a name types one; after a pause it comes back, each field with its own cursor. */
	@Test
	public void typedNicknameComesBackAfterPause() throws Exception {
		// Clearing uname on the server before the profile opens gives account 1001 no name, so the
		// nickname field starts empty.
		server("a=completeUserInfo&uid=1001&uname=");
		ActivityController<PersonalInformation> c = profile(settings("fan@example.com", "secret123"));
		EditText nickname = (EditText) c.get().findViewById(R.id.accout_nickname), qq = (EditText) c.get().findViewById(R.id.accout_qq);
		assertEquals("", nickname.getText().toString());
		nickname.setText("Al");
		qq.setText("123456789");
		// The QQ cursor is put at 9, the end of the nine digits, so that after resuming it shows
		// each field kept its own selection.
		qq.setSelection(9);
		c.pause().resume();
		assertEquals("Al", nickname.getText().toString());
		assertEquals(9, qq.getSelectionStart());
	}

	/** J45: a crop screen that answers with a picture address, and a portrait folder that is gone, leave the portrait as it was. */
	@Test
	public void cropWithoutPictureOrFolderLeavesPortrait() throws Exception {
		PersonalInformation profile = open(settings(), R.id.account_information);
		// The default account's portrait path comes from getIconLocation; the test waits for
		// something to be written there and records its length.
		File portrait = new File(AccountSys.getInstance(profile).getIconLocation(AccountSys.getInstance(profile).getDefaultUserLocal().uid));
		await(() -> portrait.length() > 0);
		long before = portrait.length();
		pickFromGallery(profile, true);
		// This crop answer gives only a URI and an outputFormat extra, no data bitmap, and the
		// portrait's length must not change.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(profile.getCacheDir(), "photo.jpg"))).putExtra("outputFormat", "JPEG"));
		assertEquals(before, portrait.length());

		// Every file and then the portrait folder itself are removed, so the 320x320 crop answer
		// has nowhere to go and must not bring the file back.
		for (File f : portrait.getParentFile().listFiles()) {
			assertTrue(f.delete());
		}
		assertTrue(portrait.getParentFile().delete());
		pickFromGallery(profile, true);
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
		assertFalse(portrait.exists());
		// With cropScreens false the crop request fails and a shot dialog appears instead; its
		// button must close it and still write no portrait while the folder is gone.
		pickFromGallery(profile, false);
		Device.until(() -> false, 300);
		Dialog shot = ShadowDialog.getLatestDialog();
		shot.findViewById(R.id.shot_btn).performClick();
		assertFalse(shot.isShowing());
		assertFalse(portrait.exists());
	}

	/** J45 on a phone without a crop screen: the shot dialog crops the picture and the portrait shows it. */
	@Test
	public void shotDialogCropsWithoutCropScreen() throws Exception {
		PersonalInformation profile = open(settings(), R.id.account_information);
		// No crop activity resolves here, so after running for 300 the latest dialog is the shot
		// dialog.
		pickFromGallery(profile, false);
		Device.until(() -> false, 300);
		Dialog shot = ShadowDialog.getLatestDialog();
		shot.findViewById(R.id.shot_btn).performClick();
		assertFalse(shot.isShowing());
		// Pressing its button must close it, write a non-empty portrait file for the default
		// account and put a BitmapDrawable in account_image.
		assertTrue(new File(AccountSys.getInstance(profile).getIconLocation(AccountSys.getInstance(profile).getDefaultUserLocal().uid)).length() > 0);
		assertTrue(((ImageView) profile.findViewById(R.id.account_image)).getDrawable() instanceof BitmapDrawable);
	}
}
