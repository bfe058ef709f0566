/*
 * Robolectric tests of the video module, run the way a user reaches it: Device opens the launcher,
 * taps the tile and waits for loads that run on worker threads, with the content server and a
 * connected Wi-Fi set up fresh before each test. The tests cover several paths. The SAX readers
 * must keep text that arrives in pieces. The category list loads page by page, and a load-more
 * that fails can be retried. Offline, the screen is rebuilt from saved copies. The detail screen
 * shows comments, counts, a favourite and play, and play can also go through the server to a
 * player app. Every test polls with Device.until, which runs the main looper until a view reaches
 * the expected state. The small static helpers read rows, titles, tabs and texts back from the
 * views.
 */
package com.jalvonex.oularapp.video;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import com.jalvonex.common.handler.SAXCateList;
import com.jalvonex.common.handler.SAXVideo;
import com.jalvonex.common.javabean.Category;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.api.MTApplication;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.collector.CollectorActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.host.Device;

/**
 * No test leaves state for another: each one starts from what setUp builds, so the tests can run
 * in any order.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void setUp() {
		// This has to run before any activity is built. It lets the earlier test's worker threads
		// finish, drops the app's singletons, reloads the content server and marks storage mounted
		// and Wi-Fi connected.
		Device.setUp();
	}


	/** J10's readers keep each text whole when the parser hands it over in pieces: categories and videos. */
	@Test
	public void categoriesAndVideosReadInPieces() throws Exception {
		// The fields are joined with "|" so that one comparison checks all four values and their
		// order. A reader that kept only the last piece of a text would leave one field short, and
		// the joined string would no longer match.
		Category cat = inPieces("<categories><category><categoryid>21</categoryid><appid>10280</appid><appModuleId>12</appModuleId>"
				+ "<categoryname>Live</categoryname></category></categories>", new SAXCateList()).getParsedData().get(0);
		assertEquals("21|10280|12|Live", cat.categoryId + "|" + cat.appId + "|" + cat.appModuleId + "|" + cat.categoryName);
		VideoBean video = inPieces("<tracks><track><videoid>311</videoid><videoplaycount>480</videoplaycount><videotitle>Encore</videotitle>"
				+ "</track></tracks>", new SAXVideo()).getvideos().get(0);
		assertEquals("311|480|Encore", video.videoid + "|" + video.videoplaycount + "|" + video.videotitle);
	}

	/** J10: the server's categories as tabs, the first page of the first one, load-more to the end, then another tab. */
	@Test
	public void categoriesListAndLoadMore() {
		// openModule runs the whole start (logo, Home, tile tap), so the list is still empty here
		// and its first page arrives later from a worker thread.
		final VideoActivity a = Device.openModule("video");
		final CusListView list = (CusListView) a.findViewById(R.id.listview_category);
		// rows gives -1 until the list has an adapter, so the wait cannot pass early. Ten rows is
		// a full first page, with the load-more footer not counted.
		assertTrue(Device.until(() -> rows(list) == 10, 10000));
		assertEquals("Rooftop show", title(list, 0));
		assertNotNull(tab(a, "Live"));

		// The footer's button asks for the next page of the same category.
		a.findViewById(R.id.btn_listview_footer).performClick();
		// Twelve is the first page of 10 plus the 2 rows of the second page.
		assertTrue(Device.until(() -> rows(list) == 12, 10000));
		assertEquals("Harbour Lights live at the Arena", title(list, 11));
		// The footer is gone once the last page is in, which shows that the list found no further
		// page to offer.
		assertEquals(0, list.getFooterViewsCount());

		// Another tab replaces the rows with that category's own list, here 3 rows, and does not
		// add them to the 12 already shown.
		tab(a, "MVs").performClick();
		assertTrue(Device.until(() -> rows(list) == 3, 10000));
		assertEquals("Night Drive (official video)", title(list, 0));
	}

	/** A load-more that fails (offline, no saved copy) gives the footer's button back; its next tap loads that page. */
	@Test
	public void failedLoadMoreCanBeTappedAgain() {
		VideoActivity a = Device.openModule("video");
		final CusListView list = (CusListView) a.findViewById(R.id.listview_category);
		assertTrue(Device.until(() -> rows(list) == 10, 10000));
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo wifi = cm.getActiveNetworkInfo();
		// With no active network, the load-more cannot reach the server. The javadoc above also
		// assumes there is no saved copy for that page.
		shadowOf(cm).setActiveNetworkInfo(null);
		View more = a.findViewById(R.id.btn_listview_footer);
		more.performClick();
		// The button is visible again once the failed load has finished, which is what lets it be
		// tapped a second time.
		assertTrue(Device.until(() -> more.getVisibility() == View.VISIBLE, 5000));
		// The failure adds no rows and removes none of the 10 already shown.
		assertEquals(10, rows(list));
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// It is the same view as before, so its listener survived the failure and now loads page
		// two.
		more.performClick();
		assertTrue(Device.until(() -> rows(list) == 12, 10000));
		assertEquals("Harbour Lights live at the Arena", title(list, 11));
	}

	/** Offline, the categories and the list come from the copies saved at the last read. */
	@Test
	public void offlineListFromSavedCopy() {
		// The intent is kept so the offline launch below opens the module with the same extras as
		// the online one.
		Intent open = Device.tapTile(Device.startHome(), "video");
		VideoActivity online = Device.launch(open);
		assertTrue(Device.until(() -> rows((ListView) online.findViewById(R.id.listview_category)) == 10, 10000));
		// This clears what MTApplication holds, as Device.freshProcess does at the start of a run.
		// The offline screen therefore cannot reuse the first screen's data from memory.
		MTApplication.clearData();
		ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// This second activity starts with no network, so its categories and rows can only come
		// from what the first launch saved.
		VideoActivity offline = Device.launch(open);
		final ListView list = (ListView) offline.findViewById(R.id.listview_category);
		assertTrue(Device.until(() -> rows(list) == 10, 10000));
		assertEquals("Rooftop show", title(list, 0));
		assertNotNull(tab(offline, "MVs"));
	}

	/** J11: a video's counts and comments; play starts PlayVideo on its link; the favourite shows in the list and the favourites. */
	@Test
	public void detailFavouriteAndPlay() {
		VideoActivity a = Device.openModule("video");
		final CusListView list = (CusListView) a.findViewById(R.id.listview_category);
		assertTrue(Device.until(() -> rows(list) == 10, 10000));
		// Row 11 exists only after the second page has loaded. The wait below checks for 12 rows
		// before it is clicked.
		a.findViewById(R.id.btn_listview_footer).performClick();
		assertTrue(Device.until(() -> rows(list) == 12, 10000));
		list.performItemClick(null, 11, 11);
		ActivityController<VideoPlayer> c = Robolectric.buildActivity(VideoPlayer.class, shadowOf(a).getNextStartedActivity()).setup();
		VideoPlayer d = c.get();
		final ListView comments = (ListView) d.findViewById(R.id.list_videocomment);
		// The comments load on a worker thread, so the adapter is still null right after setup.
		assertTrue(Device.until(() -> comments.getAdapter() != null, 10000));
		assertEquals("I was there, what a night!", ((CommentBean) comments.getAdapter().getItem(0)).message);
		// The counts read before any action: 1 comment, 320 plays and 15 favourites.
		assertEquals("1", text(d, R.id.videoplayer_comment_text));
		assertEquals("320", text(d, R.id.videoplayer_comment_play));
		assertEquals("15", text(d, R.id.videoplayer_comment_fav));

		d.findViewById(R.id.btn_desc_collect).performClick();
		// The favourite count goes from 15 to 16 at once, with no wait, so the screen updates
		// without a server reply.
		assertEquals("16", text(d, R.id.videoplayer_comment_fav));

		d.findViewById(R.id.videoplayer_video_play).performClick();
		// Play starts an activity with the video's link in the videoURL extra. It is read here
		// with no wait.
		Intent play = shadowOf(d).getNextStartedActivity();
		assertEquals("http://api.example/media/video/1.mp4", play.getStringExtra("videoURL"));
		PlayVideo p = Device.launch(play);
		// PlayVideo hands that same link to its VideoView unchanged.
		assertEquals("http://api.example/media/video/1.mp4", shadowOf((VideoView) p.findViewById(R.id.vv)).getVideoURIString());
		d.findViewById(R.id.btn_basic_title_back).performClick();
		c.pause().stop().destroy();
		// After the detail screen is closed, the list's own bean for row 11 holds the new count of
		// 16, not the 15 it was loaded with.
		assertEquals("16", ((VideoBean) list.getAdapter().getItem(11)).videofav);

		// The favourite shows up in the favourites module opened from a fresh launcher, as the
		// first child of the first group.
		CollectorActivity fav = Device.openModule("collector");
		ExpandableListView groups = (ExpandableListView) fav.findViewById(R.id.expandableListView1);
		assertEquals("1", ((VideoBean) groups.getExpandableListAdapter().getChild(0, 0)).videoid);
	}

	/** J11, link type 1: the server resolves the play link, an installed player app gets it; with none, the download prompt. */
	@Test
	public void linkTypeOnePlaysInPlayerApp() {
		VideoActivity a = Device.openModule("video");
		final CusListView list = (CusListView) a.findViewById(R.id.listview_category);
		assertTrue(Device.until(() -> rows(list) == 10, 10000));
		// Row 9 of the first page is the video whose play goes through the server, as the javadoc
		// above describes.
		assertEquals("Night Drive festival set", title(list, 9));
		list.performItemClick(null, 9, 9);
		final VideoPlayer d = Device.launch(shadowOf(a).getNextStartedActivity());
		d.findViewById(R.id.videoplayer_video_play).performClick();
		// With no launcher app installed, play shows the video_help dialog. The wait compares the
		// dialog's message with that string.
		assertTrue(Device.until(() -> d.getString(R.string.video_help).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000));
		// The dialog comes instead of starting any activity.
		assertNull(shadowOf(d).getNextStartedActivity());

		// This registers one launcher app under the package that the play intent is then expected
		// to name.
		ResolveInfo player = new ResolveInfo();
		player.activityInfo = new ActivityInfo();
		player.activityInfo.packageName = "com.kascend.video";
		player.activityInfo.name = "Player";
		shadowOf(d.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), player);
		d.findViewById(R.id.videoplayer_video_play).performClick();
		// peek leaves the intent in place for getNextStartedActivity to take on the next line.
		assertTrue(Device.until(() -> shadowOf(d).peekNextStartedActivity() != null, 10000));
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals("com.kascend.video", view.getPackage());
		// The intent's data is the link the server gave back, not the row's own data.
		assertEquals("http://api.example/media/video/3.mp4", view.getDataString());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Footers are subtracted because a ListView with footers counts them in its adapter. Before
	 * the adapter is set the result is -1, so no wait for a count can pass on an unloaded list.
	 */
	static int rows(ListView list) {
		ListAdapter ad = list.getAdapter();
		return ad == null ? -1 : ad.getCount() - list.getFooterViewsCount();
	}

	/**
	 * The cast and the index both throw on a bad row. Inside Device.until this only counts as "not
	 * yet".
	 */
	static String title(ListView list, int i) {
		return ((VideoBean) list.getAdapter().getItem(i)).videotitle;
	}

	/**
	 * Every page under slideMenu is searched, because a tab may sit on any page. Each child is
	 * cast to TextView, and the result is null when no tab has that exact name.
	 */
	static View tab(Activity a, String name) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.slideMenu);
		for (int p = 0; p < pager.getChildCount(); p++) {
			ViewGroup page = (ViewGroup) pager.getChildAt(p);
			for (int i = 0; i < page.getChildCount(); i++) {
				if (name.equals(((TextView) page.getChildAt(i)).getText().toString())) return page.getChildAt(i);
			}
		}
		return null;
	}
}
