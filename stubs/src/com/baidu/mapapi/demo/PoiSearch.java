// Stand-in for the Baidu map demo's place screen (no map service here): shows the store of extra "store_bean" as text.
package com.baidu.mapapi.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.oularapp.shop.StoreBean;

public class PoiSearch extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StoreBean store = (StoreBean) getIntent().getSerializableExtra("store_bean");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		if (store == null) {
			addText(root, "No store to show");
		} else {
			setTitle(store.title);
			addText(root, store.title);
			addText(root, store.address);
			addText(root, "Latitude: " + store.latitude + ", Longitude: " + store.longitude);
		}
		setContentView(root);
	}

	private void addText(LinearLayout root, String text) {
		TextView view = new TextView(this);
		view.setText(text);
		view.setPadding(10, 10, 10, 10);
		root.addView(view);
	}
}
