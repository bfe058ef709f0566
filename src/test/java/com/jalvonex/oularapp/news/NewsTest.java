package com.jalvonex.oularapp.news;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.collector.CollectorActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		assertEquals("06-10 09:30", text(list, 1, R.id.news_pubtime));
		assertEquals("Star will play ten new cities this autumn.", text(list, 1, R.id.news_content));
		assertEquals("Star and the city choir record a duet", text(list, 6, R.id.news_title));

		NewsDesc desc = tap(news, list, 1);
		WebView web = (WebView) desc.findViewById(R.id.webview_newscontent);
		assertEquals("http://api.example/page/rss/1", shadowOf(web).getLastLoadedUrl());
		desc.findViewById(R.id.btn_desc_collect).performClick();
		assertEquals(desc.getString(R.string.fav_success), dialog());
		desc.findViewById(R.id.btn_desc_collect).performClick();
		assertEquals(desc.getString(R.string.fav_had), dialog());

		CollectorActivity fav = Device.openModule("collector");
		assertEquals(desc.getString(R.string.mod_news), fav.group.get(0));
		assertEquals("Star announces autumn tour dates", ((com.jalvonex.oularapp.news.NewsBean) fav.adapter.getChild(0, 0)).title);
	}
}
