/*
 * Robolectric tests of the film review module, driving FilmreviewActivity, its detail screen and
 * FilmreviewAdapter against ContentServer through the Device helpers. The paging tests rely on the
 * server's data as the assertions fix it: ten reviews on the first page, two on the second and
 * none after, with the list's footer row standing for "more to load". They check that the footer
 * is removed only when a page comes back empty. A failed request or a screen closed early must
 * leave paging ready to ask again. Recycled rows must drop their old icon.
 */
package com.jalvonex.oularapp.filmreview;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.jalvonex.common.handler.SAXFilmreview;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import stubs.host.Device;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class FilmreviewTest {

	@Before
	public void setUp() {
		Device.setUp();
	}


	/** J18's reader keeps each text whole when the parser hands it over in pieces. */
	@Test
	public void reviewsReadInPieces() throws Exception {
		// inPieces feeds the XML to the SAX handler so that element text arrives split, then the
		// first parsed review is taken; the rid element is read into the vid field, as the
		// expected string shows.
		Filmreview r = inPieces("<reviews><review><rid>8</rid><appid>10280</appid><authorid>77</authorid><title>A quiet triumph</title></review></reviews>",
				new SAXFilmreview()).getListFilm().get(0);
		// The four fields are joined into one string so that a single assertion reports all of
		// them when one is wrong.
		assertEquals("8|10280|77|A quiet triumph", r.vid + "|" + r.appid + "|" + r.authorid + "|" + r.title);
	}

	/** J18: the newest reviews, the next page when the list is scrolled to its end, the end of paging, a review's detail. */
	@Test
	public void pagingAndDetail() {
		FilmreviewActivity reviews = Device.openModule("filmreview");
		ListView list = reviews.listview;
		// The count from rows includes the footer row, so the footer count is subtracted: 11 - 1 =
		// 10 reviews.
		assertEquals(10, rows(list, 10).getCount() - list.getFooterViewsCount());
		assertEquals("A gift for the fan club", text(list, 0, R.id.filmreview_title));
		// Position 10 is one past the last review, that is the footer; selecting it scrolls there
		// and asks for the next page. The wait ends when the footer is removed, which happens only
		// once an empty page has come back.
		list.setSelection(10);
		Device.until(() -> list.getFooterViewsCount() == 0, 10000);
		// 10 from the first page plus 2 from the second gives 12; with no footer left, the adapter
		// count is the review count.
		assertEquals("the last page holds 2, the one after none: no more footer", 12, list.getAdapter().getCount());

		// Row 11 is the last review, which came with the second page; tap opens its detail screen.
		FilmreviewDesc desc = tap(reviews, list, 11);
		assertEquals("Lily", ((TextView) desc.findViewById(R.id.filmreview_desc_author)).getText().toString());
		assertEquals("It feels like being there.The sound is warm and every song is complete.",
				((TextView) desc.findViewById(R.id.filmreview_desc_message)).getText().toString());
	}

	/** A later page that fails (the server briefly down) is no end of the list: asked for again, on this visit and the next. */
	@Test
	public void failedPageIsAskedForAgain() {
		// The intent is kept so that the same screen can be opened a second time as a fresh
		// activity.
		Intent open = Device.tapTile(Device.startHome(), "filmreview");
		ActivityController<FilmreviewActivity> first = Robolectric.buildActivity(FilmreviewActivity.class, open).setup();
		ListView list = first.get().listview;
		rows(list, 10);
		// From here the list request fails, so the page asked for by the next selection fails too.
		ContentServer.down("reviewList", true);
		list.setSelection(10);
		// The condition never holds, so until only lets one second pass for the failed request to
		// finish; the footer must still be there afterwards.
		Device.until(() -> false, 1000);
		assertEquals(1, list.getFooterViewsCount());
		// The first activity is run through to destroy, so the second visit starts from a fresh
		// screen rather than the one that saw the failure.
		first.pause().stop().destroy();

		FilmreviewActivity again = Device.launch(open);
		ListView list2 = again.listview;
		assertEquals(10, list2.getAdapter().getCount() - list2.getFooterViewsCount());
		list2.setSelection(10);
		Device.until(() -> false, 1000);
		assertEquals(1, list2.getFooterViewsCount());
		// With the server answering again, a second selection of the footer repeats the request,
		// which must now succeed.
		ContentServer.down("reviewList", false);
		list2.setSelection(10);
		assertTrue(Device.until(() -> list2.getFooterViewsCount() == 0, 10000));
		assertEquals(12, list2.getAdapter().getCount());
		assertEquals("A perfect concert film", text(list2, 11, R.id.filmreview_title));
	}

	/** The screen closed before its first page came: the next visit loads the reviews. */
	@Test
	public void closedBeforeTheFirstPage() {
		Intent open = Device.tapTile(Device.startHome(), "filmreview");
		// create and then destroy with no start or resume: the screen is gone while its first page
		// may still be on the way.
		Robolectric.buildActivity(FilmreviewActivity.class, open).create().destroy();
		FilmreviewActivity again = Device.launch(open);
		assertEquals(10, rows(again.listview, 10).getCount() - again.listview.getFooterViewsCount());
	}

	/** A row showing a reviewer's icon, bound to a review whose icon is not loaded yet, shows no other reviewer's icon. */
	@Test
	public void recycledRowDropsTheOldIcon() {
		FilmreviewActivity reviews = Device.openModule("filmreview");
		ListView list = reviews.listview;
		rows(list, 10);
		// Waits until row 0 shows a loaded icon, so that it is a view with a drawable to recycle.
		assertTrue(Device.until(() -> icon(list.getChildAt(0)) != null, 10000));
		FilmreviewAdapter shown = (FilmreviewAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// A second adapter over the same items, cell style and list, with the fields read by
		// reflection, so that getView can be called directly with a chosen convertView.
		FilmreviewAdapter fresh = new FilmreviewAdapter(reviews, ReflectionHelpers.getField(shown, "items"), ReflectionHelpers.getField(shown, "cellStyle"), list);
		// Row 0's view, which shows review 0's icon, is reused for review 1, whose icon is not
		// loaded in the fresh adapter; a null drawable means the old icon was cleared.
		assertNull(icon(fresh.getView(1, list.getChildAt(0), list)));
	}

	/**
	 * Returns the drawable of the row's review image, or null when none is set.
	 */
	static android.graphics.drawable.Drawable icon(View row) {
		return ((ImageView) row.findViewById(R.id.filmreview_image)).getDrawable();
	}
}
