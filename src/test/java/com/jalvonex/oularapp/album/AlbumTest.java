/*
 * Album module tests. The category list opens sub-categories in place and goes back. A category
 * opens its albums, or its detail screen finishes itself and hands over to the photo screen.
 * Photos show as a grid or a list and open a full-screen gallery that pages, shows its bars on a
 * tap, saves, marks a favourite and shares. The favourite then opens from the collector module in
 * the zoom view. Screens are reached by item clicks and Device.launch of each started intent.
 */
package com.jalvonex.oularapp.album;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.handler.SAXAlbumList;
import com.jalvonex.common.handler.SAXPhoto;
import com.jalvonex.common.image.ImageZoomState;
import com.jalvonex.oularapp.ImageViewZoomActivity;
import com.jalvonex.oularapp.account.NewSnsLoginActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.collector.CollectorActivity;
import com.jalvonex.tools.db.DBUrlPath;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@Before
	public void setUp() {
		// Each test starts from a fresh device state.
		Device.setUp();
	}


	/** J12's readers keep each text whole when the parser hands it over in pieces: an album's fields, a photo's. */
	@Test
	public void albumsAndPhotosReadInPieces() throws Exception {
		// Index 1 of the parsed list is where this reply's album lands. The escaped & in desc must
		// reach the handler decoded.
		AlbumBean album = inPieces("<catalog><category haveChild=\"0\" havealbum=\"1\"><categoryid>14</categoryid><album><albumid>27</albumid>"
				+ "<albumname>Harbour Nights</albumname><piccount>12</piccount><desc>Backstage &amp; on stage</desc></album></category></catalog>",
				new SAXAlbumList()).getData().get(1);
		assertEquals("27|Harbour Nights|12|Backstage & on stage", album.albumId + "|" + album.albumName + "|" + album.picCount + "|" + album.desc);
		PhotoAlbumBean photo = inPieces("<imgs><img><imgid>305</imgid><albumid>27</albumid><imgfav>14</imgfav></img></imgs>", new SAXPhoto()).getParseData().get(0);
		assertEquals("305|27|14", photo.imgId + "|" + photo.albumId + "|" + photo.imgFav);
	}

	/** J12: the category tree from the server, a sub-category and back, a category's albums, an album's photos as grid and list. */
	@Test
	public void categoriesAlbumsPhotos() {
		final AlbumActivity a = Device.openModule("album");
		assertTrue(Device.until(() -> a.listview.getAdapter() != null, 10000));
		assertEquals("[Concerts, Portraits, Tours]", names(a.listview).toString());
		// Position 2 opens its sub-categories in the same list, and back returns to the top level
		// instead of leaving.
		click(a.listview, 2);
		assertEquals("[Summer Tour]", names(a.listview).toString());
		a.onBackPressed();
		assertEquals("[Concerts, Portraits, Tours]", names(a.listview).toString());

		click(a.listview, 1);
		final AlbumDetailActivity2 one = Device.launch(shadowOf(a).getNextStartedActivity());
		// This detail screen finishes by itself and starts the photo screen directly.
		assertTrue(Device.until(() -> one.isFinishing(), 10000));
		AlbumActivity1 portraits = Device.launch(shadowOf(one).getNextStartedActivity());
		assertEquals("At the piano", ((PhotoAlbumBean) portraits.gridview.getAdapter().getItem(0)).imgTitle);

		click(a.listview, 0);
		final AlbumDetailActivity2 albums = Device.launch(shadowOf(a).getNextStartedActivity());
		assertTrue(Device.until(() -> albums.gridview.getAdapter() != null, 10000));
		assertEquals(2, albums.gridview.getAdapter().getCount());
		assertEquals("Arena Night", ((AlbumBean) albums.gridview.getAdapter().getItem(1)).albumName);
		click(albums.gridview, 1);
		AlbumActivity1 photos = Device.launch(shadowOf(albums).getNextStartedActivity());
		assertEquals(3, photos.gridview.getAdapter().getCount());
		// a cell showing its picture, bound to a photo whose thumbnail is not loaded yet, shows none meanwhile
		assertTrue(Device.until(() -> cellPicture(photos.gridview.getChildAt(0)) != null, 10000));
		// The laid-out cell that already shows a picture is passed as convertView for photo 1,
		// whose thumbnail is not loaded yet. The adapter must clear the recycled picture rather
		// than leave photo 0's.
		View cell = new AlbumnActivityAdapter(photos, photos.photos, photos.gridview).getView(1, photos.gridview.getChildAt(0), photos.gridview);
		assertNull(cellPicture(cell));
		// Switching to the list hides the grid, as the visibility checks show.
		photos.findViewById(R.id.btn_change_layout_listview).performClick();
		ListView list = (ListView) photos.findViewById(R.id.albumactivity1_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, photos.gridview.getVisibility());
		assertEquals("Lights up", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_album_image)).getText().toString());
		click(list, 1);
		assertEquals(GalleryPhoto.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
	}

	/** J13: the full-screen gallery; tapping shows its bars; save writes the picture; the favourite opens in the zoom view. */
	@Test
	public void galleryZoomSaveFavourite() {
		AlbumActivity a = Device.openModule("album");
		assertTrue(Device.until(() -> a.listview.getAdapter() != null, 10000));
		click(a.listview, 0);
		final AlbumDetailActivity2 albums = Device.launch(shadowOf(a).getNextStartedActivity());
		assertTrue(Device.until(() -> albums.gridview.getAdapter() != null, 10000));
		click(albums.gridview, 1);
		AlbumActivity1 photos = Device.launch(shadowOf(albums).getNextStartedActivity());
		click(photos.gridview, 1);
		final GalleryPhoto g = Device.launch(shadowOf(photos).getNextStartedActivity());
		// The title is position plus one over the count: tapping position 1 of 3 gives "2/3".
		assertEquals("2/3", g.text_title.getText().toString());
		assertEquals(View.GONE, g.descbase_title_bar.getVisibility());
		// Swiping left moves to the next photo, the third.
		Device.swipeLeft(g.gallery);
		assertEquals("3/3", g.text_title.getText().toString());
		assertEquals("Encore", g.photoBean.imgTitle);
		long t = SystemClock.uptimeMillis();
		// A tap is a DOWN and an UP at the same point 50 apart. The pause that follows lets the
		// bars appear.
		g.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		g.gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Device.until(() -> false, 300);
		assertEquals(View.VISIBLE, g.descbase_title_bar.getVisibility());

		final DBUrlPath db = new DBUrlPath(g);
		// Waits until the shown picture has a cached file path in DBUrlPath.
		assertTrue(Device.until(() -> db.getPath(g.shareUrl) != null, 10000));
		g.btn_right.performClick();
		File cached = new File(db.getPath(g.shareUrl));
		// Saving copies the cached file into IMG_SAVE_STORE under its name plus ".jpg", so both
		// lengths must match.
		assertEquals(cached.length(), new File(DataSet.IMG_SAVE_STORE, cached.getName() + ".jpg").length());

		g.btn_fav.performClick();
		g.btn_share.performClick();
		g.shareSina.performClick();
		// Sharing this way first starts the login screen.
		assertEquals(NewSnsLoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

		CollectorActivity fav = Device.openModule("collector");
		ExpandableListView groups = (ExpandableListView) fav.findViewById(R.id.expandableListView1);
		// The favourite is the first child of the first group.
		assertEquals("Encore", ((PhotoAlbumBean) groups.getExpandableListAdapter().getChild(0, 0)).imgTitle);
		// Flat position 1 is the row just after the first group's header.
		groups.performItemClick(null, 1, 0);
		ImageViewZoomActivity z = Device.launch(shadowOf(fav).getNextStartedActivity());
		// zoomState is read through reflection.
		ImageZoomState state = ReflectionHelpers.getField(z, "zoomState");
		assertEquals(1f, state.getZoom(), 0);
		ViewGroup zoom = (ViewGroup) z.findViewById(R.id.zoomCtrl);
		zoom.getChildAt(1).performClick();
		// Each zoom-in step adds 0.25 and each zoom-out step takes 0.25: 1 goes to 1.25, then 1.0,
		// then 0.75.
		assertEquals(1.25f, state.getZoom(), 0);
		zoom.getChildAt(0).performClick();
		zoom.getChildAt(0).performClick();
		assertEquals(0.75f, state.getZoom(), 0);
	}

	static android.graphics.drawable.Drawable cellPicture(View cell) {
		return ((android.widget.ImageView) cell.findViewById(R.id.imageView_album_ItemImage)).getDrawable();
	}

	/** Rows the category list shows (rows of nodes without albums below them are hidden). */
	static List<String> names(ListView list) {
		// Rows are built through the adapter, and hidden ones are skipped.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getVisibility() == View.VISIBLE) names.add(((TextView) row.findViewById(R.id.albumcategory_name_tv)).getText().toString());
		}
		return names;
	}

	static void click(AdapterView<?> v, int position) {
		// The click passes no view and uses the position as the id.
		v.performItemClick(null, position, position);
	}
}
