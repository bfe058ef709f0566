package com.jalvonex.oularapp.about;

import static com.jalvonex.oularapp.Taps.*;
import static org.junit.Assert.*;

import android.widget.TextView;
import com.jalvonex.common.handler.SAXCopyRight;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/** J22: the app's name and version, and the copyright text from the server. */
	@Test
	public void nameVersionCopyright() {
		Device.setUp();
		AboutActivity about = Device.openModule("about");
		assertEquals("Fan Club", ((TextView) about.findViewById(R.id.about_appname)).getText().toString());
		assertEquals("V1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// WebViews load nothing here, so the page is checked through the data last handed over.
		// The wait covers the server round trip.
		Device.until(() -> webData(about.findViewById(R.id.about_webview)) != null, 10000);
		assertTrue(webData(about.findViewById(R.id.about_webview)).contains("shown here with permission"));
	}


	/** J22's reader keeps each text whole when the parser hands it over in pieces. */
	@Test
	public void copyrightReadInPieces() throws Exception {
		CopyRight c = inPieces("<result><err_code>0</err_code><err_msg>ok</err_msg><appid>10280</appid><content>Star</content></result>",
				new SAXCopyRight()).getData();
		// Joining the four fields with '|' checks each one whole after one-character delivery.
		assertEquals("0|ok|10280|Star", c.err_code + "|" + c.err_msg + "|" + c.appid + "|" + c.content);
	}
}
