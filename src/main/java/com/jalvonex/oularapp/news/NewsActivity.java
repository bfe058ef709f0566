/*
 * Shows a list of news items found by the module's keyword. onCreate URL-encodes the keyword as
 * GB2312 into a feed query and starts an HttpResponese request. Its callback receives a list of
 * NewsBean, sorts it newest first, binds it through NewsAdapter and only then installs the click
 * listener. listNews is the state shared by the callback and the click listener, and a tap opens
 * NewsDesc with the chosen bean.
 */
package com.jalvonex.oularapp.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class NewsActivity extends BasicNaviableActivity {
	private ArrayList<NewsBean> listNews;
	private String newsUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);

		// Without a keyword there is nothing to search for, so the activity closes before any view
		// setup or request.
		if (mod.getSub_name() == null) {
			DT.showToast("news keyword  error");
			this.finish();
			return;
		}

		findViews();
		try {
			this.newsUrl = "http://vdap.soso.com/rss?tag=1&src=-10&ofmt=xml&kd=n&full=1&w="
					+ URLEncoder.encode(mod.getSub_name(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new HttpResponese(NewsActivity.this, newsUrl, modId,false,new HttpResponese.RequestDataListener() {
			public void getData(Object data) {
				if (data != null) {
					listNews = (ArrayList<NewsBean>) data;
					// Sorting happens before binding, so list positions, adapter rows and click
					// positions all use the same order.
					Collections.sort(listNews, new NewsComparator());
					listview.setAdapter(new NewsAdapter(NewsActivity.this, listNews, mod.getStyle().getCellStyle()));
					// The listener reads listNews, so it is attached only once that list holds
					// data.
					setListeners();
				}
			}
		});
	}

	private void findViews() {
		listview.setDivider(getResources().getDrawable(R.drawable.news_list_divider));
	}

	private void setListeners() {
		listview.setOnItemClickListener(new ListItemClickListener());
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


	// Sorts news by publication date, newest first
	public class NewsComparator implements Comparator<NewsBean> {
		public int compare(NewsBean first, NewsBean second) {
			int returnValue = 0;

			// The pattern has no year, so items compare by month, day and time only.
			SimpleDateFormat sd1 = new SimpleDateFormat("MM-dd HH:mm");
			try {
				Date date1 = sd1.parse(first.getPubDate());

				Date date2 = sd1.parse(second.getPubDate());
				// An earlier first date returns 1, which places later dates ahead. For example,
				// "05-02 10:00" comes before "05-01 09:00".
				if (date1.before(date2)) {
					returnValue = 1;
				} else if (date1.after(date2)) {
					returnValue = -1;
				}
			} catch (ParseException e) {
				// If either date fails to parse, the result stays 0 and the pair counts as equal.
				e.printStackTrace();
			}

			return returnValue;
		}
	}
	class ListItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position indexes the sorted list directly, which matches the row order the
			// adapter shows.
			final NewsBean news = listNews.get(position);

			Intent intent = new Intent();
			intent.setClass(NewsActivity.this, NewsDesc.class);
			Bundle bundle = new Bundle();
			// The type tag lets the detail screen read the serialized bean as a news item.
			bundle.putInt("type", DataSet.TYPE_NEWS);
			bundle.putSerializable("bean", news);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}
}
