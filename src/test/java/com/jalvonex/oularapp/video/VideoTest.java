package com.jalvonex.oularapp.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.jalvonex.common.api.MTApplication;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Before
	public void setUp() {
		MTApplication.clearData();
		Device.setUp();
	}

	/** J10: the server's categories as tabs, the first page of the first one, load-more to the end, then another tab. */
	@Test
	public void categoriesListAndLoadMore() {
		final VideoActivity a = Device.openModule("video");
		final CusListView list = (CusListView) a.findViewById(R.id.listview_category);
		assertTrue(Device.until(() -> rows(list) == 10, 10000));
		assertEquals("Rooftop show", title(list, 0));
		assertNotNull(tab(a, "Live"));

		a.findViewById(R.id.btn_listview_footer).performClick();
		assertTrue(Device.until(() -> rows(list) == 12, 10000));
		assertEquals("Harbour Lights live at the Arena", title(list, 11));
		assertEquals(0, list.getFooterViewsCount());

		tab(a, "MVs").performClick();
		assertTrue(Device.until(() -> rows(list) == 3, 10000));
		assertEquals("Night Drive (official video)", title(list, 0));
	}

	static int rows(ListView list) {
		ListAdapter ad = list.getAdapter();
		return ad == null ? -1 : ad.getCount() - list.getFooterViewsCount();
	}

	static String title(ListView list, int i) {
		return ((VideoBean) list.getAdapter().getItem(i)).videotitle;
	}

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
