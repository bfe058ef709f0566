/*
 * Builds the rows of the movie list. Each row shows a poster, the title, a name/cast/release-date
 * line and a star rating, on alternating backgrounds. getView reuses row views through a
 * ViewHolder kept in the view tag. Posters come from AsyncImageLoaderPhoto: they show at once when
 * it returns a drawable, and otherwise the callback draws them later.
 */
package com.jalvonex.oularapp.movie;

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
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class MovieAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * holder and movie are scratch fields overwritten on every getView call, so they only mean
	 * something within that call.
	 */
	private ViewHolder holder;
	private ArrayList<MovieBean> items;
	private MovieBean movie;
	private ListView listView;
	private AsyncImageLoaderPhoto asyncImageLoader;

	public MovieAdapter(Context context, ListView listview,
			ArrayList<MovieBean> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.listView = listview;
		asyncImageLoader = new AsyncImageLoaderPhoto();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A fresh row is inflated only when there is no recycled view; its child views are
			// looked up once and kept in the tag for reuse.
			convertView = mInflater.inflate(R.layout.adapter_content, null);
			holder = new ViewHolder();
			holder.adapter_content = (LinearLayout) convertView
					.findViewById(R.id.adapter_content);
			holder.image = (ImageView) convertView
					.findViewById(R.id.imageview_adapter_content);
			holder.title = (TextView) convertView
					.findViewById(R.id.textview_adpater_content_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.textview_adpater_content_middle);
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingbar_adapter_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		movie = items.get(position);
		// The ImageView is tagged with its poster url before loading, so the callback can find the
		// view by that url. If the row has since been recycled for another movie, no view carries
		// the url, and the late image is dropped instead of landing on the wrong row.
		holder.image.setTag(movie.image);
		Drawable cachedImage = asyncImageLoader.loadDrawable(movie.image,
				new AsyncImageLoaderPhoto.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageview = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageview != null) {
							imageview.setImageDrawable(imageDrawable);
						}
					}
				});
		// When no drawable comes back at once, the placeholder shows until the callback fills it
		// in.
		if (cachedImage == null) {
			holder.image.setImageResource(R.drawable.pic_bg);
		} else {
			holder.image.setImageDrawable(cachedImage);
		}
		// Odd positions take desc_back1 and even ones desc_back2, so rows 0, 1 and 2 get back2,
		// back1, back2.
		if (position % 2 == 1) {
			holder.adapter_content
					.setBackgroundResource(R.drawable.desc_back1);
		} else {
			holder.adapter_content
					.setBackgroundResource(R.drawable.desc_back2);
		}
		holder.title.setText(movie.name);
		holder.content.setText(movie.name + "/" + movie.cast + "/"
				+ movie.pubdate);
		// The rating text is halved for the bar, so "7.4" shows 3.7 stars. A movie without a
		// rating (unrated or unreleased) shows none; a non-numeric rating throws here.
		holder.ratingBar.setRating(movie.rating == null || "".equals(movie.rating) ? 0 : Float.parseFloat(movie.rating) / 2);
		holder.title.setTextColor(Color.parseColor("#4b4f54"));
		holder.content.setTextColor(Color.parseColor("#575757"));
		return convertView;
	}

	private class ViewHolder {
		LinearLayout adapter_content;
		ImageView image;
		TextView title;
		TextView content;
		RatingBar ratingBar;
	}
}
