/*
 * Lists the stores of the current module and opens a store's detail screen when it is tapped.
 * onCreate requests the stored STORE_LIST_URL with "&appModuleId=" plus modId through
 * HttpResponese; the callback takes the parsed list, installs a StoreAdapter on the inherited
 * listview and only then sets the item click listener. The right title button opens CityList, and
 * the pause and resume hooks report to MobclickAgent.
 */
package com.jalvonex.oularapp.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class ShopActivity extends BasicNaviableActivity{
	private ArrayList<StoreBean> stores = null;
	Button right_title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		right_title = (Button)findViewById(R.id.btn_basic_title_right);
		right_title.setText(R.string.select_city);
		DT.log("stroe url="+dataAccess.getString("STORE_LIST_URL")+"&appModuleId="+modId);
		new HttpResponese(this,
				dataAccess.getString("STORE_LIST_URL")+"&appModuleId="+modId,
				modId, new HttpResponese.RequestDataListener() {

			@Override
			public void getData(Object obj) {
				// The callback's object is cast unchecked to the store list.
				stores = (ArrayList<StoreBean>) obj;
				DT.log("stores="+stores);
				// A null reply becomes an empty list, so the adapter and the click handler always
				// have a list to work with.
				if (stores == null) {
					stores = new ArrayList<StoreBean>();
				}
				listview.setDivider(getResources().getDrawable(R.drawable.news_list_divider));
				listview.setAdapter(new StoreAdapter(ShopActivity.this,
						listview, stores));
				// The listener is set only after stores has been assigned, so a tapped position
				// indexes the same list the adapter shows.
				setListeners();
			}
		});
		right_title.setOnClickListener(new View.OnClickListener () {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShopActivity.this, CityList.class);
				startActivity(intent);
			}
			
		});
	}

	private void setListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(ShopActivity.this, StoreDesc.class);
				// 传递参数至详细页面
				Bundle bundle = new Bundle();
				bundle.putString("idtype", "storeid");
				bundle.putInt("type", DataSet.TYPE_STORE);// 资源类型
				// The list position is sent under "id" instead of a store id; the store itself
				// goes in "bean".
				bundle.putInt("id",position);
				bundle.putSerializable("bean", stores.get(position));// 资源具体信息
				bundle.putInt("modId", modId);
				in.putExtras(bundle);
				startActivity(in);
			}
		});
	}
    @Override
     protected void onPause() {
         super.onPause();
         // MobclickAgent onPause and onResume are called as a pair so the analytics session
         // follows the activity.
         MobclickAgent.onPause(this);
     }
     @Override
     protected void onResume() {
         super.onResume();
         MobclickAgent.onResume(this);
     }
}
