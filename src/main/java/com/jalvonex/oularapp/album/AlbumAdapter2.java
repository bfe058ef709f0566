/*
 * Binds a list of AlbumBean entries to recycled grid cells, each with a bold album name, a 1-based
 * number and a cover loaded in the background. Each ImageView is tagged with its URL, and the load
 * callback finds the cell by that tag in the grid given to the constructor. A finished download
 * therefore reaches only a cell still showing that URL.
 */
package com.jalvonex.oularapp.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class AlbumAdapter2 extends BaseAdapter {

	private LayoutInflater inflater;
	AlbumBean album;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private GridView listView;
	private Context context;
	ArrayList<AlbumBean> albums;
	public AlbumAdapter2(Activity activity, ArrayList<AlbumBean> albums,
			GridView gridview) {
		this.listView = gridview;
		this.albums =  albums;
		asyncImageLoader = new AsyncImageLoaderPhoto();
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// The count and the items come straight from the list passed in, with no copy, so changes
		// to that list show up on the next bind.
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// The Holder keeps the three child views in the row's tag, so a recycled row skips the
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.albumnadapter2, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView_ItemImage);
			holder.albumname = (TextView) convertView
					.findViewById(R.id.albumadapter_albumname);
			holder.albumNum = (TextView) convertView
					.findViewById(R.id.image_num_tv);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		AlbumBean album = (AlbumBean)getItem(position);
		String imageUrl = album.imageLink;
		holder.albumname.setText(album.albumName);
		holder.albumname.getPaint().setFakeBoldText(true);
		// Numbers start at 1: position 0 shows "1" and position 4 shows "5".
		holder.albumNum.setText((position+1) + "");
		// The tag is reset on every bind so the URL follows a recycled row.
		holder.imageView.setTag(imageUrl);
		holder.imageView
		.setBackgroundResource(R.drawable.album_bg3);

		Drawable iv = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoaderPhoto.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// Looks in the grid by URL; a miss means the cell now shows another album,
						// and the download is dropped.
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		// A null return leaves the icon until the callback delivers the image.
		if (iv == null) {
			holder.imageView.setImageResource(R.drawable.icon);
		} else {
			holder.imageView.setImageDrawable(iv);
		}

		return convertView;
	}

	static class Holder {
		ImageView imageView;
		TextView albumname;
		TextView albumNum;
	}

}
