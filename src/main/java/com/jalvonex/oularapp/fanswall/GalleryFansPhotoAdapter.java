/*
 * Shows FansWallPhoto items in a gallery, one ImageView per item holding the photo at its imglink.
 * getView reuses a recycled view when it gets one and asks the adapter's single
 * AsyncImageLoaderPhoto for the drawable. If the loader returns a drawable, it is shown at once.
 * Otherwise the img_load placeholder stays until the callback finds the view by its URL tag in the
 * gallery and sets the loaded image.
 */
package com.jalvonex.oularapp.fanswall;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.AsyncImageLoaderPhoto.ImageCallback;
import com.jalvonex.common.views.MyGallery;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

/**
 * Gallery adapter for the fans wall's full-size photos (imglink), like GalleryPhotoAdapter.
 */
public class GalleryFansPhotoAdapter extends ArrayAdapter<FansWallPhoto> {
	private MyGallery gallery;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private LayoutInflater inflater;

	public GalleryFansPhotoAdapter(Activity activity, ArrayList<FansWallPhoto> items, MyGallery myGallery) {
		super(activity, 0, items);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		inflater = activity.getLayoutInflater();
		this.gallery = myGallery;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galleryadapter, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
		String imageUrl = getItem(position).imglink;
		// The URL tag lets the callback find the view still showing this URL.
		imageView.setTag(imageUrl);
		// The callback looks the view up in gallery by URL instead of using imageView. If
		// imageView has since been tagged with another item's URL, it is not overwritten. A null
		// drawable, or no view in the gallery carrying that tag, is ignored.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
				if (imageViewByTag != null && imageDrawable != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.img_load);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
		return convertView;
	}
}
