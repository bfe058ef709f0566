/*
 * Shows a module's music albums as a horizontal gallery of covers, with the selected album's song
 * list below it; tapping a song starts MusicPlayer with that album's whole list. The album and
 * song lists come from an in-memory share if it has them. Otherwise LoadMusicTask fetches them
 * over the network, or reads the copies saved with API.saveObject when no update is due or the
 * fetch fails. init then binds the gallery, and each gallery selection rebuilds the song list
 * adapter. A broadcast from the player updates the playing indices in Data.
 */
package com.jalvonex.oularapp.music;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.api.MTApplication;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.Data;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MusicActivity extends BasicNaviableActivity implements AdapterView.OnItemSelectedListener
{
	private LinearLayout linear_viewBackground;

	private Gallery GalleryAlbumn;
	
	private TextView albumname;
	private ListView listview;
	private ImageButton ablumLeftBtn;
	private ImageButton ablumRightBtn;
	ListSongAdapter adapter;
	public Context context;
	private ArrayList<MusicAlbumBean> musicAlbums = new ArrayList<MusicAlbumBean>();
	private ArrayList<MusicBean> music_list = new ArrayList<MusicBean>();
	/**
	 * musicList maps an album's index in musicAlbums (its gallery position) to that album's songs;
	 * music_list is the list currently shown and handed to the player.
	 */
	private HashMap<Integer, ArrayList<MusicBean>> musicList = new HashMap<Integer, ArrayList<MusicBean>>();
	private ConnectivityManager cm; // 监听手机联网

	NotificationManager notificationManager;
	String currentFilePath = "";
	private boolean isDown = false;
	/**
	 * Index of the selected album, or -1 until the gallery first reports a selection; the arrow
	 * buttons step from this value.
	 */
	private int ablumPos=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.musicactivity);

		findViews();
		
		cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The toast appears only when mobile data is connected, not on other networks. A device
		// without a mobile radio (a Wi-Fi tablet) has no mobile network info.
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
		{
			DT.showToast(this, this.getResources().getString(R.string.music_play_prompt));
		}

		// 判断缓存是否存在
		if (MTApplication.getShare("list_music_album_" + appId + "_" + modId) == null)
		{

			// With nothing in the in-memory share, loading runs in the background and calls init
			// itself if it finds data.
			LoadMusicTask task = new LoadMusicTask();
			task.execute();
		}
		else
		{
			// Both shares are stored together by LoadMusicTask, so both are read here.
			musicAlbums = (ArrayList<MusicAlbumBean>) MTApplication.getShare("list_music_album_" + appId + "_" + modId);

			musicList = (HashMap<Integer, ArrayList<MusicBean>>) MTApplication.getShare("list_music_" + appId + "_" + modId);

			init();
		}
		
	}
	private void findViews(){
		linear_viewBackground = (LinearLayout) findViewById(R.id.musicactivity_viewBackground);
		GalleryAlbumn = (Gallery) findViewById(R.id.music_albumn);
		albumname = (TextView) findViewById(R.id.albumn_name);
		listview = (ListView) findViewById(R.id.list_song);
		ablumLeftBtn = (ImageButton) findViewById(R.id.ib_ablum_left);
		ablumRightBtn = (ImageButton) findViewById(R.id.ib_ablum_right);
		
		
		// The arrows only call setSelection; onItemSelected then updates ablumPos and hides the
		// arrow at either end. For example, with three albums and ablumPos 2, the right arrow
		// computes 3, which is not below the count, so nothing happens.
		View.OnClickListener AblumBtnListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int count = GalleryAlbumn.getCount();
				switch(v.getId()){
				case R.id.ib_ablum_left:
					int prePos= ablumPos-1;
					if((prePos)>=0){
						ablumRightBtn.setVisibility(View.VISIBLE);
						GalleryAlbumn.setSelection(prePos);
					}
					break;
				case R.id.ib_ablum_right:
					int nextPos=ablumPos+1;
					if((nextPos)<count){
						ablumLeftBtn.setVisibility(View.VISIBLE);
						GalleryAlbumn.setSelection(nextPos);
					}
					break;
				}
			}
		};
		ablumLeftBtn.setOnClickListener(AblumBtnListener);
		ablumRightBtn.setOnClickListener(AblumBtnListener);
	}

	/**
	 * The player broadcasts the song index and the album index. Redrawing the list moves the
	 * highlight. adapter is assigned only after an album has been selected; until then only the
	 * indices are kept.
	 */
	private BroadcastReceiver changeItem = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.jalvonex.oularapp.update_ui"))
			{
				int position = intent.getExtras().getInt("position");
				Data.music_position = position;
				Data.album_change_id = intent.getExtras().getInt("albumid");
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	protected void onStart()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jalvonex.oularapp.update_ui");
		// Registered here and unregistered in onDestroy.
		registerReceiver(changeItem, filter);
		super.onStart();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		int count=GalleryAlbumn.getCount();
		
		// Both arrows are shown first and then hidden at the ends; with a single album both are
		// hidden, because position 0 is also count-1.
		ablumRightBtn.setVisibility(View.VISIBLE);
		ablumLeftBtn.setVisibility(View.VISIBLE);
		
		if(position==0){
			ablumLeftBtn.setVisibility(View.GONE);
		}
		if(position==count-1){
			ablumRightBtn.setVisibility(View.GONE);
		}
		
		// An album missing from the map shows an empty list.
		music_list = musicList.get(position);
		if(music_list==null){
			music_list = new ArrayList<MusicBean>();
		}
		ablumPos = position;
		// Data.albumid holds the gallery index, which ListSongAdapter compares with the album the
		// player reported; Data.album_position holds the album's own id.
		Data.albumid = position; 
		Data.album_position = musicAlbums.get(position).getAlbumid();
		albumname.setText(musicAlbums.get(position).getAlbumname());
		// A new adapter and a new click listener are set on each selection, so the list shows this
		// album's music_list.
		adapter = new ListSongAdapter(MusicActivity.this, music_list, mod.getStyle().getCellStyle());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Data.music_position = position;
				playMusic(position);
			}
		});
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	private void playMusic(int position)
	{
		Intent intent = new Intent(this, MusicPlayer.class);
		Bundle bundle = new Bundle();
		bundle.putString("fav_id", "m_" + music_list.get(position).getAudioid());
		// The cover URL is taken from musicAlbums at Data.albumid, the gallery index set in
		// onItemSelected, and stored through dataAccess rather than in the bundle.
		dataAccess.saveString("imageUrl", musicAlbums.get(Data.albumid).getAlbumcover());
		bundle.putInt("id", position);
		bundle.putInt("type", DataSet.TYPE_MUSIC);
		bundle.putString("idtype", "audioid");
		bundle.putSerializable("bean", music_list.get(position));

		String audioid = music_list.get(position).getAudioid();
		bundle.putString("playlink", music_list.get(position).getAudioplaylink());
		bundle.putString("audio_id", audioid);
		bundle.putInt("modId", modId);
		bundle.putSerializable("dataArray", music_list);
		bundle.putInt("music_position", position);
		bundle.putInt("album_position1", Data.albumid);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class LoadMusicTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// The saved album file only shows whether a stored copy exists. When no update is due
			// and it exists, both fields are nulled, so onPostExecute reads the stored copies
			// instead of fetching.
			File file = new File(dataAccess.getString("STORE") + "List/list_music_album_" + appId + "_" + modId + ".oular");
			if (!isUpdate()&&file.exists())
			{// 如果不更新并且缓存存在
				musicAlbums = null;
				musicList = null;
			}
			else
			{
				try
				{
					// One request returns the albums, then one request per album fetches its
					// songs. Each song list is keyed by the album's index in musicAlbums, so the
					// keys match gallery positions.
					musicAlbums = SAXMain.readmusic(dataAccess.getString("MUSIC_ALBUM_URL") + "&appModuleId=" + modId);
					for (int i = 0; i < musicAlbums.size(); i++)
					{
						music_list = SAXMain.readsong(dataAccess.getString("MUSIC_LIST_URL") + musicAlbums.get(i).getAlbumid() + "&appModuleId=" + modId);
						musicList.put(i, music_list);
					}
				}
				catch (Exception e)
				{
					// Any failure nulls both lists, so onPostExecute falls back to the saved
					// copies and updateVer is skipped.
					musicAlbums = null;
					musicList = null;
					return null;
				}
				MTApplication.putShare("list_music_album_" + appId + "_" + modId, musicAlbums);
				MTApplication.putShare("list_music_" + appId + "_" + modId, musicList);
				API.saveObject(MusicActivity.this, musicAlbums, "list_music_album_" + appId + "_" + modId);
				API.saveObject(MusicActivity.this, musicList, "list_music_" + appId + "_" + modId);
				// updateVer runs only after both lists have been shared and saved.
				updateVer();
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			AppProgressDialog.show(MusicActivity.this);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The help dialog is skipped once the user has confirmed it, or once onDestroy has set
			// isDown.
			if (!dataAccess.getBoolean("hasShow_music")&&!isDown)
			{
				show();
			}
			if (musicAlbums != null && musicList != null)
			{
				API.saveObject(MusicActivity.this, musicAlbums, "list_music_album_" + appId + "_" + modId);
				API.saveObject(MusicActivity.this, musicList, "list_music_" + appId + "_" + modId);
				MTApplication.putShare("list_music_album_" + appId + "_" + modId, musicAlbums);
				MTApplication.putShare("list_music_" + appId + "_" + modId, musicList);
				init();
			}
			else
			{// 联网获取数据出错读取缓存
				musicAlbums = (ArrayList<MusicAlbumBean>) API.readObject(MusicActivity.this, "list_music_album_" + appId + "_" + modId);
				musicList = (HashMap<Integer, ArrayList<MusicBean>>) API.readObject(MusicActivity.this, "list_music_" + appId + "_" + modId);
				// If no saved copy can be read either, init is not called and the gallery stays
				// empty; the progress dialog is still closed below.
				if (musicAlbums != null && musicList != null)
				{
					MTApplication.putShare("list_music_album_" + appId + "_" + modId, musicAlbums);
					MTApplication.putShare("list_music_" + appId + "_" + modId, musicList);
					init();
				}
			}
			AppProgressDialog.cancel();
		}
	}

	public void init()
	{
		// init needs musicAlbums and musicList already set. With this activity as the listener,
		// the gallery's selection drives onItemSelected, which fills the song list.
		linear_viewBackground.setBackgroundColor(Color.WHITE);
		GalleryAlbumn.setAdapter(new MusicActivityAdapter(this, musicAlbums, GalleryAlbumn));
		GalleryAlbumn.setOnItemSelectedListener(this);
		GalleryAlbumn.setHorizontalFadingEdgeEnabled(true);
		GalleryAlbumn.setUnselectedAlpha(1.0f);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The shared song map is written to storage before isDown marks the activity as gone for a
		// task that is still running.
		asyncCache();
		isDown = true;
		unregisterReceiver(changeItem);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private void asyncCache()
	{
		// Reads from the share rather than from the field, so the map saved is the one last
		// shared.
		musicList = (HashMap<Integer, ArrayList<MusicBean>>) MTApplication.getShare("list_music_" + appId + "_" + modId);
		if (musicList != null)
		{
			API.saveObject(this, musicList, "list_music_" + appId + "_" + modId);
		}
	}

	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void show()
	{
		AlertDialog.Builder dialog_show_help = new AlertDialog.Builder(this);
		dialog_show_help.setTitle(R.string.prompt);
		dialog_show_help.setMessage(getResources().getString(R.string.music_help));
		dialog_show_help.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the confirm button sets the flag, so closing the dialog any other way lets
				// it appear again on a later load.
				dataAccess.saveBoolean("hasShow_music", true);
			}
		});
		dialog_show_help.show();
	}
}
