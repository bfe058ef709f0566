/*
 * Robolectric tests for the travel screens: the category list, an activity's detail with its tabs,
 * interest and join counts, and photo upload through the camera or album, including pictures that
 * fail to read and uploads that fail. setUp opens the travel module before every test and waits
 * for the category list's adapter, so every test starts from a loaded list. category, open, tab
 * and photo chain taps the way a user would, and waits use Device.until because list loads and
 * uploads finish asynchronously. Some tests change stored settings or delete files, which
 * Device.setUp is run before each test to start over from.
 */
package com.jalvonex.oularapp.travel;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.jalvonex.common.api.API;
import com.jalvonex.common.handler.SAXTravel;
import com.jalvonex.common.handler.SAXTravelUserList;
import com.jalvonex.oularapp.album.AlbumActivity1;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.app_10280.R;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class TravelTest {
	/**
	 * The travel module's activity, opened afresh for each test in setUp and shared by the helpers
	 * below.
	 */
	private TravelActivity travel;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		travel = Device.openModule("travel");
		ListView list = (ListView) travel.findViewById(R.id.listview_category);
		// The result of until is not checked; a list that never loads shows up later as a failed
		// assert.
		Device.until(() -> list.getAdapter() != null, 10000);
	}


	/** J27: a photo upload that fails (here an error status) ends the wait and says so. */
	@Test
	public void failedUploadEndsTheWait() {
		// Points the upload at an address the server answers with an error status; the wait dialog
		// appears at once, before any reply.
		API.uploadPhoto(travel, "http://api.example/missing", "none.jpg");
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		assertTrue(Device.until(() -> travel.getString(R.string.publish_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Checked after the toast, so the dialog must have been closed by the time failure was
		// reported.
		assertFalse(wait.isShowing());
	}


	/** J25/J26's readers keep each text whole when the parser hands it over in pieces: activities and their users. */
	@Test
	public void activitiesAndUsersReadInPieces() throws Exception {
		TravelBean a = inPieces("<list><activity><aid>15</aid><putime>1700000000</putime><latitude>55.95</latitude><days>3</days>"
				+ "<title>Meet &amp; greet</title></activity></list>", new SAXTravel()).getListJourney().get(0);
		// The entity &amp; in the title, and the title split across callbacks, must both come out
		// as "Meet & greet".
		assertEquals("15|1700000000|55.95|3|Meet & greet", a.aid + "|" + a.pubtime + "|" + a.latitude + "|" + a.days + "|" + a.title);
		TravelUserList users = inPieces("<result><err_code>0</err_code><aid>15</aid><want>12</want><goto>30</goto>"
				+ "<joinrecord><username>Mia</username></joinrecord></result>", new SAXTravelUserList()).getTravelUserList();
		// The <goto> count of 30 is read into the bean's join field.
		assertEquals("15|12|30|Mia", users.aid + "|" + users.want + "|" + users.join + "|" + users.arrayListTravelUser.get(0).username);
	}

	/** Taps the category's tab and returns the titles the list then shows. */
	private List<String> category(String name) {
		ListView list = (ListView) travel.findViewById(R.id.listview_category);
		// The current adapter is kept so the wait below can tell when the tab has installed a new
		// one; this compares by identity.
		Object shown = list.getAdapter();
		travel.getWindow().getDecorView().findViewWithTag(name).performClick();
		// If no new adapter arrives within 10 seconds the wait times out unchecked, and the titles
		// of the old list are returned.
		Device.until(() -> list.getAdapter() != shown, 10000);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.travel_title);
			// Rows without a travel_title view, such as a footer, are skipped.
			if (t != null) titles.add(t.getText().toString());
		}
		return titles;
	}

	private TravelDesc open(int row) {
		ListView list = (ListView) travel.findViewById(R.id.listview_category);
		list.performItemClick(null, row, row);
		// The detail is opened through the same click listener a tap would reach, then launched
		// from the intent it started.
		return Device.launch(shadowOf(travel).getNextStartedActivity());
	}

	/** A tap on the tab (Robolectric's TabHost keeps its tabs off the widget). */
	private static void tab(TravelDesc d, int i) {
		((TabHost) d.findViewById(R.id.tabs)).setCurrentTab(i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesListAndDetail() {
		// Each tab shows only its own category: one activity under "Show", two under "Meet".
		assertEquals(List.of("Night Drive weekend"), category("Show"));
		assertEquals(List.of("Fan club meet and greet", "Winter listening party"), category("Meet"));
		TravelDesc d = open(0);
		assertEquals("Fan club meet and greet", text(d, R.id.travel_title));
		assertEquals("Harbour Hall, Dock Road 1", text(d, R.id.travel_address));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.travel_tab1_contents)).getLastLoadDataWithBaseURL().data.contains("Meet Star before the harbour show"));
		d.findViewById(R.id.travel_desc_tab1_show_map).performClick();
		// The map button starts a geo: intent built from the activity's latitude and longitude
		// plus its address as the query.
		assertEquals("geo:51.5072,-0.1276?q=Harbour Hall, Dock Road 1", shadowOf(d).getNextStartedActivity().getData().toString());
		tab(d, 1);
		ListView comments = (ListView) d.findViewById(R.id.list_travel_comment);
		// Tab 1 loads the comments on demand, so the wait covers both the adapter appearing and
		// its one row.
		assertTrue(Device.until(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1, 10000));
		assertEquals("Bringing my sister along.", ((TextView) comments.getAdapter().getView(0, null, comments).findViewById(R.id.comment_content)).getText().toString());
	}

	@Test
	public void interestAndJoinChangeTheCounts() {
		category("Meet");
		TravelDesc coming = open(0);
		tab(coming, 2);
		assertTrue(Device.until(() -> text(coming, R.id.textview_count_interest).equals("1 interested"), 10000));
		coming.findViewById(R.id.button_travel_interest).performClick();
		assertTrue(Device.until(() -> text(coming, R.id.textview_count_interest).equals("2 interested"), 10000));
		// A second tap is refused with the server's message; the count stays.
		coming.findViewById(R.id.button_travel_interest).performClick();
		// The refusal arrives as an alert dialog that carries the server's message.
		assertTrue(Device.until(() -> "You are already interested".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
		assertEquals("2 interested", text(coming, R.id.textview_count_interest));

		// Row 1 of "Meet" is the second activity, and its detail offers a join button whose count
		// is checked on tab 2.
		TravelDesc past = open(1);
		tab(past, 2);
		assertTrue(Device.until(() -> text(past, R.id.textview_count_join).equals("1 joined"), 10000));
		past.findViewById(R.id.button_travel_join).performClick();
		assertTrue(Device.until(() -> text(past, R.id.textview_count_join).equals("2 joined"), 10000));
	}

	@Test
	public void uploadedPhotoShowsInThePhotos() {
		category("Meet");
		TravelDesc d = open(0);
		tab(d, 3);
		d.findViewById(R.id.travel_desc_tab4_add_photos).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.find_albums).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		// The album pick is answered with a file Uri of a picture in the project's resources,
		// which the screen then offers to upload.
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/bg.png"))));
		// The positive button of the confirm dialog sends the upload.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.until(() -> d.getString(R.string.publish_success).equals(ShadowToast.getTextOfLatestToast()), 10000));

		d.findViewById(R.id.travel_desc_tab4_look_photos).performClick();
		AlbumActivity1 photos = Device.launch(shadowOf(d).getNextStartedActivity());
		GridView grid = (GridView) photos.findViewById(R.id.albumactivity1_gridview);
		assertTrue(Device.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000));
		assertEquals("Signing table", ((PhotoAlbumBean) grid.getAdapter().getItem(0)).imgTitle);
		// The second photo is the one just uploaded; its thumbnail lives under /media/up/ on the
		// server.
		assertTrue(((PhotoAlbumBean) grid.getAdapter().getItem(1)).thumbLink.contains("/media/up/"));
		// shown as a list, a photo still opens in the viewer as an activity's photo
		photos.findViewById(R.id.btn_change_layout_listview).performClick();
		ListView list = (ListView) photos.findViewById(R.id.albumactivity1_listview);
		list.performItemClick(null, 0, 0);
		// The viewer is started with photo_from set to 4387, the same value this file passes as
		// the "type" extra when opening a detail.
		assertEquals(4387, shadowOf(photos).getNextStartedActivity().getIntExtra("photo_from", 0));
	}

	/** Taps add photos and then the dialog's camera or album button; returns the request the screen started. */
	private static ShadowActivity.IntentForResult photo(TravelDesc d, int button) {
		d.findViewById(R.id.travel_desc_tab4_add_photos).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
		// Returns the activity's latest start-for-result, so the caller can answer it with a
		// result.
		return shadowOf(d).getNextStartedActivityForResult();
	}

	@Test
	public void photosThatCannotBeReadOrKeptCrashNothingAndAFailedUploadSaysSo() throws Exception {
		category("Meet");
		TravelDesc d = open(0);
		tab(d, 3);
		Intent picture = new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/bg.png")));
		// The camera leaves a picture cut short: nothing to upload.
		ShadowActivity.IntentForResult camera = photo(d, R.id.take_photos);
		// Writes only three bytes to the file the camera was told to fill through EXTRA_OUTPUT, so
		// the screen has no full picture to read.
		Files.write(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF });
		// The camera result carries no data intent, because the picture is written to the
		// EXTRA_OUTPUT file.
		shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// No confirm dialog is left open, so nothing is offered for upload.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A picture is picked and not sent; the next pick brings none.
		shadowOf(d).receiveResult(photo(d, R.id.find_albums).intent, Activity.RESULT_OK, picture);
		// The negative button closes the confirm dialog without sending.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// A result intent with no data Uri must not open a confirm dialog.
		shadowOf(d).receiveResult(photo(d, R.id.find_albums).intent, Activity.RESULT_OK, new Intent());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		// The pictures' folder is gone and the server is out of reach: the upload says it failed.
		File folder = new File(d.dataAccess.getString("STORE") + ".images");
		// File.delete only removes an empty folder, so its files are deleted first; the assert
		// checks the folder is really gone.
		for (File f : folder.listFiles()) f.delete();
		assertTrue(folder.delete());
		shadowOf(d).receiveResult(photo(d, R.id.find_albums).intent, Activity.RESULT_OK, picture);
		// Rewrites the stored upload address to port 9 on the same host, so the upload cannot
		// reach the server.
		d.dataAccess.saveString("ADD_JOURNEY_PHTOT", d.dataAccess.getString("ADD_JOURNEY_PHTOT").replace("api.example", "api.example:9"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.until(() -> d.getString(R.string.publish_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Checks that the wait dialog is closed once the failure toast has shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void cameraPhotoOutlivesARecreationOfTheDetail() throws Exception {
		category("Meet");
		ListView list = (ListView) travel.findViewById(R.id.listview_category);
		list.performItemClick(null, 0, 0);
		// Built with an ActivityController rather than Device.launch so the detail can be
		// recreated below.
		ActivityController<TravelDesc> c = Robolectric.buildActivity(TravelDesc.class, shadowOf(travel).getNextStartedActivity()).setup();
		tab(c.get(), 3);
		ShadowActivity.IntentForResult camera = photo(c.get(), R.id.take_photos);
		try (FileOutputStream o = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
			// A real 640x480 picture compressed at quality 90 is written to the camera's output
			// file before the recreation.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// the system needs the memory while the camera app is open: the detail is made anew
		c.recreate();
		TravelDesc d = c.get();
		// The result goes to the new instance, so the upload succeeds only if it kept the camera's
		// output path across recreation.
		shadowOf(d).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.until(() -> d.getString(R.string.publish_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void detailWithoutAnActivityCloses() {
		// The intent carries a type and modId but no activity data, and the detail finishes itself
		// right after launch.
		TravelDesc d = Device.launch(new Intent(travel, TravelDesc.class).putExtra("type", 4387).putExtra("modId", travel.modId));
		assertTrue(d.isFinishing());
	}
}
