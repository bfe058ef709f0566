/*
 * Turns a list of VideoBean into rows with a cover image, a title and three counts, reusing
 * inflated rows through a Holder kept in each view's tag. Cover images load asynchronously. The
 * ImageView is tagged with its URL, and the callback looks the view up by that tag in the owning
 * ListView, so a recycled row now showing another video is not overwritten.
 */
package com.jalvonex.oularapp.video;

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
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

public class VideoActivityAdapter extends BaseAdapter{ 
	
	/**
	 * This is the same list object the activity appends to on load-more; calling
	 * notifyDataSetChanged there is what makes the new rows show.
	 */
	private ArrayList<VideoBean> videos; 
    private Context mContext; 
    private AppModuleCellStyle cellStyle;
    private AsyncImageLoaderPhoto asyncImageLoader;
	private String imageUrl;
	private int titleColor;
	private int backColor,backColor2;
	private ListView listView;
	private int color;
	 public  VideoActivityAdapter( Context c,ArrayList<VideoBean> item,AppModuleCellStyle cell,ListView listview) { 
		 mContext = c; 
		 videos=item;
		 cellStyle=cell;
		 asyncImageLoader = new AsyncImageLoaderPhoto();
		 // Colours are parsed once here; a malformed style colour makes Color.parseColor throw
		 // when the adapter is built.
		 titleColor = Color.parseColor(cellStyle.getTitleColor());
		 backColor = Color.parseColor(cellStyle.getBackgroundColor());
		 backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		 listView = listview;
		 // A fixed colour shared by the three count labels.
		 color =Color.parseColor("#8D8C8D");
	 } 
	public int getCount() {
		return videos.size(); 
	}
	public Object getItem(int position) { 
		return videos.get(position); 
	}
	public long getItemId(int position) { 
		return position; 
	} 
	public View getView(int position, View convertView, ViewGroup parent) { 
		Holder align=null;
		if (convertView==null) {
			LayoutInflater i=(LayoutInflater)this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    convertView=i.inflate(R.layout.videoactivityadapter, null);
			align=new Holder();
			align.adapter_video=(LinearLayout)convertView.findViewById(R.id.adapter_videoitem);
			align.videoPhoto=(ImageView)convertView.findViewById(R.id.video_cover);
			align.desc=(TextView)convertView.findViewById(R.id.videoadapter_desc);
			align.comment_fav=(TextView)convertView.findViewById(R.id.videoadapter_comment_fav);
			align.comment_play=(TextView)convertView.findViewById(R.id.videoadapter_comment_play);
			align.comment_text=(TextView)convertView.findViewById(R.id.videoadapter_comment_text);
			convertView.setTag(align);
		}else {
			align=(Holder)convertView.getTag();
		}
		
		// Rows alternate backgrounds: even positions 0, 2, 4 use backColor, and odd ones use
		// backColor2.
		if (position % 2 == 0) {
			align.adapter_video.setBackgroundColor(backColor);
		} else {
			align.adapter_video.setBackgroundColor(backColor2);
		}
	    VideoBean video=videos.get(position);
	    // imageUrl is overwritten for every row; the callback relies on its own parameter, not on
	    // this field.
	    imageUrl=video.videoimagelink;
	    align.videoPhoto.setTag(imageUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,new AsyncImageLoaderPhoto.ImageCallback(){
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable!=null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}		
			});
		// Until the image is cached the app icon stands in, and the callback swaps in the real
		// image later if a row still carries that URL.
		if (cachedImage == null) {
			align.videoPhoto.setImageResource(R.drawable.icon);
		}else{
			align.videoPhoto.setImageDrawable(cachedImage);
		}	
		align.desc.setText(video.videotitle);
		align.desc.setTextColor(titleColor);
		// Counts are stored as strings in VideoBean and shown as they are.
		align.comment_fav.setText(video.videofav);
		align.comment_play.setText(video.videoplaycount);
		align.comment_text.setText(video.videocomcount);
		align.comment_fav.setTextColor(color);
		align.comment_play.setTextColor(color);
		align.comment_text.setTextColor(color);
		return convertView; 
	}
	static class Holder{
		ImageView videoPhoto;   
		TextView desc,comment_fav,comment_play,comment_text;
		LinearLayout adapter_video;
	}
}
