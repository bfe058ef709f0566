/*
 * Supplies grid cells that each show one fan-wall photo thumbnail, with a progress bar until the
 * picture is available. getView reuses cells through a Holder kept in the cell's tag, tags the
 * ImageView with the thumbnail URL and asks the async loader for it. A cached drawable is shown at
 * once. Otherwise the callback later searches the grid for a view carrying that URL and fills it.
 */
package com.jalvonex.oularapp.fanswall;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.SmileyParser;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class FansPhotoAdapter extends ArrayAdapter<FansWallPhoto>{
	static class Holder
	{
		ImageView imageView;
		ProgressBar progressbar;
	}
	private ArrayList<FansWallPhoto> fansPhotos = new ArrayList<FansWallPhoto>();
	private GridView items;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private LayoutInflater inflater;
	private Context context;
	SmileyParser parser;
	public FansPhotoAdapter(Activity activity,ArrayList<FansWallPhoto> fansphotos,GridView gridview) {
		
		// Passing 0 as the resource id works because getView inflates its own layout and never
		// falls back to ArrayAdapter's default view creation.
		super(activity,0,fansphotos);
		items = gridview;
		asyncImageLoader = new AsyncImageLoaderPhoto();
		inflater = activity.getLayoutInflater();
		context = activity;
		fansPhotos = fansphotos;
	}
	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are only stable while the list is not
		// reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder1;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.album_image, null);
			holder1 = new Holder();
			holder1.imageView = (ImageView)convertView.findViewById(R.id.imageView_album_ItemImage);
			holder1.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar_loading_image);
			convertView.setTag(holder1);
		}else
		{
			holder1 = (Holder) convertView.getTag();
		}
		String imageUrl = fansPhotos.get(position).thumblink;
		// The tag lets the callback find this ImageView by URL later; a recycled cell gets the new
		// URL here, so a late load for the old URL no longer matches it.
		holder1.imageView.setTag(imageUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoaderPhoto.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// Searching the grid by tag gives null when no visible cell shows this URL any
					// more, and then the drawable is simply dropped.
					ImageView imageViewByTag = (ImageView)items.findViewWithTag(imageUrl);
					if(imageViewByTag!=null&&imageDrawable!=null)
					{
						holder1.progressbar.setVisibility(View.GONE);
						imageViewByTag.setImageDrawable(imageDrawable);
					}
			}
		});
		
		// A null result means the picture is still being fetched, so the spinner stays until the
		// callback hides it.
		if(cachedImage==null)
		{
			holder1.progressbar.setVisibility(View.VISIBLE);
		}else
		{
			holder1.progressbar.setVisibility(View.GONE);
			holder1.imageView.setImageDrawable(cachedImage);
		}
		return convertView;
	}
}
