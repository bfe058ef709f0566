/*
 * Shows the albums of one category and opens the chosen one in AlbumActivity1. onCreate reads the
 * full item list and a category position from the intent, collects that category's albums through
 * the indexes in mAlbumPosArray, builds one request URL per album and hands all of them to
 * HttpResponese. When its callback delivers a map of photo lists, load either fills the grid or,
 * for a single album, opens it at once. startAlbum then sends the list stored under the chosen
 * position.
 */
package com.jalvonex.oularapp.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.javabean.Category;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumDetailActivity2 extends Activity implements View.OnClickListener {
	String[] urls;
	DataAccess dataAccess;
	ArrayList<AlbumBean> mItemsArray;
	ArrayList<AlbumBean> newItemsArray;
	ArrayList<AlbumBean> albums;
	ArrayList<PhotoAlbumBean> photos;
	public GridView gridview;
	Button backBtn;
	String appId;
	HashMap<Integer, ArrayList<PhotoAlbumBean>> photos_list;
	int pos,modId;

	// 初始化界面并请求专辑数据
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);
		setContentView(R.layout.albumactivity);

		backBtn = (Button) findViewById(R.id.btn_albumdetailact2_back);
		backBtn.setOnClickListener(this);

		photos_list = new HashMap<Integer, ArrayList<PhotoAlbumBean>>();

		dataAccess = new DataAccess(this);
		appId = dataAccess.getString("appId");

		Bundle bundle = getIntent().getExtras();
		newItemsArray = (ArrayList<AlbumBean>) bundle.getSerializable("itemArray");
		if(newItemsArray!=null){
			mItemsArray = newItemsArray;
		}
		pos = bundle.getInt("catePos");
		// Items and categories share one list: catePos indexes it, and the category's
		// mAlbumPosArray holds further indexes into that same list for its albums.
		Category cate = mItemsArray.get(pos);

		Log.i("wzy", "AlbumDetailAct:"+cate.name);
		
		albums = new ArrayList<AlbumBean>();
		photos = new ArrayList<PhotoAlbumBean>();
		
		for(int i=0;i<cate.mAlbumPosArray.size();i++){
			int index= cate.mAlbumPosArray.get(i);
			albums.add(mItemsArray.get(index));
		}
		// Every URL uses the module id of the first album, so the category needs at least one
		// album with a numeric appModuleId, or this line throws.
		modId=Integer.parseInt(albums.get(0).appModuleId);

		gridview = (GridView) findViewById(R.id.gridView);

		urls = new String[albums.size()];
		for (int j = 0; j < albums.size(); j++) {
			// Each URL is the stored ALBUM_URL prefix, then the album id, then the module id;
			// album id 7 with modId 3 appends 7&appModuleId=3 to the prefix, and urls[j] always
			// matches albums.get(j).
			urls[j] = dataAccess.getString("ALBUM_URL")+albums.get(j).albumId+"&appModuleId="+modId;
		}
		// 根据专辑Id获取数据
		if(albums!=null){
			new HttpResponese(this, modId, pos, new HttpResponese.RequestDataListener() {
				@Override
				public void getData(Object obj) {
					if (obj != null) {
						// A null result keeps the empty map and skips load, so the grid stays
						// empty.
						photos_list = (HashMap<Integer, ArrayList<PhotoAlbumBean>>) obj;
						load();
					}
				}
			}, urls);
		}
	}

	/**
	 * 如果该分类里面有超过一个专辑,则加载GRIDVIEW显示专辑列表 如果只有一个,直接启动相册界面
	 */
	protected void load() {
		if (albums.size() > 1) {
			gridview.setAdapter(new AlbumAdapter2(this, albums, gridview));
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					startAlbum(position);
				}
			});
		} else {
			startFirstAlbum();
			// Finishing here removes this screen, so leaving the single album returns to whatever
			// opened this activity.
			finish();
		}
	}

	/**
	 * 直接启动第一个专辑的 AlbumActivity1
	 */
	private void startFirstAlbum() {
		startAlbum(0);
	}

	/**
	 * 启动AlbumActivity1
	 * 
	 * @param position 专辑位置
	 */
	private void startAlbum(int position) {
		Intent intent = new Intent(AlbumDetailActivity2.this,
				AlbumActivity1.class);
		Bundle b = new Bundle();
		// The map is looked up by grid position, so its keys are read as indexes into albums; a
		// key that is not there puts null into the extras.
		b.putSerializable("photos", photos_list.get(position));
		b.putInt("modId", modId);
		intent.putExtras(b);
		startActivity(intent);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
    // 按钮点击事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_albumdetailact2_back:
			finish();
			break;				
				
		default:
			break;
		}
		
	}

}
