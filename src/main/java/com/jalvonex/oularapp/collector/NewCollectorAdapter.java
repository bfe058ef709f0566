/*
 * Feeds an expandable list in which each group is a module name string and each child is a saved
 * item bean of that module's type. The two lists run in parallel: child.get(i) holds the beans
 * shown under group i, so both need the same length and order. Group rows are plain TextViews
 * built on each call. Child rows reuse one inflated layout through a ViewHolder; each is filled by
 * matching the group name against DataSet module constants and casting the child to the matching
 * bean class. Cover links are resolved to local paths through the shared DBUrlPath and then
 * decoded into bitmaps.
 */
package com.jalvonex.oularapp.collector;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.common.api.Util;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.image.BitmapUtil;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.book.BookBean;
import com.jalvonex.oularapp.information.InformationBean;
import com.jalvonex.oularapp.movie.MovieBean;
import com.jalvonex.oularapp.music.MusicBean;
import com.jalvonex.oularapp.news.NewsBean;
import com.jalvonex.oularapp.sns.SnsBean;
import com.jalvonex.oularapp.travel.TravelBean;
import com.jalvonex.oularapp.video.VideoBean;
import com.jalvonex.tools.db.DBUrlPath;

import java.util.List;

public class NewCollectorAdapter extends BaseExpandableListAdapter{
	
	/**
	 * Maps each bean's image link to a stored file path; it is built from the global
	 * Util.m_context when the adapter is created, not from the activity passed to the constructor.
	 */
	public DBUrlPath db = new DBUrlPath(Util.m_context);
	private List<String> group;   
	 private List<List<Object>> child; 
	 Activity activity;
	 LayoutInflater mInflater;
	 
	/**
	 * Both lists are stored as given, without copying, so the caller's later edits to them change
	 * what this adapter reports.
	 */
	public NewCollectorAdapter(Activity act,List<String> groupData, List<List<Object>> childData) {
		activity = act;
		mInflater = LayoutInflater.from(activity);
		this.group = groupData;
		this.child = childData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds returns false; an id does not stay
		// with an item once items before it are removed.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return  child.get(groupPosition).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		 // Every module uses the same child layout, so all binding happens in getView; isLastChild
		 // is not used.
		 return getView(groupPosition, childPosition, convertView, parent);

	}

	public View getView(int groupPosition, int childPosition, View convertView,ViewGroup parent) {
		
		ViewHolder vh;
		
		// The four views are inflated and looked up only when no recycled row is given; a recycled
		// row already carries its ViewHolder in its tag from that first pass.
		if(convertView==null){
			
			convertView = mInflater.inflate(R.layout.collector_adapter,null);
			vh = new ViewHolder();
			vh.ff_left= (FrameLayout)convertView.findViewById(R.id.fav_favadapter);
			vh.title= (TextView) convertView.findViewById(R.id.fav_title);
			vh.imageView= (ImageView)convertView.findViewById(R.id.fav_video_cover);
			vh.image_center=(ImageView)convertView.findViewById(R.id.fav_video_play);
			convertView.setTag(vh);
		}else
		{
			vh = (ViewHolder) convertView.getTag();
			
		}
		
		// The group's name decides the bean type, so a child under the DataSet.MOD_MOVIE group
		// must be a MovieBean or the cast throws ClassCastException. A group name that matches no
		// branch leaves the row's views exactly as they were set before.
		if (getGroup(groupPosition).toString().equals(DataSet.MOD_VIDEO)) {
			VideoBean _video = (VideoBean) child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			// Only video rows show the centered play overlay, and every other branch sets it GONE;
			// this matters because recycled rows move between groups.
			vh.image_center.setVisibility(View.VISIBLE);
			// db.getPath turns the cover link into a stored file path, and the bitmap is decoded
			// within this call on every bind.
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(db.getPath(_video.videoimagelink)));
			vh.title.setText(_video.videotitle);
		}else if (getGroup(groupPosition).toString().equals(DataSet.MOD_MOVIE)) {
			MovieBean _movie = (MovieBean)child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			vh.image_center.setVisibility(View.GONE);
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(db.getPath(_movie.image)));
			vh.title.setText(_movie.name);
		}else if (getGroup(groupPosition).toString().equals(DataSet.MOD_BOOK)) {
			BookBean _book = (BookBean)child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			vh.image_center.setVisibility(View.GONE);
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(db.getPath(_book.image)));
			vh.title.setText(_book.name);
		}else if (getGroup(groupPosition).toString().equals(DataSet.MOD_ALBUM)) {
			PhotoAlbumBean _photo= (PhotoAlbumBean) child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			vh.image_center.setVisibility(View.GONE);
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(db.getPath(_photo.imgLink)));
			vh.title.setText(_photo.imgTitle);
		}else if (getGroup(groupPosition).toString().equals(DataSet.MOD_INFORMATION)) {
			InformationBean _information = (InformationBean)child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			vh.image_center.setVisibility(View.GONE);
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(db.getPath(_information.image)));
			vh.title.setText(_information.title);
		}else if (getGroup(groupPosition).toString().equals(DataSet.MOD_NEWS)) {
			NewsBean _news = (NewsBean)child.get(groupPosition).get(childPosition);
			// News items carry no image, so the whole left image frame is hidden instead of being
			// given a bitmap, and the hidden view keeps its previous bitmap.
			vh.ff_left.setVisibility(View.GONE);
			vh.image_center.setVisibility(View.GONE);
			vh.title.setText(_news.title);
		}
		else if (getGroup(groupPosition).toString().equals(DataSet.MOD_SNS)) {
			SnsBean _sns = (SnsBean)child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			vh.image_center.setVisibility(View.GONE);
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(db.getPath(_sns.icon)));
			vh.title.setText(_sns.content);
		}
		else if (getGroup(groupPosition).toString().equals(DataSet.MOD_TRAVEL)) {
			TravelBean _travel = (TravelBean)child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			vh.image_center.setVisibility(View.GONE);
			// Travel is the only branch that checks the resolved path: when getPath returns null,
			// the app icon is shown instead of decoding a file.
			String Path=db.getPath(_travel.thumblink);
			if(Path!=null){
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(Path));
			}else{
				vh.imageView.setImageResource(R.drawable.icon);
			}
			vh.title.setText(_travel.title);
		}
		else if (getGroup(groupPosition).toString().equals(DataSet.MOD_MUSIC)) {
			MusicBean _music = (MusicBean)child.get(groupPosition).get(childPosition);
			vh.ff_left.setVisibility(View.VISIBLE);
			vh.image_center.setVisibility(View.GONE);
			vh.imageView.setImageBitmap(BitmapUtil.getBitmapByPath(db.getPath(_music.audioimagelink)));
			vh.title.setText(_music.audioname);
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		// A new TextView is built on every call and convertView is ignored, so group headers are
		// never recycled.
		return getGroupViewStub(getGroup(groupPosition).toString());
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	public TextView getGroupViewStub(String name)
	{
		// The height is a fixed 64 and the left padding a fixed 60, both raw pixel values that are
		// not scaled by screen density.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 64);
		TextView textView = new TextView(activity);
		textView.setLayoutParams(lp);
		textView.setTextSize(20f);
		// 0xff575757 is an opaque mid-grey in ARGB form.
		textView.setTextColor(0xff575757);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setPadding(60, 0, 0, 0);
		textView.setText(name);
		
		return textView;
	}

	
	class ViewHolderGroup {
		TextView tv1;
		TextView tv2;
	}
	/**
	 * Caches a child row's views in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		FrameLayout ff_left;
		ImageView imageView;
		ImageView image_center;//center play button
		TextView title;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		
	}

}
