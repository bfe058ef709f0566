/*
 * Binds a list of Filmreview objects to rows of the adapter_filmreview layout, reusing row views
 * through a ViewHolder kept in each view's tag. Rows alternate between the two background colors
 * of the module's cell style. Each icon is read from a local image store first and otherwise
 * requested from AsyncImageLoaderPhoto. Any image shown is passed through API.getRoundedIcon.
 */
package com.jalvonex.oularapp.filmreview;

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

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

public class FilmreviewAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	private ArrayList<Filmreview> items;
	private String image_url;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private Context con; 
	private DataAccess dataAccess;
	private ListView listView;

	private int backColor;
	private int backColor2;
	private AppModuleCellStyle cellStyle;
	private class ViewHolder {
		ImageView image;
		TextView username;
		TextView title;
		TextView message;
		TextView time;
		LinearLayout adapter;
	}
	public FilmreviewAdapter(Context context, ArrayList<Filmreview> it, AppModuleCellStyle cell, ListView listview){
		mInflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoaderPhoto();
		// The list is held by reference, so the activity's appends are seen by getCount and
		// getView.
		items = it;
		con = context;
		dataAccess = new DataAccess(con);
		listView = listview;
		cellStyle = cell;
		
		// Color.parseColor throws IllegalArgumentException for text it cannot read, so both cell
		// style colors must be valid color strings such as "#RRGGBB".
		backColor = Color.parseColor(cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
	}
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// reuse convertView through a ViewHolder
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.adapter_filmreview, null);
			holder= new ViewHolder();
			holder.adapter = (LinearLayout)convertView.findViewById(R.id.filmreview_adapter);
			holder.image = (ImageView)convertView.findViewById(R.id.filmreview_image);
			holder.title = (TextView)convertView.findViewById(R.id.filmreview_title);
			holder.username = (TextView)convertView.findViewById(R.id.filmreview_username);
			holder.message = (TextView)convertView.findViewById(R.id.filmreview_message);
			holder.time = (TextView)convertView.findViewById(R.id.filmreview_time);
			
			convertView.setTag(holder);
		} 
		else 
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Even positions 0, 2 and 4 take the first color; odd positions take the second.
		if(position%2 == 0){
			holder.adapter.setBackgroundColor(backColor);
		}else{
			holder.adapter.setBackgroundColor(backColor2);
		}
		
		Filmreview review = items.get(position);
		image_url = review.icon;
		// The view is tagged with its URL so the async callback only updates a view still showing
		// this URL. A recycled row gets a new tag and is skipped, and drops the icon it showed.
		holder.image.setTag(image_url);
		holder.image.setImageDrawable(null);
		if (image_url != null && !"".equals(image_url)) {
			// Local copies are looked up by the part of the URL after its last slash:
			// "img/x/p12.jpg" maps to ".images/p12.jpg" under the STORE path. A URL with no slash
			// uses its whole text.
			Drawable draw = Drawable.createFromPath(dataAccess.getString("STORE") + ".images/" + image_url.substring(image_url.lastIndexOf("/") + 1));
			// createFromPath returns null when the file is missing or cannot be decoded; the code
			// then falls through to the loader.
			if (draw != null) {
				holder.image.setImageBitmap(API.getRoundedIcon(draw, 15.0F));
			} else {
				Drawable cachedImage = asyncImageLoader.loadDrawable(image_url, new AsyncImageLoaderPhoto.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						// A null drawable from the loader leaves the row unchanged.
						if ((imageViewByTag != null) && (imageDrawable != null)) {
							imageViewByTag.setImageBitmap(API.getRoundedIcon(imageDrawable, 15.0F));
						}
					}
				});
				// A null return means there is no image yet, so the app icon is set as the
				// background in the meantime.
				if (cachedImage == null) {
					holder.image.setBackgroundResource(R.drawable.icon);
				} else {
					holder.image.setImageBitmap(API.getRoundedIcon(cachedImage, 15.0F));
				}
			}

		}
		// The text fields are set on every call, since a recycled row still holds the previous
		// review's text.
		holder.title.setText(review.title);
		holder.username.setText(review.author);
		holder.message.setText(review.summary);
		holder.time.setText(review.pubtime);
		
		return convertView;
	}
}
