/*
 * Adapter that feeds the imgLink image of each photo, rather than the thumbnail, into a MyGallery.
 * Each item shows the cached drawable at once, or the img_load placeholder while
 * AsyncImageLoaderPhoto fetches it. The callback finds its target through the URL tag on the
 * ImageView, so only a view still showing that URL is updated.
 */
package com.jalvonex.oularapp.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.AsyncImageLoaderPhoto.ImageCallback;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.views.MyGallery;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class GalleryPhotoAdapter extends ArrayAdapter<PhotoAlbumBean> {
	Holder holder;
	private MyGallery  gallery;
    private Context mContext;
    private AsyncImageLoaderPhoto asyncImageLoader;
    ArrayList<PhotoAlbumBean> item;
    private LayoutInflater inflater;
    private DataAccess dataAccess;
	public GalleryPhotoAdapter(Activity activity,ArrayList<PhotoAlbumBean> items,MyGallery myGallery) {
    	
		   super(activity, 0, items);
		   mContext = activity;
		   dataAccess=new DataAccess(mContext);
		   asyncImageLoader = new AsyncImageLoaderPhoto();
		   inflater = activity.getLayoutInflater();
		   this.gallery=myGallery;
		   mContext = activity;
		   item=items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.galleryadapter, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_ItemImage);
			convertView.setTag(holder);
			
		}else {
			holder = (Holder) convertView.getTag();
			
		}
		final PhotoAlbumBean imageAndText = getItem(position);
		
		String imageUrl = imageAndText.imgLink;
		// The URL tag lets the callback find this view; if the view has since been reused for
		// another photo, findViewWithTag misses it and the image is dropped.
		holder.imageView.setTag(imageUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,new ImageCallback() {
	                 public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                 ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
		                 if (imageViewByTag != null && imageDrawable != null) {
		                 imageViewByTag.setImageDrawable(imageDrawable);
		                }
	         }
	       });
	        if (cachedImage == null) {
	    	      // The placeholder also replaces whatever a recycled view showed before.
	    	      holder.imageView.setImageResource(R.drawable.img_load);
                   
	       }else{
	    	      holder.imageView.setImageDrawable(cachedImage);
		}
	       return convertView;
	}

	/**
	 * Only imageView is filled in; the row is found again through the tag on convertView.
	 */
	static class Holder {
			ImageView imageView;
			ProgressBar progressbar;
	}

}
