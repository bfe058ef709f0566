/*
 * Binds store rows in a ListView: getView recycles rows through a ViewHolder, alternates two row
 * backgrounds, shows a rounded picture and fills in name, address and distance. Pictures load
 * through one AsyncImageLoaderPhoto per adapter. Each ImageView is tagged with its URL, and the
 * load callback looks the view up in the ListView by that tag, so a picture lands only on a row
 * that still shows its URL.
 */
package com.jalvonex.oularapp.shop;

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

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

/**
 * Lists StoreBean rows: picture, name, address and distance. Like TravelAdapter, it keeps the
 * caller's list itself.
 */
public class StoreAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private ArrayList<StoreBean> stores;
	private Context con;
	/**
	 * Used only to find image views by their URL tag when a picture arrives.
	 */
	private ListView listView;

	public StoreAdapter(Context context, ListView listView, ArrayList<StoreBean> stores) {
		this.mInflater = LayoutInflater.from(context);
		this.asyncImageLoader = new AsyncImageLoaderPhoto();
		this.con = context;
		this.listView = listView;
		// Kept as given, not copied, so the adapter reflects the caller's list once
		// notifyDataSetChanged runs.
		this.stores = stores;
	}

	@Override
	public int getCount() {
		return stores.size();
	}

	@Override
	public Object getItem(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.storeactivity, null);
			holder = new ViewHolder();
			holder.storeAdapter = (LinearLayout) convertView.findViewById(R.id.adapter_store);
			holder.image = (ImageView) convertView.findViewById(R.id.store_image);
			holder.name = (TextView) convertView.findViewById(R.id.store_name);
			holder.address = (TextView) convertView.findViewById(R.id.store_address);
			holder.distance = (TextView) convertView.findViewById(R.id.store_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows alternate backgrounds; set on every bind because a recycled view keeps the old one.
		if (position % 2 == 1) {
			// Example: position 3 is odd and gets new_bg_odd_postion; position 4 gets
			// new_bg_even_postion.
			holder.storeAdapter.setBackgroundResource(R.drawable.new_bg_odd_postion);
		} else {
			holder.storeAdapter.setBackgroundResource(R.drawable.new_bg_even_postion);
		}

		StoreBean store = stores.get(position);
		Drawable cachedImage = null;
		// A null or empty link skips loading entirely and goes straight to the store icon.
		if (store.thumblink != null && !"".equals(store.thumblink)) {
			// The URL tag lets the load callback find the view still showing this URL.
			holder.image.setTag(store.thumblink);
			// A non-null return is drawn at once; with null, the row shows the icon until the
			// callback sets the picture.
			cachedImage = asyncImageLoader.loadDrawable(store.thumblink, new AsyncImageLoaderPhoto.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// Null when no view in the list carries this URL any more, for example after
					// recycling; the picture is then dropped.
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageBitmap(API.getRoundedIcon(imageDrawable, 15));
					}
				}
			});
		}
		// Until the picture is loaded (or when the store has none) the store icon shows.
		if (cachedImage == null) {
			cachedImage = con.getResources().getDrawable(R.drawable.store_icon_big);
		}
		holder.image.setImageBitmap(API.getRoundedIcon(cachedImage, 15));

		holder.name.setText(store.title);
		holder.address.setText(store.address);
		holder.distance.setText(store.distance);
		holder.name.setTextColor(Color.BLACK);
		holder.address.setTextColor(Color.parseColor("#FF575757"));
		holder.distance.setTextColor(Color.parseColor("#FF9F9E9C"));
		return convertView;
	}

	/**
	 * Cached in each row's tag, so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		LinearLayout storeAdapter;
		ImageView image;
		TextView name;
		TextView address;
		TextView distance;
	}
}
