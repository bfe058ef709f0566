/*
 * Shows one video's cover, counts and comments, and starts playback. A videolinktype of 1 resolves
 * the real link on a background task and hands it to the first installed known external player,
 * offering a download if none is found; other types open PlayVideo in the app. After a link
 * resolves, a delayed message reports the play, and leaving the screen removes that message. On
 * destroy, when from is 0, the bean is handed to HttpResponese for caching with the category and
 * page received from VideoActivity.
 */
package com.jalvonex.oularapp.video;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.adapter.ListCommentAdapter;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.GetCommentList;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.common.views.VideoView;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.ShowBigImage;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.music.MusicService;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayer extends DescBaseActivity {

	private TextView playcount, favcount, commentcount;
	private VideoView vv;
	public int i_position = 0;
	private ImageButton playViedoButton;
	private ListView listVideocomment;
	private LinearLayout linear_viewBackground;
	private String videoid;
	VideoUrlBean videourl;
	Bitmap photo1;
	private String imageUrl;
	private AsyncImageLoaderPhoto asyncImageLoader;
	private int videolinktype=0;
	private String playVideoUrl;
	VideoActivityAdapter adapter;
	View myView;
	ArrayList<CommentBean> listcomment;
	private String curCategoryId;
	private int page;

	/**
	 * Message 0 reports a play to the server and refreshes the play-count label with the value
	 * API.addCount returns; it is only posted 15 seconds after a link resolves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String url = dataAccess.getString("ADD_PLAY_URL") + "videoid&id=" + videoid;
				API.requestHttpUrl(url);
				videoBean.videoplaycount = API.addCount(videoBean.videoplaycount);
				playcount.setText(videoBean.videoplaycount);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		this.addContentView(R.layout.videoplayertwo);
		bindView();
		asyncImageLoader = new AsyncImageLoaderPhoto();
		Bundle bundle = this.getIntent().getExtras();
		i_position = id;
		curCategoryId = bundle.getString("curCategoryId");
		// curCategoryId and page are kept only to rebuild the cache request in asyncCache.
		page = bundle.getInt("page");
		// Without a bean nothing else can be filled in, so the screen shows a toast and finishes
		// before any view setup.
		if (videoBean == null) {
			DT.showToast("video list not load");
			finish();
		} else {
			videoid = videoBean.videoid;
			imageUrl = videoBean.videoimagelink;
			comment_id = videoBean.videoid;
			initViews();
			loadComment();
			init();
			playViedoButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					startVideo();
				}
			});
			btn_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					HandleExit();
				}
			});
		}

	}

	@Override
	public void onFavFinish() {
		// Same pattern as the play count: notify the server, then replace videofav with the value
		// from API.addCount and show it.
		String url = dataAccess.getString("ADD_FAV_URL") + idtype+ "&id=" + videoid;
		API.requestHttpUrl(url);
		videoBean.videofav = API.addCount(videoBean.videofav);
		favcount.setText(videoBean.videofav);
	}
	private void bindView(){
		linear_viewBackground = (LinearLayout) findViewById(R.id.videoplayer_viewBackground);
		playcount = (TextView) findViewById(R.id.videoplayer_comment_play);
		favcount = (TextView) findViewById(R.id.videoplayer_comment_fav);
		commentcount = (TextView) findViewById(R.id.videoplayer_comment_text);
		playViedoButton = (ImageButton) findViewById(R.id.videoplayer_video_play);
		listVideocomment = (ListView) findViewById(R.id.list_videocomment);
		vv = (VideoView) findViewById(R.id.video_photo);
	}
	protected void HandleExit() {
		// Removing the pending message means that leaving within the 15-second delay sends no play
		// report.
		handler.removeMessages(0);
		finish();
	}

	private void initViews() {
		linear_viewBackground.setBackgroundColor(Color.parseColor(mod
				.getStyle().getCellStyle().getBackgroundColor2()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A successful result for this request code reloads the comments, so the count and the
			// list reflect a new one.
			case 4608:
				loadComment();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadComment() {
		// Only page 1 of comments is fetched, so the shown comment count is the size of that page,
		// and videocomcount is overwritten with it.
		new GetCommentList(this,dataAccess.getString("COMMENTLIST_URL") + idtype+ "&page=1&id="+ videoid + "&appModuleId=" + modId,
				new GetCommentList.OnGetCommentListListener() {
					public void getData(ArrayList<CommentBean> commentList) {
						commentcount.setText(String.valueOf(commentList.size()));
						videoBean.videocomcount = String.valueOf(commentList.size());
						listVideocomment.setAdapter(new ListCommentAdapter(
								VideoPlayer.this, commentList, mod.getStyle()
										.getCellStyle()));
					}
				});
	}

	private void init() {
		playcount.setText(videoBean.videoplaycount);
		favcount.setText(videoBean.videofav);
        commentcount.setText(videoBean.videocomcount);
        text_title.setText(getResources() .getString(R.string.mod_video));
        type = DataSet.TYPE_VIDEO;
        // The cover is drawn as the video view's background; a cached image is used at once,
        // otherwise the app icon stays until the callback supplies one.
        Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,new AsyncImageLoaderPhoto.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					vv.setBackgroundDrawable(imageDrawable);
				}
			}
		});
		if (cachedImage == null) {
			vv.setBackgroundResource(R.drawable.icon);
		} else {
			vv.setBackgroundDrawable(cachedImage);
		}
	}

	// 视频播放
	private void startVideo() {
		// Music playback is stopped before any video starts.
		Intent in = new Intent(VideoPlayer.this, MusicService.class);
		stopService(in);
		videolinktype = videoBean.videolinktype;
         if (videolinktype == 1) {
        	 LoadVideoTask task = new LoadVideoTask();
 			 task.execute();
		}else{
			playVideo();
		}
	}

	class LoadVideoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... args) {
			String itemValue = null;
			try {
				// Any exception while reading the link leaves playVideoUrl null, which
				// onPostExecute treats as nothing to play.
				VideoUrlBean v = SAXMain.readVideoUrl(VideoPlayer.this, videoBean.videoid, videoBean.videoplaylink, modId);
				playVideoUrl = v.videoplaylink;
				itemValue = playVideoUrl;
			} catch (Exception e) {
				playVideoUrl = null;
			}
			return itemValue;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			AppProgressDialog.show(VideoPlayer.this);
		}

		protected void onPostExecute(String result) {
			AppProgressDialog.cancel();
			// The delayed play report is scheduled whenever a link resolved, whichever of the two
			// branches below ran.
			if (playVideoUrl != null) {
				String pckName =getPlayVideoPackage();
				if(pckName==null){
					showDownLoad();
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(playVideoUrl), "video/*");
					// setPackage pins the view intent to the player that was found, instead of
					// letting the system choose.
					intent.setPackage(pckName);
					startActivity(intent);
				}
				handler.sendEmptyMessageDelayed(0, 15000);
			}
			super.onPostExecute(result);
		}
	}

	private void playVideo() {
		Intent intent = new Intent(this, PlayVideo.class);
		intent.putExtra("videoURL", videoBean.videoplaylink);
		intent.putExtra("position", i_position);
		intent.putExtra("modId", modId);
		intent.putExtra("videoid", videoBean.videoid);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void playWebVideo(String url) {
		Intent in = new Intent(this, ShowBigImage.class);
		Bundle b = new Bundle();
		b.putInt("from", DataSet.TYPE_VIDEO);
		b.putString("url", url);
		in.putExtras(b);
		startActivity(in);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending play report is dropped here too, because the activity is going away.
		handler.removeMessages(0);
		if (from==0) {//自动缓存
			asyncCache();
		}
		finish();
	}
	private void asyncCache(){
		// curCategoryId must be a numeric string, as VideoActivity sends it, or parseInt throws
		// during destroy.
		new HttpResponese(this, modId, Integer.parseInt(curCategoryId), page, null, new String[0]).asyncCache(i_position, videoBean);
	}
	public void showDownLoad(){
	   AlertDialog.Builder dialog_show_help = new AlertDialog.Builder(this);
	   dialog_show_help.setTitle(getResources().getString(R.string.prompt));
	   dialog_show_help.setMessage(getResources().getString(R.string.video_help));
	   // The positive button opens a fixed download link in whatever app handles it.
	   dialog_show_help.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent in = new Intent(Intent.ACTION_VIEW); 
			in.setData(Uri.parse("http://203.0.113.10/cdn.kascend.com/music/install/Kascend_Video_3.1.5.4681.apk")); 
			startActivity(in); 
		}
	  });
	  dialog_show_help.setNegativeButton(getResources().getString(R.string.cancel), null);
	  dialog_show_help.show();
	}
	public String getPlayVideoPackage(){
		 String kaixun = "com.kascend.video";
		 String tiantian = "com.tiantian.android.player";
		 String vplayer = "me.abitno.vplayer.t";
		 String packname =null;
		 PackageManager manager = getPackageManager();
		 Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		 mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		 // Only launcher activities are checked; the first listed app that matches one of the
		 // three packages wins, and null means none is installed.
		 List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent,0);
		 // first installed launcher app that is one of the known players
		 for(ResolveInfo app:apps){
			 String pkg = app.activityInfo.packageName;
			 if(pkg.equals(kaixun)){
				 packname = kaixun;
				 break;
			 }else if(pkg.equals(tiantian)){
				 packname = tiantian;
				 break;
			 }else if(pkg.equals(vplayer)){
				 packname = vplayer;
				 break;
			 }
		}
		return packname;
	}
}
