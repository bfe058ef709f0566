/*
 * Binds a list of comments to rows that show author, message and publish time. Row backgrounds
 * alternate between two colours taken from the supplied cell style. The constructor parses the
 * style colours once, and getView reuses row views through a ViewHolder kept in each row's tag.
 */
package com.jalvonex.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.List;

public class ListCommentAdapter extends BaseAdapter {
	private List <CommentBean> items;
	private LayoutInflater mInflater;
	private Context con;
	private AppModuleCellStyle cellStyle;
	private int backColor , backColor2, titleColor, contentColor, timeColor; 

	public ListCommentAdapter(Context context, List <CommentBean> _items,
			AppModuleCellStyle cellStyle) {
		// With a null list nothing is set up, not even the inflater. getCount then reports 0, so
		// getView is never reached.
		if (_items != null) {
			this.con = context;
			mInflater = LayoutInflater.from(context);
			items = _items;
			this.cellStyle = cellStyle;
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// each style colour read here must be valid.
			backColor = Color.parseColor(this.cellStyle
					.getBackgroundColor());
			backColor2 = Color.parseColor(this.cellStyle
					.getBackgroundColor2());
			titleColor = Color.parseColor(this.cellStyle.getTitleColor());
			contentColor = 0;
			timeColor = Color.parseColor(this.cellStyle.getTimeColor());
		}
	}

	public int getCount() {
		return items == null ? 0 : items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Positions 0, 2 and 4 get backColor, while 1, 3 and 5 get backColor2. The comment's three
	 * fields are then copied into the cached views.
	 */
	public View getView(int position, View convertView, ViewGroup par) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.commentadapter, null);
			holder = new ViewHolder();
			holder.adapter_comment = (LinearLayout)convertView.findViewById(R.id.linear_commentadapter);
			holder.commentAuthor = (TextView)convertView.findViewById(R.id.author);
			holder.commentContent = (TextView)convertView.findViewById(R.id.comment_content);
			holder.commentTime = (TextView)convertView.findViewById(R.id.comment_pubtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/*
		 * 对cell的背景色进行处理，奇偶行交替*/
		if (position % 2 == 0)
			holder.adapter_comment.setBackgroundColor(backColor);
		else
			holder.adapter_comment.setBackgroundColor(backColor2);

		CommentBean comment = items.get(position);
		holder.commentAuthor.setText(comment.author);
		holder.commentContent.setText(comment.message);
		holder.commentTime.setText(comment.putime);
		// Text colours are read from colour resources on every bind, not from the cell style, so
		// every row gets the same three colours.
		holder.commentContent.setTextColor(con.getResources().getColor(R.color.textcolor_level_content));
		holder.commentAuthor.setTextColor(con.getResources().getColor(R.color.textcolor_level_micro));
		holder.commentTime.setTextColor(con.getResources().getColor(R.color.textcolor_level_date_yellow));
		return convertView;
	}

	/**
	 * Holds the four child views found at inflation, so rebinding a recycled row skips
	 * findViewById.
	 */
	private class ViewHolder {
		LinearLayout adapter_comment;
		TextView commentAuthor;
		TextView commentContent;
		TextView commentTime;
	}

}
