/*
 * Tests the movie module: the list, MovieDesc with its comments tab and favourite, and the stars
 * shown for a movie the server gives no rating. Native graphics mode makes layout measure real
 * text, so the height of a wrapped comment can be checked against the list it sits in.
 */
package com.jalvonex.oularapp.movie;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.host.Device;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps as on a phone
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	/** J17: the list, a movie's detail and its comments tab, the favourite. */
	@Test
	public void listDetailComments() {
		MovieActivity movies = Device.openModule("movie");
		ListView list = movies.listview;
		assertEquals(3, rows(list, 3).getCount());
		assertEquals("Harbour Days", text(list, 1, R.id.textview_adpater_content_title));

		MovieDesc desc = tap(movies, list, 0);
		assertEquals("Night Drive: The Concert", ((TextView) desc.findViewById(R.id.title_text)).getText().toString());
		assertTrue(((TextView) desc.findViewById(R.id.textview_moviedesc_director)).getText().toString().endsWith("S. Grant"));
		// The right-hand selector switches the detail to its comments tab.
		desc.findViewById(R.id.select_btn_right).performClick();
		ListView comments = (ListView) desc.findViewById(R.id.listview_desc_comment);
		// rows waits for the two comments; if it gives null, the assertion fails on a null value
		// instead of throwing.
		assertEquals("The encore gave me goosebumps.", (rows(comments, 2) == null ? null : text(comments, 0, R.id.comment_content)));
		// The condition never holds, so this only lets 200 ms pass for the comment list to lay
		// out.
		Device.until(() -> false, 200);
		// Both comments must be laid out and the second one's bottom must lie within the list's
		// height, so the wrapped comment is not cut off.
		assertTrue("the comment that wraps shows whole", comments.getChildCount() == 2 && comments.getChildAt(1).getBottom() <= comments.getHeight());
		desc.findViewById(R.id.btn_desc_collect).performClick();
		assertEquals(desc.getString(R.string.fav_success), dialog());
	}

	/** A movie the server gives no rating (a short not yet rated) shows no stars, in the list and its detail. */
	@Test
	public void unratedMovieShowsNoStars() {
		MovieActivity movies = Device.openModule("movie");
		ListView list = movies.listview;
		assertEquals(3, rows(list, 3).getCount());
		// getView is called directly for position 2 with no convertView; a delta of 0 demands
		// exactly zero stars.
		assertEquals(0f, ((RatingBar) list.getAdapter().getView(2, null, list).findViewById(R.id.ratingbar_adapter_content)).getRating(), 0);
		MovieDesc desc = tap(movies, list, 2);
		assertEquals("Paper Boats", ((TextView) desc.findViewById(R.id.title_text)).getText().toString());
		assertEquals(0f, ((RatingBar) desc.findViewById(R.id.ratingbar_desc)).getRating(), 0);
	}
}
