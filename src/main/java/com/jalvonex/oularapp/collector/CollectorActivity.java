/*
 * Shows the user's saved favourites from nine content modules in an expandable list, with one
 * group for each module that has entries, and lets the user open or delete them. initListView
 * reads each module's list through API.readObject. It appends the module name to group and the
 * same list object to child, then passes both to NewCollectorAdapter. A child click maps the group
 * name back to its field list and opens that module's detail screen with the bean in a Bundle.
 * Long-press deletes edit the field list, keep group and child aligned, save the result under the
 * same key and refresh the adapter.
 */
package com.jalvonex.oularapp.collector;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.FavMusic;
import com.jalvonex.oularapp.ImageViewZoomActivity;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.book.BookBean;
import com.jalvonex.oularapp.book.BookDesc;
import com.jalvonex.oularapp.information.InformationBean;
import com.jalvonex.oularapp.information.InformationDesc;
import com.jalvonex.oularapp.movie.MovieBean;
import com.jalvonex.oularapp.movie.MovieDesc;
import com.jalvonex.oularapp.music.MusicBean;
import com.jalvonex.oularapp.music.MusicService;
import com.jalvonex.oularapp.news.NewsBean;
import com.jalvonex.oularapp.news.NewsDesc;
import com.jalvonex.oularapp.sns.SnsBean;
import com.jalvonex.oularapp.sns.WeiboDesc;
import com.jalvonex.oularapp.travel.TravelBean;
import com.jalvonex.oularapp.travel.TravelDesc;
import com.jalvonex.oularapp.video.VideoBean;
import com.jalvonex.oularapp.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class CollectorActivity extends BasicNaviableActivity {
	
	private ExpandableListView listView;
	
	/**
	 * Module names shown as group headers. Index i here pairs with index i of child, and each
	 * delete path removes from both so positions stay aligned.
	 */
	public List<String> group;
	/**
	 * Row lists, one per group. Each entry is the very list held in the matching fav field, not a
	 * copy, so removing an item from the field list also removes the row the adapter draws.
	 */
	public List<List<Object>> child;
	public NewCollectorAdapter adapter;
	
	/**
	 * Favourite lists per module, filled by initListView. A field is null when storage had nothing
	 * under its key or after its whole group is deleted. Click and delete handlers index into
	 * these by child position.
	 */
	ArrayList<VideoBean> favVideoList;
	ArrayList<PhotoAlbumBean> favPhotoList;
	ArrayList<BookBean> favBookList;
	ArrayList<InformationBean> favInformationList;
	ArrayList<MovieBean> favMovieList;
	ArrayList<MusicBean> favMusicList;
	ArrayList<NewsBean> favNewsList;
	ArrayList<SnsBean> favWeiboList;
	ArrayList<TravelBean> favTravelList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		addContentView(R.layout.new_collector);
		// findView must run before initListView, because initListView calls setAdapter on
		// listView, and the context menu registration also needs the view.
		findView();
		initListView();
		setListViewOnChildClickListener();
		registerForContextMenu(listView);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the whole list on every resume, so favourites saved or removed in other screens
		// show on return. On first launch this runs right after the build in onCreate.
		initListView();
		MobclickAgent.onResume(this);
	}

	public void findView(){
		listView = (ExpandableListView) findViewById(R.id.expandableListView1);
	}

	@SuppressWarnings("unchecked")
	public void initListView(){
		// Starts from fresh group and child lists, so a rebuild never keeps groups from the
		// previous load.
		initialOther();
		// The order of these reads fixes the group order: music, video, movie, travel,
		// information, photo, news, sns, book. Null or empty lists get no group, so positions
		// shift; the handlers therefore look groups up by name, not by a fixed index.
		favMusicList = (ArrayList<MusicBean>) getObj("fav_music");
        if (favMusicList != null && favMusicList.size() != 0) {
        	addItemByValue(DataSet.MOD_MUSIC, favMusicList);
        }
        favVideoList = (ArrayList<VideoBean>) getObj("fav_video");
        if (favVideoList != null && favVideoList.size() != 0) {
        	addItemByValue(DataSet.MOD_VIDEO, favVideoList);
        }
        favMovieList = (ArrayList<MovieBean>) API.readObject("fav_movie");
        if (favMovieList != null && favMovieList.size() != 0) {
        	addItemByValue(DataSet.MOD_MOVIE, favMovieList);
        }
        favTravelList = (ArrayList<TravelBean>) API.readObject("fav_travel");
        if (favTravelList != null && favTravelList.size() != 0) {
        	DT.log("favTravelList="+favTravelList);
        	addItemByValue(DataSet.MOD_TRAVEL, favTravelList);
        }
        favInformationList = (ArrayList<InformationBean>) API.readObject("fav_information");
        if (favInformationList != null && favInformationList.size() != 0) {
        	addItemByValue(DataSet.MOD_INFORMATION, favInformationList);
        }
        favPhotoList = (ArrayList<PhotoAlbumBean>) API.readObject("fav_photo");
        if (favPhotoList != null && favPhotoList.size() != 0) {
        	addItemByValue(DataSet.MOD_ALBUM, favPhotoList);
        }
        favNewsList = (ArrayList<NewsBean>) API.readObject("fav_news");
        if (favNewsList != null && favNewsList.size() != 0) {
        	addItemByValue(DataSet.MOD_NEWS, favNewsList);
        }
        favWeiboList = (ArrayList<SnsBean>) API.readObject("fav_sns");
        if (favWeiboList != null && favWeiboList.size() != 0) {
        	addItemByValue(DataSet.MOD_SNS, favWeiboList);
        }
        favBookList = (ArrayList<BookBean>) API.readObject("fav_book");
        if (favBookList != null && favBookList.size() != 0) {
        	addItemByValue(DataSet.MOD_BOOK, favBookList);
        }
		
		// A new adapter is built on each rebuild, because group and child were just replaced.
		adapter = new NewCollectorAdapter(this, group, child);
		listView.setAdapter(adapter);
		
		// count is read once before the loop, so child rows added by expanding groups don't change
		// the loop bound.
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
	}
	
	public void setListViewOnChildClickListener() {
		listView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						
						// The header text picks the module, and childPosition indexes that
						// module's field list. This list is the same object the adapter shows for
						// the group, so the positions match.
						if(group.get(groupPosition).equals(DataSet.MOD_VIDEO)){//video
							VideoBean video = favVideoList.get(childPosition);
							intent.setClass(CollectorActivity.this, VideoPlayer.class);
							bundle.putInt("type", DataSet.TYPE_VIDEO);
							bundle.putString("curCategoryId", video.categoryId);
							bundle.putString("idtype", "videoid");
							// appModuleId must be a decimal integer string, or parseInt throws
							// NumberFormatException.
							bundle.putInt("modId", Integer.parseInt(video.appModuleId));
							bundle.putSerializable("bean", video);
						}else if(group.get(groupPosition).equals(DataSet.MOD_MUSIC)){//music
							
							// stop any running playback before opening the favourite track
							Intent in =new Intent(CollectorActivity.this,MusicService.class);
							stopService(in);
							
							MusicBean music = favMusicList.get(childPosition);
							intent.setClass(CollectorActivity.this, FavMusic.class);
							bundle.putInt("type", DataSet.TYPE_MUSIC);
							bundle.putString("idtype", "audioid");
							bundle.putInt("modId", Integer.parseInt(music.appModuleId));
							bundle.putSerializable("bean", music);
						}else if(group.get(groupPosition).equals(DataSet.MOD_ALBUM)){//photo
							PhotoAlbumBean photo = favPhotoList.get(childPosition);
							intent.setClass(CollectorActivity.this, ImageViewZoomActivity.class);
							bundle.putString("icon", photo.imgLink);
							bundle.putInt("type", DataSet.TYPE_ALBUM);
							bundle.putInt("modId", Integer.parseInt(photo.appModuleId));
							bundle.putSerializable("bean", photo);
						}else if(group.get(groupPosition).equals(DataSet.MOD_SNS)){//sns
							SnsBean sns = favWeiboList.get(childPosition);
							intent.setClass(CollectorActivity.this, WeiboDesc.class);
							bundle.putInt("type", DataSet.TYPE_WEIBO);
							bundle.putSerializable("bean", sns);
							bundle.putInt("modId", Integer.parseInt(sns.appModuleId));
						}else if(group.get(groupPosition).equals(DataSet.MOD_NEWS)){//news
							NewsBean news = favNewsList.get(childPosition);
							intent.setClass(CollectorActivity.this, NewsDesc.class);
							bundle.putInt("type", DataSet.TYPE_NEWS);
							bundle.putSerializable("bean", news);
							bundle.putInt("modId", Integer.parseInt(news.appModuleId));
						}else if(group.get(groupPosition).equals(DataSet.MOD_INFORMATION)){//info
							InformationBean info = favInformationList.get(childPosition);
							intent.setClass(CollectorActivity.this, InformationDesc.class);
							bundle.putInt("type", DataSet.TYPE_INFORMATION);
							bundle.putSerializable("bean", info);
							bundle.putInt("modId", Integer.parseInt(info.appModuleId));
						}else if(group.get(groupPosition).equals(DataSet.MOD_TRAVEL)){//travel
							TravelBean travel = favTravelList.get(childPosition);
							intent.setClass(CollectorActivity.this, TravelDesc.class);
							bundle.putInt("type", DataSet.TYPE_TRAVEL);
							bundle.putSerializable("bean", travel);
							bundle.putInt("modId", Integer.parseInt(travel.appModuleId));
							//传递活动ID
							bundle.putString("idtype", "activityid");
						}else if(group.get(groupPosition).equals(DataSet.MOD_MOVIE)){//movie
							MovieBean movie = favMovieList.get(childPosition);
							intent.setClass(CollectorActivity.this, MovieDesc.class);
							bundle.putString("icon", movie.image);
							bundle.putInt("type", DataSet.TYPE_MOVIE);
							//传递影视ID
							bundle.putString("idtype", "movieid");
							bundle.putSerializable("bean", movie);
							bundle.putInt("modId", Integer.parseInt(movie.appModuleId));
						}else if(group.get(groupPosition).equals(DataSet.MOD_BOOK)){//book
							BookBean book = favBookList.get(childPosition);
							intent.setClass(CollectorActivity.this, BookDesc.class);
							bundle.putString("icon", book.image);
							bundle.putInt("type", DataSet.TYPE_BOOK);
							//传递书籍ID
							bundle.putString("idtype", "bookid");
							bundle.putSerializable("bean", book);
							bundle.putInt("modId", Integer.parseInt(book.appModuleId));
						}
						// Added after every branch, so the opened screen gets the favourites
						// origin whatever the module.
						bundle.putInt("from", DataSet.TYPE_FAV);
						
						intent.putExtras(bundle);
						startActivity(intent);
						
						// Returning true marks the click as handled.
						return true;
					}
					
				});
	}
	
	public void initialOther(){
		group = new ArrayList<String>();
		child = new ArrayList<List<Object>>();
	}
	
	public String getCollectorName(String modId){
		// Falls back to the generic collector name when getModuleName has no name for modId.
		String name = getModuleName(modId);
		if( name == null ){
			name = DataSet.MOD_COLLECTOR;
		}
		return name;
	}
	
	public Object getObj(String key){
		return API.readObject(key);
	}
	
	/**
	 * The name and its list are appended together, which keeps group and child positions aligned.
	 */
	public void addItemByValue(String n,Object obj){
		group.add(n);
		AddChildObj(obj);
	}
	
	@SuppressWarnings({ "unchecked" })
	public void AddChildObj(Object obj){
		List<Object> item = (List<Object>) obj;
		child.add(item);
		
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		menu.setHeaderTitle(getResources().getString(R.string.collector_manage));
		
		// Item id 0 is delete and id 1 is cancel; onContextItemSelected acts only on id 0.
		menu.add(0, 0, 0, getResources().getString(R.string.delete));
		menu.add(0, 1, 0, getResources().getString(R.string.cancel));
		
	}
	
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		
		// Type 1 is a child row and type 0 is a group header, matching ExpandableListView's
		// PACKED_POSITION_TYPE_CHILD and PACKED_POSITION_TYPE_GROUP.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		boolean b = false;
		
		switch (item.getItemId()) {
		case 0:
			if(type == 1){
				int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
				deleteFavChild(groupPos, childPos);
				b = true;
			}else if(type == 0){
				// The header text is read from the row's view and later compared with DataSet
				// module names. The group view must therefore be a TextView showing exactly the
				// group string, or the cast throws or no branch matches.
				final String titles = ((TextView) info.targetView).getText().toString();
				final int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
				// A group delete waits for the dialog's positive button. titles and groupPos are
				// final so the callback can use them later.
				DT.openDialog(this, getResources().getString(R.string.collector_del_prompt1)+titles+getResources().getString(R.string.collector_del_prompt2), 
						new DT.OnPositiveButtonClickedListener() {
					@Override
					public void onClick() {
						deleteFavGroup(titles,groupPos);
					}
				});
				b = true;
			}
			break;
		}
		
		// Returns false for cancel or any other item, so the menu system can keep handling it.
		return b;
	}
	
	/**
	 * Removes one favourite, drops its group once the list empties, and saves the list. Example: a
	 * video group at position 1 holds one bean. Deleting child 0 empties favVideoList, so group
	 * loses index 1, child loses that list, and an empty list is saved under fav_video.
	 */
	private void deleteFavChild(int groupPos, int childPos){
		String titles = group.get(groupPos);
		if(titles.equals(DataSet.MOD_VIDEO)){
			favVideoList.remove(childPos);
			if(favVideoList.size()==0){
				// The group is removed only when its list becomes empty. A non-empty list stays in
				// child, and the adapter just shows one row fewer.
				group.remove(groupPos);
				child.remove(favVideoList);
			}
			saveObj(favVideoList, "fav_video");
		}else if(titles.equals(DataSet.MOD_MUSIC)){
			favMusicList.remove(childPos);
			if(favMusicList.size()==0){
				group.remove(groupPos);
				child.remove(favMusicList);
			}
			saveObj(favMusicList, "fav_music");
		}else if(titles.equals(DataSet.MOD_ALBUM)){
			favPhotoList.remove(childPos);
			if(favPhotoList.size()==0){
				group.remove(groupPos);
				child.remove(favPhotoList);
			}
			saveObj(favPhotoList, "fav_photo");
		}else if(titles.equals(DataSet.MOD_SNS)){
			favWeiboList.remove(childPos);
			if(favWeiboList.size()==0){
				group.remove(groupPos);
				child.remove(favWeiboList);
			}
			saveObj(favWeiboList, "fav_sns");
		}else if(titles.equals(DataSet.MOD_NEWS)){
			favNewsList.remove(childPos);
			if(favNewsList.size()==0){
				group.remove(groupPos);
				child.remove(favNewsList);
			}
			saveObj(favNewsList, "fav_news");
		}else if(titles.equals(DataSet.MOD_INFORMATION)){
			favInformationList.remove(childPos);
			if(favInformationList.size()==0){
				group.remove(groupPos);
				child.remove(favInformationList);
			}
			saveObj(favInformationList, "fav_information");
		}else if(titles.equals(DataSet.MOD_TRAVEL)){
			favTravelList.remove(childPos);
			if(favTravelList.size()==0){
				group.remove(groupPos);
				child.remove(favTravelList);
			}
			saveObj(favTravelList, "fav_travel");
		}else if(titles.equals(DataSet.MOD_MOVIE)){
			favMovieList.remove(childPos);
			if(favMovieList.size()==0){
				group.remove(groupPos);
				child.remove(favMovieList);
			}
			saveObj(favMovieList, "fav_movie");
		}else if(titles.equals(DataSet.MOD_BOOK)){
			favBookList.remove(childPos);
			if(favBookList.size()==0){
				group.remove(groupPos);
				child.remove(favBookList);
			}
			saveObj(favBookList, "fav_book");
		}
		// The adapter reads group and child directly, so it must be told they changed before the
		// list redraws.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Deletes a whole module group. It removes the name at pos, removes the list from child by
	 * value, then clears the field and saves that cleared value under the module's key.
	 */
	private void deleteFavGroup(String titles, int pos){
		group.remove(pos);
		if(titles.equals(DataSet.MOD_VIDEO)){
			child.remove(favVideoList);
			// The field is set to null before saving, so null rather than the old list is written
			// under the key. The next initListView skips a module whose stored value reads back as
			// null or empty.
			favVideoList = null;
			saveObj(favVideoList, "fav_video");
		}else if(titles.equals(DataSet.MOD_MUSIC)){
			child.remove(favMusicList);
			favMusicList = null;
			saveObj(favMusicList, "fav_music");
		}else if(titles.equals(DataSet.MOD_ALBUM)){
			child.remove(favPhotoList);
			favPhotoList = null;
			saveObj(favPhotoList, "fav_photo");
		}else if(titles.equals(DataSet.MOD_SNS)){
			child.remove(favWeiboList);
			favWeiboList = null;
			saveObj(favWeiboList, "fav_sns");
		}else if(titles.equals(DataSet.MOD_NEWS)){
			child.remove(favNewsList);
			favNewsList = null;
			saveObj(favNewsList, "fav_news");
		}else if(titles.equals(DataSet.MOD_INFORMATION)){
			child.remove(favInformationList);
			favInformationList = null;
			saveObj(favInformationList, "fav_information");
		}else if(titles.equals(DataSet.MOD_TRAVEL)){
			child.remove(favTravelList);
			favTravelList = null;
			saveObj(favTravelList, "fav_travel");
		}else if(titles.equals(DataSet.MOD_MOVIE)){
			child.remove(favMovieList);
			favMovieList = null;
			saveObj(favMovieList, "fav_movie");
		}else if(titles.equals(DataSet.MOD_BOOK)){
			child.remove(favBookList);
			favBookList = null;
			saveObj(favBookList, "fav_book");
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * All writes go through here with the same keys initListView reads, so a key changed in one
	 * place must be changed in the other.
	 */
	private void saveObj(Object obj, String key){
		API.saveObject(obj, key);
	}
	
}
