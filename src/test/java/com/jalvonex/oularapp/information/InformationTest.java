/*
 * Robolectric tests of the information (news) module: InformationActivity with its category tabs,
 * recommended gallery and paged news list, and the InformationDesc detail screen with favourite,
 * share and back. setUp opens the module and waits for its first rows, so every test starts on the
 * first category's first page. The list counts in the assertions hold one header row above the
 * news and, while more pages may come, one footer row below, so the first page reads 1 + 10 + 1.
 * loadMore taps that footer and returns once the count changes or the footer is removed.
 */
package com.jalvonex.oularapp.information;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.jalvonex.common.handler.SAXInformation;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.music.MusicBean;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	private InformationActivity info;
	private ListView list;

	@Before
	public void setUp() {
		Device.setUp();
		info = Device.openModule("information");
		list = (ListView) info.findViewById(R.id.listview_category);
		// Waits until the list holds at least three rows, so the tests find the first page already
		// shown.
		rows(list, 3);
	}


	/** J15's reader keeps each text whole when the parser hands it over in pieces. */
	@Test
	public void newsReadInPieces() throws Exception {
		// The escaped &amp; must come out as a single '&', and pubtime arrives in seconds.
		InformationBean news = inPieces("<list><news><categoryid>3</categoryid><title>Tour dates &amp; tickets</title><source>Fan club</source>"
				+ "<pubtime>1700000000</pubtime></news></list>", new SAXInformation()).getParsedData().get(0);
		// The expected time is built from 1700000000 s times 1000 = 1700000000000 ms and formatted
		// in the runner's default zone, as the bean's text is, so the assertion holds in any zone.
		assertEquals("3|Tour dates & tickets|Fan club|" + new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm").format(new java.util.Date(1700000000000L)),
				news.categoryId + "|" + news.title + "|" + news.source + "|" + news.pubtime);
	}

	/** J15: category tabs, the recommended gallery, the list of the first category with load-more, the detail and its favourite. */
	@Test
	public void categoriesRecommendedListDetail() {
		// The slide menu's first child holds one TextView per category tab, in server order.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) info.findViewById(R.id.slideMenu)).getChildAt(0);
		assertEquals("Tour", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("Pres", ((TextView) tabs.getChildAt(1)).getText().toString());
		View gallery = info.findViewById(R.id.infor_gallery);
		assertEquals(4, info.galleryAdapter.getCount());
		assertEquals("Tour bus diary part one", ((TextView) info.findViewById(R.id.tv_infor_summary)).getText().toString());
		// One header row, ten news of the first page and one footer row.
		assertEquals(1 + 10 + 1, list.getAdapter().getCount());
		assertEquals("Final show will be filmed", text(list, 1, R.id.information_title));

		loadMore();
		// The second page added two news: 1 + 12 + 1.
		assertEquals(1 + 12 + 1, list.getAdapter().getCount());
		loadMore();
		// An empty third page leaves the count at 14 and removes the footer instead; loadMore's
		// wait also ends on that removal.
		assertEquals("the third page is empty: no more footer", 0, list.getFooterViewsCount());

		// With the footer gone, position 12 is the last news item, the one from the second page.
		InformationDesc desc = tap(info, list, 12);
		String shown = webData(desc.findViewById(R.id.webview_newscontent));
		assertTrue(shown, shown.contains("Night Drive tour adds ten new dates") && shown.contains("two days early") && shown.contains("Ana Cruz"));
		desc.findViewById(R.id.btn_desc_collect).performClick();
		assertEquals(desc.getString(R.string.fav_success), dialog());

		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap on the gallery's current
		// item, which starts a detail screen for it.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		Device.until(() -> shadowOf(info).peekNextStartedActivity() != null, 2000);
		// The recommended item travels to the detail as a serializable "bean" extra.
		InformationBean recommended = (InformationBean) shadowOf(info).getNextStartedActivity().getSerializableExtra("bean");
		assertEquals("Tour bus diary part one", recommended.title);
	}

	/** Another category after paging starts at its own first page, without the gallery; back on the first, load-more is offered again. */
	@Test
	public void switchingCategoryAfterPaging() {
		loadMore();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) info.findViewById(R.id.slideMenu)).getChildAt(0);
		tabs.getChildAt(1).performClick();
		// The second category has three news and no footer, so the list holds the header and three
		// rows.
		Device.until(() -> list.getAdapter().getCount() == 1 + 3, 10000);
		assertEquals("Album review: Night Drive", text(list, 1, R.id.information_title));
		// The gallery header is hidden for every category but the first.
		assertEquals(View.GONE, info.findViewById(R.id.rl_header).getVisibility());
		tabs.getChildAt(0).performClick();
		// Back on the first category the list starts again at page one, with the footer, though
		// its second page was loaded before.
		Device.until(() -> list.getAdapter().getCount() == 1 + 10 + 1, 10000);
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_header).getVisibility());
		assertEquals(1, list.getFooterViewsCount());
	}

	/** The share popup: a screen lock keeps it the one popup; closed by a share target or cancel, back closes the detail. */
	@Test
	public void sharePopupThenBackClosesTheDetail() {
		// Position 1 is the first news item, below the header row.
		list.performItemClick(null, 1, 1);
		// The detail is built from the started intent with a controller, so its lifecycle can be
		// paused and resumed.
		ActivityController<InformationDesc> c = Robolectric.buildActivity(InformationDesc.class, shadowOf(info).getNextStartedActivity()).setup();
		InformationDesc desc = c.get();
		desc.findViewById(R.id.btn_desc_share).performClick();
		android.widget.PopupWindow first = popup();
		// A pause and resume act like the screen being locked and unlocked while the popup shows.
		c.pause().resume();
		desc.findViewById(R.id.btn_desc_share).performClick();
		// If the second share tap had opened a new popup over the first, closing it through a
		// share target would leave the first one showing; the next assertion catches that.
		desc.shareSina.performClick(); // not bound: its sign-in opens
		assertFalse(first.isShowing());
		desc.findViewById(R.id.btn_desc_share).performClick();
		desc.cancel.performClick();
		// With the popup closed by cancel, back reaches the activity itself and finishes it.
		desc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(desc.isFinishing());
	}

	/** A song on this detail base shows its play-mode button. */
	@Test
	public void songShowsItsPlayModeButton() {
		// Type 276 with a MusicBean opens a song on this detail screen.
		InformationDesc desc = Device.launch(new Intent(info, InformationDesc.class).putExtra("type", 276).putExtra("bean", new MusicBean()));
		assertEquals(View.VISIBLE, desc.findViewById(R.id.btn_title_right).getVisibility());
	}

	private void loadMore() {
		// The count before the tap is held in a final local so the lambda can compare against it.
		final int before = list.getAdapter().getCount();
		info.findViewById(R.id.btn_listview_footer).performClick();
		// The wait ends either when rows were added or when the footer was removed for an empty
		// page.
		Device.until(() -> list.getAdapter().getCount() != before || list.getFooterViewsCount() == 0, 10000);
	}
}
