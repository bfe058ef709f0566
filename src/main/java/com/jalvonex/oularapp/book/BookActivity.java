/*
 * Lists books for one app module. onCreate requests the book list from a configured URL tagged
 * with the module id, and the callback fills the inherited list view with a BookAdapter. Item
 * clicks are wired only after the data arrives, and each click opens BookDesc with the tapped
 * BookBean and the module id in a Bundle. Pause and resume are passed on to MobclickAgent.
 */
package com.jalvonex.oularapp.book;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class BookActivity extends BasicNaviableActivity {
	/**
	 * Null until the list request answers; after that it is never null, and the adapter and the
	 * click handler share it.
	 */
	private ArrayList<BookBean> books = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		new HttpResponese(BookActivity.this,
				(dataAccess.getString("BOOK_LIST_URL"))
						+ "&appModuleId=" + modId,
                modId,
				new HttpResponese.RequestDataListener() {

					@Override
					public void getData(Object results) {	
						books = (ArrayList<BookBean>) results;
						// A null result becomes an empty list, so the adapter shows no rows and
						// nothing indexes into null.
						if (books == null) {
							books = new ArrayList<BookBean>();
						}
						// 设置分隔栏样式
						listview.setDivider(getResources().getDrawable(
								R.drawable.news_list_divider));
						listview.setAdapter(new BookAdapter(BookActivity.this,
								listview, books));
						Log.i("books", String.valueOf(books.size()));

						// Listeners are set here rather than in onCreate, so no click can reach
						// books before it is filled.
						setListeners();
					}
				});
	}

	private void setListeners() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(BookActivity.this, BookDesc.class);
				Bundle bl = new Bundle();
				bl.putString("idtype", "bookid");
				bl.putInt("type", DataSet.TYPE_BOOK);
				// 'id' carries the row position, not the book's own id; the book itself travels as
				// the serialized 'bean'.
				bl.putInt("id", position);
				bl.putSerializable("bean", books.get(position));
				bl.putInt("modId", modId);
				in.putExtras(bl);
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
