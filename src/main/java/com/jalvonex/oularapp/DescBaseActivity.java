/*
 * Shows one content item on a shared detail screen: onCreate inflates a common layout with a title
 * bar and comment, favorite and share buttons, then reads the item's type, ids and serialized bean
 * from the launching intent. It also takes a share title and link from that bean. Subclasses add
 * their own body through addContentView into the central linear layout and may override
 * onFavFinish. Taps go through one click listener to favoriting, the share popup or the comment
 * screen. Sharing uses the AccountSys default user, re-read in onResume, to check whether a Sina
 * or QQ account is bound and unexpired; if not, it starts binding through API.bind.
 */
package com.jalvonex.oularapp;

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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.book.BookBean;
import com.jalvonex.oularapp.fanswall.FansWallMessage;
import com.jalvonex.oularapp.information.InformationBean;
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

import org.apache.http.HttpResponse;

/**
 * Subclasses can rely on init having filled type, modId, mod and the one bean field matching type;
 * every other bean field stays null, and a type outside init's switch fills none of them.
 */
public class DescBaseActivity extends Activity {
	public FansWallMessage fanswallBean;

	public MusicBean musicBean;

	public BookBean bookBean;

	private Bitmap bitmap;

	public StoreBean storeBean;

	public InformationBean informationBean;

	public VideoBean videoBean;

	public TravelBean travelBean;

	public MovieBean movieBean;

	public PhotoAlbumBean photoBean;

	public NewsBean newsBean;

	public SnsBean weiboBean;
	/**
	 * idtype comes from the intent and picks which bean supplies comment_id when the comment
	 * button is tapped; the same string is passed on to API.publishComment.
	 */
	public String idtype;// 歌曲ID对应idtype=audioid
	/**
	 * Both are set in init from the bean, and types without a matching field leave them null:
	 * album leaves both null, while weibo, travel and information set only shareName.
	 */
	public String shareName;// 几个分享的内容
	public String shareUrl;

	public String comment_id;
	/**
	 * Read from the intent extra of the same name; any value other than 0 makes the favorite
	 * button show the fav_had dialog without calling fav.
	 */
	public int from = 0;
	public boolean isFav = false;
	public boolean isAddFav = false;

	private Bundle bundle;

	public int id;

	public LinearLayout linear_center;
	public RelativeLayout descbase_title_bar;
	public RelativeLayout descbase_relative;
	public Button btn_back, btn_share, btn_fav;

	public Button btn_comment;

	public FrameLayout frame_Bottom;

	public Button btn_right;

	public TextView text_title;

	public DBUrlPath db;

	public DataAccess dataAccess;

	/**
	 * A DataSet.TYPE_* value from the intent, defaulting to 0; it picks the bean cast in init and
	 * the API.fav overload in fav, and it is passed to API.share and API.bind.
	 */
	public int type;
	public Button shareQq, shareSina, shareRr;// 分享
	/**
	 * Stays null until the first share tap that finds popupClosed true; each such tap replaces it
	 * with a new PopupWindow.
	 */
	public PopupWindow pw;
	private boolean isPop = false;// 是否正在显示popupwindow
	public HttpResponse httpResponse = null;
	View shareView;
	public Button cancel;
	private boolean popupClosed = true;// 防止重复加载PopupWindow
	/**
	 * account is fetched in onCreate after init, but user stays null until onResume reads the
	 * default local user, and every share and bind check below reads that user.
	 */
	AccountSys account;
	UserInfo user;

	/**
	 * modId defaults to 0 when the extra is absent; mod is the module getMod finds for it, or null
	 * when none matches.
	 */
	public int modId;
	public AppModule mod;
	public int appId;

	/**
	 * Order matters: setContentView must come before findViews, and findViews before init, because
	 * init sets the background and comment-button visibility on the views found there; dataAccess
	 * must also exist before init reads appId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);

		db = new DBUrlPath(this);
		setContentView(R.layout.descbase);
		dataAccess = new DataAccess(this);
		findViews();
		init();
		account = AccountSys.getInstance(this);
		setListeners();

	}

	/**
	 * The layout is inflated without a parent, so its root's layout params do not come from
	 * Linear_content; it is appended after any existing children, and each call adds another copy.
	 */
	public void addContentView(int ViewResId) {
		LinearLayout viewContent = (LinearLayout) this
				.findViewById(R.id.Linear_content);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(ViewResId, null);
		viewContent.addView(view);
	}

	private void findViews() {
		linear_center = (LinearLayout) this.findViewById(R.id.Linear_content);
		btn_right = (Button) this.findViewById(R.id.btn_basic_title_right);
		descbase_relative = (RelativeLayout) this
				.findViewById(R.id.descbase_relative);
		descbase_title_bar = (RelativeLayout) this
				.findViewById(R.id.desc_title_bar);
		frame_Bottom = (FrameLayout) this.findViewById(R.id.rl_score);
		btn_back = (Button) this.findViewById(R.id.btn_basic_title_back);
		btn_share = (Button) this.findViewById(R.id.btn_desc_share);
		btn_fav = (Button) this.findViewById(R.id.btn_desc_collect);
		btn_comment = (Button) this.findViewById(R.id.btn_desc_comment);
		text_title = (TextView) this.findViewById(R.id.title_text);

		// The share view is inflated once here and reused by every PopupWindow built on later
		// share taps.
		shareView = this.getLayoutInflater().inflate(R.layout.popshare, null);
		shareQq = (Button) shareView.findViewById(R.id.share_qq);
		shareSina = (Button) shareView.findViewById(R.id.share_sina);
		shareRr = (Button) shareView.findViewById(R.id.share_rr);

		// The third share target is hidden, so only two targets can be chosen in the popup.
		shareRr.setVisibility(View.GONE);
	}

	private void setListeners() {
		btn_back.setOnClickListener(button);
		btn_share.setOnClickListener(button);
		btn_fav.setOnClickListener(button);
		btn_comment.setOnClickListener(button);

		// Each share target runs its share method first, then closes the popup and resets both
		// flags so that a later share tap builds a fresh popup.
		shareSina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DescBaseActivity.this.shareSina();
				pw.dismiss();
				popupClosed = true;
				isPop = false;
			}
		});
		shareQq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareQQ();
				pw.dismiss();
				popupClosed = true;
				isPop = false;
			}
		});
		shareRr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareRR();
				pw.dismiss();
				popupClosed = true;
				isPop = false;
			}
		});
	}

	/**
	 * The parameter shadows the type field, so this.type sends the screen's content type while the
	 * argument carries the share-login result code.
	 */
	private void bind(int type) {
		API.bind(this, this.type, type);
	}

	/**
	 * One handler for the back, share, favorite and comment buttons; the favorite (when from is
	 * 0), share and comment actions show the no_net dialog when API.checkNet reports no network.
	 */
	private View.OnClickListener button = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_desc_collect:
				if (from == 0) {
					if (API.checkNet(DescBaseActivity.this)) {
						fav();
					} else {
						DT.openDialog(DescBaseActivity.this, getResources()
								.getString(R.string.no_net));
					}
				} else {
					DT.openDialog(
							DescBaseActivity.this,
							getResources().getString(R.string.fav_had));
					
				}
				break;
			case R.id.btn_desc_share:
				if (API.checkNet(DescBaseActivity.this)) {
					isPop = true;
					// popupClosed stops a second PopupWindow from being created while one exists. The
					// popup closing (cancel, a share target, the back key) and onResume (once it no
					// longer shows) set it back to true.
					if (popupClosed) {
						popupClosed = false;
						 // The popup spans the full screen width and half the height: a 480x800
						 // pixel display gives a 480x400 popup, dropped below frame_Bottom.
						 DisplayMetrics metric = new DisplayMetrics();
						 getWindowManager().getDefaultDisplay().getMetrics(metric);
						 int width = metric.widthPixels;
						 int height = metric.heightPixels;
						 // The cancel listener is attached again on every rebuild, so it always
						 // dismisses the PopupWindow currently held in pw.
						 cancel = (Button) shareView.findViewById(R.id.share_cancel);
						 pw = new PopupWindow(shareView, width,height/2 );
						 pw.showAsDropDown(frame_Bottom);
						 cancel.setOnClickListener(new View.OnClickListener() {
						
							 @Override
							 public void onClick(View v) {
								 pw.dismiss();
								 popupClosed = true;
								 isPop = false;
							 }
						 });

					}
				} else {
					DT.openDialog(DescBaseActivity.this, getResources()
							.getString(R.string.no_net));
				}
				break;
			case R.id.btn_desc_comment:
				if (API.checkNet(DescBaseActivity.this)) {
					// Only five idtype values pick a bean, and the book, movie and travel ids are
					// converted with String.valueOf; for any other value comment_id keeps its
					// earlier value, null before the first match, and API.publishComment still
					// receives it.
					if ("audioid".equals(idtype)) {
						comment_id = musicBean.audioid;
					} else if ("videoid".equals(idtype)) {
						comment_id = videoBean.videoid;
					}
					else if("bookid".equals(idtype)){
						comment_id = String.valueOf(bookBean.bookid);
					}
					else if ("movieid".equals(idtype)){//电影评论ID类型
						comment_id = String.valueOf(movieBean.movieid);
					}
					else if ("activityid".equals(idtype)) {
						comment_id = String.valueOf(travelBean.aid);
					}
					API.publishComment(DescBaseActivity.this, comment_id, idtype,modId);
				} else {
					DT.openDialog(DescBaseActivity.this, getResources()
							.getString(R.string.no_net));
				}
				break;
			case R.id.btn_basic_title_back:
				finish();
				break;

			}

		}
	};

	/**
	 * Reads the stored hasLogin flag from DataAccess, not from AccountSys.
	 */
	protected boolean hasLogin() {
		return dataAccess.getBoolean("hasLogin");
	}

	// 分享操作
	private void share(final String url) {
		// The callers here pass a key (sinaupdate, qqupdate or rrupdate) as url; API.share
		// receives it together with the type and the share title and link set in init.
		API.share(this, url, type, shareName, shareUrl);
	}

	private void init() {
		bundle = getIntent().getExtras();
		// Text that is not a decimal integer, null included, makes Integer.parseInt throw
		// NumberFormatException before any extra is read.
		appId = Integer.parseInt(dataAccess.getString("appId"));
		id = bundle.getInt("id", 0);
		from = bundle.getInt("from", 0);

		idtype = bundle.getString("idtype");
		type = bundle.getInt("type", 0);
		
		
		modId = bundle.getInt("modId",0);
		mod = getMod(modId);
		
		descbase_relative.setBackgroundResource(R.drawable.bg);
		// 获取各类的bean对象
		Serializable bean = bundle.getSerializable("bean");
		// finish only schedules closing, so onCreate still goes on to fetch the account and attach
		// listeners after this return.
		if (bean == null) {
			DT.showToast("data error");
			finish();
			return;
		}

		// Each case casts to the class for its type, and a bean of another class throws
		// ClassCastException. Music, video, weibo, book, movie and travel show the comment button;
		// news, album and information hide it; fanswall and store leave it as the layout has it.
		switch (type) {
		case DataSet.TYPE_MUSIC:
			showComment();
			musicBean = (MusicBean) bean;
			shareName = musicBean.audioname;
			shareUrl = musicBean.audioplaylink;
			break;
		case DataSet.TYPE_VIDEO:
			showComment();
			videoBean = (VideoBean) bean;
			shareName = videoBean.videotitle;
			shareUrl = videoBean.videoplaylink;
			break;
		case DataSet.TYPE_NEWS:
			hideComment();
			newsBean = (NewsBean) bean;
			shareName = newsBean.title;
			shareUrl = newsBean.link;
			break;
		case DataSet.TYPE_ALBUM:
			hideComment();
			photoBean = (PhotoAlbumBean) bean;
			break;
		case DataSet.TYPE_WEIBO:
			showComment();
			weiboBean = (SnsBean) bean;
			shareName = weiboBean.content;
			break;
		case DataSet.TYPE_BOOK:
			showComment();
			bookBean = (BookBean) bean;
			shareName = bookBean.name;
			shareUrl = bookBean.alternate;
			break;
		case DataSet.TYPE_MOVIE:
			showComment();
			movieBean = (MovieBean) bean;
			shareName = movieBean.name;
			shareUrl = movieBean.alternate;
			break;
		case DataSet.TYPE_TRAVEL:
			showComment();
			travelBean = (TravelBean) bean;
			shareName = travelBean.title;
			break;
		case DataSet.TYPE_INFORMATION:
			hideComment();
			informationBean = (InformationBean) bean;
			shareName = informationBean.title;
			break;
		case DataSet.TYPE_FANSWALL:
			fanswallBean = (FansWallMessage) bean;
			break;
		case DataSet.TYPE_STORE:
			storeBean = (StoreBean) bean;
			break;

		}
	}

	private void hideComment() {
		btn_comment.setVisibility(View.GONE);

	}

	private void showComment() {
		btn_comment.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the string extra for key, or an empty string when it is absent; bundle must already
	 * have been set by init.
	 */
	private String getBundle(String key) {
		return bundle.getString(key) == null ? "" : (bundle.getString(key));
	}

	/**
	 * A favResult of 1 means the item was already saved. Any other value runs onFavFinish and
	 * shows fav_success, including the 0 kept when type is fanswall, store or unknown and API.fav
	 * is never called.
	 */
	public void fav() {
		int favResult = 0;

		switch (type) {
		case DataSet.TYPE_MUSIC:
			favResult = API.fav(musicBean);
			break;
		case DataSet.TYPE_VIDEO:
			favResult = API.fav(videoBean);
			break;
		case DataSet.TYPE_NEWS:
			favResult = API.fav(newsBean);
			break;
		case DataSet.TYPE_ALBUM:
			favResult = API.fav(photoBean);
			break;
		case DataSet.TYPE_WEIBO:
			favResult = API.fav(weiboBean);
			break;
		case DataSet.TYPE_BOOK:
			favResult = API.fav(bookBean);
			break;
		case DataSet.TYPE_MOVIE:
			favResult = API.fav(movieBean);
			break;
		case DataSet.TYPE_TRAVEL:
			favResult = API.fav(travelBean);
		    break;
		case DataSet.TYPE_INFORMATION:
			favResult = API.fav(informationBean);
			break;
		}

		if (favResult == 1) {
			DT.openDialog(this,
					getResources().getString(R.string.fav_had));
		} else {
			onFavFinish();
			DT.openDialog(this,
					getResources().getString(R.string.fav_success));
		}

	}

	/**
	 * 处理返回值
	 */
	public void onFavFinish() {

	}

	// onKeyDown当按下返回键的时候 pop消失
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back either dismisses an open share popup, leaving the screen up, or finishes; the
		// method returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断是否已经弹出
			if (isPop) {
				pw.dismiss();
				popupClosed = true;
				isPop = false;
			} else {
				finish();
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The default local user is re-read on every resume so the bind and expiry checks see the
		// current account. Once the popup no longer shows, resetting popupClosed lets a later share tap
		// rebuild it; a popup still showing (the screen was only paused) keeps its content view.
		popupClosed = pw == null || !pw.isShowing();
		if(null != account){
			user= account.getDefaultUserLocal();
		}
	}

	/**
	 * Unbound leads to binding, and bound but expired shows the re-authorize dialog. Otherwise a
	 * weibo item whose app_sns_type is sina (the default when unset) opens ShareSnsActivity with
	 * the transmit string, @, shareName and " ..." as text; every other case calls API.share with
	 * sinaupdate.
	 */
	public void shareSina() {
		boolean isBind = account.isBindSina(user);
		if (isBind) { // 绑定
			if (judgeExpires(30583)) {
				showSinaExpires();
			} else {//未过期
				// 新浪
				if (type == DataSet.TYPE_WEIBO
						&& "sina".equals(dataAccess.getString(
								"app_sns_type", "sina"))) {
					Intent intent = new Intent(this, ShareSnsActivity.class);
					intent.putExtra("text",getResources().getString(R.string.transmit)+"@"+shareName+" ...");
					intent.putExtra("type", DataSet.TYPE_WEIBO);
					intent.putExtra("aid", weiboBean.aid);
					startActivity(intent);
				} else {
					share("sinaupdate");
				}
			}


		} else {// 未绑定
			// 绑定
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
		}
	}

	/**
	 * Same chain as shareSina with the QQ bind and expiry checks, but forwarding needs
	 * app_sns_type to be qq; with the setting unset it defaults to sina, so weibo items fall
	 * through to API.share with qqupdate.
	 */
	public void shareQQ() {//QQ分享
		Log.i("wzy", "shareQQ ocurred");
		if(account.isBindQQ(user)){//是否绑定过QQ
			Log.i("wzy", "the first if happens");
			if (judgeExpires(30584)) {//QQ授权过期？
				showQQExpires();
			} 
			else {
					if (type == DataSet.TYPE_WEIBO
							&& "qq".equals(dataAccess.getString(
									"app_sns_type", "sina"))) {
						Intent intent = new Intent(this, ShareSnsActivity.class);
						intent.putExtra("text", getResources().getString(R.string.transmit)+"@"+shareName+" ...");
						intent.putExtra("type", DataSet.TYPE_WEIBO);
						intent.putExtra("aid", weiboBean.aid);
						startActivity(intent);
						Log.i("wzy", "the second if happens");
					} else {
						Log.i("wzy", "qq update happens");
						share("qqupdate");
					}
			}
		
		}else {//没绑定过QQ
			Log.i("wzy", "second else happens");
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
		}
	}

	/**
	 * Both buttons remove the user's Sina binding; only the positive one then starts a new bind.
	 */
	private void showSinaExpires() {
		// 弹出框提示用户需要重新授权分享 
		DT.openDialog(this, getResources().getString(R.string.sina_overdue_prompt),
				new DT.OnPositiveButtonClickedListener() {

					@Override
					public void onClick() {
						// 解绑
						account.cancelWeiBoBind(user);
						// 新授权
						bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
					}
				}, new DT.OnNegativeButtonClickedListener() {

					@Override
					public void onClick() {
						// 解绑
						account.cancelWeiBoBind(user);
					}
				});
	}

	/**
	 * As with Sina, either answer drops the QQ binding and only the positive one rebinds.
	 */
	private void showQQExpires() {
		DT.openDialog(this, getResources().getString(R.string.qq_overdue_prompt),
				new DT.OnPositiveButtonClickedListener() {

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
	 * Code 30583 reads user.weiboExpires and 30584 reads user.qqExpires. The stored value is
	 * multiplied by 1000 and compared with System.currentTimeMillis: "1000" becomes 1000000 ms,
	 * long past, so the result is true. A null or empty value, or any other code, leaves expires
	 * at 0 and returns false; non-numeric text makes Long.valueOf throw NumberFormatException.
	 */
	private boolean judgeExpires(int type) {
		// 判断授权是否过期:是返回true
		boolean isExpire = false;
		long expires = 0;
		switch (type) {
		case 30583:
			if (user.weiboExpires != null && !"".equals(user.weiboExpires)) {
				expires = Long.valueOf(user.weiboExpires) * 1000;
			}
			break;
		case 30584:
			if (user.qqExpires != null && !"".equals(user.qqExpires)) {
				expires = Long.valueOf(user.qqExpires) * 1000;
			}
			break;
		}
		// An expiry equal to the current time already counts as expired.
		if (expires != 0) {
			if (expires <= System.currentTimeMillis()) {
				isExpire = true;
			}
		}
		DT.log("sns expites== " + expires + " cur time== " + System.currentTimeMillis());
		return isExpire;
	}

	/**
	 * No expiry check on this path: once bound, it shares right away with the rrupdate key.
	 */
	private void shareRR() {
		boolean isBind = account.isBindRR(user);
		if (isBind) { // 绑定
			share("rrupdate");
		} else {// 未绑定

			bind(DataSet.SHARE_LOGIN_RESULT_CODE_RENREN);
		}
	}

	/**
	 * Starts binding directly, skipping the bound and expiry checks the share methods make.
	 */
	public void bindSina() {
		bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
	}

	public void bindQQ() {
		bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
	}

	/**
	 * Both report the binding state of the user read in the last onResume, as AccountSys sees it.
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
		// Recycling happens only when a bitmap is present and not yet recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
	/**
	 * 新浪分享 二
	 * 
	 * @param desContent 描述内容
	 */
	public void shareSina2(String desContent) {
		Log.i("wzy", "shareSina2 occured ");
		// Like shareSina, except the forwarding screen gets the transmit_sns string as text and
		// desContent as desc_content, and it is started for a result with DataSet.FORWORD_SUCCESS
		// as the request code.
		boolean isBind = account.isBindSina(user);
		if (isBind) { // 绑定

			Log.i("wzy", "isBindSina occured");
			if (judgeExpires(30583)) {
			
				showSinaExpires();
			} else {
				// 新浪
				if (type == DataSet.TYPE_WEIBO
						&& "sina".equals(dataAccess.getString(
								"app_sns_type", "sina"))) {
					Intent intent = new Intent(this, ShareSnsActivity.class);
					intent.putExtra("text",  getResources()
							.getString(R.string.transmit_sns));
					intent.putExtra("type", DataSet.TYPE_WEIBO);
					intent.putExtra("aid", weiboBean.aid);
					intent.putExtra("desc_content", desContent);
					Log.i("wzy", "shareSina2:" + desContent);
					startActivityForResult(intent, DataSet.FORWORD_SUCCESS);
					
				} else {
					share("sinaupdate");

					Log.i("wzy", "sinaupdate occured");
				}
			}
		} else {
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
			
			Log.i("wzy", "DataSet occured");
		}
	}

	/**
	 * QQ分享
	 * 
	 * @param descContent 描述内容
	 */
	public void shareQQ2(String descContent) {
		// Unlike shareQQ, this bound check is whether the qqupdate value stored in DataAccess is
		// non-empty, not AccountSys; the expiry check still reads the user from onResume, and the
		// forwarding screen also carries descContent and is started for a result.
		if (dataAccess.getString("qqupdate", "").equals("")) {
			// 绑定
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
		} else {
			if (judgeExpires(30584)) {
				showQQExpires();
			} else {
				if (type == DataSet.TYPE_WEIBO
						&& "qq".equals(dataAccess.getString(
								"app_sns_type", "sina"))) {
					Intent intent = new Intent(this, ShareSnsActivity.class);
					intent.putExtra("text", getResources().getString(R.string.transmit)+"@"+shareName+" ...");
					intent.putExtra("type", DataSet.TYPE_WEIBO);
					intent.putExtra("desc_content", descContent);
					intent.putExtra("aid", weiboBean.aid);
					startActivityForResult(intent, DataSet.FORWORD_SUCCESS);
				} else {
					share("qqupdate");
				}
			}
		}

	}

	/**
	 * Linear search of the module list kept by the application, which must be an AppCustom. Each
	 * module id is parsed as an int, so a non-numeric id throws NumberFormatException. The first
	 * match wins and null means none matched; for example, modId 0 from a missing extra finds
	 * nothing unless some module has id 0.
	 */
	public AppModule getMod(int modId) {
		ArrayList<AppModule> modules = ((AppCustom)getApplication()).getModules();
		for (AppModule module : modules) {
			if (Integer.parseInt(module.getId()) == modId) {
				return module;
			}
		}
		return null;
	}
}
