package com.jalvonex.oularapp.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import com.jalvonex.oularapp.album.AlbumActivity1;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.app_10280.R;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class TravelTest {
	private TravelActivity travel;

	@Before
	public void setUp() throws Exception {
		Device.setUp();
		travel = Device.openModule("travel");
		ListView list = (ListView) travel.findViewById(R.id.listview_category);
		Device.until(() -> list.getAdapter() != null, 10000);
	}

	/** Taps the category's tab and returns the titles the list then shows. */
	private List<String> category(String name) {
		ListView list = (ListView) travel.findViewById(R.id.listview_category);
		Object shown = list.getAdapter();
		travel.getWindow().getDecorView().findViewWithTag(name).performClick();
		Device.until(() -> list.getAdapter() != shown, 10000);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView t = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.travel_title);
			if (t != null) titles.add(t.getText().toString());
		}
		return titles;
	}

	private TravelDesc open(int row) {
		ListView list = (ListView) travel.findViewById(R.id.listview_category);
		list.performItemClick(null, row, row);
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
		assertEquals(List.of("Night Drive weekend"), category("Show"));
		assertEquals(List.of("Fan club meet and greet", "Winter listening party"), category("Meet"));
		TravelDesc d = open(0);
		assertEquals("Fan club meet and greet", text(d, R.id.travel_title));
		assertEquals("Harbour Hall, Dock Road 1", text(d, R.id.travel_address));
		assertTrue(shadowOf((WebView) d.findViewById(R.id.travel_tab1_contents)).getLastLoadDataWithBaseURL().data.contains("Meet Star before the harbour show"));
		d.findViewById(R.id.travel_desc_tab1_show_map).performClick();
		assertEquals("geo:51.5072,-0.1276?q=Harbour Hall, Dock Road 1", shadowOf(d).getNextStartedActivity().getData().toString());
		tab(d, 1);
		ListView comments = (ListView) d.findViewById(R.id.list_travel_comment);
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
		assertTrue(Device.until(() -> "You are already interested".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
		assertEquals("2 interested", text(coming, R.id.textview_count_interest));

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
		shadowOf(d).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/bg.png"))));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Device.until(() -> d.getString(R.string.publish_success).equals(ShadowToast.getTextOfLatestToast()), 10000));

		d.findViewById(R.id.travel_desc_tab4_look_photos).performClick();
		AlbumActivity1 photos = Device.launch(shadowOf(d).getNextStartedActivity());
		GridView grid = (GridView) photos.findViewById(R.id.albumactivity1_gridview);
		assertTrue(Device.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2, 10000));
		assertEquals("Signing table", ((PhotoAlbumBean) grid.getAdapter().getItem(0)).imgTitle);
		assertTrue(((PhotoAlbumBean) grid.getAdapter().getItem(1)).thumbLink.contains("/media/up/"));
		// shown as a list, a photo still opens in the viewer as an activity's photo
		photos.findViewById(R.id.btn_change_layout_listview).performClick();
		ListView list = (ListView) photos.findViewById(R.id.albumactivity1_listview);
		list.performItemClick(null, 0, 0);
		assertEquals(4387, shadowOf(photos).getNextStartedActivity().getIntExtra("photo_from", 0));
	}
}
