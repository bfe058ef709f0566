/*
 * Supplies gallery item views that each show the image of one InformationBean, loaded by URL
 * through AsyncImageLoaderPhoto. getView reuses views through a Holder kept in the view tag, tags
 * the ImageView with its URL, and shows either a cached drawable or a loading image; the load
 * callback then looks the view up in the gallery by that URL.
 */
package com.jalvonex.oularapp.information;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.views.MyGallery;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class InformationImgAdapter extends BaseAdapter {


	private ArrayList<InformationBean> bgLists = new ArrayList<InformationBean>();

	private LayoutInflater inflater;
	/**
	 * Searched by the load callback, since a recycled view may by then show a different URL.
	 */
	private MyGallery gallery;
	private AsyncImageLoaderPhoto asyncImageLoader;
	
	public InformationImgAdapter(Activity activity,ArrayList<InformationBean> bgLists,MyGallery gallery) {

		this.inflater = activity.getLayoutInflater();

        this.bgLists = bgLists;
        this.gallery = gallery;
        asyncImageLoader = new AsyncImageLoaderPhoto();
		
	}	
	
	//获取每页显示条数
	@Override
	public int getCount() {		
		
		return bgLists.size();
	}

	//获取item
	@Override
	public Object getItem(int position) {
		
		return position;
		
	}

	@Override
	public long getItemId(int position) {
		
		return position;
		
	}

	//获取每一个view的相关操作
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infor_img, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.infor_imageView_ItemImage);
		
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		if (bgLists.size() == 0) {
			convertView = null;
		}else {
				String url = bgLists.get(position).image;
				// This tag is the key the callback searches for, so a late image lands only on a
				// view still showing this URL.
				holder.imageView.setTag(url);
				Drawable cachedImage = asyncImageLoader.loadDrawable(
				url, new AsyncImageLoaderPhoto.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							if (imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					}
				});
				// Null means the image is not cached yet; the placeholder stays until the callback
				// delivers it.
				if(cachedImage==null){
					holder.imageView.setImageResource(R.drawable.img_load);
				}else {
					holder.imageView.setImageDrawable(cachedImage);
				}
				
		}
		return convertView;
	}
	
	class Holder {
		ImageView imageView;
	}
	
	
}
