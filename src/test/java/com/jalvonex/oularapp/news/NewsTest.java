/*
 * Robolectric tests of the news module: the feed list, the detail page with its favourite and
 * share buttons, and a store item shown on that detail. Each test opens the module through
 * Device.openModule, reads rows through the Taps helpers, and follows taps into the activity they
 * start.
 */
package com.jalvonex.oularapp.news;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.collector.CollectorActivity;
import com.jalvonex.oularapp.shop.StoreBean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() {
		Device.setUp();
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC")); // the phone's zone: the feed's times as written
	}

	/**
	 * J14: the feed for the module's keyword, newest first (noon and morning of one day too), the detail, the favourite. Each item
	 * carries a guid that the app does not use: it stays out of the fields after it.
	 */
	@Test
	public void feedDetailFavourite() {
		NewsActivity news = Device.openModule("news");
		ListView list = news.listview;
		assertEquals(7, rows(list, 1).getCount());
		assertEquals("Star signs with a new label", text(list, 0, R.id.news_title));
		assertEquals("Star announces autumn tour dates", text(list, 1, R.id.news_title));
		// The pubtime matches the feed's written time only because setUp makes UTC the default
		// zone.
		assertEquals("06-10 09:30", text(list, 1, R.id.news_pubtime));
		assertEquals("Star will play ten new cities this autumn.", text(list, 1, R.id.news_content));
		assertEquals("Star and the city choir record a duet", text(list, 6, R.id.news_title));

		// Tapping row 1 opens its detail, whose web view must load that item's link.
		NewsDesc desc = tap(news, list, 1);
		WebView web = (WebView) desc.findViewById(R.id.webview_newscontent);
		assertEquals("http://api.example/page/rss/1", shadowOf(web).getLastLoadedUrl());
		// The first tap stores the favourite; a second tap on the same item must answer fav_had
		// instead of storing it twice.
		desc.findViewById(R.id.btn_desc_collect).performClick();
		assertEquals(desc.getString(R.string.fav_success), dialog());
		desc.findViewById(R.id.btn_desc_collect).performClick();
		assertEquals(desc.getString(R.string.fav_had), dialog());

		// The favourites screen groups by module: group 0 is the news module and its first child
		// is the item just stored.
		CollectorActivity fav = Device.openModule("collector");
		assertEquals(desc.getString(R.string.mod_news), fav.group.get(0));
		assertEquals("Star announces autumn tour dates", ((com.jalvonex.oularapp.news.NewsBean) fav.adapter.getChild(0, 0)).title);
	}

	/** A feed item whose description is markup with hardly any text shows the text there is. */
	@Test
	public void descriptionOfMarkupAloneShowsWhatTextThereIs() {
		NewsActivity news = Device.openModule("news");
		((NewsBean) rows(news.listview, 1).getItem(0)).description = "<p><br/></p>!";
		// The bean's description is replaced directly; drawing row 0 must leave only the ! that
		// lies outside the markup.
		assertEquals("!", text(news.listview, 0, R.id.news_content));
	}

	/** The share popup closed by a share target or by cancel: back closes the detail, and sharing works again. */
	@Test
	public void shareTargetOrCancelLeavesBackAndShareWorking() {
		NewsActivity news = Device.openModule("news");
		rows(news.listview, 2);
		// A null view still reaches the list's item listener with position 1; the detail is built
		// through a controller so its lifecycle can be paused.
		news.listview.performItemClick(null, 1, 1);
		ActivityController<NewsDesc> c = Robolectric.buildActivity(NewsDesc.class, shadowOf(news).getNextStartedActivity()).setup();
		NewsDesc desc = c.get();
		desc.findViewById(R.id.btn_desc_share).performClick();
		android.widget.PopupWindow first = popup();
		// the screen locks and unlocks with the popup open; a second tap on share keeps that one popup
		c.pause().resume();
		desc.findViewById(R.id.btn_desc_share).performClick();
		assertTrue(first.isShowing());
		desc.shareSina.performClick(); // not bound: its sign-in opens
		assertTrue(shadowOf(desc).getNextStartedActivity() != null);
		// A share target that starts its own screen must close the popup, and the next share tap
		// must then make a new popup that shows.
		assertFalse(first.isShowing());
		desc.findViewById(R.id.btn_desc_share).performClick();
		assertTrue(popup() != first && popup().isShowing());
		// After cancel, the back key must reach the detail and finish it.
		desc.cancel.performClick();
		desc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(desc.isFinishing());
	}

	/** A store item on this detail is offered no favourite, as the favourites keep no store items. */
	@Test
	public void storeItemIsOfferedNoFavourite() {
		// The detail is launched directly with type 4391 and an empty StoreBean as its bean; the
		// favourite button must then be gone.
		NewsDesc desc = Device.launch(new Intent(Device.startHome(), NewsDesc.class).putExtra("type", 4391).putExtra("bean", new StoreBean()));
		assertEquals(View.GONE, desc.findViewById(R.id.btn_desc_collect).getVisibility());
	}
}
