/*
 * Shows the same recommended-app list as RecommendActivity, from RECOMMEND_URL through
 * ListRecommendAdapter. It differs only in taking its title from a string resource.
 */
package com.jalvonex.oularapp.setting;

import android.os.Bundle;
import android.view.View;

import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class MoreAppActivity extends BasicNaviableActivity{

	ArrayList<Recommend> listRecommend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		listview.setVisibility(View.VISIBLE);
		viewContent.setVisibility(View.GONE);
		titleText.setText(R.string.more_app);
		new HttpResponese(this, dataAccess.getString("RECOMMEND_URL"), -99, false, new HttpResponese.RequestDataListener() {

			@Override
			public void getData(Object obj) {
				// The response is cast without a check. A null response becomes an empty list,
				// giving zero rows.
				listRecommend = (ArrayList<Recommend>) obj;
				if (listRecommend == null) {
					listRecommend = new ArrayList<Recommend>();
				}
				
				listview.setAdapter(new ListRecommendAdapter(MoreAppActivity.this, listRecommend, listview));
			}
		});
	}

}
