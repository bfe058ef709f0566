/*
 * onCreate sets up the shared detail layout, then runs findViews, init and setListeners in that
 * order. init copies the extras into fields, casts the bean into the one field its type selects,
 * and derives shareName and shareUrl. The favourite, comment and share handlers later read those
 * same fields by type. Subclasses put their body into Linear_content through addContentView after
 * super.onCreate, and check their bean, because init finishes the screen when none is passed. pw,
 * isPop and isOne track the share popup, and user is reloaded on each onResume before the share
 * paths test its bindings.
 */
package com.jalvonex.oularapp.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.ShareSnsActivity;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.book.BookBean;
import com.jalvonex.oularapp.fanswall.FansWallMessage;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppModule;
import com.jalvonex.oularapp.movie.MovieBean;
import com.jalvonex.oularapp.music.MusicBean;
import com.jalvonex.oularapp.news.NewsBean;
import com.jalvonex.oularapp.shop.StoreBean;
import com.jalvonex.oularapp.sns.SnsBean;
import com.jalvonex.oularapp.travel.TravelBean;
import com.jalvonex.oularapp.video.VideoBean;
import com.jalvonex.tools.db.DBUrlPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;

/**
 * Base screen for a detail page: favourite, comment and Sina/QQ share actions for the bean passed
 * in the extras. Which bean field is set depends on type.
 */
public class InformationCusDescBaseActivity extends Activity {

	/**
	 * init fills these from the extras, with 0 for any absent id, type or modId. appId is parsed
	 * from the string stored under appId in dataAccess.
	 */
	public int appId,id,type,modId;
	public AppModule mod;
	public TextView text_title;
	public Button cancel,shareQq,shareSina,shareRr;
	public ImageButton btn_title_right;
	public BookBean bookBean;
	AccountSys account;
	public MusicBean musicBean;
	public MovieBean movieBean;
	public InformationBean informationBean;
	public NewsBean newsBean;
	public PhotoAlbumBean photoBean;
	public SnsBean weiboBean;
	public VideoBean videoBean;
	public FansWallMessage fanswallBean;
	/**
	 * A new PopupWindow replaces this on every share-button press that passes the isOne check. The
	 * cancel, share-target and back-key handlers all dismiss the latest one.
	 */
	public PopupWindow pw;
	public TravelBean travelBean;
	public StoreBean storeBean;
	public RelativeLayout descbase_relative,descbase_title_bar;
	public  FrameLayout frame_Bottom;
	public HttpResponse httpResponse = null;
	/**
	 * Passed to API.share as the shared item's name and link. shareName also forms the repost text
	 * for weibo items.
	 */
	public String shareUrl, shareName ;
	public LinearLayout linear_center;
	
	public Button btn_back,btn_share,btn_fav,btn_comment;
	public Button btn_right;
	View myView;
    UserInfo user;
    /**
     * idtype comes from the extras and decides which bean supplies comment_id when the comment
     * button is pressed.
     */
    public String comment_id,idtype;
	private Bundle bundle;
	private Bitmap bitmap;
    public DataAccess dataAccess;
	/**
	 * isPop is true while a share popup is up. onKeyDown uses it to choose between closing the
	 * popup and finishing the screen.
	 */
	private boolean isPop = false;
	private boolean isOne = true;
    public int from = 0;
	public boolean isFav = false;
	public boolean isAddFav = false;
	public DBUrlPath db;
	
	/**
	 * init needs dataAccess and the views from findViews, so both are set up first. If init
	 * finishes the screen for a missing bean, onCreate still goes on to fetch the account and set
	 * the listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		db = new DBUrlPath(this);
		setContentView(R.layout.informationcusdescbaseactivity);
		dataAccess = new DataAccess(this);
		findViews();
		init();
		// account is fetched after init, so init must not use it. onResume and the share methods
		// read it later.
		account = AccountSys.getInstance(this);
	    setListeners();
	}	
    
	/**
	 * Inflates a layout into the Linear_content area of the base layout. With a null root,
	 * layout_* attributes on the inflated root are ignored.
	 */
	public void addContentView(int ViewResId){
		// Linear_content exists only after setContentView in onCreate, so subclasses call this
		// after super.onCreate.
		LinearLayout viewContent = (LinearLayout)findViewById(R.id.Linear_content);
				
		LayoutInflater localinflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every call, so two calls with the same layout append two
		// copies.
		View resView = localinflater.inflate(ViewResId, null);
		
		viewContent.addView(resView); 
		
	}

	/**
	 * Runs once, after setContentView and before init and setListeners, which both use the fields
	 * set here.
	 */
	private void findViews(){
		linear_center=(LinearLayout)findViewById(R.id.Linear_content);
		btn_back = (Button)findViewById(R.id.btn_basic_title_back);
		btn_right=(Button)findViewById(R.id.btn_basic_title_right);
		btn_title_right=(ImageButton)findViewById(R.id.btn_title_right);
		btn_share = (Button)findViewById(R.id.btn_desc_share);
		btn_fav = (Button)findViewById(R.id.btn_desc_collect);
		btn_comment = (Button)findViewById(R.id.btn_desc_comment);
		descbase_relative = (RelativeLayout)findViewById(R.id.descbase_relative);
		descbase_title_bar = (RelativeLayout)findViewById(R.id.desc_title_bar);
		frame_Bottom = (FrameLayout)findViewById(R.id.rl_score);
	
		text_title=(TextView)findViewById(R.id.title_text);	
		// The share popup view is inflated once here and reused by every PopupWindow made on the
		// share button.
		myView = getLayoutInflater().inflate(R.layout.popshare, null);
		shareQq = (Button) myView.findViewById(R.id.share_qq);
		shareSina = (Button) myView.findViewById(R.id.share_sina);
		shareRr = (Button) myView.findViewById(R.id.share_rr);
		// The third share target is hidden, so the popup offers only the first two.
		shareRr.setVisibility(View.GONE);

	}
	
	/**
	 * Each share target runs its share method, then closes the popup and resets isOne and isPop so
	 * the share button can open a fresh one. pw is non-null there because these buttons live only
	 * in the popup view.
	 */
	private void setListeners(){
		//点击事件
	
		btn_back.setOnClickListener(button);
		btn_share.setOnClickListener(button);
		btn_fav.setOnClickListener(button);
		btn_comment.setOnClickListener(button);
		//弹出事件
		shareSina.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareSina();
				pw.dismiss();
				isOne = true;
				isPop = false;
			}
		});
		
		shareQq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				shareQQ();
				pw.dismiss();
				isOne = true;
				isPop = false;
				
			}
		});
		
		shareRr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				shareRR();
				pw.dismiss();
				isOne = true;
				isPop = false;
				
			}
		});

				
	}
		
	/**
	 * One listener serves the back, favourite, share and comment buttons and branches on the
	 * clicked view's id.
	 */
	private OnClickListener button=new OnClickListener() {
		@Override
		public void onClick(View v) {
	
			switch(v.getId()){
			// A non-zero from counts as already favourited, so only the fav_had dialog is shown
			// and fav() is never called.
			case R.id.btn_desc_collect:
				if(from == 0){
					if(API.checkNet(InformationCusDescBaseActivity.this)){
							fav();
					}
					else {
						DT.openDialog(InformationCusDescBaseActivity.this, getResources().getString(R.string.no_net));
					}
				}
				else {
					DT.openDialog(InformationCusDescBaseActivity.this, getResources().getString(R.string.fav_had));
				}
				break;
			case R.id.btn_basic_title_back:
				finish();
			
			break;
			
				
			case R.id.btn_desc_share:
				
				// isPop is set before the isOne check. Pressing share again while the popup is
				// open keeps it marked open without building a second one.
				if(API.checkNet(InformationCusDescBaseActivity.this)){
					isPop = true;
					// isOne stops a second popup from stacking on an open one. It is set back to
					// true when the popup closes (cancel, a share target, the back key).
					if (isOne) {
						isOne = false;
						
						//弹出分享窗口
						// 获取屏幕宽度
						DisplayMetrics dm = new DisplayMetrics(); 
						getWindowManager().getDefaultDisplay().getMetrics(dm); 
						int screenWidth = dm.widthPixels; 
						int screenHeight = dm.heightPixels; 
						// cancel is looked up in the reused popup view and given a new listener
						// each time, so it always dismisses the latest pw.
						cancel = (Button)myView.findViewById(R.id.share_cancel);
						// Full screen width and half the screen height, e.g. 480x800 gives a
						// 480x400 popup anchored under frame_Bottom.
						pw = new PopupWindow(myView, screenWidth, screenHeight/2);
						// showAsDropDown places the popup just below frame_Bottom, aligned to its
						// left edge.
						pw.showAsDropDown(frame_Bottom);
						cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								pw.dismiss();
								isOne = true;
								isPop = false;
							}
						});
						
					
					}
				}
				else {
					DT.openDialog(InformationCusDescBaseActivity.this, getResources().getString(R.string.no_net));
				}
			
				break;
			
			case R.id.btn_desc_comment:
			
				if(API.checkNet(InformationCusDescBaseActivity.this)){
					// Picks the comment id from the bean that matches idtype. Any other idtype
					// leaves comment_id at its previous value, null at first.
					if ("audioid".equals(idtype)) {
						 // Each branch relies on init having filled the matching bean for the
						 // current type. If it has not, that bean field is null.
						 comment_id = musicBean.audioid;
					}else if ("videoid".equals(idtype)) {
						 comment_id = videoBean.videoid;
					}else if ("bookid".equals(idtype)) {
						 comment_id = String.valueOf(bookBean.bookid);
					}else if ("movieid".equals(idtype)) {
						 comment_id = String.valueOf(movieBean.movieid);
					}else if ("activityid".equals(idtype)) {
						 comment_id = String.valueOf(travelBean.aid);
					}
					API.publishComment(InformationCusDescBaseActivity.this,comment_id,idtype,modId);
				}
				else {
					DT.openDialog(InformationCusDescBaseActivity.this, getResources().getString(R.string.no_net));
				}
				break;
			}
		}
	};
	


	/**
	 * Every binding flow in this class goes through here, passing the item type along with the
	 * platform's result code.
	 */
	private void bind(int code) {
		API.bind(this, type, code);
		
	}
	
	
	protected boolean hasLogin() {
		return dataAccess.getBoolean("hasLogin");
	}

	
	
	/**
	 * action picks the update call (sinaupdate, qqupdate or rrupdate in this class). type,
	 * shareName and shareUrl come from init.
	 */
	private void share(String action) {
		API.share(this, action, type, shareName, shareUrl);
	}
	

	/**
	 * Needs intent extras: with none, bundle is null and the first bundle.getInt call throws
	 * NullPointerException. bundle is kept so getBundle can read further extras later.
	 */
	private void init(){
		bundle = getIntent().getExtras();
		// Throws NumberFormatException if the stored appId is not numeric.
		appId = Integer.parseInt(dataAccess.getString("appId"));

		id = bundle.getInt("id",0);
		from  = bundle.getInt("from", 0);
		idtype = bundle.getString("idtype");
		type = bundle.getInt("type", 0);
		modId = bundle.getInt("modId", 0);
		// mod is null when no application module has the id modId.
		mod = getMod(modId);
		descbase_relative.setBackgroundResource(R.drawable.bg);
		Serializable bean = bundle.getSerializable("bean");
		// Returns before the casts below, so a missing bean never reaches the switch.
		if (bean == null) {
			DT.showToast("data error");
			finish();
			return;
		}
		
		// The type code picks the bean class. A bean of another class throws ClassCastException on
		// the cast. Types 4374, 4390 and 4391 leave shareName and shareUrl null.
		switch(type){
			case DataSet.TYPE_MUSIC:
				showComment();
				// Only music shows the title-right button, and its icon reflects the stored
				// play_mode.
				btn_title_right.setVisibility(View.VISIBLE);
				// play_mode 0, 1 or 2 picks the icon. Any other value leaves it unchanged.
				switch (dataAccess.getInt("play_mode", 0)) {
					case 0:
						btn_title_right.setImageResource(R.drawable.play_loop_spec);
						break;
					case 1:
						btn_title_right.setImageResource(R.drawable.play_loop_sel);
						break;
					case 2:
						btn_title_right.setImageResource(R.drawable.play_random_sel);
						break;
				}					;
				musicBean = (MusicBean)bean;
				shareName = musicBean.audioname;
				shareUrl = musicBean.audioplaylink;
				break;
			case DataSet.TYPE_VIDEO:
				showComment();
				videoBean = (VideoBean)bean;
				shareName = videoBean.videotitle;
				shareUrl = videoBean.videoplaylink;
				break;
			case DataSet.TYPE_ALBUM:
				hideComment();
				photoBean = (PhotoAlbumBean)bean;
				
				break;
			case DataSet.TYPE_NEWS:
				hideComment();
				newsBean = (NewsBean)bean;
				shareName = newsBean.title;
				shareUrl = newsBean.link;
				break;
			// Weibo, travel and information set only shareName, so API.share gets a null shareUrl
			// for them.
			case DataSet.TYPE_WEIBO:
				showComment();
				weiboBean = (SnsBean)bean;
				shareName = weiboBean.content;
				break;
			case DataSet.TYPE_BOOK:
				showComment();
				bookBean = (BookBean)bean;
				shareName = bookBean.name;
				shareUrl = bookBean.alternate;
				break;
			case DataSet.TYPE_MOVIE:
				showComment();
				movieBean = (MovieBean)bean;
				shareName = movieBean.name;
				shareUrl = movieBean.alternate;
				break;
			case DataSet.TYPE_TRAVEL:
				showComment();
				travelBean = (TravelBean)bean;
				shareName = travelBean.title;
				break;
			case DataSet.TYPE_INFORMATION:
				hideComment();
				informationBean = (InformationBean)bean;
				shareName = informationBean.title;
				break;
			case DataSet.TYPE_FANSWALL:
				// The favourites keep no fans wall messages or store items (API.fav), so these
				// types offer no favourite button.
				btn_fav.setVisibility(View.GONE);
				fanswallBean = (FansWallMessage)bean;
				break;
			case DataSet.TYPE_STORE:
				btn_fav.setVisibility(View.GONE);
				storeBean = (StoreBean)bean;
				break;
		}
	}
	
	private void hideComment() {
		btn_comment.setVisibility(View.GONE);
	}
	private void showComment() {
		btn_comment.setVisibility(View.VISIBLE);
	}
	
	private String getBundle(String key) {
		// Returns "" instead of null for an absent key.
		return (bundle.getString(key)==null)?"":bundle.getString(key);
	}
	
	/**
	 * Called only from the collect handler, after the from and network checks. It passes whichever
	 * bean init set for the current type.
	 */
	public void fav(){
		int result = 0;
		// Types with no case here keep result 0, which the check below treats as success; 4390 and
		// 4391 never get here, as init hides their favourite button.
		switch(type){
		case DataSet.TYPE_MUSIC:
			result = API.fav(musicBean);
			break;
		case DataSet.TYPE_VIDEO:
			result = API.fav(videoBean);
			break;
		case DataSet.TYPE_NEWS:
			result = API.fav(newsBean);
			break;
		case DataSet.TYPE_ALBUM:
			result = API.fav(photoBean);
			break;
		case DataSet.TYPE_WEIBO:
			result = API.fav(weiboBean);
			break;
			
		case DataSet.TYPE_BOOK:
			result = API.fav(bookBean);
			break;
		case DataSet.TYPE_MOVIE:
			result = API.fav(movieBean);
			break;
			
		case DataSet.TYPE_TRAVEL:
			result = API.fav(travelBean);
			break;
		case DataSet.TYPE_INFORMATION:
			result = API.fav(informationBean);
			break;
		}
		// A result of 1 means the item was already a favourite. Any other value counts as newly
		// added.
		if (result == 1) {
			DT.openDialog(this, getResources().getString(R.string.fav_had));
		}else {
			onFavFinish();
			DT.openDialog(this, getResources().getString(R.string.fav_success));
		}
	}
	
	/**
	 * Empty hook, run after a successful favourite and before the success dialog.
	 */
	public void onFavFinish() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
              
            // Back closes an open share popup first. Only when none is open does it finish the
            // screen. Returns false either way.
            if(isPop){
            	// pw is non-null whenever isPop is true. isPop is set only on the share path,
            	// which either builds pw or finds one already open.
            	pw.dismiss();
            	isOne = true;
            	isPop = false;
            }else {
            	finish();
            }
              
        }  
        
        return false;  
      
    } 

	
	@Override
	protected void onResume() {
		super.onResume();
		// A popup still open (the screen was only locked) stays the one popup.
		isOne = !isPop;
		// The user is read again on every resume, so the bind and expiry state is current after
		// coming back from a binding flow.
		if(account != null){

			user = account.getDefaultUserLocal();
		}

	}
	
	
    public void shareSina() {
		 // Order is bind check, then expiry, then share. Unbound users are sent to bind(4369), the
		 // code this class uses for Sina.
		 if(account.isBindSina(user)){
				if (judgeExpires(30583)) {
					
					 showSinaExpires();
				}
				else {
					// Weibo items (4376) are reposted through ShareSnsActivity when app_sns_type
					// is "sina". An unset app_sns_type also counts as "sina". Everything else uses
					// the generic share.
					if (type == DataSet.TYPE_WEIBO
							&& "sina".equals(dataAccess.getString(
									"app_sns_type", "sina"))) {
						Intent intent = new Intent(this, ShareSnsActivity.class);
						// The prefilled text is the transmit string, then @, the post text and an
						// ellipsis. For example, shareName hello gives the transmit string
						// followed by "@hello ...".
						intent.putExtra("text", getResources().getString(R.string.transmit) + "@" + shareName + " ...");
						intent.putExtra("type", DataSet.TYPE_WEIBO);
						// weiboBean is set here because this branch requires the weibo type, and
						// for that type init casts the bean into weiboBean.
						intent.putExtra("aid", weiboBean.aid);
						startActivity(intent);
					} else {
						share("sinaupdate");
					}
				}
			}
			else {
				bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
			}
	}
    
    /**
     * Same order as shareSina: binding, then expiry read from qqExpires, then the weibo repost or
     * the qqupdate share. An unbound user goes to bind with the QZONE result code.
     */
    public void shareQQ() {
    	Log.i("share_debug", "shareQQ ocurred");
		if(account.isBindQQ(user)){
			Log.i("share_debug", "the first if happens");
				 if (judgeExpires(30584)) {
						
					showQQExpires();
					
				}else {
					// Unlike the Sina path, an unset app_sns_type ("sina") never takes this
					// branch.
					if (type == DataSet.TYPE_WEIBO
							&& "qq".equals(dataAccess.getString(
									"app_sns_type", "sina"))) {
						Intent intent = new Intent(this, ShareSnsActivity.class);
						intent.putExtra("text", getResources().getString(R.string.transmit) + "@" + shareName + " ...");
						intent.putExtra("type", DataSet.TYPE_WEIBO);
						intent.putExtra("aid", weiboBean.aid);
						
						startActivity(intent);
						Log.i("share_debug", "the second if happens");
					} else {
						Log.i("share_debug", "qq update happens");
						
							share("qqupdate");
						
					}
					
				}
			}
			else {
				Log.i("share_debug", "second else happens");
				bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
		}
	}
    
    private void showSinaExpires() {
    	
    	// Both buttons drop the Sina binding. Only the positive one starts binding again.
    	DT.openDialog(this, getResources().getString(R.string.sina_overdue_prompt), new DT.OnPositiveButtonClickedListener() {
			
			@Override
			public void onClick() {
				account.cancelWeiBoBind(user);
				bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
			}
		}, new DT.OnNegativeButtonClickedListener() {
			
			@Override
			public void onClick() {
				account.cancelWeiBoBind(user);
			}
		});
	}
    /**
     * Mirrors showSinaExpires for the QQ binding: either button cancels it, and only the positive
     * one starts binding again.
     */
    private void showQQExpires() {
		DT.openDialog(this, getResources().getString(R.string.qq_overdue_prompt), new DT.OnPositiveButtonClickedListener() {
			
			@Override
			public void onClick() {
				account.cancelQqBind(user);
				bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
			}
		}, new DT.OnNegativeButtonClickedListener() {
			
			@Override
			public void onClick() {
				account.cancelQqBind(user);
			}
		});
	}
    
    /**
     * The stored expiry is in seconds and is scaled to milliseconds to compare with
     * currentTimeMillis, e.g. "1500" becomes 1500000. An expiry that is null, empty, unknown type
     * or zero never counts as expired. A non-numeric value throws NumberFormatException.
     */
    private boolean judgeExpires(int type) {
		boolean isExpire = false;
		long expires = 0l;
		// 30583 reads user.weiboExpires and 30584 reads user.qqExpires. This parameter shadows the
		// type field.
		switch (type) {
		case 30583:
			// user must be non-null here; it is the user loaded at the last onResume.
			if(user.weiboExpires != null && !"".equals(user.weiboExpires)){
				expires = Long.valueOf(user.weiboExpires)*1000;
			}
			break;
		case 30584:
			if(user.qqExpires != null && !"".equals(user.qqExpires)){
				expires = Long.valueOf(user.qqExpires)*1000;
			}
			break;
		}
		// Taking a stored 1500, 1500000 ms lies far before the current time, so the result is
		// true. An expiry equal to the current millisecond also counts as expired.
		if(expires != 0 && expires <= System.currentTimeMillis()){
			isExpire = true;
		}
		DT.log("sns expites== " + expires + " cur time== " + System.currentTimeMillis());
		return isExpire;
	}
    
   
    
	/**
	 * This path has no expiry check. A bound user shares at once; otherwise binding starts with
	 * SHARE_LOGIN_RESULT_CODE_RENREN.
	 */
	private void shareRR() {
		 if(account.isBindRR(user)){
				share("rrupdate");
			} else {
				bind(DataSet.SHARE_LOGIN_RESULT_CODE_RENREN);
			}
	}

    /**
     * Starts binding directly, with no bound or expiry check first. bindQQ does the same with the
     * QZONE result code.
     */
    public void bindSina() {
    	bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
    }
    
    public void bindQQ() {
    	bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
    }
    
    /**
     * Both checks use the user read at the last onResume, so a binding made since then shows only
     * after the next resume.
     */
    public boolean isHaveSinaStr() {
    	return account.isBindSina(user);
		}
    
    public boolean isHaveQQStr() {
    	return account.isBindQQ(user);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps the bitmap from being recycled twice.
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		
	}
	
	
    /**
     * Like shareSina, but the repost screen gets the caller's desContent and the plain
     * transmit_sns text, and it is started for a result.
     */
    public void shareSina2(String desContent) {
		// 判断是否绑定，绑定执行检测过期，否则先绑定
        
        Log.i("share_debug", "shareSina2 occured ");
		if(account.isBindSina(user)){
			Log.i("share_debug", "isBindSina occured");
			if (judgeExpires(30583)) {
				
				 showSinaExpires();
			}
			else {
				if (type == DataSet.TYPE_WEIBO
						&& "sina".equals(dataAccess.getString(
								"app_sns_type", "sina"))) {
					Intent intent = new Intent(this, ShareSnsActivity.class);
				    intent.putExtra("text", getResources().getString(R.string.transmit_sns));
					intent.putExtra("type", DataSet.TYPE_WEIBO);
					intent.putExtra("aid", weiboBean.aid);
					intent.putExtra("desc_content", desContent);
					Log.i("share_debug", "shareSina2:" + desContent);
					// Started for a result with request code 0x10003, so the caller is told when
					// the repost screen returns.
					startActivityForResult(intent, DataSet.FORWORD_SUCCESS);
				} else {
				    share("sinaupdate");
					Log.i("share_debug", "sinaupdate occured");
				}
			}
		}
		else {
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
			Log.i("share_debug", "DataSet occured");
		}
	}
    
    /**
     * Unlike shareQQ, binding is decided by a non-empty qqupdate string in dataAccess rather than
     * by account.isBindQQ. Expiry is still read from user.qqExpires.
     */
    public void shareQQ2(String descContent) {
		// 判断是否绑定，绑定执行检测过期，否则先绑定
		if(dataAccess.getString("qqupdate", "").equals("")){
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
		}
		else if (judgeExpires(30584)) {
			showQQExpires();
		} else {
			if (type == DataSet.TYPE_WEIBO
					&& "qq".equals(dataAccess.getString(
							"app_sns_type", "sina"))) {
				Intent intent = new Intent(this, ShareSnsActivity.class);
				intent.putExtra("text", getResources().getString(R.string.transmit) + "@" + shareName + " ...");
				intent.putExtra("type", DataSet.TYPE_WEIBO);
				intent.putExtra("desc_content", descContent);
				intent.putExtra("aid", weiboBean.aid);
				// Started for a result with the same request code shareSina2 uses.
				startActivityForResult(intent, DataSet.FORWORD_SUCCESS);
			} else {
				share("qqupdate");
			}
		}

	}
    /**
     * Linear scan in which the first module whose numeric id equals modId wins. Returns null when
     * none match. A non-numeric module id throws NumberFormatException.
     */
    public AppModule getMod(int modId) {
		// The application must be an AppCustom, or this cast throws ClassCastException. An empty
		// module list returns null.
		ArrayList<AppModule> modules = ((AppCustom)getApplication()).getModules();
		AppModule module = null;
		for (Iterator<AppModule> iterator = modules.iterator(); iterator.hasNext();) {
			module = (AppModule) iterator.next();
			// Each module id is parsed only when the scan reaches it, so ids after the match are
			// never parsed.
			if (Integer.parseInt(module.getId())  == modId) {
				return module;
			}
		}
		return null;
	}

}
