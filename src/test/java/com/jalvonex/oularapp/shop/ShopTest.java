/*
 * Robolectric tests of the shop module: the reader that parses store XML, the store list, the
 * store detail with its call and map actions, the phone order form and the city list. The helpers
 * shop and store open the module, wait for the list to fill and open a store's detail by tapping
 * its row. ContentServer.rows reads back what the order form sent.
 */
package com.jalvonex.oularapp.shop;

import static com.jalvonex.oularapp.Taps.inPieces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.demo.LocationOverlay;
import com.baidu.mapapi.demo.PoiSearch;
import com.jalvonex.common.handler.SAXStore;
import com.jalvonex.oularapp.app_10280.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.host.Device;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() throws Exception {
		Device.setUp();
	}


	/** J34's reader keeps each text whole when the parser hands it over in pieces. */
	@Test
	public void storesReadInPieces() throws Exception {
		// inPieces feeds the XML to SAXStore so text may arrive in several pieces; each field must
		// come back whole, with the &amp; entity as a plain &.
		StoreBean s = inPieces("<shops><shop><id>6</id><title>Harbour Records</title><phone>01234 567890</phone><latitude>55.95</latitude>"
				+ "<contents>Vinyl &amp; CDs</contents></shop></shops>", new SAXStore()).getParseData().get(0);
		assertEquals("6|Harbour Records|01234 567890|55.95|Vinyl & CDs", s.sid + "|" + s.title + "|" + s.phone + "|" + s.latitude + "|" + s.contents);
	}

	/** The shop from the launcher, once its stores are listed. */
	private static ShopActivity shop() {
		final ShopActivity shop = Device.openModule("shop");
		// The test fails instead of waiting on if the list has no adapter or no rows within 10000.
		assertTrue(Device.until(() -> shop.listview.getAdapter() != null && shop.listview.getAdapter().getCount() > 0, 10000));
		return shop;
	}

	/** The detail of the store at this position of the list, opened by tapping its row. */
	private static StoreDesc store(ShopActivity shop, int position) {
		ListView list = shop.listview;
		// The row view is built from the adapter and passed with its position, and the detail
		// activity it starts is then launched.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return Device.launch(shadowOf(shop).getNextStartedActivity());
	}

	/**
	 * Reads a TextView's text under any view, whether a list row or a whole window.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void storesAreListedFromTheServer() {
		ShopActivity shop = shop();
		ListView list = shop.listview;
		assertEquals(3, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("Star Store Old Mill", text(second, R.id.store_name));
		assertEquals("Canal Street 14", text(second, R.id.store_address));
	}

	@Test
	public void storeDetailShowsTheStoreAndCallsOrShowsItOnTheMap() {
		final StoreDesc desc = store(shop(), 0);
		// Fields are read from the decor view so views anywhere in the window are found.
		View screen = desc.getWindow().getDecorView();
		assertEquals("Star Store Harbour", text(screen, R.id.store_name));
		assertEquals("Dock Road 3", text(screen, R.id.store_address_content));
		assertEquals("+44 20 0000 0001", text(screen, R.id.store_phone_content));

		desc.findViewById(R.id.store_phone).performClick();
		// Confirming the call dialog must start an ACTION_CALL intent; the wait allows it to start
		// after the click returns, and its data is the tel URI of the shown number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.until(() -> shadowOf(desc).peekNextStartedActivity() != null, 2000);
		Intent call = shadowOf(desc).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+44 20 0000 0001", call.getData().toString());

		desc.findViewById(R.id.store_address).performClick();
		// The address row opens a map search screen titled with the store name.
		Activity map = Device.launch(shadowOf(desc).getNextStartedActivity());
		assertTrue(map instanceof PoiSearch);
		assertEquals("Star Store Harbour", map.getTitle().toString());
	}

	@Test
	public void phoneOrderNeedsAPhoneAndIsKeptByTheServer() {
		StoreDesc desc = store(shop(), 1);
		desc.findViewById(R.id.store_phone_order).performClick();
		final StoreOrder form = Device.launch(shadowOf(desc).getNextStartedActivity());
		((EditText) form.findViewById(R.id.order_name_content)).setText("Lily");
		((EditText) form.findViewById(R.id.order_people_content)).setText("3");
		// With no phone the form must mark the phone field with This field is required and stay
		// open.
		form.findViewById(R.id.order_submit_button).performClick();
		assertEquals("This field is required", ((EditText) form.findViewById(R.id.order_tele_content)).getError().toString());
		assertFalse(form.isFinishing());

		((EditText) form.findViewById(R.id.order_tele_content)).setText("0123 456");
		form.findViewById(R.id.order_submit_button).performClick();
		// With a phone the form finishes once the order is sent; the store at position 1 is stored
		// as store=2.
		assertTrue(Device.until(() -> form.isFinishing(), 10000));
		String orders = ContentServer.rows("order");
		assertTrue(orders, orders.contains("store=2") && orders.contains("name=Lily") && orders.contains("phone=0123 456")
				&& orders.contains("people=3"));
	}

	@Test
	public void cityListOpensFromTheRightButtonAndLocatesTheDevice() {
		ShopActivity shop = shop();
		// The right title button must be shown and labelled for choosing a city; it opens
		// CityList, whose GPS row starts LocationOverlay.
		assertEquals(View.VISIBLE, shop.btnRight.getVisibility());
		assertEquals("Select city", shop.btnRight.getText().toString());
		shop.btnRight.performClick();
		CityList cities = Device.launch(shadowOf(shop).getNextStartedActivity());
		assertEquals("Cities", text(cities.getWindow().getDecorView(), R.id.title_text));
		cities.findViewById(R.id.store_gps).performClick();
		assertEquals(LocationOverlay.class.getName(), shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
	}
}
