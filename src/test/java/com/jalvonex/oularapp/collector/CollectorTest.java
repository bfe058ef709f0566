/*
 * Robolectric test of the favourites screen. Two books and a movie are first favourited from their
 * own detail screens, and only after that is the collector opened, listing one group per module.
 * The test opens one item in its detail and deletes a single item through the context-menu path.
 * It also deletes a whole group after a confirmation dialog, checking both the groups shown and
 * what API.readObject finds stored.
 */
package com.jalvonex.oularapp.collector;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextMenu.ContextMenuInfo;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.book.BookActivity;
import com.jalvonex.oularapp.book.BookBean;
import com.jalvonex.oularapp.book.BookDesc;
import com.jalvonex.oularapp.movie.MovieActivity;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class CollectorTest {

	@Before
	public void setUp() {
		Device.setUp();
	}

	/** J24: favourites of two modules in their groups; an item opens in its detail; one item, then a whole group, deleted. */
	@Test
	public void groupsOpenDeleteItemAndGroup() {
		BookActivity books = Device.openModule("book");
		rows(books.listview, 3);
		// Rows 0 and 2 become the two book favourites; row 2's book is the one opened later.
		for (int i : new int[] { 0, 2 }) {
			Activity desc = tap(books, books.listview, i);
			desc.findViewById(R.id.btn_desc_collect).performClick();
		}
		MovieActivity movies = Device.openModule("movie");
		rows(movies.listview, 3);
		Activity movie = tap(movies, movies.listview, 1);
		movie.findViewById(R.id.btn_desc_collect).performClick();

		CollectorActivity fav = Device.openModule("collector");
		// The movie group comes before the book group, although the books were favourited first.
		assertEquals(Arrays.asList(DataSet.MOD_MOVIE, DataSet.MOD_BOOK), fav.group);
		// Child 1 of group 1 is the second book favourite, row 2's book.
		assertEquals("The Upright Piano", ((BookBean) fav.adapter.getChild(1, 1)).name);
		ExpandableListView list = (ExpandableListView) fav.findViewById(R.id.expandableListView1);
		// Item clicks take a flat position, so the packed group and child position is converted
		// first.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
		BookDesc opened = Device.launch(shadowOf(fav).getNextStartedActivity());
		assertEquals(4384, opened.from);
		assertEquals("The Upright Piano", opened.bookBean.name);
		opened.findViewById(R.id.btn_desc_collect).performClick();
		// Collecting the same book again gives fav_had rather than adding a duplicate.
		assertEquals(opened.getString(R.string.fav_had), dialog());

		// Packed child (0,0) is the only movie, so deleting it removes the movie group entirely.
		delete(fav, list, ExpandableListView.getPackedPositionForChild(0, 0));
		assertEquals(Arrays.asList(DataSet.MOD_BOOK), fav.group);
		// The stored movie list survives but is empty. Deleting the whole book group below instead
		// leaves readObject returning null.
		assertTrue(((List<?>) API.readObject("fav_movie")).isEmpty());
		delete(fav, list, ExpandableListView.getPackedPositionForGroup(0));
		// Deleting a group asks first, and its message names the module.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains(DataSet.MOD_BOOK));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A condition that never holds makes until serve as a fixed 200 ms pause for the deletion
		// to go through.
		Device.until(() -> false, 200);
		assertTrue(fav.group.isEmpty());
		assertNull(API.readObject("fav_book"));
	}

	/** The Delete entry of the row's context menu (long press). */
	private static void delete(CollectorActivity fav, ExpandableListView list, long packed) {
		// The menu info carries the row's view, its packed position and its flat position, built
		// the way a long press on an ExpandableListView would build it.
		int flat = list.getFlatListPosition(packed);
		final ContextMenuInfo info = new ExpandableListContextMenuInfo(list.getAdapter().getView(flat, null, list), packed, flat);
		// The anonymous subclass supplies the menu info that the activity reads to find the row;
		// item id 0 picks the Delete entry.
		fav.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// Fixed pause so the deletion has taken effect before the caller checks groups and
		// storage.
		Device.until(() -> false, 200);
	}
}
