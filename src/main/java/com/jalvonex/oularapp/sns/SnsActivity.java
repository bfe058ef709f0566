/*
 * Shows a paged feed of social posts for the current module. onCreate builds a base URL from the
 * stored SNS_URL, the module's sub type and URL-encoded user name, and requests the first page.
 * The resulting SnsBean list goes to a WeiboAdapter. Each response's first item carries a page
 * token, which LoadMore appends to the URL to fetch the next batch into the same list. The sub
 * type is also saved under "app_sns_type", which the adapter reads to choose each row's source
 * label.
 */
package com.jalvonex.oularapp.sns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.oularapp.BasicNaviableActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SnsActivity extends BasicNaviableActivity {

	private String sns_url;
	WeiboAdapter weibo_adapter;
	private ArrayList<SnsBean> weibos = new ArrayList<SnsBean>();
	private ArrayList<SnsBean> cache = new ArrayList<SnsBean>();

	private String page = "";
	private int savePage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		//数据容错
		if (mod.getSub_name() == null) {
			DT.showToast("sns error");
			this.finish();
			return;
		}
		//微博类型保存
		dataAccess.saveString("app_sns_type", mod.getSub_type());
		
		// The URL ends in "&page=" so that a page token can be appended directly; the first
		// request leaves it empty. URLEncoder turns a name such as "a b" into "a+b".
		String TYPE = "&type=" + mod.getSub_type();
		try {
			sns_url = dataAccess.getString("SNS_URL") + TYPE + "&username="
					+ URLEncoder.encode(mod.getSub_name(), "utf-8") + "&page=";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		listview.setFooterViewEnabled(true);
		new HttpResponese(SnsActivity.this, sns_url + "&appModuleId=" + modId,
				modId, false, new HttpResponese.RequestDataListener() {
					@Override
					public void getData(Object object) {
						if (object != null) {
							// The callback's list is shallow-copied, so later addAll calls grow
							// only this activity's list, which the adapter also holds.
							weibos = (ArrayList<SnsBean>) ((ArrayList<SnsBean>) object)
									.clone();
							if (weibos == null) {
								weibos = new ArrayList<SnsBean>();
							}
							// The page token for the next request comes from the first item of the
							// batch.
							if (weibos.size() > 0)
								page = weibos.get(0).page;
							weibo_adapter = new WeiboAdapter(
									SnsActivity.this,listview,
									weibos, mod.getStyle().getCellStyle());
							listview.setAdapter(weibo_adapter);
							listview.setSelection(0);
							// A first page of fewer than 20 posts is taken as the whole feed, so
							// the load-more footer is dropped.
							if (weibos.size() < 20) {
								// 移除加载更多功能
								listview.removeFooterView();
							}
							// Listeners are attached only after the adapter exists, so LoadMore
							// and item clicks always find weibo_adapter and weibos filled.
							setListeners();
						} else {
							Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
						}

					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Requests the next batch using the last stored page token. A non-empty result is appended to
	 * the list the adapter already holds and redrawn. An empty or null result removes the footer,
	 * which ends paging.
	 */
	private void LoadMore(){
			savePage++;
			new HttpResponese(SnsActivity.this, sns_url
					+ page + "&appModuleId=" + modId,
					modId,savePage,Boolean.valueOf(false),Boolean.valueOf(false), new HttpResponese.RequestDataListener() {
						@Override
						public void getData(Object object) {
						
							if (object != null) {
								cache = (ArrayList<SnsBean>) object;
								if (cache.size() != 0) {
									page = cache.get(0).page;
									weibos.addAll(cache);
									weibo_adapter.notifyDataSetChanged();
									listview.onLoadMoreComplete();
								} else {
									listview.removeFooterView();
								}
							} else {
								listview.removeFooterView();
							}

						}

					});
		}
	
	public void setListeners() {
		listview.setOnLoadMoreDataListener(new CusListView.OnLoadMoreDataListener() {
			@Override
			public void onLoadMoreData() {
				LoadMore();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions past the last post are ignored, so only post rows open the detail
				// screen.
				if(position < weibos.size()){
					SnsBean weibo = weibos.get(position); 
					Intent in = new Intent(SnsActivity.this,WeiboDesc.class);
					Bundle bundle = new Bundle();
					bundle.putInt("modId", modId);	
					bundle.putInt("type", DataSet.TYPE_WEIBO);
					// Passing the bean as an extra works because SnsBean implements Serializable.
					bundle.putSerializable("bean", weibo);	
					in.putExtras(bundle);
					startActivity(in);
				}
				
			}
		
		});
		

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume are paired with the activity lifecycle.
		MobclickAgent.onPause(this); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);  
	}

}
