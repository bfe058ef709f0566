/*
 * Robolectric tests of the book module, run against the stubbed device that setUp prepares. The
 * tests open the module from the launcher, get rows into its list and tap a row to reach its
 * detail screen. They then drive the detail's buttons: the share popup, the cover popup, the
 * comment form and the favourite. The comment round trip has a fixed order: the detail starts the
 * form for a result, the form posts and finishes, and only then is its result code handed back to
 * the detail, which lists the new comment. One test feeds the comment XML reader its input in
 * pieces.
 */
package com.jalvonex.oularapp.book;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import com.jalvonex.common.handler.SAXComment;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.oularapp.Comment;
import com.jalvonex.oularapp.account.NewSnsLoginActivity;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class BookTest {

	@Before
	public void setUp() {
		Device.setUp();
	}


	/** The comment reader keeps each field whole, handed over in pieces and with the reply indented. */
	@Test
	public void commentsReadInPiecesAndIndented() throws Exception {
		// inPieces feeds this XML to the SAXComment handler. The newlines and spaces between tags
		// must not end up in the field values, and getParseData's first bean is the one checked.
		CommentBean c = inPieces("<comments>\n <comment>\n  <cid>412</cid>\n  <id>3</id>\n  <putime>1700000000</putime>\n  <author>Mia</author>\n"
				+ " </comment>\n</comments>", new SAXComment()).getParseData().get(0);
		// Joining the four fields with | checks them in one assertion. Stray whitespace or a field
		// kept only partly would change the joined string.
		assertEquals("412|3|1700000000|Mia", c.cid + "|" + c.id + "|" + c.putime + "|" + c.author);
	}

	/** The share popup outlives a paused screen (a screen lock): a second tap keeps the one popup, whose cancel closes it. */
	@Test
	public void sharePopupOutlivesPauseAndResume() {
		BookActivity books = Device.openModule("book");
		ListView list = books.listview;
		// Only one row is needed, since the first book's detail is the screen under test.
		rows(list, 1);
		// The click uses the row's view, position and id, and makes the list start BookDesc, whose
		// intent is taken next.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
		// Building the detail through a controller, not Device.launch, keeps its lifecycle in hand
		// so pause and resume can be driven below.
		ActivityController<BookDesc> c = Robolectric.buildActivity(BookDesc.class, shadowOf(books).getNextStartedActivity()).setup();
		BookDesc desc = c.get();
		desc.findViewById(R.id.btn_desc_share).performClick();
		// The reference is kept so the second tap can be checked to reuse this very popup.
		PopupWindow shown = popup();
		c.pause().resume();
		desc.findViewById(R.id.btn_desc_share).performClick();
		// assertSame proves the second tap did not build another popup.
		assertSame(shown, popup());
		assertTrue(shown.isShowing());
		shown.getContentView().findViewById(R.id.share_cancel).performClick();
		assertFalse(shown.isShowing());
		// a share target closes the popup for good too: share opens a new one, and back after cancel closes the detail
		desc.findViewById(R.id.btn_desc_share).performClick();
		// After a share target is tapped, the next share tap must build a fresh popup.
		popup().getContentView().findViewById(R.id.share_sina).performClick();
		desc.findViewById(R.id.btn_desc_share).performClick();
		// popup() must now return a different object from the first popup, and that object must be
		// showing.
		assertTrue(popup() != shown && popup().isShowing());
		popup().getContentView().findViewById(R.id.share_cancel).performClick();
		// With the popup closed by cancel, back finishes the detail instead.
		desc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(desc.isFinishing());
	}

	/** A book the server gives no rating shows no stars, in the list and its detail. */
	@Test
	public void unratedBookShowsNoStars() {
		BookActivity books = Device.openModule("book");
		ListView list = books.listview;
		// Row 2 is the unrated book. Its list row's bar must read 0 with zero tolerance, and the
		// detail that tap opens for the same row must read 0 too.
		assertEquals(0f, ((RatingBar) rows(list, 3).getView(2, null, list).findViewById(R.id.ratingbar_adapter_content)).getRating(), 0);
		assertEquals(0f, ((RatingBar) tap(books, list, 2).findViewById(R.id.ratingbar_desc)).getRating(), 0);
	}

	/** J16: the list, a book's detail with its comments, the cover popup, a comment posted, the favourite, the share popup. */
	@Test
	public void listDetailCommentFavouriteShare() {
		BookActivity books = Device.openModule("book");
		ListView list = books.listview;
		assertEquals(3, rows(list, 3).getCount());
		assertEquals("On the Road", text(list, 1, R.id.textview_adpater_content_title));

		// tap opens row 0's detail and returns the BookDesc it started.
		BookDesc desc = tap(books, list, 0);
		assertTrue(((TextView) desc.findViewById(R.id.textview_desc_author)).getText().toString().endsWith("Star"));
		// The rating is shown in brackets, e.g. 8.6 becomes "(8.6)".
		assertEquals("(8.6)", ((TextView) desc.findViewById(R.id.textview_desc_rating)).getText().toString());
		// The right select button switches the detail to its comment list, which must then be
		// visible.
		desc.findViewById(R.id.select_btn_right).performClick();
		ListView comments = (ListView) desc.findViewById(R.id.listview_desc_comment);
		assertEquals(View.VISIBLE, comments.getVisibility());
		assertEquals("The handwritten notes are lovely.", text(comments, 0, R.id.comment_content));

		desc.findViewById(R.id.imageview_desc_small).performClick();
		assertNotNull(popup());

		desc.findViewById(R.id.btn_desc_comment).performClick();
		ShadowActivity.IntentForResult sent = shadowOf(desc).getNextStartedActivityForResult();
		Comment comment = Device.launch(sent.intent);
		EditText field = (EditText) comment.findViewById(R.id.edit_comment);
		// Spaces only count as empty: sending them sets the comment_null error on the field, and
		// the form stays open for the next try.
		field.setText("   ");
		comment.findViewById(R.id.btn_send).performClick();
		assertEquals(comment.getString(R.string.comment_null), field.getError().toString());
		field.setText("Read it twice.");
		comment.findViewById(R.id.btn_send).performClick();
		// Sending is asynchronous, so the test waits up to 10 seconds for the form to finish
		// before reading its result code.
		Device.until(comment::isFinishing, 10000);
		// Handing back the form's result is what lets the detail list the new comment. The comment
		// count goes from 1 to 2.
		shadowOf(desc).receiveResult(sent.intent, shadowOf(comment).getResultCode(), null);
		Device.until(() -> comments.getAdapter().getCount() == 2, 10000);
		// The new comment is listed first, ahead of the existing one.
		assertEquals("Read it twice.", text(comments, 0, R.id.comment_content));

		desc.findViewById(R.id.btn_desc_collect).performClick();
		// A first favourite gives fav_success. A book already favourited gives fav_had, as
		// CollectorTest shows.
		assertEquals(desc.getString(R.string.fav_success), dialog());
		desc.findViewById(R.id.btn_desc_share).performClick();
		popup().getContentView().findViewById(R.id.share_sina).performClick();
		assertEquals("not bound to Sina yet: the bind screen", NewSnsLoginActivity.class.getName(),
				shadowOf(desc).getNextStartedActivity().getComponent().getClassName());
	}
}
