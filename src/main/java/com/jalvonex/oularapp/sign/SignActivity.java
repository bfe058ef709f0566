/*
 * Shows the user's sign-in history as a paged grid of icons and lets them scan a QR code to sign
 * in. LoadSignTask fetches the first page behind a progress dialog, replaces the list and adapter,
 * and stores the result under "sign_history". If the fetch returns null, the stored copy is shown
 * instead. Later pages load on a plain thread that fills listCache and then messages handler,
 * which appends them on the main thread. A successful return from the scanner reloads page one.
 */
package com.jalvonex.oularapp.sign;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.tools.qrcode.CaptureActivity;

import java.util.ArrayList;

/**
 * 签到历史与签到
 */
public class SignActivity extends BasicNaviableActivity implements View.OnClickListener {
	
	private CusListView mListView;
	private SignHistoryAdapter adapter;
	/**
	 * Backs the adapter: each first-page load replaces this list, and each later page is appended
	 * to it.
	 */
	private ArrayList<SignHistoryBean> listSigns = new ArrayList<SignHistoryBean>();	//签到记录
	/**
	 * Written by the load-more thread before it sends its message, and read by handler after that
	 * message arrives.
	 */
	private ArrayList<SignHistoryBean> listCache = new ArrayList<SignHistoryBean>();	//签到缓存
	private String uid, sign_url;
	/**
	 * One-based page number appended to sign_url, raised before each load-more request.
	 */
	private int page = 1;
	/**
	 * Request code for the scanner; onActivityResult only reloads when this code comes back with
	 * RESULT_OK.
	 */
	private int QRCODE = 0x4444;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uid = dataAccess.getString("appuid", "408366772");
		// The URL ends in "&page=", so each request only appends the number, e.g. page 2 gives
		// "...&uid=<uid>&page=2".
		sign_url = dataAccess.getString("SIGN_HISTORY") + "&uid=" + uid + "&page=";	//签到历史接口
		addContentView(R.layout.sign_history);
		findViews();
		setListeners();
		DT.log(sign_url + page);
		new LoadSignTask().execute(sign_url + page);
	}
	
	// 判断是否是通过二维码扫描返回的结果。 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == QRCODE) {
			page = 1;	// the reload replaces the list, so it starts again from the first page
			new LoadSignTask().execute(sign_url + page);	//签到成功后重新请求数据
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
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
		// Runs on the main thread, where the Handler was created. A null or empty page is taken as
		// the end of the data, so the load-more footer is dropped instead of appending.
		public void handleMessage(Message msg) {
			if (listCache != null && listCache.size() != 0) {
				listSigns.addAll(listCache);
				adapter.notifyDataSetChanged();
				mListView.onLoadMoreComplete();
			} else {
				mListView.removeFooterView();
			}
		}
	};

	/**
	 * 设置监听
	 */
	private void setListeners() {
		mListView.setOnLoadMoreDataListener(new CusListView.OnLoadMoreDataListener() {	//加载更多
			@Override
			public void onLoadMoreData() {
				// The page is raised before the thread starts, so the request built inside run()
				// asks for the next page.
				page++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						listCache = SAXMain.readSignHistory(sign_url + page);
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
	}

	/**
	 * 初始化控件实例
	 */
	private void findViews() {
		mListView = (CusListView) findViewById(R.id.sign_history_list);
		// The footer lets CusListView call onLoadMoreData; it is removed once paging ends.
		mListView.setFooterViewEnabled(true);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setBackgroundResource(R.drawable.btn_sign);
        btnRight.setText(R.string.scan);
        btnRight.setOnClickListener(this);
	}
	
	/**
	 * 开始跳转Activity的Intent
	 * @param c
	 */
	private void startOtherActivity(Class<?> c){
		Intent intent = new Intent(this,c);
		Bundle bundle = new Bundle();
		bundle.putInt("modId", modId);
		bundle.putString("uid", uid);
		intent.putExtras(bundle);
		// Started for a result with QRCODE so that a successful scan triggers the reload in
		// onActivityResult.
		startActivityForResult(intent, QRCODE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_basic_title_right:
			startOtherActivity(CaptureActivity.class);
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
			AppProgressDialog.show(SignActivity.this);
		}
		@Override
		protected void onPostExecute(ArrayList<SignHistoryBean> result) {
			super.onPostExecute(result);
			AppProgressDialog.cancel();
			if(result != null){
				listSigns = result;
				saveList();
				// A new adapter is built because listSigns now refers to a different list object
				// than the one the old adapter holds.
				adapter = new SignHistoryAdapter(SignActivity.this,listSigns,mListView);
				mListView.setAdapter(adapter);
				// A first page with fewer than 32 records is treated as the last, so load-more is
				// turned off.
				if(listSigns.size() < 32){
					mListView.removeFooterView();
				}
			}else{
				// Offline fallback: shows the list last saved by saveList; if nothing was saved,
				// the list stays without an adapter.
				listSigns = (ArrayList<SignHistoryBean>) API.readObject("sign_history");		//获取到实体对象List
				if (listSigns != null) {
					adapter = new SignHistoryAdapter(SignActivity.this,listSigns,mListView);
					mListView.setAdapter(adapter);
				}
			}
		}
		
	}


}
