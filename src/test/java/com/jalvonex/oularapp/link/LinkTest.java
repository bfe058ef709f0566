/*
 * Opens the link module, checks that the server's three links are listed and that a tap starts an
 * ACTION_VIEW intent carrying that link's address.
 */
package com.jalvonex.oularapp.link;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {

	/** J19: the server's links; a tap opens the link with a view intent. */
	@Test
	public void listOpensLink() {
		Device.setUp();
		LinkActivity links = Device.openModule("link");
		// The list count equals the three rows rows waited for, so it has no extra header or
		// footer rows.
		assertEquals(3, rows(links.listview, 3).getCount());
		assertEquals("Fan club forum", text(links.listview, 1, R.id.link_text));
		// Position 1 is the second link, whose address ends in /link/2.
		links.listview.performItemClick(null, 1, 1);
		Intent view = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://api.example/page/link/2", view.getDataString());
	}
}
