/*
 * Shows the photos of one album in a grid or a list and opens GalleryPhoto on the tapped photo.
 * For the travel type the photos are downloaded by LoadJourneyPhotoTask using the "aid" extra;
 * otherwise they come serialized in the intent extras. Both paths fill the shared photos field and
 * bind an AlbumnActivityAdapter to the grid. The layout button binds a new adapter to whichever
 * view becomes visible, and without extras the activity shows an error toast and closes.
 */
package com.jalvonex.oularapp.album;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class AlbumActivity1 extends Activity implements View.OnClickListener{
	ArrayList<PhotoAlbumBean> photos = new ArrayList<PhotoAlbumBean>();
	AlbumnActivityAdapter adapter;
	private Button btnBack;
	private DataAccess dataAccess;
	private ListView listView;
	public GridView gridview;
	private int type;
	private int modId;
	private Button btn_change_layout_listview;
	/**
	 * updateLayout reads this before onClick flips it, so it names the layout a press switches to:
	 * false on the first press, which shows the list, then true, which shows the grid.
	 */
	private boolean isGridview=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		dataAccess = new DataAccess(this);
		
        setContentView(R.layout.albumactivity1);
        gridview = (GridView) findViewById(R.id.albumactivity1_gridview);
        listView = (ListView)findViewById(R.id.albumactivity1_listview);
        btn_change_layout_listview=(Button)findViewById(R.id.btn_change_layout_listview);
        btn_change_layout_listview.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btn_albumactivity1_back);
		btnBack.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// type chooses where the photos come from and also which photo_from value the gallery
			// receives.
			type = bundle.getInt("type");
			if (type == DataSet.TYPE_TRAVEL) {
				modId = bundle.getInt("modId", 0);
				new LoadJourneyPhotoTask()
						.execute(new String[] { bundle.getString("aid") });

			} else {
				// If this extra is absent, photos becomes null and loadGrid binds nothing.
				photos = (ArrayList<PhotoAlbumBean>) bundle
						.getSerializable("photos");
				modId = bundle.getInt("modId", 0);
				loadGrid();
			}
		} else {
			DT.showToast(AlbumActivity1.this, getResources().getString(R.string.data_error));
			finish();
		}
	}
	
	/**
	 * Binds a new adapter and click listener to the grid; it runs on create for extras and again
	 * each time the button returns to the grid.
	 */
	private void loadGrid() {
		if (photos != null) {
			adapter = new AlbumnActivityAdapter(this, photos, gridview);
			gridview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					startGalleryPhoto(position);

				}
			});
		}
	}
	
	/**
	 * position indexes photos; the whole list is passed along with the photo at that position as
	 * bean.
	 */
	public void startGalleryPhoto(int position) {
		// 指定点击单个item进行gallery
		Intent intent = new Intent(this, GalleryPhoto.class);
		Bundle bundle = new Bundle();
		// Photos passed in through the extras are opened with photo_from 4374, photos loaded by
		// type 4387 (an activity's) with 4387, in either layout.
		bundle.putInt("type", DataSet.TYPE_ALBUM);
		bundle.putInt("photo_from", type == DataSet.TYPE_TRAVEL ? DataSet.TYPE_TRAVEL : DataSet.TYPE_ALBUM);
		bundle.putSerializable("photos", photos);
		bundle.putInt("id", position);
		bundle.putInt("modId", modId);
		bundle.putSerializable("bean", photos.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with onResume so the analytics agent sees where each visit to this screen starts
		// and ends.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_albumactivity1_back:
			finish();
			break;
			case R.id.btn_change_layout_listview:
				// updateLayout runs before the flag flips, so it acts on the old value.
				updateLayout();	
			    if(isGridview){
					isGridview=false;	
				}else {
					isGridview=true;
				}
				break;
		default:
			break;
		}
	}
	private void loadList() {
		if (photos != null) {
			adapter = new AlbumnActivityAdapter(this, photos, listView);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					startGalleryPhoto(position);
					
				}
			});
		}
	}
	
	private void updateLayout(){
	  // While the grid shows, the button gets the list selector, and the other way round; the view
	  // that becomes visible is rebound through loadGrid or loadList.
	  if(isGridview){
		   btn_change_layout_listview.setBackgroundResource(R.drawable.btn_selector_list);
		   gridview.setVisibility(View.VISIBLE);
		   listView.setVisibility(View.GONE);
		   loadGrid();
		}else{
			btn_change_layout_listview.setBackgroundResource(R.drawable.btn_selector_grid);
			gridview.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			loadList();
		}
		
	}
	
	
	
	
	
	/********************************************************************************************************
	*
	*                异步加载相片后算法
	*                
	*********************************************************************************************************/
	class LoadJourneyPhotoTask extends
	AsyncTask<String, Void, ArrayList<PhotoAlbumBean>> {

	@Override
	protected ArrayList<PhotoAlbumBean> doInBackground(String... params) {
	// Runs off the main thread. The URL is the GET_JOURNEY_PHOTO base plus the aid extra, the
	// module id and the stored appuid, and the parsed list goes to onPostExecute.
	return SAXMain.readphoto(dataAccess
	.getString("GET_JOURNEY_PHOTO")
	+ params[0]
	+ "&appModuleId="
	+ modId
	+ "&appuid=" + dataAccess.getString("appuid"));
	}

	@Override
	protected void onPreExecute() {
	super.onPreExecute();
	// The dialog shown here is closed in onPostExecute whether or not a list came back.
	AppProgressDialog.show(AlbumActivity1.this);
	}

	@Override
	protected void onPostExecute(ArrayList<PhotoAlbumBean> result) {
	super.onPostExecute(result);
	AppProgressDialog.cancel();
	// A null result leaves the grid without an adapter or listener.
	if (result != null) {
	photos = result;
	// 单击处理
	adapter = new AlbumnActivityAdapter(
	AlbumActivity1.this, photos, gridview);
	gridview.setAdapter(adapter);
	adapter.notifyDataSetChanged();
	// This listener sends photo_from 4387. After a layout switch, startGalleryPhoto's listener
	// replaces it and sends 4387 too.
	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View v,
	int position, long id) {
	Intent intent = new Intent(
	AlbumActivity1.this, GalleryPhoto.class);
	Bundle bundle = new Bundle();
	bundle.putInt("type", DataSet.TYPE_ALBUM);
	bundle.putInt("photo_from", DataSet.TYPE_TRAVEL);
	bundle.putSerializable("bean", photos.get(position));
	bundle.putSerializable("photos", photos);
	bundle.putInt("id", position);
	bundle.putInt("modId", modId);
	intent.putExtras(bundle);
	startActivity(intent);

	}
	});
	}
	}

	}
}
