/*
 * Lists the module's movies and opens a detail screen for the tapped one. onCreate requests the
 * MOVIE_LIST_URL address with the module id appended. A non-null result replaces movies, and
 * setListeners then binds a MovieAdapter and a click handler over that same list.
 */
package com.jalvonex.oularapp.movie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.BasicNaviableActivity;

import java.util.ArrayList;

public class MovieActivity extends BasicNaviableActivity {
	/**
	 * Starts empty and is replaced wholesale by the request result.
	 */
	private ArrayList<MovieBean> movies = new ArrayList<MovieBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		new HttpResponese(MovieActivity.this, dataAccess
				.getString("MOVIE_LIST_URL") + "&appModuleId=" + modId, modId,
				new HttpResponese.RequestDataListener() {

					@SuppressWarnings("unchecked")
					@Override
					public void getData(Object result) {
						if (result != null) {
							movies = (ArrayList<MovieBean>) result;
							setListeners();
						}
					}
				});
	}

	private void setListeners() {
		listview.setAdapter(new MovieAdapter(MovieActivity.this, listview,
				movies));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The extras carry the tapped MovieBean under "bean", which MovieDesc reads back,
				// plus the row position and the module id. fav_id joins "mo_" with the movie's
				// mid, so mid 12 gives "mo_12".
				Intent in = new Intent(MovieActivity.this, MovieDesc.class);
				Bundle bundle = new Bundle();
				bundle.putString("idtype", "movieid");
				bundle.putInt("type", DataSet.TYPE_MOVIE);
				bundle.putString("fav_id", "mo_" + movies.get(position).mid);
				bundle.putInt("id", position);
				bundle.putInt("modId", modId);
				bundle.putSerializable("bean", movies.get(position));
				in.putExtras(bundle);
				startActivity(in);
			}
		});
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
