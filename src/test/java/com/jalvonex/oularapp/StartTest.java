/*
 * Robolectric tests of the app's start path. Each test resets the simulated device through
 * Device.setUp and starts Home with Device.startHome, then checks the paged module grid, the page
 * dots in navigateLayout, the back-key prompt, the options menu and the update flow. The
 * resource-pack test writes a custom.xml under external storage before starting Home, and the
 * outcome depends on that file. The update test answers three AlertDialogs in turn and then
 * relaunches from the ShowLogo intent. The reader test feeds SAXUpdate through Taps.inPieces.
 */
package com.jalvonex.oularapp;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalvonex.common.handler.SAXUpdate;
import com.jalvonex.common.javabean.Update;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppModule;
import com.jalvonex.oularapp.lib.exception.ModuleNotImplementException;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import stubs.host.Device;

/** J1–J4: the start, the grid, Home's menu and the update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Runs before every test, because each test starts Home anew and reads global Robolectric
	 * state such as the latest dialog and the queue of started activities.
	 */
	@Before
	public void setUp() {
		Device.setUp();
	}


	/** J3: the back key asks before leaving; Home stays until the dialog's exit. */
	@Test
	public void backKeyAsksBeforeLeaving() {
		Home home = Device.startHome();
		// A full key press is sent, DOWN and then UP, before looking for the prompt.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The condition never holds, so this call only pauses for the whole budget, letting
		// pending work run before the checks.
		Device.until(() -> false, 100);
		// The message is read from the latest dialog shown, so any dialog opened after the key
		// press would make this fail.
		assertEquals(home.getString(R.string.are_u_sure_exit), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Home must still be alive, since only the dialog's exit choice is meant to finish it.
		assertFalse(home.isFinishing());
	}

	/** J1 on a phone without Wi-Fi, on mobile data: the start skips the app update check. */
	@Test
	public void startsOnAPhoneWithoutWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the active network a connected mobile one, and clears the Wi-Fi entry so that a
		// lookup of the Wi-Fi network returns null.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Home home = Device.startHome();
		// Six dots show that Home laid out all its grid pages in this network state, as in the
		// normal start.
		assertEquals(6, ((LinearLayout) home.findViewById(R.id.navigateLayout)).getChildCount());
	}

	/** J1 with a resource pack whose custom.xml names no backgrounds, then with one cut off: Home still shows. */
	@Test
	public void startsWithAResourcePackWithoutBackgroundsOrCutOff() throws Exception {
		String xml = new String(Files.readAllBytes(new File("src/main/assets/custom.xml").toPath()), "UTF-8");
		// The pack is written under the fresh external storage, and mkdirs creates its folders
		// first.
		File pack = new File(Environment.getExternalStorageDirectory(), "oularapp/oularapp10280/.res/custom.xml");
		pack.getParentFile().mkdirs();
		// Removes every bg element together with its text. The pattern stops at the first '<', so
		// it matches only bg elements holding plain text, and the pack stays well-formed.
		Files.write(pack.toPath(), xml.replaceAll("<bg>[^<]*</bg>", "").getBytes("UTF-8"));
		Home home = Device.startHome();
		assertEquals(6, ((LinearLayout) home.findViewById(R.id.navigateLayout)).getChildCount());
		assertFalse(home.isFinishing());

		// Keeping only the first half of the characters cuts the XML off midway. Home must then
		// show no dots (no pages) and still not finish.
		Files.write(pack.toPath(), xml.substring(0, xml.length() / 2).getBytes("UTF-8"));
		home = Device.startHome();
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.navigateLayout)).getChildCount());
		assertFalse(home.isFinishing());
	}


	/** J4's reader keeps each text whole when the parser hands it over in pieces. */
	@Test
	public void updateReadInPieces() throws Exception {
		// inPieces hands every text over one character a call. A handler that kept only the last
		// chunk would hold "2" instead of "12" for versioncode.
		Update u = inPieces("<update><appversion>1.1</appversion><versioncode>12</versioncode><resourcecode>3</resourcecode>"
				+ "<module><appModuleId>12</appModuleId><version>27</version></module></update>", new SAXUpdate()).getData();
		// Joining the five fields with '|' compares them in one assertion. The last two come from
		// the first entry of updateModList.
		assertEquals("1.1|12|3|12|27", u.appInfo.appVersion + "|" + u.appInfo.versionCode + "|" + u.appInfo.resourceCode + "|"
				+ u.updateModList.get(0).AppModuleId + "|" + u.updateModList.get(0).version);
	}

	@Test
	public void startShowsEveryModuleOfCustomXmlOnPagedGrid() {
		Home home = Device.startHome();
		AppCustom app = (AppCustom) home.getApplication();
		assertEquals(21, app.getModules().size());
		assertEquals("Fan Club", app.getInfo().getAppName());
		android.view.ViewGroup pages = (android.view.ViewGroup) home.findViewById(R.id.ScrollLayoutTest);
		// ScrollLayoutTest holds one GridView per page. The 21 modules fill 6 pages, so the last
		// page is at index 5.
		assertEquals(6, pages.getChildCount());
		GridView last = (GridView) pages.getChildAt(5);
		// The cell is built straight from the adapter, so the check does not depend on layout
		// having run.
		View cell = last.getAdapter().getView(0, null, last);
		assertEquals("Video", ((TextView) cell.findViewById(R.id.textView_ItemText)).getText().toString());
		// There is one dot per page.
		assertEquals(6, ((LinearLayout) home.findViewById(R.id.navigateLayout)).getChildCount());
	}

	@Test
	public void tileOnLaterPageOpensItsModuleAndTheDotFollows() {
		Home home = Device.startHome();
		Intent in = Device.tapTile(home, "music");
		assertEquals("com.jalvonex.oularapp.music.MusicActivity", in.getComponent().getClassName());
		// mod_id carries the tapped module's id to the started screen.
		assertEquals(12, in.getIntExtra("mod_id", -1));
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.navigateLayout);
		// The fourth dot turns white and the first turns grey, so the dots follow the later page
		// that held the tile.
		assertEquals(R.drawable.dot_white, shadowOf(((ImageView) dots.getChildAt(3)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_grey, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuOpensSettingsFeedbackDeclarationAndExits() {
		Home home = Device.startHome();
		// RoboMenuItem carries only an item id. The checks below show Home maps ids 0 to 3 to
		// settings, feedback, declaration and exit.
		home.onOptionsItemSelected(new RoboMenuItem(0));
		// getNextStartedActivity removes the intent it returns, so each later call sees only what
		// was started after it.
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals("com.jalvonex.oularapp.setting.SettingActivity", settings.getComponent().getClassName());
		assertEquals(15, settings.getIntExtra("mod_id", -1));
		home.onOptionsItemSelected(new RoboMenuItem(1));
		assertEquals("com.feedback.FeedbackActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(new RoboMenuItem(2));
		Intent declare = shadowOf(home).getNextStartedActivity();
		// The declaration screen is launched so that its text can be checked.
		TextView text = (TextView) Device.launch(declare).findViewById(R.id.declare_text);
		assertEquals(home.getString(R.string.declare_content), text.getText().toString());
		home.onOptionsItemSelected(new RoboMenuItem(3));
		// Exiting from the menu finishes Home at once, without the back key's prompt.
		assertTrue(home.isFinishing());
	}

	@Test
	public void updateDownloadsAndUnpacksResourcePackReadAtNextStart() {
		Home home = Device.startHome();
		// The first dialog after the start is the update question.
		AlertDialog apk = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.update_resource_or_not), shadowOf(apk).getMessage().toString());
		apk.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for an intent typed as an Android package archive, which asks for the app's
		// install. peek only looks and leaves the intent queued.
		assertTrue(Device.until(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && "application/vnd.android.package-archive".equals(i.getType());
		}, 10000));
		AlertDialog res = null;
		// The resource dialog need not be the latest one, so all shown dialogs are searched by
		// message. If none matches, res stays null and the click below fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && home.getString(R.string.have_update_resource).equals(shadowOf((AlertDialog) d).getMessage().toString()))
				res = (AlertDialog) d;
		res.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The reboot prompt appears only after the pack has been downloaded and unpacked, hence
		// the long wait.
		assertTrue(Device.until(() -> home.getString(R.string.reboot_program).equals(
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()), 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the restart request run before the started intents are drained.
		Device.until(() -> false, 100);
		Intent restart = shadowOf(home).getNextStartedActivity();
		// Other intents can come before the restart, such as the install intent above. They are
		// skipped until one names ShowLogo. Running out gives null and fails the next assertion.
		while (restart != null && (restart.getComponent() == null || !ShowLogo.class.getName().equals(restart.getComponent().getClassName())))
			restart = shadowOf(home).getNextStartedActivity();
		assertNotNull(restart);
		Device.launch(restart);
		// After the relaunch, the app name comes from the downloaded pack, not from the bundled
		// custom.xml.
		assertEquals("Star Fan Club Gold", ((AppCustom) home.getApplication()).getInfo().getAppName());
	}

	@Test
	public void moduleWhoseClassDoesNotLoadIsNotImplemented() throws Exception {
		AppCustom app = (AppCustom) RuntimeEnvironment.getApplication();
		// A module whose class does not load is reported as not implemented.
		File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.xml");
		String xml = new String(java.nio.file.Files.readAllBytes(new File("src/main/assets/custom.xml").toPath()), "UTF-8");
		// A copy of the bundled custom.xml names a module class that does not exist. It is written
		// to the cache folder so that the bundled asset stays untouched.
		java.nio.file.Files.write(bad.toPath(), xml.replace("class=\"about\"", "class=\"nosuch\"").getBytes("UTF-8"));
		// Reloads the module list from that copy.
		app.initXml(bad.getPath());
		// The first module is kept only to name it in the failure message.
		AppModule first = app.getModules().get(0);
		try {
			app.launchModule(0);
			// This line is reached only if launchModule returns normally, and that fails the test.
			throw new AssertionError("expected ModuleNotImplementException for " + first);
		} catch (ModuleNotImplementException expected) {
		}
		// After the failed launch, nothing is stored under index 0 in the modules map.
		assertNull(app.getModulesMap().get(0));
	}
}
