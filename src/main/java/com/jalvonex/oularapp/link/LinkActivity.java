/*
 * Shows a list of links fetched for this module and opens the tapped one in an external viewer.
 * onCreate sends a request for the LINK address with the module id appended. When its listener
 * gets a non-null result, that list replaces listLink, and setListeners then binds the adapter and
 * the click handler over that same list.
 */
package com.jalvonex.oularapp.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.oularapp.BasicNaviableActivity;

import java.util.ArrayList;

public class LinkActivity extends BasicNaviableActivity {
	/**
	 * Empty until the request returns; the click handler reads rows by position from this list.
	 */
	private ArrayList<LinkBean> listLink = new ArrayList<LinkBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		new HttpResponese(LinkActivity.this, dataAccess.getString("LINK")
				+ "&appModuleId=" + modId, modId,
				new HttpResponese.RequestDataListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void getData(Object result) {
						if (result != null) {
							listLink = (ArrayList<LinkBean>) result;
							setListeners();
						}
						
					}
				});
	}

	private void setListeners() {
		listview.setAdapter(new LinkAdapter(LinkActivity.this, listLink,
				mod.getStyle().getCellStyle()));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in;
				try {
					String url = listLink.get(position).linkurl;
					if (!listLink.get(position).linkurl.startsWith("http")) {
						url = "http://" + url;
					}
					in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
