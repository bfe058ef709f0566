/*
 * Lists film reviews page by page. A background thread fetches and parses a page, stores it in a
 * field and posts a message to handler h on the main thread. Message 0 carries the first page,
 * which sets up the list; message 1 carries a later page, which is appended. Scrolling to the end
 * asks for the next page, and tapping a row opens the review in FilmreviewDesc. The list and page
 * number are kept in MTApplication across visits, under keys built from appId and modId.
 */
package com.jalvonex.oularapp.filmreview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.api.MTApplication;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class FilmreviewActivity extends BasicNaviableActivity {
	private int page;
	private int pos;
	private ArrayList<Filmreview> listFilms = new ArrayList<Filmreview>();
	private ArrayList<Filmreview> cache = new ArrayList<Filmreview>();
	private FilmreviewAdapter  filmreview_adapter;
    private LayoutInflater inflater;
	private View footer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		findViews();
		page = 1;

		// A kept list skips the network. The first page is fetched only when nothing is stored for
		// this app and module.
		if (MTApplication.getShare("list_films_" + appId + "_" + modId) == null){
			AppProgressDialog.show(this);
			Thread t = new Thread(new Runnable() {
				public void run() {
					// The page number is appended to the configured FILMREVIEW URL, before the
					// module id: page 3 with modId 12 ends in "3&appModuleId=12".
					listFilms = SAXMain.readFilmreview(dataAccess.getString("FILMREVIEW")+page+"&appModuleId="+modId);
					h.sendEmptyMessage(0);
				}
			});
			t.start();
		} else {
			if (MTApplication.getShare("filmreview_page_" + appId + "_" + modId) == null){
				page = 1;
			} else {
				page = (Integer)MTApplication.getShare("filmreview_page_" + appId + "_" + modId);
			}
			listFilms = (ArrayList<Filmreview>)MTApplication.getShare("list_films_" + appId + "_" + modId);
			listview.setAdapter(new FilmreviewAdapter(this, listFilms, mod.getStyle().getCellStyle(), listview));
			setListeners();
		}
		
	}

	private void findViews() {
		/** build the list pages navigator */
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = inflater.inflate(R.layout.weibo_refresh, null);
        // The footer is added before any adapter is set, which older ListView versions require.
        listview.addFooterView(footer);
	}

	private Handler h = new Handler() {
		public void handleMessage(Message msg) {

			// A later page that failed (null, where the end of the list is an empty page) is
			// counted back, also in the copy kept for the next visit when the screen has closed
			// meanwhile, and asked for again on the next scroll; the footer stays.
			if (msg.what == 1 && cache == null) {
				page--;
				MTApplication.putShare("filmreview_page_" + appId + "_" + modId, page);
				hasRun = true;
				return;
			}
			// A failed first page cancels the dialog and returns before the listeners are set, so
			// no paging starts.
			if (listFilms == null) {
				AppProgressDialog.cancel();
				footer.setVisibility(View.GONE);
				return;
			} else {
				// An empty first page shows the no-data toast; the empty list is still set as the
				// adapter below.
				if (listFilms.size() == 0) {
					footer.setVisibility(View.GONE);
					DT.showToast(FilmreviewActivity.this, getResources().getString(R.string.no_data));
				}
			}
			if (cache == null) {
				footer.setVisibility(View.GONE);
			}

			switch (msg.what) {
			case 0:
				AppProgressDialog.cancel();
				filmreview_adapter =  new FilmreviewAdapter(FilmreviewActivity.this, listFilms, mod.getStyle().getCellStyle(), listview);
				listview.setAdapter(filmreview_adapter);
				setListeners();
				break;
			case 1:
				footer.setVisibility(View.GONE);
				// An empty page is taken as the end of the list. The footer is removed and hasRun
				// stays false, so no further page is requested.
				if (cache == null || cache.size() == 0) {
					listview.removeFooterView(footer);
					return;
				}
				// Rebuilding the adapter resets the scroll, so the view jumps to the first new
				// row: with 20 rows shown and 10 added, it goes to position 20.
				pos = listFilms.size();
				for(Filmreview review : cache) {		
					listFilms.add(review);
				}
				filmreview_adapter =  new FilmreviewAdapter(FilmreviewActivity.this, listFilms, mod.getStyle().getCellStyle(), listview);
				listview.setAdapter(filmreview_adapter);
				listview.setSelection(pos);
				hasRun = true;
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Paging gate. It is cleared when a request starts and set again only after a non-empty page
	 * arrives or the request failed.
	 */
	private boolean hasRun = true;
	private void setListeners() {
		listview.setAdapter(new FilmreviewAdapter(this, listFilms, mod.getStyle().getCellStyle(), listview));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The footer's position equals the list size, so a tap on the footer opens
				// nothing.
				if(listFilms.size()==0||pos>=listFilms.size()) return;
				Intent in = new Intent(FilmreviewActivity.this, FilmreviewDesc.class);
				Bundle bundle = new Bundle();
				bundle.putInt("modId", modId);
				bundle.putInt("type", DataSet.TYPE_FILMREVIEW); 
				bundle.putSerializable("bean", listFilms.get(pos));
				in.putExtras(bundle);
				startActivity(in);
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {
			

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// totalItemCount includes the footer, so it must exceed 1 for any row to exist.
				// With the first visible item at 5, 6 visible and 11 in total, the last item is
				// showing and a page is requested.
				if (totalItemCount > 1 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
					if(API.checkNet(FilmreviewActivity.this) && hasRun){
					// onScroll fires many times while the end stays visible; clearing hasRun lets
					// only one request run at a time.
					hasRun=false;
					// Incremented before the thread starts; the thread reads the new value for its
					// URL.
					page++;
					footer.setVisibility(View.VISIBLE);

					Thread t = new Thread(new Runnable() {
						public void run() {
							cache = SAXMain.readFilmreview(dataAccess.getString("FILMREVIEW")+page+"&appModuleId="+modId);
							h.sendEmptyMessage(1);
						}
					});
					t.start();
				}
					
					
				}
			}

		});
	}
	@Override
	protected void onDestroy() {
		//保存页码和列表数据，供下次进入时恢复
		if (listFilms!=null && listFilms.size() > 0){	
			  // Saved for onCreate to restore on the next visit. An empty list (the screen closed
			  // before the first page came) is not, so that the next visit loads the first page.
			  MTApplication.putShare("filmreview_page_" + appId + "_" + modId, page);
			  MTApplication.putShare("list_films_" + appId + "_" + modId, listFilms);	
		  }
		super.onDestroy();
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
