/*
 * Binds a list of comments to rows of R.layout.show_list_comment, showing name, text with smiley
 * spans and time, in colours from the given cell style. The colours are parsed once in the
 * constructor, and rows alternate between two backgrounds by position. Row views are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.jalvonex.oularapp.sns;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.common.api.SmileyParser;
import com.jalvonex.common.javabean.CommentSina;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentSinaAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<CommentSina> items;
	private CommentSina weibo;
	private Context con;
	/**
	 * Holds only the holder of the row currently being bound; it is reassigned on each getView
	 * call.
	 */
	private ViewHolder holder;
	private AppModuleCellStyle cellStyle;
	private int backColor;
	private int backColor2;
	private int titleColor;
	private int contentColor;
	private int dateColor;
	SmileyParser parser;
	
	private class ViewHolder
	{
		TextView title;
		TextView content;
		TextView time;
		LinearLayout linear_show_list;
	}
	
	/**
	 * Parses each colour string once here. Color.parseColor throws IllegalArgumentException on an
	 * unknown format, so a bad style fails construction. SmileyParser.init runs before
	 * getInstance.
	 */
	public CommentSinaAdapter(Context context,ArrayList<CommentSina> list,AppModuleCellStyle cell)
	{
		mInflater =LayoutInflater.from(context);
		// Keeps the caller's list itself, so rows the activity appends appear after
		// notifyDataSetChanged.
		items = list;
		con = context;
		this.cellStyle = cell;
		backColor = (Color.parseColor(cellStyle.getBackgroundColor()));
		backColor2 = (Color.parseColor(cellStyle.getBackgroundColor2()));
		titleColor = (Color.parseColor(cellStyle.getUserNameColor()));
		contentColor = (Color.parseColor(cellStyle.getUserContentColor()));
		dateColor = (Color.parseColor(cellStyle.getTimeColor()));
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row and looks up its views only when there is no recycled view; otherwise the
		// holder comes back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.show_list_comment, null);
			
			holder = new ViewHolder();
			holder.linear_show_list = (LinearLayout)convertView.findViewById(R.id.show_list_comment);
			holder.title = (TextView)convertView.findViewById(R.id.show_list_comment_name);
			holder.content = (TextView)convertView.findViewById(R.id.show_list_comment_content);
			holder.time = (TextView)convertView.findViewById(R.id.show_list_comment_time);
			
			convertView.setTag(holder);	
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Even positions use backColor and odd ones backColor2, e.g. rows 0 and 2 share one colour
		// and row 1 gets the other.
		if((position%2)==0){
			holder.linear_show_list.setBackgroundColor(backColor);
		}else{
			holder.linear_show_list.setBackgroundColor(backColor2);
		}
		
		
		weibo = items.get(position);
		holder.title.setText(weibo.name);
		holder.title.setTextColor(titleColor);
		holder.content.setText(parser.addSmileySpans(weibo.content));
		holder.content.setTextColor(contentColor);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// time holds seconds since the epoch as text, so it is multiplied by 1000 for Date, e.g.
		// "60" becomes 60000 ms. A non-numeric value throws NumberFormatException.
		holder.time.setText(sdf.format( new Date(new Long(weibo.time).longValue()*1000)).toString());
		holder.time.setTextColor(dateColor);
		return convertView;
	}

}
