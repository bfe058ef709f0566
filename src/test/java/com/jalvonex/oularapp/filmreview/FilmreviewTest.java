package com.jalvonex.oularapp.filmreview;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;
import com.jalvonex.common.handler.SAXFilmreview;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class FilmreviewTest {

	@Before
	public void setUp() {
		Device.setUp();
	}


	/** J18's reader keeps each text whole when the parser hands it over in pieces. */
	@Test
	public void reviewsReadInPieces() throws Exception {
		Filmreview r = inPieces("<reviews><review><rid>8</rid><appid>10280</appid><authorid>77</authorid><title>A quiet triumph</title></review></reviews>",
				new SAXFilmreview()).getListFilm().get(0);
		assertEquals("8|10280|77|A quiet triumph", r.vid + "|" + r.appid + "|" + r.authorid + "|" + r.title);
	}

	/** J18: the newest reviews, the next page when the list is scrolled to its end, the end of paging, a review's detail. */
	@Test
	public void pagingAndDetail() {
		FilmreviewActivity reviews = Device.openModule("filmreview");
		ListView list = reviews.listview;
		assertEquals(10, rows(list, 10).getCount() - list.getFooterViewsCount());
		assertEquals("A gift for the fan club", text(list, 0, R.id.filmreview_title));
		list.setSelection(10);
		Device.until(() -> list.getFooterViewsCount() == 0, 10000);
		assertEquals("the last page holds 2, the one after none: no more footer", 12, list.getAdapter().getCount());

		FilmreviewDesc desc = tap(reviews, list, 11);
		assertEquals("Lily", ((TextView) desc.findViewById(R.id.filmreview_desc_author)).getText().toString());
		assertEquals("It feels like being there.The sound is warm and every song is complete.",
				((TextView) desc.findViewById(R.id.filmreview_desc_message)).getText().toString());
	}
}
