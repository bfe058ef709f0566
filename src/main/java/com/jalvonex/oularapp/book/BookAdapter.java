/*
 * Binds a list of BookBean to rows of the adapter_content layout, one row per item. getView reuses
 * recycled rows through a ViewHolder kept as the view's tag. It fills the title, a slash-joined
 * detail line and a halved rating, and shades alternate rows. Cover images come from
 * AsyncImageLoaderPhoto: a cached drawable shows at once, otherwise a placeholder, and a later
 * callback finds the row by its URL tag in the list view.
 */
package com.jalvonex.oularapp.book;

import android.content.Context;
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
import com.jalvonex.common.api.SmileyParser;
import com.jalvonex.oularapp.app_10280.R;

import java.util.List;

public class BookAdapter extends BaseAdapter {
	
	SmileyParser parser;

	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call; it only holds the views of the row being bound.
	 */
	private ViewHolder holder;
	private Context context;
	/**
	 * Likewise reassigned on each getView; it is the book of the current row.
	 */
	private BookBean book;
	private List<BookBean> items;
	private ListView listView;
    private AsyncImageLoaderPhoto  asyncImageLoader;

	public BookAdapter(Context context, ListView listview, List<BookBean> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		listView = listview;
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
		// The id is just the position, since items carry no separate stable id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup par) {

		if (convertView == null) {

			// A row is inflated only when the list has none to recycle, and its holder then rides
			// on the view's tag.
			convertView = mInflater.inflate(R.layout.adapter_content, null);
			holder = new ViewHolder();
			holder.adapter_content = (LinearLayout) convertView.findViewById(R.id.adapter_content);
			holder.image = (ImageView) convertView.findViewById(R.id.imageview_adapter_content);
			holder.title = (TextView) convertView.findViewById(R.id.textview_adpater_content_title);
			holder.content = (TextView) convertView.findViewById(R.id.textview_adpater_content_middle);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_adapter_content);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		book = items.get(position);

		// Tagging the image with its URL lets the callback find the row still showing this book.
		// If the row was recycled for another book, its tag has changed, findViewWithTag returns
		// null and the late image is dropped.
		holder.image.setTag(book.image);
		Drawable cacheImage = asyncImageLoader.loadDrawable(book.image, new AsyncImageLoaderPhoto.ImageCallback() {
			
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		
		if (cacheImage == null) {
			holder.image.setImageResource(R.drawable.pic_bg);
		}else {
			holder.image.setImageDrawable(cacheImage);
		}
		
		// Odd positions get desc_back1 and even ones desc_back2, so rows 0, 1 and 2 use back2,
		// back1 and back2.
		if(position % 2 == 1){
			holder.adapter_content.setBackgroundResource(R.drawable.desc_back1);
		}
		else{
			holder.adapter_content.setBackgroundResource(R.drawable.desc_back2);
		}
		
		holder.title.setText(book.name);		
		// A null field shows as the text null, because that is how string concatenation renders
		// it.
		holder.content.setText(book.author + "/" + book.publisher + "/" + book.pubdate + "/" + book.price);
		
		// The rating string is halved for the bar, e.g. "8.6" shows 4.3; a book without a rating
		// shows none.
		holder.ratingBar.setRating(book.rating == null || "".equals(book.rating) ? 0 : Float.parseFloat(book.rating)/2);
		holder.title.setTextColor(0xFF4B4F54);
		holder.content.setTextColor(0xFF575757);
		return convertView;
	}
	
	private class ViewHolder {
		LinearLayout adapter_content;
		ImageView image;
		TextView title,content;
		RatingBar ratingBar;
	}


}
