/*
 * Map marker for one fans wall message, whose marker image is the author's icon drawn inside a
 * frame. The full constructor starts loading the icon at once. A cached file under the STORE
 * directory is used when it exists and is non-empty; otherwise the async loader fetches the icon
 * and replaces the marker when it arrives. Each marker image is rendered through the activity's
 * map_marker ImageView and captured as a bitmap.
 */
package com.jalvonex.oularapp.fanswall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;

public class CustOverLayItem extends OverlayItem {
	private AsyncImageLoaderPhoto asyncImageLoader;
	private FansWallMessage message ;
	private Drawable drawable;
	private Activity context;
	private DataAccess dataAccess;

	/**
	 * Leaves the message, loader and context unset, so items built this way never load an icon.
	 */
	public CustOverLayItem(GeoPoint point, String title,String snippet ) {
		
		super(point, title, snippet);
	}
	public CustOverLayItem(Activity context,GeoPoint point, String title,String snippet ,FansWallMessage message) {
		
		super(point, title, snippet);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		this.message = message;
		this.context = context;
		dataAccess = new DataAccess(context);
		showDrawable(message.icon);
	}
	
	public void setMessage(FansWallMessage msg)
	{
		this.message = msg;
	}

	public FansWallMessage getMessage()
	{
		return this.message;
	}

	private void showDrawable(String iconLink) {

		if (iconLink!= null && !iconLink.equals("")) {
			// The cache file name is ten characters, starting three past the last cn in the link,
			// plus .jpg; for a cn at index 20, that is characters 23 to 32. The link must be long
			// enough for that slice, or substring throws.
			File store = new File(dataAccess.getString("STORE") + ".images/"
					+ iconLink.substring(iconLink.lastIndexOf("cn") + 3, iconLink.lastIndexOf("cn") + 13) + ".jpg");
			// use the cached file if present and non-empty, otherwise load it
			if ((store.exists() || store.isDirectory()) && store.length() != 0) {
				Drawable temp = Drawable.createFromPath(store.toString());
				setMarker(processDrawable(temp));
			} else {
				Drawable cachedImage = asyncImageLoader.loadDrawable(iconLink,
								 new AsyncImageLoaderPhoto.ImageCallback() {
									@Override
									public void imageLoaded(Drawable singleImage, String imageUrl) {
										setMarker(processDrawable(singleImage));
									}
								});
				// A non-null return means the loader already held the image, so the marker is set
				// now instead of waiting for the callback.
				if (cachedImage != null) {
					setMarker(processDrawable(cachedImage));
				}
			}
		}
	}
	
	
	private Drawable processDrawable(Drawable drawable)
	{
		// One ImageView from the activity is reused as a drawing surface, so the activity's layout
		// must contain map_marker, and each call overwrites what the previous call put there.
		ImageView iv = (ImageView) context.findViewById(R.id.map_marker);
		iv.setImageDrawable(drawable);
		iv.setBackgroundResource(R.drawable.headimage);
		
		// render the framed head image into the marker bitmap
		Bitmap bmp = API.loadBitmapFromView(iv);

		drawable = new BitmapDrawable(bmp);
		return drawable;

	}

}
