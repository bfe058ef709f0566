/*
 * Lists the comments of one fans wall message, one row per CommentBean, with author, time, text
 * and a rounded head icon. Row backgrounds alternate between the two colors of the module's cell
 * style. Head icons come from an async loader: a cached image is shown at once; otherwise the app
 * icon stands in until the callback delivers one. The url stored in the ImageView's tag stops a
 * late callback from drawing onto a row that has been recycled for another comment.
 */
package com.jalvonex.oularapp.fanswall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.util.ArrayList;

/**
 * 留言板评论列表适配器
 * 
 */
public class FansCommentAdapter extends BaseAdapter {
	private ArrayList<CommentBean> comments;
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoaderPhoto imageLoader;
	private int backColor, backColor2;
	private ImageView tempIv;
	private AppModuleCellStyle cellStyle;
	private final String TAG = "FansCommentAdapter";

	public FansCommentAdapter(Activity singleMsgAct,
							  ArrayList<CommentBean> comments,
							  AppModuleCellStyle cell) {
		this.comments = comments;
		this.context = singleMsgAct;
		this.cellStyle = cell;
		// Both style colors are parsed once here; Color.parseColor throws IllegalArgumentException
		// for a string it cannot read, so a bad style stops construction.
		this.backColor = Color.parseColor(cellStyle.getBackgroundColor());
		this.backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		this.inflater = singleMsgAct.getLayoutInflater();
		this.imageLoader = new AsyncImageLoaderPhoto();
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return comments != null ? comments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.fanswall_adapter_comments, null);
			holder = new Holder();
			holder.adapter = (LinearLayout) convertView.findViewById(R.id.fanswall_adpter_comment_relative);
			holder.header = (ImageView) convertView.findViewById(R.id.commenter_head_iv);
			holder.name = (TextView) convertView.findViewById(R.id.commenter_name_tv);
			holder.time = (TextView) convertView.findViewById(R.id.commenter_time_tv);
			holder.msg = (TextView) convertView.findViewById(R.id.comment_msg_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentBean temp = comments.get(position);
		final String url = temp.iconUrl;
		Log.i(TAG, String.valueOf(url));
		// Even positions use the first color and odd positions the second, so position 0 gets
		// backColor and position 3 gets backColor2.
		if (position%2 == 0) {
			holder.adapter.setBackgroundColor(backColor);
		} else {
			holder.adapter.setBackgroundColor(backColor2);
		}
		// The tag has to be set before loading starts, because the callback compares it with the
		// url to tell whether the row was recycled.
		holder.header.setTag(url);
		holder.name.setText(temp.author);
		holder.time.setText(temp.putime);
		holder.msg.setText(temp.message);

		tempIv = holder.header;
		final ImageView headerIv = holder.header;
		// Null or empty urls skip loading entirely, and the header image is left unchanged from
		// the row's last use.
		if (null != url && !"".equals(url)) {
			Drawable cachedImage = imageLoader.loadDrawable(url, new AsyncImageLoaderPhoto.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// only update the row if it still shows this comment's icon
					if (null != headerIv && null != imageDrawable && url.equals(headerIv.getTag())) {
						// Corner radius 5f, the same as the cached path below.
						headerIv.setImageBitmap(API.getRoundedIcon(imageDrawable, 5f));
					}
				}
			});
			// No image is available yet, so the app icon is shown until the callback replaces it.
			if (null == cachedImage) {
				holder.header.setImageResource(R.drawable.icon);
			} else {
				holder.header.setImageBitmap(API.getRoundedIcon(cachedImage, 5f));
			}
		}

		return convertView;
	}

	/**
	 * Static holder kept in each row's tag; it refers only to that row's views and not to the
	 * adapter.
	 */
	static class Holder {
		LinearLayout adapter;
		ImageView header;
		TextView name, time, msg;
	}

}
