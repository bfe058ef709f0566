/*
 * Full-screen pager over a photo list, built on the title bar, bottom frame and right button of
 * DescBaseActivity. onCreate starts with the bars hidden, reads the source type and the photos
 * from the intent, and installs GalleryPhotoAdapter, or GalleryFansPhotoAdapter for fans-wall
 * photos. It publishes its Handler in DataCache so other code can post a position, which updates
 * the counter title and the share fields, or the value 34, which toggles full screen. The menu
 * item runs the same toggle, and the right button passes the current image's path to
 * FileUtil.saveImgFile.
 */
package com.jalvonex.oularapp.album;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.FileUtil;
import com.jalvonex.common.data.DataCache;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.views.MyGallery;
import com.jalvonex.oularapp.DescBaseActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.fanswall.FansWallPhoto;
import com.jalvonex.oularapp.fanswall.GalleryFansPhotoAdapter;

import java.util.ArrayList;

public class GalleryPhoto extends DescBaseActivity{
	public MyGallery gallery;
	public int  i_position=0;
	private ArrayList<PhotoAlbumBean> photos =new ArrayList<PhotoAlbumBean>();
	private ArrayList<FansWallPhoto> fanswalls =new ArrayList<FansWallPhoto>();
	public int photo_from;
	/**
	 * isShow is true while the bars are visible; bottomEnabled is false for travel photos, so
	 * showing the bars never reveals the bottom frame for them.
	 */
	private boolean isShow=true,bottomEnabled;
	
	private Handler handle = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==34){
				toggleFullScreen();
			}else{
				switch (photo_from) {
				case DataSet.TYPE_ALBUM:
					i_position=msg.what;
					init();
					break;
				case DataSet.TYPE_TRAVEL:
					i_position=msg.what;
					initTravel();
					break;
				case DataSet.TYPE_FANSWALL:
					i_position=msg.what;
					initFanswall();
				default:
					break;
				}
			 }	
		 }
	};
	
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		
		MobclickAgent.onError(this);
		addContentView(R.layout.galleryphoto);
		isShow=false;
		descbase_title_bar.setVisibility(View.GONE);
		frame_Bottom.setVisibility(View.GONE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setBackgroundResource(R.drawable.fans_message_btn);
		btn_right.setText(R.string.save);
		btn_right.setTextColor(Color.parseColor("#FFFFFF"));
		// Other code reaches this screen through this static field; onDestroy clears it so the
		// field does not keep the finished activity's handler.
		DataCache.handle_photo_position=handle;
		descbase_relative.setBackgroundColor(Color.parseColor("#000000"));
	
	    // The starting index comes from the inherited id field, not from the intent.
	    i_position=id;
 	    gallery=(MyGallery) findViewById(R.id.mygallery);
 	    gallery.setPosition(i_position);
 	    Bundle bundle=getIntent().getExtras();
 	    photo_from=bundle.getInt("photo_from");
 	    photos=(ArrayList<PhotoAlbumBean>)bundle.getSerializable("photos");
 	    GalleryPhotoAdapter galleryAdapter=new GalleryPhotoAdapter(this,photos,gallery);
 	    gallery.setAdapter(galleryAdapter);  
 	    bottomEnabled=true;
 	    switch (photo_from) {
			case DataSet.TYPE_ALBUM:
				init();
				break;
			case DataSet.TYPE_TRAVEL:
				bottomEnabled=false;
				frame_Bottom.setVisibility(View.GONE);
				initTravel();
				break;
			case DataSet.TYPE_FANSWALL:
				fanswalls=(ArrayList<FansWallPhoto>)bundle.getSerializable("fan_photos");
				GalleryFansPhotoAdapter fanswallAdapter=new GalleryFansPhotoAdapter(this,fanswalls,gallery);
		 	    gallery.setAdapter(fanswallAdapter);  
				initFanswall();
				break;
		}
 	    btn_right.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// shareUrl is the imgLink set by the last init or initTravel call, so this acts on
				// the photo at the last reported position.
				FileUtil.saveImgFile(db.getPath(shareUrl));
			}
        });
	}

    protected void onDestroy() {
		super.onDestroy();  
		DataCache.handle_photo_position=null;
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	private void init(){
		 photoBean=photos.get(i_position);
		 // The title shows the one-based position over the count, so index 2 of 10 photos reads
		 // 3/10; both init variants throw if i_position is outside the list.
		 text_title.setText((i_position+1)+"/"+photos.size());
		 shareName=photoBean.imgTitle;
		 shareUrl=photoBean.imgLink;
		 
	   }
   private void initTravel(){
		 photoBean=photos.get(i_position);
		 text_title.setText((i_position+1)+"/"+photos.size());
		 // Travel photos are shared under the uploader's name instead of the image title.
		 shareName=photoBean.username;
		 shareUrl=photoBean.imgLink;
  }
   private void initFanswall(){
	   
   }
   
   public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, getResources().getString(R.string.full_screen));
		return super.onCreateOptionsMenu(menu);
  }  
  
   /**
    * Runs before each time the menu is shown, so the single item's label follows isShow: full
    * screen while the bars are visible, exit full screen while they are hidden.
    */
   public boolean onPrepareOptionsMenu(Menu menu) { 
		if(isShow){
			menu.clear();
			menu.add(0, 1, 1, getResources().getString(R.string.full_screen));
			
		}else{
			menu.clear();
			menu.add(0, 1, 1, getResources().getString(R.string.exit_full_screen));
	
		}
		return super.onPrepareOptionsMenu(menu); 
  } 
   public boolean onOptionsItemSelected(MenuItem item) {
		// Any menu item toggles, since item 1 is the only one added.
		toggleFullScreen();
		return super.onOptionsItemSelected(item);
 }
   
   private void toggleFullScreen(){
		if(isShow){
			isShow=false;
			descbase_title_bar.setVisibility(View.GONE);
			frame_Bottom.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}else{
			isShow=true;
			descbase_title_bar.setVisibility(View.VISIBLE);
			if(bottomEnabled) frame_Bottom.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
   }
   
}
