/*
 * Binds a list of TravelBean records to ListView rows that show a thumbnail, title, address and
 * time range. getView reuses each inflated row through a ViewHolder kept in the row's tag, then
 * fills it from the item at that position. Thumbnails come from AsyncImageLoaderPhoto: the
 * ImageView is tagged with its URL, so the load callback can look up, through the ListView, the
 * row still showing that URL. Until the image arrives, the row shows a cached drawable or the app
 * icon. Times are stored as epoch seconds and formatted in the device's default time zone.
 */
package com.jalvonex.oularapp.travel;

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
import com.jalvonex.common.api.DateTimeUtil;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TravelAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private AsyncImageLoaderPhoto asyncImageLoader;
	/**
	 * The constructor replaces this with the caller's list reference, so later changes to that
	 * list show up after a data-set change.
	 */
	private ArrayList<TravelBean> listJourney = new ArrayList<TravelBean>();
	private Context con;
	private int backColor, backColor2;
	private int titleColor, contentColor, dateColor;
	private DataAccess dataAccess;
	private AppModuleCellStyle cellStyle;
	private String imageUrl;
	private ListView listView;
	/**
	 * Overwritten on every getView call; it only holds the item most recently bound.
	 */
	private TravelBean travel = new TravelBean();
	/**
	 * Scratch strings rebuilt on each getView call; they carry no state between rows.
	 */
	String time;
	String endTime;
	SimpleDateFormat format;
	SimpleDateFormat formatHour;

	public TravelAdapter(Context context, ArrayList<TravelBean> current,
			AppModuleCellStyle cellStyle2, ListView listView) {
		this.mInflater = LayoutInflater.from(context);
		this.asyncImageLoader = new AsyncImageLoaderPhoto();
		this.listJourney = current;
		con = context;
		dataAccess = new DataAccess(con);
		cellStyle = cellStyle2;
		this.listView = listView;
		// Color.parseColor throws IllegalArgumentException on a malformed color string, so a bad
		// style makes construction fail.
		backColor = Color.parseColor(cellStyle.getBackgroundColor());
		backColor2 = Color.parseColor(cellStyle.getBackgroundColor2());
		titleColor = Color.parseColor(cellStyle.getTitleColor());
		contentColor = Color.parseColor(cellStyle.getContentColor());
		dateColor = Color.parseColor(cellStyle.getTimeColor());
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Used for the end time when the range stays within one day.
		formatHour = new SimpleDateFormat("HH:mm");
	}

	@Override
	public int getCount() {
		return listJourney.size();
	}

	@Override
	public Object getItem(int position) {
		return listJourney.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.travel_adapter, null);
			holder = new ViewHolder();
			holder.Journeyadapter = (LinearLayout) convertView
					.findViewById(R.id.linear_traveladapter);
			holder.image = (ImageView) convertView
					.findViewById(R.id.travel_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.travel_title);
			holder.address = (TextView) convertView
					.findViewById(R.id.travel_address);
			holder.pubTime = (TextView) convertView
					.findViewById(R.id.travel_pubtime);
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a background because a recycled row may still carry the other one.
		if (position % 2 == 1) {
			holder.Journeyadapter.setBackgroundResource(R.drawable.new_bg_odd_postion);
		} else {
			holder.Journeyadapter.setBackgroundResource(R.drawable.new_bg_even_postion);
		}

		travel = listJourney.get(position);

		imageUrl = travel.thumblink;
		if (imageUrl != null || !"".equals(imageUrl)) {// 是否有截图
			// The URL tag lets the callback find this row; if the row has been recycled to another
			// URL, findViewWithTag does not return it and the late image is not applied to it.
			holder.image.setTag(imageUrl);

			// 设置本地图片
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoaderPhoto.ImageCallback() {
						// 图片加载完成后通过回调设置到对应的ImageView
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageBitmap(API
										.getRoundedIcon(imageDrawable, 15));
							}
						}
					});
			// No cached copy yet, so the app icon is shown, rounded with the same radius 15 as
			// real thumbnails.
			if (cachedImage == null) {
				cachedImage = con.getResources().getDrawable(R.drawable.icon);
				holder.image.setImageBitmap(API.getRoundedIcon(cachedImage, 15));
			} else {
				holder.image.setImageBitmap(API.getRoundedIcon(cachedImage, 15));
			}
		}
		holder.title.setText(travel.title);

		holder.address.setText(travel.address);

		// pubtime is a decimal string of seconds; new Long throws NumberFormatException if it is
		// null or not numeric. For example, "3600" becomes 3600000 ms.
		time = format.format(new Long(travel.pubtime).longValue() * 1000);

		// An endTime of "0" means the event has no end, so only the start is shown.
		if (!"0".equals(travel.endTime)) {
			// 判断结束日期年月日是否一致，若一致，直接显示时间，若不一致，则显示日期
			endTime = format.format(new Long(travel.endTime).longValue() * 1000);
			// If getDaysBetweenDates reports less than a day, only the end hour is appended, e.g.
			// a 09:00 start and a 17:30 end give "<start>~17:30". Otherwise the full end date and
			// time is appended.
			if (DateTimeUtil.getDaysBetweenDates(time, endTime) < 1) {
				time += "~"+ formatHour.format(new Long(travel.endTime).longValue() * 1000);
			}else {
				time += "~" + endTime;
			}
			
		}
		holder.pubTime.setText(time);
		// Fixed colors are set here rather than the colors parsed from the cell style.
		holder.title.setTextColor(Color.BLACK);
		holder.address
				.setTextColor(Color.parseColor("#FF575757"));
		holder.pubTime
				.setTextColor(Color.parseColor("#FF9F9E9C"));

		return convertView;
	}

	/**
	 * Caches one row's child views so getView can rebind them without searching the layout again.
	 */
	private class ViewHolder {
		ImageView image;
		TextView title;
		TextView address;
		TextView pubTime;
		LinearLayout Journeyadapter;

	}

}
