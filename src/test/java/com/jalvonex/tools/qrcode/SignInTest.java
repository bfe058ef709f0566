/*
 * Robolectric tests of the sign-in module, whose history is a list of rows that each hold up to
 * four site icons. A site counts as signed when its icon is not the default drawable. Sign-ins are
 * made in two ways. Some tests request the server's SIGN_URL directly, with the device's uid, the
 * same way a scan would. Others feed the scanner a camera frame drawn from a real QR code. The
 * tests then check the history in several cases: from the server, from the saved copy when the
 * server cannot be reached, after load-more followed by a new sign-in, and after a scanned code is
 * refused or accepted.
 */
package com.jalvonex.tools.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.Home;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.sign.SignActivity;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import stubs.host.Device;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * These are two codes the server knows. The asserts below rely on harbour being site 0 in the
	 * history and castle being site 1.
	 */
	private static final String HARBOUR = "http://api.example/sign/harbour-hall-7731", CASTLE = "http://api.example/sign/castle-arena-2290";

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}

	/** Whether the history shows the site (by its place in the list) signed: its icon, not the default. */
	private static boolean signed(ListView history, int site) {
		// Each row holds four icons. For example, site 5 is row 5/4 = 1 and icon 5%4 = 1. Only
		// rows that are currently laid out exist as children.
		ImageView icon = (ImageView) ((ViewGroup) history.getChildAt(site / 4)).getChildAt(site % 4);
		return shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.sign_default;
	}

	private static ListView history(SignActivity sign) {
		ListView history = (ListView) sign.findViewById(R.id.sign_history_list);
		// The list lays its rows out after the history loads. An empty list fails the test here
		// instead of throwing in signed.
		assertTrue(Device.until(() -> history.getChildCount() > 0, 10000));
		return history;
	}

	/** A 640x480 NV21 camera frame showing the text as a QR code. */
	private static byte[] frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// An NV21 frame is a full-size brightness plane followed by chroma at a quarter of that
		// size, twice over: 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// Filling everything with 128 leaves the chroma part neutral. The loop below then
		// overwrites only the brightness plane.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300x300 code sits in the middle of the frame: (640-300)/2 = 170 and
				// (480-300)/2 = 90. Dark modules get brightness 0 and everything else gets 255.
				boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
				nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
			}
		}
		return nv21;
	}

	private static void show(CaptureActivity scanner, String text) throws Exception {
		// The frame reaches the scanner through the camera's preview callback, as a real preview
		// frame would.
		shadowOf(scanner.camera).invokePreviewCallback(frame(text));
	}

	@Test
	public void historyShowsSignedAndUnsignedSites() throws Exception {
		Home home = Device.startHome();
		DataAccess data = new DataAccess(home);
		// The sign-in is made before the module opens, so its first history load should already
		// show harbour signed.
		new URL(data.getString("SIGN_URL") + "&uid=" + data.getString("appuid") + "&code=" + HARBOUR).openStream().close();
		SignActivity sign = Device.launch(Device.tapTile(home, "sign"));
		ListView history = history(sign);
		assertTrue(Device.until(() -> signed(history, 0), 10000));
		assertFalse(signed(history, 1));

		// With the server out of reach the history saved last time shows.
		System.setProperty("http.proxyHost", "127.0.0.5");
		System.setProperty("http.proxyPort", "9");
		try {
			// A copy of the intent starts a second, separate sign-in screen with the same extras.
			ListView saved = history(Device.launch(new Intent(sign.getIntent())));
			assertTrue(Device.until(() -> signed(saved, 0), 10000));
			assertFalse(signed(saved, 1));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private static int rows(ListView history) {
		return history.getAdapter().getCount() - history.getFooterViewsCount();
	}

	/** After a second page was loaded, a sign-in reloads the history from its first page. */
	@Test
	public void signInAfterMorePagesReloadsFromTheFirst() throws Exception {
		SignActivity sign = Device.openModule("sign");
		ListView history = history(sign);
		// The first page holds 8 sites plus a load-more footer.
		assertTrue(Device.until(() -> rows(history) == 8 && history.getFooterViewsCount() == 1, 10000));
		// Position 8 is past the 8 rows, so the adapter returns the footer view itself and the
		// click reaches its real button.
		history.getAdapter().getView(8, null, history).findViewById(R.id.btn_listview_footer).performClick();
		// The second page adds only 1 site, bringing the list to 9.
		assertTrue(Device.until(() -> rows(history) == 9, 10000));
		sign.findViewById(R.id.btn_basic_title_right).performClick();
		Intent scan = shadowOf(sign).getNextStartedActivityForResult().intent;
		DataAccess data = new DataAccess(sign);
		// Here the server is told of the sign-in directly, and the scanner started above is never
		// run.
		new URL(data.getString("SIGN_URL") + "&uid=" + data.getString("appuid") + "&code=" + CASTLE).openStream().close();
		// The result is handed back by hand, because the scanner activity was never built and
		// cannot return one itself.
		shadowOf(sign).receiveResult(scan, Activity.RESULT_OK, null);
		assertTrue(Device.until(() -> signed(history, 1), 10000));
		// Eight rows means only the first page is shown again, not the 9 sites that were loaded
		// before.
		assertEquals(8, rows(history));
	}

	@Test
	public void scanningACodeSignsTheSiteIn() throws Exception {
		SignActivity sign = Device.openModule("sign");
		ListView history = history(sign);
		assertEquals("Scan", ((TextView) sign.findViewById(R.id.btn_basic_title_right)).getText().toString());
		sign.findViewById(R.id.btn_basic_title_right).performClick();
		Intent scan = shadowOf(sign).getNextStartedActivityForResult().intent;
		CaptureActivity scanner = Device.launch(scan);
		// The surface is never created under Robolectric, so the test calls surfaceCreated itself.
		// The callbacks are copied first, in case a callback changes the holder's list while it is
		// running.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		// A code of no site is refused with the server's word, and the scanner looks again.
		show(scanner, "http://api.example/sign/nowhere");
		TextView said = (TextView) scanner.findViewById(R.id.txtResult);
		assertTrue(Device.until(() -> said.getText().toString().equals("Unknown sign-in code"), 10000));
		assertFalse(scanner.isFinishing());
		// This moves the main looper 3 s forward, so anything the scanner posted after the refusal
		// runs before the next frame arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		show(scanner, CASTLE);
		assertTrue(Device.until(scanner::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		// SignActivity gets the result from the test, not from the scanner that just finished.
		shadowOf(sign).receiveResult(scan, Activity.RESULT_OK, null);
		assertTrue(Device.until(() -> signed(history, 1), 10000));
		// Harbour was not signed in this test, and setUp has reset the server, so site 0 keeps its
		// default icon.
		assertFalse(signed(history, 0));
	}
}
