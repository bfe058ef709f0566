/*
 * Shows the recommended-app list. It swaps the base activity's content view for its list view,
 * requests the list from the URL stored under RECOMMEND_URL, and binds the response through
 * ListRecommendAdapter.
 */
package com.jalvonex.oularapp.recommend;

import android.os.Bundle;
import android.view.View;

import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.setting.ListRecommendAdapter;
import com.jalvonex.oularapp.setting.Recommend;

import java.util.ArrayList;

public class RecommendActivity extends BasicNaviableActivity{

	ArrayList<Recommend> listRecommend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		listview.setVisibility(View.VISIBLE);
		viewContent.setVisibility(View.GONE);
		titleText.setText("应用推荐");
		new HttpResponese(this, dataAccess.getString("RECOMMEND_URL"), -99, false, new HttpResponese.RequestDataListener() {

			@Override
			public void getData(Object obj) {
				listRecommend = (ArrayList<Recommend>) obj;
				// A null response becomes an empty list, so the adapter shows zero rows instead of
				// failing on a null list.
				if (listRecommend == null) {
					listRecommend = new ArrayList<Recommend>();
				}
				
				listview.setAdapter(new ListRecommendAdapter(RecommendActivity.this, listRecommend, listview));
			}
		});
	}

	
}
