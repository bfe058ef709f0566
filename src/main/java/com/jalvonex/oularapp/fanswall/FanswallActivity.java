/*
 * Shows the fans-wall messages as a paged list, with a right button to post a message and a second
 * tab that opens the map. FanswallTask reads the first page in the background, replaces the list
 * and adapter, and resets page to 1. Scrolling to the footer calls loadMore, which reads the next
 * page on a worker thread into temp; the handler then appends it on the UI thread. After each
 * change, setMessageType reassigns the alternating type_flag values.
 */
package com.jalvonex.oularapp.fanswall;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.NetworkDetector;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class FanswallActivity extends BasicNaviableActivity {
	private ArrayList<FansWallMessage> fansmessages = new ArrayList<FansWallMessage>();
	public GridView gridview;
	private FansWallAdapter fans_adapter;
	FansPhotoAdapter adapter;
	private int page = 1;
	private ArrayList<FansWallPhoto> fansphotos = new ArrayList<FansWallPhoto>();
	Boolean item_type = true;

	int PhotoFirstDownLoadFlag = 0;
	int MapFirstDownLoadFlag = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		MobclickAgent.onError(this);
		initList();
		
		btnRight.setBackgroundResource(R.drawable.fans_message_btn);
		btnRight.setText(R.string.left_message);
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FanswallActivity.this, FansWallCommentActivity.class);
				intent.putExtra("type", DataSet.TYPE_FANWALL_WEB_MAP);
				intent.putExtra("modId", modId);
				// Request code 17 is matched in onActivityResult to reload the wall after a
				// successful post.
				startActivityForResult(intent, 17);
			}
		});
		// The wall's map (its second tab, fanswall_tab2) marks the loaded messages that have a location.
		addContentView(R.layout.fanswords);
		viewContent.setVisibility(View.VISIBLE);
		findViewById(R.id.fanswall_tab2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fansmessages != null) {
					Intent intent = new Intent(FanswallActivity.this, GoogleMapActivity.class);
					// The whole list goes as one Serializable extra, so the map receives the
					// messages loaded up to the moment of the click.
					intent.putExtra("fanscontent", fansmessages);
					intent.putExtra("modId", modId);
					startActivity(intent);
				}
			}
		});
	}

	private void initList() {
		// Without a network the list is hidden and no load-more listener is set, but the
		// first-page task still runs.
		boolean isnetwork = NetworkDetector.detect(this);
		if (!isnetwork) {
			listview.setVisibility(View.GONE);
		} else {
			listview.setFooterViewEnabled(true);
			listview.setOnLoadMoreDataListener(new CusListView.OnLoadMoreDataListener() {
				@Override
				public void onLoadMoreData() {
					loadMore();
				}
			});
		}
		initListData();
	}

	private void initListData() {
		FanswallTask task = new FanswallTask();
		task.execute();
	}

	/**
	 * Shared between the loadMore worker thread, which assigns it, and the handler, which appends
	 * it.
	 */
	ArrayList<FansWallMessage> temp = new ArrayList<FansWallMessage>();

	private void loadMore() {
		// page advances before the read, so after page 1 the first scroll requests page 2; it
		// advances even when offline or when the read comes back empty.
		page = page + 1;
		boolean isnetwork = NetworkDetector.detect(this);
		DT.log("isnetwork=" + isnetwork);
		if (isnetwork) {
			new Thread(new Runnable() {
				public void run() {
					temp = SAXMain.readFansMessage(dataAccess.getString("SHOW_FANS") + page+"&appModuleId="+modId);
					if (temp == null || temp.size() == 0) {
						// A null or empty page marks the end of the wall.
						handler.sendEmptyMessage(1);
					} else {
						if (fansmessages != null) {
							// The page is added to the adapter's list by the handler, not on this
							// thread, so the list never changes unnotified.
							handler.sendEmptyMessage(0);
						}
					}
				}
			}).start();

		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fansmessages.addAll(temp);
				// Flags are recomputed over the whole list so appended items keep the
				// alternation.
				setMessageType();
				fans_adapter.notifyDataSetChanged();
				listview.onLoadMoreComplete();
				break;
			case 1:
				listview.removeFooterView();
				break;
			}
		};
	};

	private void setListListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bounds check skips taps on an empty list and positions past the messages,
				// such as the footer row.
				if (fansmessages.size() != 0 && position < fansmessages.size()) {
					Intent intent = new Intent(FanswallActivity.this,FansWallSingleMsgActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("modId", modId);
					// The tapped message goes as the "bean" extra, and modId lets the
					// single-message screen build its comment URL.
					bundle.putSerializable("bean", fansmessages.get(position));
					bundle.putInt("type", DataSet.TYPE_FANSWALL);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	

	/**
	 * Index 0 gets false, 1 true, 2 false and so on, over every message in the list.
	 */
	private void setMessageType() {
		for (int i = 0; i < fansmessages.size(); i++) {
			if (i % 2 == 0) {
				fansmessages.get(i).type_flag = false;

			} else {
				fansmessages.get(i).type_flag = true;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 17) {
			// Only a RESULT_OK return from request 17 reloads the first page; other results keep
			// the current list.
			if (resultCode == RESULT_OK)
				initListData();
		}
	}

	class FanswallTask extends AsyncTask<String, Void, Void> {
		/** The first page read; null when the read failed. */
		private ArrayList<FansWallMessage> firstPage;

		@Override
		protected Void doInBackground(String... params) {
			// Always reads page 1, whatever the current page is.
			firstPage = SAXMain.readFansMessage(dataAccess.getString("SHOW_FANS") + 1+"&appModuleId="+modId);
			return null;
		}

		@Override
		protected void onPreExecute() {
			AppProgressDialog.show(FanswallActivity.this);

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			AppProgressDialog.cancel();
			// When the read returns null, the previous list, adapter and page stay as they were.
			if(firstPage != null){
				fansmessages = firstPage;
				setMessageType();
				// A new adapter replaces the old one on each successful read, so pages appended
				// earlier are dropped.
				fans_adapter = new FansWallAdapter(FanswallActivity.this, listview, fansmessages,mod.getStyle().getCellStyle());
				listview.setAdapter(fans_adapter);
				listview.setCacheColorHint(0);
				// Reset so that the next loadMore requests page 2.
				page = 1;
				setListListener();
				Log.i("result", fansmessages.toString());
			}
			
			super.onPostExecute(result);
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

}
