/*
 * Shows one wall message, taken from the inherited fanswallBean, above a list of its comments.
 * onCreate binds the views, fills them from the bean and builds the comment URL from the module id
 * and message id. Each onResume then starts a task that reads the comments in the background and
 * installs a fresh adapter. The right title button opens the comment screen to reply to the
 * message, and a tapped comment opens it to reply to that comment.
 */
package com.jalvonex.oularapp.fanswall;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.CommentBean;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.ImageViewZoomActivity;
import com.jalvonex.oularapp.app_10280.R;

import java.util.ArrayList;

public class FansWallSingleMsgActivity extends DescBaseActivity {

	private RelativeLayout fanswall_signlemsg_info;
	private TextView textview_username;
	private TextView textview_message;
	private ImageView msgImage;
	private TextView textview_time;
	AsyncImageLoaderPhoto asyncImageLoader;
	private ImageView imageview_headphoto;
	private ListView listview;
	private String weiboId = null;
	private int modId;
	private String id;
	private String url = null;
	private ProgressBar pBar;
	private Button btn_title_left;
	private  ArrayList<CommentBean> comments = new ArrayList<CommentBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.fanswall_singlemsg_activity);
		Bundle bundle = getIntent().getExtras();
		asyncImageLoader = new AsyncImageLoaderPhoto();
		modId = bundle.getInt("modId");
		// findViews must run before initDatas, which writes into the views it looks up.
		findViews();
		initDatas();
		// The message id is read from the bean after initDatas; it is used both in the comment URL
		// and as the reply target in initBtn.
		id = fanswallBean.mid;
		// Example: with modId 5 and mid "42" the URL ends with "&appModuleId=5&id=42".
		url = dataAccess.getString("SHOW_FANS_COMMENT") + "&appModuleId=" + modId + "&id=" + id;
		// The progress bar and list are first used by the comment task started in onResume, which
		// runs after onCreate.
		pBar = (ProgressBar) findViewById(R.id.singlemsg_loading);
		listview = (ListView) findViewById(R.id.singlemsg_comment_list);
		initBtn();

	}

	
	private void  findViews() {
		btn_right.setVisibility(View.VISIBLE);
		fanswall_signlemsg_info = (RelativeLayout) findViewById(R.id.fanswall_signlemsg_info);
		textview_username = (TextView) findViewById(R.id.fanswall_commentername_tv);
		textview_message = (TextView) findViewById(R.id.fanswall_singlemsg_comment_tv);
		textview_time = (TextView) findViewById(R.id.fanswall_comment_time_tv);
		imageview_headphoto = (ImageView) findViewById(R.id.fanswall_commenter_headphoto_iv);
		msgImage = (ImageView) findViewById(R.id.singlemsg_image);
		
	}

	private void  initDatas() {
		// 设置界面背景色
		fanswall_signlemsg_info.setBackgroundColor(Color.parseColor(mod.getStyle().getCellStyle().getBackgroundColor2()));
		frame_Bottom.setVisibility(View.GONE);
		text_title.setText(R.string.fans_comment_desc);
		btn_right.setBackgroundResource(R.drawable.fans_message_btn);
		btn_right.setText(R.string.left_message);

		
		textview_username.setText(fanswallBean.author);
		textview_message.setText(fanswallBean.message);
		textview_time.setText(fanswallBean.puttime);
		
		String imageUrl = fanswallBean.icon;
		Drawable cachedImage;
		// A null or empty icon leaves the head photo as the layout sets it.
		if (null != imageUrl && !"".equals(imageUrl)) {
		// A non-null return is shown at once; a null return shows the app icon until the callback
		// delivers the image, rounded with radius 15 as in the immediate case.
		cachedImage = asyncImageLoader.loadDrawable(imageUrl,new AsyncImageLoaderPhoto.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					imageview_headphoto.setImageBitmap(API.getRoundedIcon(imageDrawable, 15));
				}
			});
			if (cachedImage == null) {
				imageview_headphoto.setImageResource(R.drawable.icon);
			} else {
				imageview_headphoto.setImageBitmap(API.getRoundedIcon(cachedImage, 15));
			}
		}
		String msgImageUrl = fanswallBean.thumblink;
		if (null != msgImageUrl && !"".equals(msgImageUrl)) {
			// The message picture stays hidden until a drawable is available, either returned here
			// or delivered later to the callback, which makes it visible.
			cachedImage = asyncImageLoader.loadDrawable(msgImageUrl,new AsyncImageLoaderPhoto.ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					msgImage.setVisibility(View.VISIBLE);
					msgImage.setImageDrawable(imageDrawable);
				}
			});
			if (cachedImage == null) {
				msgImage.setVisibility(View.GONE);
			} else {
				msgImage.setVisibility(View.VISIBLE); 
				msgImage.setImageDrawable(cachedImage); 
			}
			
			// The zoom click is installed only when a thumbnail link exists, and it passes that
			// thumbnail link to the zoom screen under the "icon" key.
			picClick(msgImageUrl);
		} else {
			msgImage.setVisibility(View.GONE); 
		}
	}
	
	private void picClick(final String path) {
		msgImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(FansWallSingleMsgActivity.this, ImageViewZoomActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", DataSet.TYPE_ALBUM);
				bundle.putString("icon", path);
				in.putExtras(bundle);
				startActivity(in);
			}
		});
	}
	
	/**
	 * Opens the comment screen in message-reply mode (TYPE_SINGLEMSG_ACTION1) for this message,
	 * passing modId along with the message id.
	 */
	private void initBtn() {
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FansWallSingleMsgActivity.this, FansWallCommentActivity.class);
				intent.putExtra("type", DataSet.TYPE_SINGLEMSG_ACTION1);
				intent.putExtra("id", id);
				intent.putExtra("modId", modId);
				startActivity(intent);
			}
		});

	}
	

	 /**
	  * Only judge chooses the behaviour: ACTION1 opens the comment screen for cid, and ACTION2
	  * also passes the author being replied to. Any other value does nothing, and neither branch
	  * passes modId.
	  */
	 protected void handleButton(String update, final int code,int judge, String cid ,String author) {
		if (judge == DataSet.TYPE_SINGLEMSG_ACTION1) {
			Intent intent = new Intent(this, FansWallCommentActivity.class);
			intent.putExtra("type", DataSet.TYPE_SINGLEMSG_ACTION1);
			intent.putExtra("id", cid); 
			startActivity(intent); 
		} else if (judge == DataSet.TYPE_SINGLEMSG_ACTION2) {
			Intent intent = new Intent(this, FansWallCommentActivity.class);
			intent.putExtra("type", DataSet.TYPE_SINGLEMSG_ACTION2);
			intent.putExtra("id", cid); 
			intent.putExtra("author", author); 
			startActivity(intent); 
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task starts on every resume, so the comments are read again after returning from
		// the comment screen.
		singlemsgTask task = new singlemsgTask();
		task.execute();
	}
	
	class singlemsgTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; the result replaces the whole comments list, which the
			// adapter and the item clicks read afterwards.
			comments = SAXMain.readFansMsgcomment(url);
			return null;
		}

		@Override
		protected void onPreExecute() {
			pBar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			pBar.setVisibility(View.GONE);
			// A new adapter is built over the freshly read list on each run.
			FansCommentAdapter adapter = new FansCommentAdapter(FansWallSingleMsgActivity.this, comments , mod.getStyle().getCellStyle());
			listview.setAdapter(adapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					 String cid = comments.get(position).id;
					 String author = comments.get(position).author;
					 // Replies to the tapped comment: ACTION2 passes its id and author to the
					 // comment screen.
					 handleButton("sinaupdate", DataSet.SHARE_LOGIN_RESULT_CODE_SINA, DataSet.TYPE_SINGLEMSG_ACTION2, cid,author);
				}
			});
			
			super.onPostExecute(result);
		}
	}
	
}
