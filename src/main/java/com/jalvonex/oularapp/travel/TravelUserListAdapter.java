/*
 * Binds a list of TravelUser entries to ListView rows that show the username and content text.
 * Rows are recycled through a ViewHolder kept in each view's tag. Every bind sets fixed text
 * colors and size, so recycled rows never keep stale styling.
 */
package com.jalvonex.oularapp.travel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

public class TravelUserListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<TravelUser> items;
	private int backColor, backColor2;
	private int titleColor, contentColor, timeColor;
	private AppModuleCellStyle cellStyle;
	public TravelUserListAdapter(Context context, ArrayList<TravelUser> current,
			AppModuleCellStyle cellStyle2) {
		this.mInflater = LayoutInflater.from(context);
		// Keeps the caller's list reference; getCount and getView read it directly.
		this.items = current;
		cellStyle = cellStyle2;
		// Color.parseColor throws IllegalArgumentException if a style string is not a valid color,
		// which aborts construction.
		backColor = Color.parseColor(cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		titleColor = Color.parseColor(cellStyle.getTitleColor());
		contentColor = Color.parseColor(cellStyle.getContentColor());
		timeColor = Color.parseColor(cellStyle.getTimeColor());

	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.travel_user_item, null);
			holder = new ViewHolder();
			holder.adapter_travel= (LinearLayout) convertView
					.findViewById(R.id.linear_travel_user_item);
			holder.username = (TextView) convertView
					.findViewById(R.id.travel_item_username);
			holder.content = (TextView) convertView
					.findViewById(R.id.travel_item_content);
			
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// The colors are opaque ARGB grays. setTextSize(16) uses scaled-pixel units.
		holder.username.setTextColor(0xFF484848);
		holder.username.setTextSize(16);
		holder.content.setTextColor(0xFF727272);
				
		// Throws IndexOutOfBoundsException if the list shrank without the adapter being notified.
		TravelUser item = items.get(position);
		
		holder.username.setText(item.username);
		holder.content.setText(item.content);

		return convertView;
	}
	/**
	 * Caches one row's child views for reuse on later binds.
	 */
	private class ViewHolder {
		LinearLayout adapter_travel;
		TextView username;
		TextView content;

	}

}
