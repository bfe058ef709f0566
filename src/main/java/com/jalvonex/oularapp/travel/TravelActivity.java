/*
 * Lists travel items by category, with paging. onCreate requests the categories; a non-empty reply
 * fills titles and titles_hash (id to name) and builds a SlideView tab strip. Choosing a tab finds
 * the category id by name, resets page to 1, loads the first page and installs a new adapter.
 * Reaching the list footer calls loadMore, which requests the next page and appends it. Tapping an
 * item opens TravelDesc with that bean.
 */
package com.jalvonex.oularapp.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.Category;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.common.views.SlideView;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.NetworkDetector;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TravelActivity extends BasicNaviableActivity{
	
	
	private CusListView listview;
	private ArrayList<TravelBean> listTravel = new ArrayList<TravelBean>();
	/**
	 * Holds only the most recent loadMore reply before it is appended to listTravel.
	 */
	private ArrayList<TravelBean> cache = new ArrayList<TravelBean>();
	/**
	 * One-based; reset to 1 on a category change and raised before each loadMore request.
	 */
	private int  page = 1; // 当前页码
	private TravelAdapter adapter;
	private ArrayList<Category> listCategorys = new ArrayList<Category>();
	RelativeLayout slideView;
	/** 左右滑动*/
	HashMap<Integer, String> titles_hash = new HashMap<Integer, String>();
	ArrayList<String> titles = new ArrayList<String>();
	/**
	 * 0 until a tab is chosen, and also when the tab name is not found in titles_hash.
	 */
	int curCategoryId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.category);
		findViews();
		// The category URL adds the module id, the appuid setting (with a default) and a
		// havecategory flag.
		new HttpResponese(this, dataAccess.getString("TRAVEL_CATE_URL") + "&appModuleId=" + modId
				+ "&appuid=" + dataAccess.getString("appuid", "408366772")+"&havecategory", modId, new HttpResponese.RequestDataListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void getData(Object obj) {
				if(obj != null){
					listCategorys = (ArrayList<Category>)obj;
					if(listCategorys == null){
						listCategorys = new ArrayList<Category>();
					}
					// An empty category list leaves the strip and the list untouched.
					if (listCategorys.size() == 0) {
						return;
					}else{
						addTitles();
						init();
					}
				}
			}
		});
	}
	private void findViews() {
		slideView = (RelativeLayout) findViewById(R.id.slide_view);
		listview = (CusListView) findViewById(R.id.listview_category);
		boolean isnetwork = NetworkDetector.detect(this);
		// Offline, the list is hidden and no load-more listener is attached.
		if(!isnetwork){
			listview.setVisibility(View.GONE);
		}else{
			listview.setDivider(getResources().getDrawable(R.drawable.news_list_divider));
			listview.setFooterViewEnabled(true);
			listview.setOnLoadMoreDataListener(new CusListView.OnLoadMoreDataListener() {
			
			@Override
			public void onLoadMoreData() {
				loadMore();
			}
		});
		}	
	}
	/**加载更多*/
	private void loadMore() {
		// page is raised before the reply arrives and is not lowered if the reply is null or
		// empty.
		page++;
		
		new HttpResponese(this, modId, curCategoryId, page, false, new HttpResponese.RequestDataListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void getData(Object obj) {
				if (obj != null) {
					cache = (ArrayList<TravelBean>) obj;
					if (cache.size() != 0) {
						listTravel.addAll(cache);
						// Relies on the adapter created when a tab was chosen.
						adapter.notifyDataSetChanged();
						listview.onLoadMoreComplete();
					}else{
						DT.log("data size == 0");
						// An empty or null reply removes the footer, so no further page is
						// requested from it.
						listview.removeFooterView();
					}
				}else{
					DT.log("data null");
					listview.removeFooterView();
				}
			}
		}, dataAccess.getString("JOURNEY_URL") + page + "&appModuleId=" + modId
				+ "&categoryid=" + curCategoryId);
		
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

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void init() {
		
		for(String s : titles){
			DT.log("name "+s);
		}
		// With no titles no SlideView is built.
		if (titles.size() != 0) {
			slideView.setVisibility(View.VISIBLE);
			new SlideView(this, titles, new SlideView.OnMenuChangeListener() {
				
				@Override
				public void onMenuChange(String menuTag) {
					curCategoryId = getHashMapKey(menuTag);
					page = 1;
					DT.log("cur Category Id " + curCategoryId);
					new HttpResponese(TravelActivity.this, modId, curCategoryId, page,
							new HttpResponese.RequestDataListener() {
						
						@SuppressWarnings("unchecked")
						@Override
						public void getData(Object obj) {
							if (obj != null) {
								// ArrayList.clone gives a shallow copy, so later appends do not
								// touch the reply's list.
								listTravel = (ArrayList<TravelBean>) ((ArrayList<TravelBean>) obj).clone();
								if(listTravel == null){
									listTravel = new ArrayList<TravelBean>();
								}
								adapter = new TravelAdapter(TravelActivity.this,
										listTravel, mod.getStyle().getCellStyle(), listview);
								listview.setAdapter(adapter);
								listview.setSelection(0);
								// Fewer than 10 items is taken as the last page; 7 items, for
								// example, removes the footer at once.
								if (listTravel.size() < 10) {
									listview.removeFooterView();
								}
								listview.setOnItemClickListener(new ListItemClickListener());
							}			
						}
						
					}, dataAccess.getString("JOURNEY_URL") + page + "&appModuleId=" + modId
							+ "&categoryid=" + curCategoryId);
				}
			});
		}
		DT.log("titles size " + titles.size());
		// A single category hides the strip after it has been built.
		if (titles.size() == 1) {
			slideView.setVisibility(View.GONE);
		}
	}

	private void addTitles() {
		for (Category info : listCategorys) {
			// Integer.parseInt throws NumberFormatException on a non-numeric id; a repeated id
			// keeps the last name, while titles keeps every name.
			titles_hash.put(Integer.parseInt(info.categoryId),info.categoryName);
			titles.add(info.categoryName);
		}
	}

	/**
	 * Linear scan in HashMap order; with duplicate names whichever entry comes first wins, and a
	 * missing name gives 0.
	 */
	public int getHashMapKey(String value) {
		int key = 0;
		for (Map.Entry<Integer, String> entry : titles_hash.entrySet()) {
			if (value.equals(entry.getValue())) {
				key = entry.getKey();
				break;
			}
		}
		return key;
	}
	
	class ListItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Positions at or past the data size, such as a footer row after 10 items at position
			// 10, are ignored.
			if (listTravel.size() != 0
					&& position < listTravel.size()) {
				
				Intent in = new Intent(TravelActivity.this, TravelDesc.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean", listTravel.get(position));
				bundle.putInt("type", DataSet.TYPE_TRAVEL);
				// The id passed is the list position, labelled by idtype "activityid".
				bundle.putInt("id",position);
				bundle.putString("idtype", "activityid");//id name =activityid
				bundle.putInt("modId", modId);
				in.putExtras(bundle);
				startActivity(in);
			}
		}
		
	}
	

}
