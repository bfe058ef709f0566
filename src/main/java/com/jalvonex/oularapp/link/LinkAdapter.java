/*
 * Binds link rows in a ListView. The constructor parses the module's cell colours once; getView
 * recycles row views through a ViewHolder, gives even and odd rows the two backgrounds and draws
 * each link's name in the title colour.
 */
package com.jalvonex.oularapp.link;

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

/**
 * List rows for links: the link's name on the module's alternating cell colours.
 */
public class LinkAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<LinkBean> items;
	private AppModuleCellStyle cellStyle;
	private int backColor, backColor2, titleColor;

	private class ViewHolder {
		LinearLayout adapter;
		TextView text;
	}

	public LinkAdapter(Context context, ArrayList<LinkBean> links, AppModuleCellStyle cell) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
		items = links;
		cellStyle = cell;
		// Color.parseColor throws IllegalArgumentException for a string it cannot read, so a bad
		// colour in the cell style stops the adapter from being built.
		backColor = Color.parseColor(cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		titleColor = Color.parseColor(cellStyle.getTitleColor());
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_link, null);
			holder = new ViewHolder();
			holder.adapter = (LinearLayout) convertView.findViewById(R.id.link_adapter);
			holder.text = (TextView) convertView.findViewById(R.id.link_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, because a recycled row keeps its last colour. Position 0 gets
		// backColor, position 1 gets backColor2 and position 2 gets backColor again.
		if (position % 2 == 0) {
			holder.adapter.setBackgroundColor(backColor);
		} else {
			holder.adapter.setBackgroundColor(backColor2);
		}
		holder.text.setText(items.get(position).linkname);
		holder.text.setTextColor(titleColor);
		return convertView;
	}
}
