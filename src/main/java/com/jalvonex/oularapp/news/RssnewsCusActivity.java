/*
 * Shows the detail page for one item of several content kinds (news, music, movie, book and
 * others) passed in the intent as a serializable "bean" extra beside an int "type", and offers
 * share, favourite and comment actions on it. init casts the bean into the field matching type,
 * picks the share name and URL, and sets which buttons show. One click listener routes the
 * title-bar and bottom buttons. Share opens a popup of targets; each target checks the account
 * binding and token expiry, then forwards through ShareSnsActivity, calls API.share, or starts a
 * bind. isPop and isOne track that popup across taps, the back key and resume.
 */
package com.jalvonex.oularapp.news;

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
import com.jalvonex.oularapp.ShareSnsActivity;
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
import com.jalvonex.oularapp.shop.StoreBean;
import com.jalvonex.oularapp.sns.SnsBean;
import com.jalvonex.oularapp.travel.TravelBean;
import com.jalvonex.oularapp.video.VideoBean;
import com.jalvonex.tools.db.DBUrlPath;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.HttpResponse;

// 自定义RSS模板的详情页(分享、收藏、评论)
public class RssnewsCusActivity extends Activity {

	public Button btn_share;
	public Button btn_fav;
	public Button btn_comment, cancel;
	public Button btn_back, btn_right;
	public RelativeLayout descbase_relative;
	public LinearLayout linear_center;
	public TextView text_title;
	public DBUrlPath db;

	public int appId;
	public int id;
	public int type;
	public int from = 0;
	public String idtype;
	public boolean isFav = false;
	public boolean isAddFav = false;
	public AppModule mod;
	public int modId; // 来自栏目的id
	public String shareUrl;
	public String shareName;

	public NewsBean newsBean; // 新闻详情
	public SnsBean weiboBean; // 微博详情
	public MovieBean movieBean; // 电影详情
	public PhotoAlbumBean photoBean; // 相册详情
	public BookBean bookBean; // 图书详情
	public MusicBean musicBean; // 音乐详情
	public StoreBean storeBean; // 商品详情
	public VideoBean videoBean; // 视频详情
	public TravelBean travelBean; // 活动详情
	public FansWallMessage fanswallBean; // 粉丝墙消息
	public InformationBean informationBean; // 查询信息详情
	public String comment_id;

	private Bitmap bitmap;
	public RelativeLayout descbase_title_bar;
	public FrameLayout frame_Bottom;

	private Bundle bundle;
	public DataAccess dataAccess;

	public HttpResponse httpResponse = null;

	private boolean isPop = false;
	private boolean isOne = true;
	public PopupWindow pw;
	View myView;
	public Button shareSina;
	public Button shareQq;
	public Button shareRr;
	UserInfo user;
	AccountSys account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MobclickAgent.onError(this);

		db = new DBUrlPath(this);
		setContentView(R.layout.rssnewscuslayout);
		dataAccess = new DataAccess(this);
		// findViews must run before init, which changes the visibility of buttons found there.
		// When init finishes the activity for a missing bean, onCreate still goes on to set
		// account and the listeners.
		findViews();
		init();

		account = AccountSys.getInstance(this);

		setListeners();
	}

	/**
	 * @param ViewResId
	 *            资源ID
	 */
	public void addContentView(int ViewResId) {
		// Resolves the same container as linear_center and appends the inflated layout after any
		// earlier content. No parent is given to inflate, so the root's layout_ attributes are not
		// applied.
		LinearLayout viewContent = (LinearLayout) findViewById(R.id.Linear_content);
		viewContent.addView(((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(ViewResId, null));
	}

	private void findViews() {
		linear_center = (LinearLayout) findViewById(R.id.Linear_content);
		btn_right = (Button) findViewById(R.id.btn_basic_title_right);
		descbase_relative = (RelativeLayout) findViewById(R.id.descbase_relative);
		descbase_title_bar = (RelativeLayout) findViewById(R.id.desc_title_bar);
		frame_Bottom = (FrameLayout) findViewById(R.id.rl_score);
		btn_back = (Button) findViewById(R.id.btn_basic_title_back);
		btn_share = (Button) findViewById(R.id.btn_desc_share);
		btn_fav = (Button) findViewById(R.id.btn_desc_collect);
		btn_comment = (Button) findViewById(R.id.btn_desc_comment);
		text_title = (TextView) findViewById(R.id.title_text);
		// The popup content is inflated once here and reused by every PopupWindow built in the
		// share case, so its buttons keep the listeners set in setListeners.
		myView = getLayoutInflater().inflate(R.layout.popshare, null);
		shareQq = (Button) myView.findViewById(R.id.share_qq);
		shareSina = (Button) myView.findViewById(R.id.share_sina);
		shareRr = (Button) myView.findViewById(R.id.share_rr);
		shareRr.setVisibility(View.GONE);
	}

	/**
	 * Shared by the back, share, favourite and comment buttons, dispatching on the clicked view
	 * id.
	 */
	private View.OnClickListener button = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_basic_title_back:
				finish();
				break;
			case R.id.btn_desc_share:
				if (API.checkNet(RssnewsCusActivity.this)) {
					isPop = true;
					// isOne stops a second popup from being built on a repeat tap. It is reset when
					// the popup closes (cancel, a share target, the back key).
					if (isOne) {
						isOne = false;
						// The popup spans the full screen width and half its height, e.g. a
						// 1080x1920 display gives a 1080x960 popup anchored below frame_Bottom.
						DisplayMetrics metric = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metric);
						int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
						int screenHeight = metric.heightPixels; // 屏幕高度（像素）
						// Each new popup's cancel button gets a fresh listener that closes that
						// popup and resets both flags, matching what the share targets do.
						cancel = (Button) myView.findViewById(R.id.share_cancel);
						pw = new PopupWindow(myView, screenWidth, screenHeight / 2);
						pw.showAsDropDown(frame_Bottom);
						cancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								pw.dismiss();
								isOne = true;
								isPop = false;
							}

						});
					}
				} else {
					DT.openDialog(RssnewsCusActivity.this, getResources().getString(R.string.no_net));
				}
				break;

			case R.id.btn_desc_collect:
				// 加入收藏
				if (from == 0) {
					if (API.checkNet(RssnewsCusActivity.this)) {
						fav();
					} else {
						DT.openDialog(RssnewsCusActivity.this, getResources().getString(R.string.no_net));
					}
				} else {
					DT.openDialog(RssnewsCusActivity.this, getResources().getString(R.string.fav_had));
				}
				break;

			case R.id.btn_desc_comment:
				if (API.checkNet(RssnewsCusActivity.this)) {
					// idtype picks which bean supplies the id, so it must agree with type:
					// "audioid" reads musicBean, which init sets only for TYPE_MUSIC. For an
					// idtype not listed, comment_id keeps whatever value it already held.
					if ("audioid".equals(idtype)) {
						comment_id = musicBean.audioid;
					} else if ("videoid".equals(idtype)) {
						comment_id = videoBean.videoid;
					} else if ("bookid".equals(idtype)) {
						comment_id = String.valueOf(bookBean.bookid);
					} else if ("movieid".equals(idtype)) {
						comment_id = String.valueOf(movieBean.movieid);
					} else if ("activityid".equals(idtype)) {
						comment_id = String.valueOf(travelBean.aid);
					}
					API.publishComment(RssnewsCusActivity.this, comment_id, idtype, modId);
				} else {
					DT.openDialog(RssnewsCusActivity.this, getResources().getString(R.string.no_net));
				}
				break;
			}
		}
	};

	/**
	 * pw is created only in the share case, and the three target buttons live in the popup
	 * content, so their clicks come only after pw exists.
	 */
	private void setListeners() {
		btn_back.setOnClickListener(button);
		btn_share.setOnClickListener(button);
		btn_fav.setOnClickListener(button);
		btn_comment.setOnClickListener(button);
		shareSina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareSina();
				pw.dismiss();
				isOne = true;
				isPop = false;
			}

		});
		shareQq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shareQQ();
				pw.dismiss();
				isOne = true;
				isPop = false;
			}

		});
		shareRr.setOnClickListener(new View.OnClickListener() {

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
	 * Sends the current content type with the result code of the service to bind.
	 */
	private void bind(int code) {
		API.bind(this, type, code);
	}

	protected boolean hasLogin() {
		return dataAccess.getBoolean("hasLogin");
	}

	/**
	 * The argument is the target key such as "sinaupdate". shareName and shareUrl come from init;
	 * for types whose case sets neither (album, store, fans wall), both stay null, and weibo,
	 * travel and information set a name but no URL.
	 */
	private void share(String share) {
		API.share(this, share, type, shareName, shareUrl);
	}

	private void init() {
		bundle = getIntent().getExtras();
		// The stored appId must be a numeric string; otherwise parseInt throws and onCreate fails.
		appId = Integer.parseInt(dataAccess.getString("appId"));
		id = bundle.getInt("id", 0);
		from = bundle.getInt("from", 0);
		idtype = bundle.getString("idtype");
		type = bundle.getInt("type", 0);
		modId = bundle.getInt("modId", 0);
		// mod is null when no module of the application has the id modId.
		mod = getMod(modId);
		descbase_relative.setBackgroundResource(R.drawable.bg);
		Serializable bean = bundle.getSerializable("bean");
		// Without a bean every bean field stays null and the buttons keep their layout defaults;
		// the activity is closing anyway.
		if (bean == null) {
			DT.showToast("data error");
			finish();
			return;
		}
		// Each case casts the bean to the class expected for its type. For example, TYPE_MUSIC
		// shows the comment button, stores musicBean, and shares audioname with audioplaylink. A
		// type with no case leaves every bean null. The store and fans-wall cases leave the
		// comment button at its layout default.
		switch (type) {
		case DataSet.TYPE_NEWS: // 新闻
			hideComment();
			newsBean = (NewsBean) bean;
			shareName = newsBean.title;
			shareUrl = newsBean.link;
			break;

		case DataSet.TYPE_WEIBO: // 微博
			showComment();
			weiboBean = (SnsBean) bean;
			shareName = weiboBean.content;
			break;
		case DataSet.TYPE_MUSIC: // 音乐
			showComment();
			musicBean = (MusicBean) bean;
			shareName = musicBean.audioname;
			shareUrl = musicBean.audioplaylink;
			break;
		case DataSet.TYPE_MOVIE: // 电影
			showComment();
			movieBean = (MovieBean) bean;
			shareName = movieBean.name;
			shareUrl = movieBean.alternate;
			break;
		case DataSet.TYPE_BOOK: // 图书
			showComment();
			bookBean = (BookBean) bean;
			shareName = bookBean.name;
			shareUrl = bookBean.alternate;
			break;
		case DataSet.TYPE_ALBUM: // 相册
			hideComment();
			photoBean = (PhotoAlbumBean) bean;
			break;
		case DataSet.TYPE_STORE: // 商品
			// The favourites keep no store items or fans wall messages (API.fav), so these types
			// offer no favourite button.
			btn_fav.setVisibility(View.GONE);
			storeBean = (StoreBean) bean;
			break;
		case DataSet.TYPE_VIDEO: // 视频
			showComment();
			videoBean = (VideoBean) bean;
			shareName = videoBean.videotitle;
			shareUrl = videoBean.videoplaylink;
			break;
		case DataSet.TYPE_TRAVEL: // 活动
			showComment();
			travelBean = (TravelBean) bean;
			shareName = travelBean.title;
			break;
		case DataSet.TYPE_FANSWALL: // 粉丝墙
			btn_fav.setVisibility(View.GONE);
			fanswallBean = (FansWallMessage) bean;
			break;
		case DataSet.TYPE_INFORMATION: // 查询信息
			hideComment();
			informationBean = (InformationBean) bean;
			shareName = informationBean.title;
			break;
		}
	}

	// 隐藏评论按钮
	private void hideComment() {
		btn_comment.setVisibility(View.GONE);
	}

	// 显示评论按钮
	private void showComment() {
		btn_comment.setVisibility(View.VISIBLE);
	}

	private String getBundle(String key) {
		// Gives "" instead of null for a missing or null string extra.
		return bundle.getString(key) == null ? "" : bundle.getString(key);
	}

	/**
	 * Passes the bean matching type to API.fav and reads its int result.
	 */
	public void fav() {
		int result = 0;
		// For types without a case here, result stays 0 and the success branch runs; 4391 and 4390
		// never get here, as init hides their favourite button.
		switch (type) {
		case DataSet.TYPE_NEWS:
			result = API.fav(newsBean);
			break;

		case DataSet.TYPE_MOVIE:
			result = API.fav(movieBean);
			break;
		case DataSet.TYPE_MUSIC:
			result = API.fav(musicBean);
			break;
		case DataSet.TYPE_WEIBO:
			result = API.fav(weiboBean);
			break;

		case DataSet.TYPE_BOOK:
			result = API.fav(bookBean);
			break;

		case DataSet.TYPE_VIDEO:
			result = API.fav(videoBean);
			break;
		case DataSet.TYPE_ALBUM:
			result = API.fav(photoBean);
			break;
		case DataSet.TYPE_TRAVEL:
			result = API.fav(travelBean);
			break;
		case DataSet.TYPE_INFORMATION:
			result = API.fav(informationBean);
			break;
		}
		// 1 表示已收藏过
		if (result == 1) {
			DT.openDialog(this, getResources().getString(R.string.fav_had));
		} else {
			// onFavFinish runs before the success dialog. It is empty here and public, so a
			// subclass can override it to react to a new favourite.
			onFavFinish();
			DT.openDialog(this, getResources().getString(R.string.fav_success));
		}
	}

	public void onFavFinish() {
	}

	/**
	 * 按下手机back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open share popup and resets the flags; only when none is open does
		// it finish the activity. Every key, back included, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isPop) {
				pw.dismiss();
				isOne = true;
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
		// user is reloaded on each resume so the bind checks in the share methods see bindings
		// made in other screens. account is set in onCreate, which runs before this. A popup
		// still open (the screen was only locked) stays the one popup.
		isOne = !isPop;
		if (account != null) {
			user = account.getDefaultUserLocal();
		}

	}

	/**
	 * The check order is binding, then expiry, then route. An unbound account starts a bind, and
	 * an expired token shows the renewal dialog. A weibo item with app_sns_type "sina" goes to
	 * ShareSnsActivity with text "<transmit>@<shareName> ...", and anything else goes through
	 * share("sinaupdate").
	 */
	public void shareSina() {

		if (account.isBindSina(user)) {

			if (judgeExpires(30583)) {
				showSinaExpires();
			} else {

				// The lookup defaults to "sina", so an unset app_sns_type counts as "sina" here.
				if (type == DataSet.TYPE_WEIBO && "sina".equals(dataAccess.getString("app_sns_type", "sina"))) {
					// 使用ShareSnsActivity
					Intent intent = new Intent(this, ShareSnsActivity.class);
					intent.putExtra("text", getResources().getString(R.string.transmit) + "@" + shareName + " ...");
					intent.putExtra("type", DataSet.TYPE_WEIBO);
					intent.putExtra("aid", weiboBean.aid);
					startActivity(intent);
				} else {
					// 不带回转
					share("sinaupdate");
				}

			}

		} else {
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
		}
	}

	// QQ分享
	public void shareQQ() {
		// Follows the same path as shareSina with the QQ binding and expiry. Forwarding needs
		// app_sns_type to be exactly "qq", which the "sina" default rules out when the value is
		// unset.
		Log.i("share_log","shareQQ ocurred");
		if (account.isBindQQ(user)) {
			Log.i("share_log","the first if happens");
			if (judgeExpires(30584)) {
				showQQExpires();
			} else {
				if (type == DataSet.TYPE_WEIBO && "qq".equals(dataAccess.getString("app_sns_type", "sina"))) {
					// 使用ShareSnsActivity
					Intent intent = new Intent(this, ShareSnsActivity.class);
					intent.putExtra("text", getResources().getString(R.string.transmit) + "@" + shareName + " ...");
					intent.putExtra("type", DataSet.TYPE_WEIBO);
					intent.putExtra("aid", weiboBean.aid);
					startActivity(intent);
					Log.i("share_log","the second if happens");
				} else {
					Log.i("share_log","qq update happens");
					share("qqupdate");
				}

			}
		} else {
			Log.i("share_log","second else happens");
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
		}
	}

	/**
	 * Both buttons clear the stored binding; only the positive one also starts a new bind, so
	 * dismissing leaves the account unbound.
	 */
	private void showSinaExpires() {
		DT.openDialog(this, getResources().getString(R.string.sina_overdue_prompt), new DT.OnPositiveButtonClickedListener() {

			@Override
			public void onClick() {
				// 清楚之前绑定的信息
				account.cancelWeiBoBind(user);
				// 弹出重新绑定Dialog
				bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);

			}
		}, new DT.OnNegativeButtonClickedListener() {

			@Override
			public void onClick() {
				// 清楚之前绑定的信息
				account.cancelWeiBoBind(user);
			}
		});
	}

	private void showQQExpires() {
		DT.openDialog(this, getResources().getString(R.string.qq_overdue_prompt), new DT.OnPositiveButtonClickedListener() {

			@Override
			public void onClick() {
				// 清楚之前绑定的信息
				account.cancelQqBind(user);
				// 弹出重新绑定Dialog
				bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
			}
		}, new DT.OnNegativeButtonClickedListener() {

			@Override
			public void onClick() {
				// 清楚之前绑定的信息
				account.cancelQqBind(user);
			}
		});
	}

	// 判断期限 绑定sns过期提示
	private boolean judgeExpires(int bindType) {
		boolean isExpires = false;
		long expires = 0;
		switch (bindType) {
		case 30583: // 新浪
			if (user.weiboExpires != null && !"".equals(user.weiboExpires)) {
				expires = Long.valueOf(user.weiboExpires) * 1000;
			}

			break;

		case 30584: // QQ
			if (user.qqExpires != null && !"".equals(user.qqExpires)) {
				expires = Long.valueOf(user.qqExpires) * 1000;
			}
			break;
		default:
			break;
		}
		if (expires != 0 && expires <= System.currentTimeMillis()) {
			isExpires = true;
		}
		DT.log("sns expites== " + expires + " cur time== " + System.currentTimeMillis());
		return isExpires;
	}

	/**
	 * Unlike the Sina and QQ paths, this checks only the binding and never expiry.
	 */
	private void shareRR() {
		if (account.isBindRR(user)) {
			share("rrupdate");
		} else {
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_RENREN);
		}
	}

	public void bindSina() {
		bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
	}

	public void bindQQ() {
		bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
	}

	/**
	 * Both checks use the user loaded in the latest onResume, so they reflect bindings as of that
	 * resume.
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
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 供其他调用的分享方法
	 * 
	 * @param desContent
	 */
	public void shareSina2(final String desContent) {
		Log.i("share_log","shareSina2 occured ");
		if (account.isBindSina(user)) {
			Log.i("share_log","isBindSina occured");
			if (judgeExpires(30583)) {
				showSinaExpires();
			} else {

				if (type == DataSet.TYPE_WEIBO && "sina".equals(dataAccess.getString("app_sns_type", "sina"))) {
					// 使用ShareSnsActivity
					Intent intent = new Intent(this, ShareSnsActivity.class);
					intent.putExtra("text", getResources().getString(R.string.transmit_sns));
					intent.putExtra("type", DataSet.TYPE_WEIBO);
					intent.putExtra("aid", weiboBean.aid);
					intent.putExtra("desc_content", desContent);
					Log.i("share_log", "shareSina2:" + desContent);
					startActivityForResult(intent, DataSet.FORWORD_SUCCESS);
				} else {
					// 不带回转
					share("sinaupdate");
					Log.i("share_log","sinaupdate occured");
				}

			}
		} else {
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
			Log.i("share_log","DataSet occured");
		}

	}

	/*****
	 * 用于详情页面的QQ分享
	 * 
	 * @param descContent
	 */
	public void shareQQ2(String descContent) {
		// Here the binding test is whether the stored "qqupdate" string is non-empty, not
		// account.isBindQQ; a missing or empty value starts a QQ bind.
		if (dataAccess.getString("qqupdate", "").equals("")) {
			bind(DataSet.SHARE_LOGIN_RESULT_CODE_QZONE);
		} else {
			if (judgeExpires(30584)) {
				showQQExpires();
			} else {
				if (type == DataSet.TYPE_WEIBO && "qq".equals(dataAccess.getString("app_sns_type", "sina"))) {
					// 使用ShareSnsActivity
					Intent intent = new Intent(this, ShareSnsActivity.class);
					intent.putExtra("text", getResources().getString(R.string.transmit) + "@" + shareName + " ...");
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
	 * 获取模块
	 * 
	 * @param moduleId
	 * @return 模块
	 */
	public AppModule getMod(int moduleId) {
		// 得到客户订制的功能模块列表
		ArrayList<AppModule> mList = ((AppCustom) getApplication()).getModules();
		// A linear scan that returns the first module whose id parses to moduleId, or null if none
		// does. Any module id that is not numeric makes parseInt throw.
		for (AppModule module : mList) {
			if (Integer.parseInt(module.getId()) == moduleId)
				return module;
		}
		return null;
	}
}
