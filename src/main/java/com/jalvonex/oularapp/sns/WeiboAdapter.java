/*
 * Binds a list of SnsBean posts to list rows. SnsActivity appends to the same list it passed in
 * and then calls notifyDataSetChanged. Each row gets alternating background colors and text colors
 * parsed once from the module's cell style. Icons and thumbnails load asynchronously: each
 * ImageView is tagged with its URL, and the load callback finds the view by that tag. Post text
 * passes through SmileyParser, and the source label depends on the SNS type saved under
 * "app_sns_type". A nested weiboOther post appears as an extra block. Tapping any thumbnail opens
 * ImageViewZoomActivity with that post's bigImage URL.
 */
package com.jalvonex.oularapp.sns;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.SmileyParser;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.ImageViewZoomActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

public class WeiboAdapter extends BaseAdapter{
	private ArrayList<SnsBean> items;
	private Context con;
	private ListView listView;
	private AsyncImageLoaderPhoto asyncImageLoader;
	SmileyParser parser;
	private  DataAccess dataAccess;
	LayoutInflater mLayoutInflater;
	PopupWindow popupWindow = null;

	private AppModuleCellStyle cellStyle;
	private int backColor;
	private int backColor2;
	private int titleColor;
	private int contentColor;
	private int dateColor;
	
	
	
	private LayoutInflater mInflater;
	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	private class ViewHolder{
		RelativeLayout weibo_adater;
		
		ImageView image_icon;
		ImageView isHavePhoto;
		
		TextView title;
		TextView content;
		TextView time;
		TextView forward_count;
		TextView comment_count;
		TextView source;
		
		LinearLayout linear_forword_comment;
		
		ImageView image_small;
		
		LinearLayout weibo_other;
		TextView text_weibo_other;
		ImageView image_other;
	}
	
	public WeiboAdapter(Context context,ListView listview,ArrayList<SnsBean> it,AppModuleCellStyle cell){
		mInflater = LayoutInflater.from(context);
		mLayoutInflater = LayoutInflater.from(context);
		// The list is kept by reference, so items that SnsActivity appends appear after
		// notifyDataSetChanged.
		this.items = it;
		this.con = context;
		dataAccess = new DataAccess(con);
		this.listView = listview;
		this.cellStyle = cell;
		// Color.parseColor throws IllegalArgumentException on an unparsable string, so every color
		// in the cell style must be a valid color string such as "#RRGGBB".
		backColor = Color.parseColor(cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		titleColor = Color.parseColor(cellStyle.getUserNameColor());
		contentColor =Color.parseColor(cellStyle.getUserContentColor());
		dateColor = Color.parseColor(cellStyle.getTimeColor());
		asyncImageLoader = new AsyncImageLoaderPhoto();
		// The parser is initialised with the context before the shared instance is fetched.
		SmileyParser.init(con);
		parser = SmileyParser.getInstance();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	/**
	 * These fields hold values for whichever row getView bound most recently, not per-row state.
	 */
	private ViewHolder holder;
	private String imageUrl;
	private int pos;
	@Override
	public View getView(final int position, View convertView, ViewGroup par) {
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.weibo_adapter, null);
				holder = new ViewHolder();
				holder.weibo_adater = (RelativeLayout) convertView.findViewById(R.id.weibo_adapter_relative);
				holder.image_icon=(ImageView) convertView.findViewById(R.id.imageview_weibo_icon);
				holder.image_small = (ImageView) convertView.findViewById(R.id.imageview_weibo_image);
				holder.title = (TextView) convertView.findViewById(R.id.weibo_title);
				holder.content = (TextView) convertView.findViewById(R.id.weibo_content);
				holder.time = (TextView) convertView.findViewById(R.id.weibo_time);
				holder.weibo_other = (LinearLayout) convertView.findViewById(R.id.linear_weibo_other);
				holder.text_weibo_other = (TextView) convertView.findViewById(R.id.textview_weibo_other);
				holder.image_other = (ImageView) convertView.findViewById(R.id.imageview_weibo_other);
				holder.isHavePhoto = (ImageView) convertView.findViewById(R.id.sns_isphoto);
				holder.forward_count = (TextView) convertView.findViewById(R.id.sns_forward_count);
				holder.comment_count =  (TextView)convertView.findViewById(R.id.sns_comment_count);
				holder.source = (TextView)convertView.findViewById(R.id.sns_source);
				
				holder.linear_forword_comment = (LinearLayout) convertView.findViewById(R.id.sns_forward_comment);
				convertView.setTag(holder);
			}else{
				holder= (ViewHolder) convertView.getTag();
			}
			// Rows alternate backgrounds: position 0 and 2 get backColor, 1 and 3 get backColor2.
			if(position%2==0){
				holder.weibo_adater.setBackgroundColor(backColor);
			}else{
				holder.weibo_adater.setBackgroundColor(backColor2);
			}
			final SnsBean weibo = items.get(position);
			// The icon URL is set as the tag before loading. The callback finds its view with
			// findViewWithTag, so a row recycled to a different URL no longer matches and keeps
			// its own image.
			holder.image_icon .setTag(weibo.icon);
			Drawable cachedImage = asyncImageLoader.loadDrawable(weibo.icon,
					new AsyncImageLoaderPhoto.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable,String imageUrl) {
					ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

				// A null return shows the placeholder icon; the callback may replace it once
				// loading finishes.
				if (cachedImage == null) {
					holder.image_icon.setImageResource(R.drawable.icon);
				} else {
					holder.image_icon.setImageDrawable(cachedImage);
				}
				
			imageUrl = weibo.image;
			pos=position;
			// A thumbnail is shown only for a non-null, non-empty image URL.
			if(imageUrl!=null && !imageUrl.equals("")){
				holder.image_small.setTag(imageUrl);
				holder.isHavePhoto.setVisibility(View.VISIBLE);
				holder.image_small.setVisibility(View.VISIBLE);
				holder.image_small.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The click opens bigImage, not the thumbnail URL.
						showBigImage(weibo.bigImage);
					}});
				
				cachedImage = asyncImageLoader.loadDrawable(weibo.image,
						new AsyncImageLoaderPhoto.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
				
					if (cachedImage == null) {
						holder.image_small.setImageResource(R.drawable.pic_bg);
					} else {
						holder.image_small.setImageDrawable(cachedImage);
					}
			}else{
				//gone:view不存在,原来不存在，后来还不存在
				holder.isHavePhoto.setVisibility(View.GONE);
				// GONE rather than INVISIBLE, so the hidden views take no space in the row.
				holder.image_small.setVisibility(View.GONE);
			}
			holder.title.setText(weibo.name);
			holder.title.setTextColor(titleColor);
			
			/**表情**/
			holder.content.setText(parser.addSmileySpans(weibo.content));
			holder.content.setTextColor(contentColor);
			
			holder.time.setText(weibo.time);
			// The time color is a fixed ARGB value, not taken from the cell style.
			holder.time.setTextColor(0xff0a92c2);
			holder.forward_count.setText(weibo.rt);
			holder.comment_count.setText(weibo.comnum);
			
			holder.forward_count.setTextColor(contentColor);
			holder.comment_count.setTextColor(contentColor);
			
			// The stored type is read for every row, defaulting to "sina" when unset. For "sina"
			// and "qq" the forward and comment counts stay visible, while for "rr" they are
			// hidden.
			if("sina".equals(dataAccess.getString("app_sns_type","sina"))){
				holder.source.setText(con.getResources().getString(R.string.from) + con.getResources().getString(R.string.sina));
				holder.linear_forword_comment.setVisibility(View.VISIBLE);
			}else if("qq".equals(dataAccess.getString("app_sns_type","sina"))){
				holder.source.setText(con.getResources().getString(R.string.from) + con.getResources().getString(R.string.qq));
				holder.linear_forword_comment.setVisibility(View.VISIBLE);
			}else if("rr".equals(dataAccess.getString("app_sns_type","sina"))){
				holder.source.setText(con.getResources().getString(R.string.from) + con.getResources().getString(R.string.qq));
				holder.linear_forword_comment.setVisibility(View.GONE);
			}
			
			// A nested post is shown as "@name:content" under the main text.
			if(weibo.weiboOther != null){
				holder.weibo_other.setVisibility(View.VISIBLE);
				final SnsBean weiboOther = weibo.weiboOther;
				holder.text_weibo_other.setText("@" + weiboOther.name + ":" + weiboOther.content);
				
				// This color is parsed on each bind rather than once in the constructor.
				holder.text_weibo_other.setTextColor(Color.parseColor(cellStyle.getOtherContentColor()));
				if(weiboOther.image != null && !"".equals(weiboOther.image)){
					// The photo indicator is also shown when only the nested post has an image.
					holder.isHavePhoto.setVisibility(View.VISIBLE);
					holder.image_other.setVisibility(View.VISIBLE);
					holder.image_other.setTag(weiboOther.image);
					holder.image_other.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showBigImage(weiboOther.bigImage);
						}});
					
					cachedImage = asyncImageLoader.loadDrawable(weiboOther.image,
							new AsyncImageLoaderPhoto.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
					
						// Same placeholder rule as the main thumbnail.
						if (cachedImage == null) {
							holder.image_other.setImageResource(R.drawable.pic_bg);
						} else {
							holder.image_other.setImageDrawable(cachedImage);
						}
				}else{
					 holder.image_other.setVisibility(View.GONE);
					 holder.isHavePhoto.setVisibility(View.GONE);
				}
			}else{
				// Without a nested post the whole block is hidden, so recycled rows do not keep an
				// older post's quote.
				holder.weibo_other.setVisibility(View.GONE);
			}
		return convertView;
	}


	/**
	 * Starts the zoom screen from the context given to the constructor, passing the URL and the
	 * TYPE_WEIBO marker.
	 */
	protected void showBigImage(String url) {
		Intent in = new Intent(con,ImageViewZoomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", DataSet.TYPE_WEIBO);
		bundle.putString("url", url);
		in.putExtras(bundle);
		con.startActivity(in);
	}
	
}
