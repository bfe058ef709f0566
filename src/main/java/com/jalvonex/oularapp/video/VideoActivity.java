/*
 * Shows a module's videos by category. It first fetches the category list and builds a sliding tab
 * bar from the category names. On each tab change it loads page one of that category into the
 * list. Reaching the footer requests the next page and appends it, and tapping a row opens
 * VideoPlayer with the chosen bean. The callbacks share videos, page, curPage and curCategoryId,
 * so a tab change resets them before the load-more listener reuses them.
 */
package com.jalvonex.oularapp.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.Category;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.common.views.SlideView;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoActivity extends BasicNaviableActivity{

	private CusListView listview;
	private ArrayList<VideoBean> videos=new ArrayList<VideoBean>();
	/**
	 * Holds only the most recent load-more batch; its size decides whether curPage advances and
	 * whether the footer is removed.
	 */
	private ArrayList<VideoBean> cache = new ArrayList<VideoBean>();
	private ArrayList<Category> listCategorys=new ArrayList<Category>();
	/**
	 * Maps category id to name; getHashMapKey searches it backwards from a tab name to the id sent
	 * in page requests.
	 */
	private HashMap<Integer, String> titles_hash = new HashMap<Integer, String>();
	private ArrayList<String> titles = new ArrayList<String>();
	private int curCategoryId;
	/**
	 * page is the page last requested, and curPage is the last one that came back with items; a
	 * failed load-more rolls page back to curPage.
	 */
	private int page=1;
	private int curPage=1;
	VideoActivityAdapter adapter;
	RelativeLayout slideView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
		
		this.addContentView(R.layout.category);
		findViews();
		String url = dataAccess.getString("VIDEO_URL_CATE") + "&appModuleId="+ modId+"&havecategory";
		new HttpResponese(this,url, modId, new HttpResponese.RequestDataListener() {
			public void getData(Object obj) {
				if(obj!=null){
					listCategorys=(ArrayList<Category>)obj;
					if(listCategorys==null){
						listCategorys = new ArrayList<Category>();
					}
					// init and the tab bar are reached only with at least one category; a null or
					// empty list leaves the screen without tabs or list.
					if(listCategorys.size()!=0){
						addTitles();
						init();
					}
				}
				
			}
		});
    }
    private void findViews(){
    	slideView = (RelativeLayout)findViewById(R.id.slide_view);
    	listview = (CusListView)findViewById(R.id.listview_category);
    	listview.setFooterViewEnabled(true);
    }
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    private void init(){
    	if(titles.size()!=0){
    		slideView.setVisibility(View.VISIBLE);
			new SlideView(this, titles, new SlideView.OnMenuChangeListener() {
				public void onMenuChange(String tag) {
					// Each tab change restarts at page 1 and replaces the adapter with a new list,
					// so the previous category's rows and load-more position are dropped.
					curCategoryId=getHashMapKey(tag);
					page=1;
					String url = dataAccess.getString("VIDEO_URL")+page+"&appModuleId="+modId+"&categoryid="+curCategoryId;
					new HttpResponese(VideoActivity.this, modId, curCategoryId, page, new HttpResponese.RequestDataListener() {
						public void getData(Object obj) {
							videos=(ArrayList<VideoBean>)obj;
							page=1;
							curPage=1;
							if(videos==null){
								videos=new ArrayList<VideoBean>();
							}
							adapter = new VideoActivityAdapter(VideoActivity.this,videos, mod.getStyle().getCellStyle(),listview);
							listview.setAdapter(adapter);
							listview.setSelection(0);//设置显示第一页
							setListener();
						}
					}, url);
				}

			});
    	}
    	// With a single category the tab bar is hidden again right after being built.
    	if (titles.size()==1) {
			slideView.setVisibility(View.GONE);
		}
    }
    private void setListener() {
    
		listview.setOnItemClickListener(new ListItemClickListener());
		listview.setOnLoadMoreDataListener(new CusListView.OnLoadMoreDataListener() {
			public void onLoadMoreData() {
				Log.i("loadmore", "loadmore");
				// Example: page 2 returned 10 items, so curPage is 2. The next tap asks for page
				// 3, and if that gives null, page falls back to 2, so the retry asks for page 3
				// again.
				page++;
				new HttpResponese(VideoActivity.this, modId, curCategoryId, page,
						false, new HttpResponese.RequestDataListener() {
							public void getData(Object obj) {
								if(obj!=null){
									cache = (ArrayList<VideoBean>)obj;
									if (cache.size()!=0) {
										curPage = page;
									}
									videos.addAll(cache);
									adapter.notifyDataSetChanged();
									listview.onLoadMoreComplete();
									// A batch of fewer than 10 items is taken as the last page, so
									// the footer and its load-more trigger are removed.
									if(cache.size()<10)
										listview.removeFooterView();
								}else{
									// The page failed (neither the server nor a saved copy gave
									// it): the next tap asks for it again.
									page = curPage;
									listview.onLoadMoreComplete();
								}
							}
						}, (dataAccess.getString("VIDEO_URL") + page + "&appModuleId="
								+ modId+"&categoryid="+curCategoryId));
			}
		});
    
	}
    class ListItemClickListener implements AdapterView.OnItemClickListener{
		public void onItemClick(AdapterView<?> adapterView, View view,
				int location, long id) {
			// Positions at or past the end of videos, such as the footer row, are ignored.
			if(location<videos.size()){
				VideoBean video = videos.get(location);
				Intent in = new Intent(VideoActivity.this,VideoPlayer.class);
				Bundle b = new Bundle();
				b.putInt("id", location);
				b.putInt("type", DataSet.TYPE_VIDEO);
				b.putString("curCategoryId", String.valueOf(curCategoryId));
				b.putString("idtype", "videoid");
				b.putInt("page", 1);// videos is the first page's cached list, which load-more extends
				b.putInt("modId", modId);
				b.putSerializable("bean", video);
				in.putExtras(b);
				startActivity(in);
			}
		}
    }  
    
	private void addTitles() {
		for (Category info : listCategorys) {
			// categoryId must be numeric or parseInt throws; a repeated id overwrites the map
			// entry while titles still receives both names.
			titles_hash.put(Integer.parseInt(info.categoryId), info.categoryName);
			titles.add(info.categoryName);
		}
	}

	public int getHashMapKey(String value) { //由title获得key
		int key = 0;
		// Linear scan: the first entry whose name equals the tab text wins, and a name that is not
		// found yields 0; e.g. {3:"News"} with "News" returns 3.
		for (Map.Entry<Integer, String> entry : titles_hash.entrySet()) {
			if (value.equals(entry.getValue())) {
				key = entry.getKey();
				break;
			}
		}
		return key;
	}
}
