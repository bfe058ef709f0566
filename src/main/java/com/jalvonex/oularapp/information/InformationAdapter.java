/*
 * Binds each news item to a list row showing an image, title, summary and publish time, with
 * backgrounds alternating between two colours. All colours are parsed once in the constructor from
 * the cell style. Images come from the async loader: a placeholder shows until the callback finds
 * the row again by its image URL tag in the ListView.
 */
package com.jalvonex.oularapp.information;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

public class InformationAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<InformationBean> listInformation = new ArrayList<InformationBean>();
	
	private Context con;

	private DataAccess dataAccess;
	private AppModuleCellStyle cellStyle;
	private ListView listView;
	/**
	 * Reused by each getView call, so it only holds the row currently being bound. The image
	 * callback uses its own imageUrl parameter, not these fields.
	 */
	private InformationBean information = new InformationBean();
	private String imageUrl;
	private AsyncImageLoaderPhoto asyncImageLoader;

	public InformationAdapter(Context context, ArrayList<InformationBean> listInformation, AppModuleCellStyle cellStyle,ListView listView) {
		mInflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		this.listInformation = listInformation;
		con = context;
		this.cellStyle = cellStyle;
		this.listView = listView;
		// Color.parseColor throws IllegalArgumentException here if any style colour cannot be
		// parsed, so the adapter cannot be built with a bad style.
		backColor = Color.parseColor(this.cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(this.cellStyle.getBackgroundColor2());
		titleColor = Color.parseColor(this.cellStyle.getTitleColor());
		contentColor = Color.parseColor(this.cellStyle.getContentColor());
		dateColor = Color.parseColor(this.cellStyle.getTimeColor());
		dataAccess = new DataAccess(con);
	}
	
	@Override
	public int getCount() {
		return listInformation.size();
	}

	@Override
	public Object getItem(int position) {
		return listInformation.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever rows are inserted or reordered.
		return position;
	}
	
	private int backColor;
	private int backColor2;

	private int titleColor;
	private int contentColor;

	private int dateColor;
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Recycled rows reuse their ViewHolder from the tag and skip the lookups; new rows inflate
		// the layout and store a holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.information_adapter, null);
			holder = new ViewHolder();
			holder.information_adapter = (LinearLayout) convertView.findViewById(R.id.linear_newsadapter);
			holder.image = (ImageView) convertView.findViewById(R.id.information_image);
			holder.title = (TextView) convertView.findViewById(R.id.information_title);
			holder.summary = (TextView) convertView.findViewById(R.id.information_summary);
			holder.pubTime = (TextView) convertView.findViewById(R.id.information_pubtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Even positions use backColor and odd positions use backColor2, so row 0 gets the first
		// colour and row 1 the second.
		if (position % 2 == 0) {
			holder.information_adapter.setBackgroundColor(backColor);
		} else {
			holder.information_adapter.setBackgroundColor(backColor2);
		}
		
		information = listInformation.get(position);
		
		imageUrl = information.image;
		if (imageUrl != null && !"".equals(imageUrl)) {
			
			// the tag lets the async callback find the row that still shows this url
			holder.image.setTag(imageUrl);
			Drawable iconDb = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoaderPhoto.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// By the time loading finishes, the row may have been recycled for another
					// URL. Looking it up by tag means a drawable is applied only where that URL is
					// still shown.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			if (iconDb == null) {
				holder.image.setImageResource(R.drawable.default_icon_long);
			} else {
				holder.image.setImageDrawable(iconDb);
			}
		} else {
			// Clearing the tag stops a recycled row from keeping an old URL and receiving that
			// image later.
			holder.image.setTag(null);
			holder.image.setImageResource(R.drawable.default_icon_long);
		}
		
		holder.title.setText(information.title);
		holder.summary.setText(information.summary);
		// The publish time is prefixed with the R.string.time text.
		holder.pubTime.setText(con.getResources().getString(R.string.time) + information.pubtime);

		holder.title.setTextColor(titleColor);
		holder.summary.setTextColor(contentColor);
		holder.pubTime.setTextColor(dateColor);
		
		return convertView;
	}

	private class ViewHolder {
		LinearLayout information_adapter;
		ImageView image;
		TextView title;
		TextView summary;
		TextView pubTime;
	}
}
