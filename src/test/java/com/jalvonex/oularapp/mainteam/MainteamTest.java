/*
 * Opens the main team module, checks the address its web view last loaded, then fetches that same
 * address from the server directly to check that it answers with the team.
 */
package com.jalvonex.oularapp.mainteam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.jalvonex.oularapp.app_10280.R;
import java.net.URL;
import java.util.Scanner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class MainteamTest {

	/** J21: the page loads the main team address, which the server answers with the team. */
	@Test
	public void loadsTeamPage() throws Exception {
		Device.setUp();
		MainteamActivity team = Device.openModule("mainteam");
		// The shadow web view records the last URL passed to it, so the address can be checked
		// without rendering the page.
		String url = shadowOf((WebView) team.findViewById(R.id.webview_user_introduction)).getLastLoadedUrl();
		assertTrue(url, url.contains("a=showTeam") && url.endsWith("&appModuleId=9"));
		// The \A delimiter makes next() return the whole stream as one token; try-with-resources
		// closes the scanner and its stream.
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
			assertTrue(page.next().contains("Mia Lane: manager"));
		}
	}
}
