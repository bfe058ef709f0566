/*
 * Binds AlbumBean entries to recycled grid cells, each showing an album name and a cover image
 * loaded in the background. Each cell's ImageView is tagged with its URL, and the load callback
 * looks the view up by that tag in the grid given to the constructor. A finished download
 * therefore reaches only a cell still tagged with its URL.
 */
package com.jalvonex.oularapp.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class AlbumAdapter extends ArrayAdapter<AlbumBean> {

	private Context context;
	private LayoutInflater inflater;
	AlbumBean album;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private GridView listView;
	ArrayList<AlbumBean> albums;
	public AlbumAdapter(Activity activity, ArrayList<AlbumBean> albums,
			GridView gridview) {
		// The resource id 0 is never inflated, because getView below is overridden and inflates
		// albumnadapter itself.
		super(activity, 0, albums);
		this.listView = gridview;
		this.albums = albums;
		asyncImageLoader = new AsyncImageLoaderPhoto();
		inflater = activity.getLayoutInflater();
		this.context = activity;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// The Holder keeps the row's views in its tag, so a recycled row skips the findViewById
		// lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.albumnadapter, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView_ItemImage);
			holder.albumname = (TextView) convertView
					.findViewById(R.id.albumadapter_albumname);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}
		AlbumBean album = getItem(position);
		String imageUrl = album.imageLink;
		holder.albumname.setText(album.albumName);
		// Retagging on every bind moves the URL along with a recycled row, so an older download
		// for that row no longer finds it.
		holder.imageView.setTag(imageUrl);
		
		// Even and odd positions alternate frame backgrounds.
		if (position % 2 == 0) {
			holder.imageView
					.setBackgroundResource(R.drawable.album_bg1);
		} else {
			holder.imageView
					.setBackgroundResource(R.drawable.album_bg2);
		}

		Drawable iv = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoaderPhoto.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		// A null return means no image yet, so the icon shows until the callback sets the
		// downloaded one.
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
	}

}
