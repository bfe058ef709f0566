/*
 * Standalone sign-in history screen with its own back button and title, opened with "uid" and
 * "modId" extras. Requests add appModuleId to the history URL. Loading works as in SignActivity:
 * the first page loads through LoadSignTask with a saved-copy fallback, and later pages are
 * appended via handler. Unlike SignActivity, it also removes the footer when neither the network
 * nor the stored copy gives any data.
 */
package com.jalvonex.oularapp.sign;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class SignHistoryActivity extends Activity implements View.OnClickListener {

	private Button btnBack;
	private TextView tv_title;
	private CusListView listView;
	private SignHistoryAdapter adapter;
	private ArrayList<SignHistoryBean> listSigns = new ArrayList<SignHistoryBean>();	//签到记录
	private ArrayList<SignHistoryBean> listCache = new ArrayList<SignHistoryBean>();	//签到缓存
	private DataAccess dataAccess;
	private String uid;
	/**
	 * modId stays 0 when no extras are passed, and uid stays null, which string concatenation
	 * writes into the URL as "null".
	 */
	private int page = 1, modId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataAccess = new DataAccess(this);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			uid = bundle.getString("uid");
			modId = bundle.getInt("modId");
		}
		setContentView(R.layout.sign_history);
		findViews();
		setListeners();
		// First page request, e.g. "...&appModuleId=5&uid=abc&page=1".
		new LoadSignTask().execute(dataAccess.getString("SIGN_HISTORY") +
				 "&appModuleId=" + modId + "&uid=" + uid + "&page=" + page);
	}
	
	/**
	 * 记录签到
	 */
	private void saveList(){
		API.saveObject(listSigns, "sign_history");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 加载数据
	 */
	private Handler handler = new Handler() {
		// Handles each load-more result on the main thread: appends a non-empty page and ends the
		// load-more state, or drops the footer when the page is null or empty.
		public void handleMessage(Message msg) {
			if (listCache != null && listCache.size() != 0) {
				listSigns.addAll(listCache);
				adapter.notifyDataSetChanged();
				listView.onLoadMoreComplete();
			} else {
				listView.removeFooterView();
			}
		}
	};
	
	/**
	 * 设置监听
	 */
	private void setListeners() {
		btnBack.setOnClickListener(this);
		listView.setOnLoadMoreDataListener(new CusListView.OnLoadMoreDataListener() {	//加载更多
			@Override
			public void onLoadMoreData() {
				page++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The URL is rebuilt on each request so that it picks up the page just
						// raised.
						listCache = SAXMain.readSignHistory(dataAccess.getString("SIGN_HISTORY") +
								 "&appModuleId=" + modId + "&uid=" + uid + "&page=" + page);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void findViews() {
		btnBack = (Button) findViewById(R.id.btn_basic_title_back);
		tv_title = (TextView)findViewById(R.id.title_text);
		tv_title.setText(getString(R.string.sign_history));
		listView = (CusListView) findViewById(R.id.sign_history_list);
		listView.setFooterViewEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_basic_title_back:
			// Closing the screen is the only action handled here.
			finish();
			break;
		}

	}
	
	class LoadSignTask extends AsyncTask<String, Void, ArrayList<SignHistoryBean>>{
		@Override
		protected ArrayList<SignHistoryBean> doInBackground(String... params) {
			return SAXMain.readSignHistory(params[0]); 
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppProgressDialog.show(SignHistoryActivity.this);
		}
		@Override
		protected void onPostExecute(ArrayList<SignHistoryBean> result) {
			super.onPostExecute(result);
			AppProgressDialog.cancel();
			if(result != null){
				listSigns = result;
				saveList();
				adapter = new SignHistoryAdapter(SignHistoryActivity.this,listSigns,listView);
				listView.setAdapter(adapter);
				// Fewer than 32 records on the first page means there is no next page to request.
				if(listSigns.size() < 32){
					listView.removeFooterView();
				}
			}else{
				listSigns = (ArrayList<SignHistoryBean>) API.readObject("sign_history");		//返回实体对象List
				if (listSigns != null) {	//离线模式
					adapter = new SignHistoryAdapter(SignHistoryActivity.this,listSigns,listView);
					listView.setAdapter(adapter);
				}else{
					// Neither fresh nor saved data exists, so the footer is removed rather than
					// offering more pages.
					listView.removeFooterView();
				}
			}
		}
		
	}

}
