/*
 * Opens the introduction module and checks that its web view receives the artist's text and the
 * portrait picture's path from the server.
 */
package com.jalvonex.oularapp.introduction;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;

import com.jalvonex.oularapp.app_10280.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class IntroductionTest {

	/** J20: the artist's introduction text and picture from the server. */
	@Test
	public void showsIntroduction() {
		Device.setUp();
		IntroductionActivity intro = Device.openModule("introduction");
		// The page arrives after the screen opens, so the test waits until the web view holds data
		// before reading it.
		Device.until(() -> webData(intro.findViewById(R.id.webview_user_introduction)) != null, 10000);
		String page = webData(intro.findViewById(R.id.webview_user_introduction));
		assertTrue(page, page.contains("Star still writes every song on an old upright piano.") && page.contains("/media/img/star-portrait.png"));
	}
}
