/*
 * Turns NewsBean items into rows of the newsadapter layout for a list view. The constructor parses
 * the cell style's color strings once, and getView applies them each time it binds a row. Rows are
 * recycled: a ViewHolder stored in the view's tag keeps the child views, so a lookup runs only
 * when a row is first inflated. Each bind sets a background by row parity and fills in the title,
 * source, date and HTML-cleaned description.
 */
package com.jalvonex.oularapp.news;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<NewsBean> items;
	
	private AppModuleCellStyle cellStyle;
	
	private int backColor,backColor2,titleColor,contentColor,dateColor;
	
	public NewsAdapter(Context context, ArrayList<NewsBean> newsItems, AppModuleCellStyle cell) {
		mInflater = LayoutInflater.from(context);

		// The list passed in is kept by reference, and getCount and getView read it directly.
		this.items = newsItems;

		this.cellStyle = cell;
		
		// Color.parseColor throws IllegalArgumentException on an unrecognized string, so a bad
		// style color stops the adapter from being built.
		backColor = Color.parseColor(cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		titleColor = Color.parseColor(cellStyle.getTitleColor());
		contentColor = Color.parseColor(cellStyle.getContentColor());
		dateColor = Color.parseColor(cellStyle.getTimeColor());

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * Use the array index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// Because ids are positions, the same row keeps its id only while the list order stays the
		// same.
		return position;
	}

	/**
	 * Caches the row's child views so a recycled row can be filled without searching its layout
	 * again.
	 */
	private class ViewHolder {
		TextView title;
		TextView content;
		TextView description;
		TextView pubTime;	
		LinearLayout newsadapter;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no row is free to recycle, so a new one is inflated and its
		// holder is attached as the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newsadapter, null);

			holder = new ViewHolder();
			holder.newsadapter = (LinearLayout)convertView.findViewById(R.id.linear_newsadapter);
			holder.title = (TextView) convertView.findViewById(R.id.news_title);
			holder.content = (TextView) convertView.findViewById(R.id.news_content);
			holder.description = (TextView) convertView.findViewById(R.id.news_desc);
			holder.pubTime = (TextView) convertView.findViewById(R.id.news_pubtime);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows 0, 2, 4 get new_bg_odd_postion and rows 1, 3 get new_bg_even_postion.
		if(position % 2 == 0){
			holder.newsadapter.setBackgroundResource(R.drawable.new_bg_odd_postion);
		}else{
			holder.newsadapter.setBackgroundResource(R.drawable.new_bg_even_postion);
		}

		NewsBean news = items.get(position);
		// Literal &quot; entities are removed from the title.
		holder.title.setText(news.getTitle().replace("&quot;",""));
		// The source is shown after a fixed label prefix.
		holder.description.setText("来自:"+news.getSource());
		holder.pubTime.setText(news.getPubDate());
		holder.content.setText(API.clearHTML(news.getDescription()));
		// The length test uses the raw description, but the cut uses the cleaned text. From four
		// raw characters up, the first two cleaned characters are dropped, so "abcdef" shows
		// "cdef"; a cleaned text shorter than two characters is shown whole.
		if (news.getDescription().length() < 4 || API.clearHTML(news.getDescription()).length() < 2) {
			Spanned span = Html.fromHtml(API.clearHTML(news.getDescription()));
			holder.content.setText(span);
		} else {
			Spanned span = Html.fromHtml(API.clearHTML(
					news.getDescription()).substring(2));
			holder.content.setText(span);
		}

		// Colors are set on every bind because a recycled row's views may still carry earlier
		// settings.
		holder.title.setTextColor(titleColor);
		holder.content.setTextColor(contentColor);
		// The source line uses a fixed gray in ARGB form, not a color from the cell style.
		holder.description.setTextColor(0xff9f9e9c);
		holder.pubTime.setTextColor(dateColor);
		
		return convertView;
	}

	
}
