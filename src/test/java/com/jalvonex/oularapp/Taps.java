/*
 * Shared steps for the Robolectric screen tests: waiting for a list's rows, tapping a row and
 * launching the screen it starts, and reading a row's text, a WebView's last data, the latest
 * popup and the latest dialog. inPieces runs XML through a real SAX parser but passes each text to
 * the given handler one character at a time. This checks that the app's handlers append text
 * rather than keep only the last characters() call. Waits go through Device.until and started
 * screens through Device.launch.
 */
package com.jalvonex.oularapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.host.Device;

/** Test steps shared by the reading modules' tests: wait for a list, tap a row, read a dialog, parse a reply in pieces. */
public class Taps {

	/** Waits until the list shows at least n rows of data, then returns its adapter. */
	public static ListAdapter rows(final AdapterView<?> list, final int n) {
		// The null check covers lists whose adapter is not set yet. The wait's result is ignored,
		// so if the wait runs out the adapter is returned anyway and may be null.
		Device.until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n, 10000);
		return (ListAdapter) list.getAdapter();
	}

	/** Taps the row at the adapter position, as a finger would, and returns the screen it starts (or null). */
	public static <T extends Activity> T tap(Activity screen, AdapterView<?> list, int position) {
		// The row view comes from the adapter and is passed with its position and id, as the
		// item-click listener would receive them for a real tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		Device.until(() -> false, 200);
		// peek comes first, so a tap that starts nothing returns null. getNextStartedActivity then
		// takes the intent off the queue before it is launched.
		return shadowOf(screen).peekNextStartedActivity() == null ? null : Device.launch(shadowOf(screen).getNextStartedActivity());
	}

	/** The text of a view the row at position shows. */
	public static String text(AdapterView<?> list, int position, int id) {
		// A fresh row view comes from the adapter instead of a laid-out child, so rows that are
		// not on screen can be read too.
		return ((TextView) ((ListAdapter) list.getAdapter()).getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The page a WebView was given last as data (WebViews load nothing under Robolectric). */
	public static String webData(android.view.View webView) {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL d = shadowOf((android.webkit.WebView) webView).getLastLoadDataWithBaseURL();
		// Null when the WebView was given no data.
		return d == null ? null : d.data;
	}

	/** The popup window shown last. */
	public static android.widget.PopupWindow popup() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The message of the dialog shown last. */
	public static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/**
	 * Parses a reply into the handler as a device's parser may hand it over: every text in pieces (Android's parser
	 * splits a text at the edge of its read buffer), here one character a call.
	 */
	public static <H extends org.xml.sax.helpers.DefaultHandler> H inPieces(String xml, final H handler) throws Exception {
		javax.xml.parsers.SAXParserFactory f = javax.xml.parsers.SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill the local name that handlers receive as name.
		f.setNamespaceAware(true);
		// The wrapper forwards startDocument, startElement and endElement unchanged and alters
		// only characters.
		f.newSAXParser().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)), new org.xml.sax.helpers.DefaultHandler() {
			@Override
			public void startDocument() throws org.xml.sax.SAXException {
				handler.startDocument();
			}

			@Override
			public void startElement(String uri, String name, String q, org.xml.sax.Attributes a) throws org.xml.sax.SAXException {
				handler.startElement(uri, name, q, a);
			}

			@Override
			public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
				// For example, a text "12" reaches the handler as two calls of length 1, first "1"
				// and then "2".
				for (int i = 0; i < length; i++) handler.characters(ch, start + i, 1);
			}

			@Override
			public void endElement(String uri, String name, String q) throws org.xml.sax.SAXException {
				handler.endElement(uri, name, q);
			}
		});
		// The handler is returned so that callers can read its parsed data directly.
		return handler;
	}
}
