/*
 * Adapter that turns PhotoAlbumBean items into tiles for either a GridView or a ListView, chosen
 * by which constructor is used. Grid mode hides the name and sizes the image to a 150 dp square,
 * while list mode shows the title or user name next to a 100 dp square. getView reuses rows
 * through Holder and asks AsyncImageLoaderPhoto for the thumbnail. It tags the ImageView with that
 * URL so that a later callback can find the view still showing it.
 */
package com.jalvonex.oularapp.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.AsyncImageLoaderPhoto.ImageCallback;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class AlbumnActivityAdapter extends ArrayAdapter<PhotoAlbumBean>{
	/**
	 * Set by whichever constructor runs; getView and the load callback read it to pick the sizes
	 * and to choose whether gridView or listView is searched.
	 */
	private boolean isGrid=true;
	private Context context;
    private GridView gridView;
    private ListView listView;
    private LayoutInflater inflater;
    private AsyncImageLoaderPhoto asyncImageLoader;
    /**
     * Pixel size of the square image, computed once from screen density; only the one that matches
     * the mode is set.
     */
    private int gridSize,listSize;
    ArrayList<PhotoAlbumBean> photos;
    PhotoAlbumBean photo;
    
    public AlbumnActivityAdapter(Activity activity, ArrayList<PhotoAlbumBean> items, GridView net_gallery) {
   	    super(activity, 0, items);
   	    isGrid=true;
   	    gridView = net_gallery;
   	    asyncImageLoader = new AsyncImageLoaderPhoto();
   	    inflater = activity.getLayoutInflater();
   	    context=activity;
   	    gridSize=dip2px(context, 150);
	}
    
    public AlbumnActivityAdapter(Activity activity, ArrayList<PhotoAlbumBean> items, ListView listview) {
   	    super(activity, 0, items);
   	    isGrid=false;
   	    listView = listview;
   	    asyncImageLoader = new AsyncImageLoaderPhoto();
   	    inflater = activity.getLayoutInflater(); 
   	    context=activity;
   	    listSize=dip2px(context, 100);
	}
    /**
     * Ids are just positions, so the same item gets a different id if items before it are added or
     * removed.
     */
    public long getItemId(int position) {
		return position;
	}
    public View getView(final int position, View convertView, ViewGroup parent){
		final Holder holder;
    	if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_image, null);
			holder = new Holder();
			holder.fl_album=(FrameLayout) convertView.findViewById(R.id.fl_album_image);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_album_ItemImage);
			holder.progressbar=(ProgressBar)convertView.findViewById(R.id.progressbar_loading_image);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_album_image);
			convertView.setTag(holder);	
		}else {
			holder = (Holder) convertView.getTag();
		}
    	
		PhotoAlbumBean imageAndText = getItem(position);
		
		if (this.isGrid) {
			holder.tv_name.setVisibility(View.GONE);
			holder.fl_album.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				      LayoutParams.FILL_PARENT));
 			holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(gridSize,gridSize,Gravity.CENTER));
 			holder.imageView.setScaleType(ScaleType.FIT_CENTER);
		}else{
			holder.fl_album.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				      LayoutParams.WRAP_CONTENT));
			holder.tv_name.setVisibility(View.VISIBLE);
			// imgTitle takes precedence over username; when both are null, setText is not called.
			if(imageAndText.imgTitle!=null) holder.tv_name.setText(imageAndText.imgTitle);
			else if(imageAndText.username!=null) holder.tv_name.setText(imageAndText.username);
			holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(listSize,listSize,Gravity.CENTER));
			holder.imageView.setScaleType(ScaleType.FIT_CENTER);
			
		}
		
		String imageUrl = imageAndText.thumbLink;
		// The tag is the key the callback uses: findViewWithTag returns only a view whose tag
		// still equals this URL, so a row recycled for another photo does not receive this image.
		holder.imageView.setTag(imageUrl);
		final Holder itemHolder=holder;//传递参数
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,new ImageCallback() {
	        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	        	ImageView imageViewByTag=null;
	     		if (isGrid) {
	     			imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
	     		}else{
	     			imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
	     		}
	     		// Nothing changes unless a matching view is still attached and a drawable arrived,
	     		// so a null drawable leaves the progress bar showing.
	     		if (imageViewByTag != null&&imageDrawable!=null) {
	     			itemHolder.progressbar.setVisibility(View.GONE);
	     			imageViewByTag.setImageDrawable(imageDrawable);
			   }
	      }
	    });
	    // A null return means the image is not cached and the callback will deliver it later. A
	    // recycled view drops the picture it showed meanwhile.
	    if (cachedImage == null) {
	    	holder.progressbar.setVisibility(View.VISIBLE);
	    	holder.imageView.setImageDrawable(null);
	   }else{
	    	holder.progressbar.setVisibility(View.GONE);
	    	holder.imageView.setImageDrawable(cachedImage);
	   }
	   return convertView;
  }
  /**
   * Converts dp to pixels by scaling with the screen density and adding 0.5 before truncation to
   * round; at density 1.5, 150 dp gives 225.5 and so 225 px.
   */
  public static int dip2px(Context context, float dpValue) {  
      final float scale = context.getResources().getDisplayMetrics().density;    
      return (int) (dpValue * scale + 0.5f);  
        
  } 
        
   /**
    * Inverse of dip2px with the same rounding: 225 px at density 1.5 gives 150.5, truncated to 150
    * dp.
    */
   public static int px2dip(Context context, float pxValue) {  
      final float scale = context.getResources().getDisplayMetrics().density;    
      return (int) (pxValue / scale + 0.5f);  
  } 
 
  /**
   * Views of one inflated album_image row, stored as the row's tag so findViewById runs only when
   * a row is first inflated.
   */
  static class Holder {
	        TextView tv_name;
			ImageView imageView;
			FrameLayout fl_album;
			ProgressBar progressbar;
  }
	
	
	
}
