/*
 * Lists news items by category under a swipeable gallery of recommended items. The flow is chained
 * through callbacks: onCreate builds the list and header, then requests categories. addTitles and
 * initRecommend follow, the recommend response runs handleRecommend and init, and init builds the
 * category menu. Choosing a menu entry loads page 1 of that category into a new adapter and sets
 * the load-more and click listeners. The two Handlers are published through DataCache so the
 * gallery can report which item is selected and which is clicked; onDestroy unpublishes them.
 */
package com.jalvonex.oularapp.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataCache;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.Category;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.common.views.MyGallery;
import com.jalvonex.common.views.SlideView;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InformationActivity extends BasicNaviableActivity {

	private View headerView;

	private CusListView listview;

	/**
	 * The rows the adapter shows. It is replaced on each category change, and load-more appends to
	 * it.
	 */
	private ArrayList<InformationBean> listInformation = new ArrayList<InformationBean>();
	private ArrayList<InformationBean> cache = new ArrayList<InformationBean>();

	private InformationAdapter adapter;
	/**
	 * The 1-based page of the current category. It is reset to 1 on a category change and
	 * increased before each load-more request.
	 */
	private int page = 1;

	private ArrayList<Category> listCategorys = new ArrayList<Category>();
	/**
	 * Maps category id to category name. getHashMapKey searches it in reverse to turn a menu title
	 * back into an id.
	 */
	HashMap<Integer, String> titles_hash = new HashMap<Integer, String>();
	ArrayList<String> titles = new ArrayList<String>();
	private String defaultTitle;

	/**
	 * The category id used by load-more requests. It is set when a menu entry is chosen.
	 */
	int curCategoryId;

	private LinearLayout NavigateLayout;

	private ArrayList<InformationBean> listRecommend = null;

	private RelativeLayout rl_header;
	MyGallery gallery;
	private int currentPage;
	/**
	 * msg.what is the selected gallery position. A position with no matching dot is ignored;
	 * otherwise the summary shows that item's title and only its dot turns white.
	 */
	private Handler galleryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			currentPage = msg.what;
			if (currentPage < NavigateLayout.getChildCount()) {
				tv_infor_summary.setText(listRecommend.get(currentPage).title);
				refreshNavigateLayout();
				(((ImageView) NavigateLayout.getChildAt(currentPage))).setImageResource(R.drawable.dot_white);
			}
		}

	};
	
	InformationImgAdapter galleryAdapter;
	TextView tv_infor_summary;
	RelativeLayout slideView;
	
	/**
	 * Opens the detail screen for the recommended item whose index arrives in msg.what; an index
	 * past the end of the list is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			DT.log("listRecommend.size()" + listRecommend.size());

			if (msg.what < listRecommend.size()) {
				InformationBean tempbean = listRecommend.get(msg.what);
				Intent intent = new Intent(InformationActivity.this, InformationDesc.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", DataSet.TYPE_INFORMATION);
				bundle.putSerializable("bean", tempbean);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.category);

		initListView();
		// The category request only continues the chain when it returns a non-empty list.
		// Otherwise neither the recommend header nor the category menu is built.
		new HttpResponese(this, dataAccess.getString("INFORMATION_CATELIST_URL") + "&appModuleId=" + modId + "&havecategory", modId, new HttpResponese.RequestDataListener() {
			@Override
			public void getData(Object data) {
				if (data != null) {
					listCategorys = (ArrayList<Category>) data;
					if (!(listCategorys.size() == 0)) {
						addTitles();
						initRecommend();
					}
				}
			}
		});
		


	}
	
	protected void initRecommend() {
		new HttpResponese(this, modId, -1, -2, new HttpResponese.RequestDataListener() {
			@Override
			public void getData(Object data) {
				// A null response becomes an empty list, so handleRecommend hides the header and
				// init still builds the menu.
				listRecommend = (ArrayList<InformationBean>) data;
				if (listRecommend == null) {
					listRecommend = new ArrayList<InformationBean>();
				}
				handleRecommend();
				init();
			}
		}, dataAccess.getString("INFORMATION_RECOMMEND_URL") + "&appModuleId=" + modId);
	}

	private void handleRecommend() {
		// The dots must exist before message 0 is sent, because the handler indexes NavigateLayout
		// by position.
		if (listRecommend.size() > 0) {
			rl_header.setVisibility(View.VISIBLE);
			galleryAdapter = new InformationImgAdapter(this, listRecommend, gallery);
			initNavigateLayout(listRecommend.size());
			gallery.setPosition(0);
			DT.log("information recommend size " + listRecommend.size());
			gallery.setAdapter(galleryAdapter);
			galleryHandler.sendEmptyMessage(0);
		} else {
			rl_header.setVisibility(View.GONE);
		}
	}

	/**
	 * Adds one grey dot per recommended item, clearing any dots left by an earlier call.
	 */
	public void initNavigateLayout(int count) {
		NavigateLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageview = new ImageView(InformationActivity.this);
			imageview.setImageResource(R.drawable.dot_grey);
			imageview.setPadding(5, 0, 0, 0);
			NavigateLayout.addView(imageview);
		}
	}
	
	/**
	 * Greys every dot so the caller can then whiten the selected one; it always returns true.
	 */
	public boolean refreshNavigateLayout() {
        int count = NavigateLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ((ImageView)NavigateLayout.getChildAt(i)).setImageResource(R.drawable.dot_grey);
        }
        return true;
    }

	private void initListView() {
		slideView = (RelativeLayout) findViewById(R.id.slide_view);
		listview = (CusListView) findViewById(R.id.listview_category);
		listview.setFooterViewEnabled(true);

		headerView = LayoutInflater.from(this).inflate(R.layout.infor_img_adapter, null);
		rl_header = (RelativeLayout) headerView.findViewById(R.id.rl_header);
		NavigateLayout = (LinearLayout) headerView.findViewById(R.id.infor_navigateLayout);
		gallery = (MyGallery) headerView.findViewById(R.id.infor_gallery);
		tv_infor_summary = (TextView) headerView.findViewById(R.id.tv_infor_summary);

		DataCache.handler_information = galleryHandler;
		DataCache.handler_information_click = handler;
		// Stops the list from taking over touch gestures that start on the gallery. Returning
		// false lets the gallery still handle the event itself.
		gallery.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				listview.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// Because the header sits at adapter position 0, click positions are shifted by one in
		// ListItemClickListener.
		listview.addHeaderView(headerView);

	}

	private void setListener() {
		listview.setOnItemClickListener(new ListItemClickListener());
		listview.setOnLoadMoreDataListener(new CusListView.OnLoadMoreDataListener() {
			@Override
			public void onLoadMoreData() {
				// The page is increased before the request, so the first load-more after a
				// category change asks for page 2.
				page++;
				new HttpResponese(InformationActivity.this, modId, curCategoryId, page, false, new HttpResponese.RequestDataListener() {
					@Override
					public void getData(Object data) {
						if (data != null) {
							cache = (ArrayList<InformationBean>) data;
							// An empty page removes the footer so no further loads are triggered.
							// A null response does the same and also shows a toast saying the
							// bottom was reached.
							if (!(cache.size() == 0)) {
								listInformation.addAll(cache);
								adapter.notifyDataSetChanged();
								listview.onLoadMoreComplete();
							} else {
								listview.removeFooterView();
							}
						} else {
							listview.removeFooterView();
							Toast.makeText(getApplicationContext(), "已经到达底部", Toast.LENGTH_SHORT).show();
						}
					}
				}, dataAccess.getString("INFORMATION_URL") + page + "&appModuleId=" + modId + "&categoryid=" + curCategoryId);
			}
		});
	}

	private void addTitles() {
		for (Category bean : listCategorys) {
			// Integer.parseInt throws NumberFormatException for a non-numeric categoryId. A
			// repeated id overwrites the name in titles_hash, but titles keeps both names.
			titles_hash.put(Integer.parseInt(bean.categoryId), bean.categoryName);
			titles.add(bean.categoryName);
		}
		// The first category name is the default; isFirst compares against it to decide whether
		// the recommend gallery is shown.
		if (titles.size() != 0)
			defaultTitle = titles.get(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing the shared handlers keeps the gallery from delivering messages to a destroyed
		// activity.
		DataCache.handler_information = null;
		DataCache.handler_information_click = null;
	}

	private void startInforDesc(int position) {
		// Positions past the end are ignored. For example, with 10 rows the footer arrives as
		// position 11, becomes 10, and fails this check.
		if (position < listInformation.size()) {
			InformationBean tempbean = listInformation.get(position);
			Intent intent = new Intent(this, InformationDesc.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", DataSet.TYPE_INFORMATION);
			bundle.putSerializable("bean", tempbean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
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
		if (titles.size() != 0) {
			slideView.setVisibility(View.VISIBLE);
			new SlideView(this, titles, new SlideView.OnMenuChangeListener() {
				@Override
				public void onMenuChange(final String menuTag) {
					curCategoryId = getHashMapKey(menuTag);
					page = 1;
					new HttpResponese(InformationActivity.this, modId, curCategoryId, page, new HttpResponese.RequestDataListener() {
						@Override
						public void getData(Object data) {
							// The response list is cloned, so the adapter does not share the list
							// object returned by HttpResponese.
							listInformation = data == null ? null : (ArrayList<InformationBean>) ((ArrayList<InformationBean>) data).clone();
							if (listInformation == null) {
								listInformation = new ArrayList<InformationBean>();
							}
							page = 1;
							if (isFirst(menuTag)) {
								handleRecommend();
							} else {
								rl_header.setVisibility(View.GONE);
							}
							adapter = new InformationAdapter(InformationActivity.this, listInformation, mod.getStyle().getCellStyle(), listview);
							listview.setAdapter(adapter);
							listview.setSelection(0);
							// A first page with fewer than 10 items is taken to be the whole
							// category, so the footer is removed and load-more is not offered.
							if (listInformation.size() < 10) {
								listview.removeFooterView();
							}
							// Listeners are attached only after the adapter exists, because
							// load-more calls adapter.notifyDataSetChanged.
							setListener();
						}
					}, dataAccess.getString("INFORMATION_URL") + page + "&appModuleId=" + modId + "&categoryid=" + curCategoryId);
				}
			});
		}
		// With a single category the menu is still created but then hidden.
		if (titles.size() == 1)
			slideView.setVisibility(View.GONE);
	}
	
	public boolean isFirst(String title) {
        if (defaultTitle.equals(title))
            return true;
        return false;
    }

	class ListItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list header occupies position 0
			startInforDesc(position - 1);
		}
	}

	/**
	 * Returns the first id whose name equals value, or 0 if none matches. With duplicate names,
	 * which id wins depends on HashMap iteration order.
	 */
	public int getHashMapKey(String value) {
        for (Map.Entry<Integer, String> entry : titles_hash.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return 0;
    }
}
