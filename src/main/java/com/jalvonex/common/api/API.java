/*
 * Keeps the app's shared helpers in one static toolbox. The constructor must run first, because it
 * reads the app id, version and device id from DataAccess and builds the storage paths and every
 * server endpoint from them. It writes the endpoints back into DataAccess under fixed keys, so
 * other screens can read a URL by its key instead of rebuilding it. Other helpers start sharing,
 * binding, commenting and installer activities, keep local favourite lists as serialized files
 * under the STORE folder, process bitmaps, download and install updates, and clear caches. The
 * Context and plain overloads of saveObject and readObject reach the same folder only because the
 * constructor sets DataSet.STORE and the "STORE" key to the same path.
 */
package com.jalvonex.common.api;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.http.async.AsyncHttpClient;
import com.jalvonex.common.http.async.AsyncHttpResponseHandler;
import com.jalvonex.common.http.async.RequestParams;
import com.jalvonex.oularapp.Comment;
import com.jalvonex.oularapp.ShareSnsActivity;
import com.jalvonex.oularapp.ShowLogo;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.NewSnsLoginActivity;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.book.BookBean;
import com.jalvonex.oularapp.information.InformationBean;
import com.jalvonex.oularapp.movie.MovieBean;
import com.jalvonex.oularapp.music.MusicBean;
import com.jalvonex.oularapp.music.MusicService;
import com.jalvonex.oularapp.news.NewsBean;
import com.jalvonex.oularapp.sns.SnsBean;
import com.jalvonex.oularapp.travel.TravelBean;
import com.jalvonex.oularapp.video.VideoBean;
import com.jalvonex.tools.db.DBUrlPath;
import com.skyhookwireless.wps.WPSAuthentication;
import com.skyhookwireless.wps.WPSContinuation;
import com.skyhookwireless.wps.WPSLocation;
import com.skyhookwireless.wps.WPSPeriodicLocationCallback;
import com.skyhookwireless.wps.WPSReturnCode;
import com.skyhookwireless.wps.XPS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Apart from the constructor, every member is static and needs no instance, so callers use
 * API.someMethod(...) and only construct API once to seed the shared paths and URLs.
 */
public class API extends Activity {
	
	/**
	 * Fills the DataSet statics and the DataAccess string store; nothing else is kept on the
	 * instance, so creating the object is only useful for these side effects.
	 */
	@SuppressWarnings("static-access")
	public API(Context context) {
		DataAccess dataAccess = new DataAccess(context);
		// These four values must be read before any path or URL below is built, because they are
		// concatenated into them; appVer falls back to "1.16" when nothing has been saved.
		DataSet.appVer = dataAccess.getString("appVer", "1.16");
		DataSet.appId = dataAccess.getString("appId");
		DataSet.appName = dataAccess.getString("appName");
		DataSet.deviceId = dataAccess.getString("deviceId");
		
		// Every app id gets its own folder under external storage, so apps built on this code keep
		// their caches apart; the image and resource folders are subfolders of it.
		DataSet.STORE = Environment.getExternalStorageDirectory() + "/oularapp/oularapp" + DataSet.appId + "/";
		DataSet.IMG_STORE = DataSet.STORE + ".images/";
		DataSet.RES_STORE = DataSet.STORE + ".res/";

		// This path is the same as DataSet.STORE and is saved under "STORE", so file helpers that
		// read the key and those that use DataSet.STORE reach the same folder.
		String STORE = Environment.getExternalStorageDirectory() + "/oularapp/oularapp" + DataSet.appId + "/";
		String IMAGE_STORE = Environment.getExternalStorageDirectory() + "/oularapp/oularSaveImage/";
		String DB_STOTRE = Environment.getExternalStorageDirectory() + "/oularapp";
		
		String IP = "api.example";
		String SERVER = "http://" + IP + "/";
		String NOMARL = "&c=normalapi";
		String SNS = "&c=account";
		String MEMBER = "&a=memberInfo";
		String FANS = "&c=fanswall";
		String UA = "&ua=android";
		String VERSION = "&version=" + DataSet.appVer;
		String DEV = "&deviceid=" + DataSet.deviceId;
		// The version and device id are fixed into the query string now, so a later change to
		// DataSet.appVer or DataSet.deviceId does not reach URLs already saved until the
		// constructor runs again.
		String INDEX = "index.php?ua=android" + NOMARL + "&version=" + DataSet.appVer + "&deviceid=" + DataSet.deviceId;
		String APPID = "&appid=" + DataSet.appId;

		// URL_HEADER holds only the common query parameters (appid, ua, version, deviceid), for
		// code that appends them to its own base URL.
		DataSet.URL_HEADER = APPID + UA + VERSION + DEV;
		// Most endpoints below are this base plus "&a=<action>", giving
		// index.php?ua=android&c=normalapi&version=...&deviceid=...&appid=...&a=<action>.
		String SERVER_INDEX_APPID = SERVER + INDEX + APPID;
		String SERVER_APPID = SERVER + APPID;
		String WEIBO = "index.php?ua=android" + SNS + "&version=" + DataSet.appVer + "&deviceid=" + DataSet.deviceId;
		String FANSWALL = "index.php?ua=android" + FANS + "&version=" + DataSet.appVer + "&deviceid=" + DataSet.deviceId;
		String SERVER_FANSWALL_APPID = SERVER + FANSWALL + APPID;
		String MEMBER_INFO = SERVER_INDEX_APPID + SNS + MEMBER;
		String MEMBER_APPLY = SERVER_INDEX_APPID + SNS + "&a=memberRequest";
		
		
		// The weibo, fans-wall and member URLs keep the same layout but replace the c parameter
		// with account or fanswall.
		String SERVER_WEIBO = SERVER + WEIBO;
		String  SERVER_WEIBO_APPID = SERVER_WEIBO + APPID;
		String SNS_URL = SERVER_WEIBO_APPID + "&a=accountViewUser"; 
		String SNS_PUB_NEW = SERVER_WEIBO_APPID + "&a=accountUpdate";
		String SHOW_SNS_COMMENT = SERVER_WEIBO_APPID + "&count=20&a=accountShowComments";
		String SNS_FORWARD = SERVER_WEIBO_APPID + "&a=accountForward";
		
		
		String RECOMMEND_URL = SERVER_INDEX_APPID + "&a=recommendApp";
		String UPDATE_URL = SERVER_INDEX_APPID + "&a=appUpdate";

		String SHARE_URL = SERVER + "lib/weibo/user.php";
		
		String INFORMATION_CATELIST_URL =  SERVER_INDEX_APPID+"&a=newsCategoryList";
		String INFORMATION_RECOMMEND_URL = SERVER_INDEX_APPID+"&a=newsRecommendList&count=10&page=1";
		// URLs ending in a bare parameter such as "page=", "albumid=", "idtype=", "aid=" or "id="
		// expect the caller to append that value before the request is sent.
		String INFORMATION_URL = SERVER_INDEX_APPID + "&a=newslist&count=10&page=";
		
		String BOOK_LIST_URL = SERVER_INDEX_APPID + "&a=booklist&bid=0&page=1";
		
		String STORE_LIST_URL = SERVER_INDEX_APPID + "&a=shopList&page=1&count=10";
		
		String STORE_ORDER_URL = SERVER_INDEX_APPID + "&a=reserveShop&page=1&count=10";
		
		String MOVIE_LIST_URL = SERVER_INDEX_APPID + "&a=movielist&mid=0&page=1";
		
		String ALBUM_LIST_CATE = SERVER_INDEX_APPID + "&a=albumCateList";
		String ALBUM_LIST = SERVER_INDEX_APPID + "&a=picalbumlist";
		String ALBUM_URL = SERVER_INDEX_APPID + "&a=piclist&page=1&picid=0&albumid=";
		
		String MUSIC_LINK = SERVER + "index.php?c=normalapi&a=baidump3";
		String MUSIC_LIST_URL = SERVER_INDEX_APPID + "&a=audiolist&page=1&albumid=";
		String MUSIC_ALBUM_URL = SERVER_INDEX_APPID + "&a=audioalbumlist&albumid=0";
		
		String VIDEO_URL_CATE = SERVER_INDEX_APPID + "&a=videoCategoryList&categoryid=0";;
		String VIDEO_URL = SERVER_INDEX_APPID + "&a=videolist&albumid=0&page=";
		String GET_VIDEO_URL = SERVER_INDEX_APPID + "&a=videoPlayLink";
		
		String COMMENT_URL = SERVER_INDEX_APPID + "&a=add_comment";
		String COMMENTLIST_URL = SERVER_INDEX_APPID + "&a=show_comment&idtype=";
		
		String ADD_FAV_URL = SERVER_INDEX_APPID + "&a=add_count&actiontype=fav&idtype=";
		String ADD_PLAY_URL = SERVER_INDEX_APPID + "&a=add_count&actiontype=play&idtype=";
		
		String INTRODUCE_URL = SERVER_INDEX_APPID + "&a=showUserintroduction";
		
		String TRAVEL_CATE_URL = SERVER_INDEX_APPID + "&a=activityCategoryList";
		String METTING_REGISTER_URL = SERVER_INDEX_APPID + "&a=meetRegister";
		String JOURNEY_URL = SERVER_INDEX_APPID + "&a=showActivities&count=10&aid=0&page=";
		String GET_JOURNEY_PHOTO = SERVER_INDEX_APPID + "&a=showActivityPics&aid=";
		String ADD_JOURNEY_PHTOT = SERVER_INDEX_APPID + "&a=upload_activity_pic";
		String SHOW_TRAVEL_USERLIST = SERVER_INDEX_APPID + "&a=showActivityUserList&page=1&aid=";
		String UPDATE_TRAVEL_COUNT = SERVER_INDEX_APPID + "&a=update_activity_count";
		String GET_MEETING_PEOPLE = SERVER_INDEX_APPID + "&a=showMeetparticipantsList";
		
		String SHOW_USER = SERVER_FANSWALL_APPID + "&a=viewuserinfo&id=";
		String ADD_FANS = SERVER_FANSWALL_APPID + "&a=addFansWords";
		String SHOW_FANS = SERVER_FANSWALL_APPID + "&a=showFansWords&page=";
		String SHOW_FANS_PHOTO = SERVER_FANSWALL_APPID + "&a=showFansPics";
		String SHOW_FANS_RECENT_WORDS = SERVER_FANSWALL_APPID + "&a=showRecentFans";
		
		String SHOW_FANS_COMMENT = SERVER_FANSWALL_APPID + "&a=showComments&page=";
		String PUB_FANS_COMMENT = SERVER_FANSWALL_APPID + "&a=pubcomment";
		String REPLY_FANS_COMMENT = SERVER_FANSWALL_APPID + "&a=commentReply";
		
		String SIGN_URL = SERVER_INDEX_APPID + "&a=signmeeting";
		String SIGN_HISTORY = SERVER_INDEX_APPID + "&a=signinRecord";
		String MAIN_TEAM = SERVER_INDEX_APPID + "&a=showTeam";
		String LINK=SERVER_INDEX_APPID+"&a=showlink";
		String FILMREVIEW=SERVER_INDEX_APPID+"&a=reviewList&rid=0&page=";
		String FILMREVIEW_DESC=SERVER_INDEX_APPID+"&a=reviewList&vid=";
		String COPYRIGHT=SERVER_INDEX_APPID+"&a=showCopyright";
		// Each saved key matches its local variable's name, spellings included, so callers must
		// use exactly these keys, for example "METTING_REGISTER_URL" and "DB_STOTRE".
		dataAccess.saveString("STORE", STORE);
		dataAccess.saveString("IMAGE_STORE", IMAGE_STORE);
		dataAccess.saveString("RES_STORE", DataSet.RES_STORE);

		dataAccess.saveString("RECOMMEND_URL", RECOMMEND_URL);
		dataAccess.saveString("UPDATE_URL", UPDATE_URL);
		dataAccess.saveString("SHARE_URL", SHARE_URL);
		dataAccess.saveString("INFORMATION_URL", INFORMATION_URL);
		dataAccess.saveString("INFORMATION_CATELIST_URL", INFORMATION_CATELIST_URL);
		dataAccess.saveString("BOOK_LIST_URL", BOOK_LIST_URL);
		dataAccess.saveString("STORE_LIST_URL", STORE_LIST_URL);
		dataAccess.saveString("STORE_ORDER_URL", STORE_ORDER_URL);
		dataAccess.saveString("MOVIE_LIST_URL", MOVIE_LIST_URL);
		
		dataAccess.saveString("ALBUM_LIST_CATE", ALBUM_LIST_CATE);
		dataAccess.saveString("ALBUM_LIST", ALBUM_LIST);
		dataAccess.saveString("ALBUM_URL",ALBUM_URL);
		
		dataAccess.saveString("MUSIC_LINK", MUSIC_LINK);
		dataAccess.saveString("MUSIC_LIST_URL", MUSIC_LIST_URL);
		dataAccess.saveString("MUSIC_ALBUM_URL", MUSIC_ALBUM_URL);
		
		dataAccess.saveString("VIDEO_URL_CATE", VIDEO_URL_CATE);
		dataAccess.saveString("VIDEO_URL", VIDEO_URL);
		dataAccess.saveString("GET_VIDEO_URL", GET_VIDEO_URL);
		
		dataAccess.saveString("COMMENT_URL", COMMENT_URL);
		dataAccess.saveString("COMMENTLIST_URL", COMMENTLIST_URL);
		dataAccess.saveString("ADD_FAV_URL", ADD_FAV_URL);
		dataAccess.saveString("ADD_PLAY_URL", ADD_PLAY_URL);
		
		dataAccess.saveString("INTRODUCE_URL", INTRODUCE_URL);
		dataAccess.saveString("METTING_REGISTER_URL", METTING_REGISTER_URL);
		dataAccess.saveString("JOURNEY_URL", JOURNEY_URL);
		dataAccess.saveString("GET_JOURNEY_PHOTO", GET_JOURNEY_PHOTO);
		dataAccess.saveString("ADD_JOURNEY_PHTOT", ADD_JOURNEY_PHTOT);
		dataAccess.saveString("SHOW_TRAVEL_USERLIST", SHOW_TRAVEL_USERLIST);
		dataAccess.saveString("UPDATE_TRAVEL_COUNT", UPDATE_TRAVEL_COUNT);
		dataAccess.saveString("SHOW_USER", SHOW_USER);
		dataAccess.saveString("GET_MEETING_PEOPLE", GET_MEETING_PEOPLE);
		
		dataAccess.saveString("ADD_FANS", ADD_FANS);
		
		dataAccess.saveString("MEMBER_INFO", MEMBER_INFO);
		dataAccess.saveString("MEMBER_APPLY", MEMBER_APPLY);
		
		dataAccess.saveString("SHOW_FANS", SHOW_FANS);
		dataAccess.saveString("SHOW_FANS_PHOTO", SHOW_FANS_PHOTO);
		dataAccess.saveString("SHOW_FANS_RECENT_WORDS", SHOW_FANS_RECENT_WORDS);
		dataAccess.saveString("SHOW_FANS_COMMENT",SHOW_FANS_COMMENT);
		dataAccess.saveString("PUB_FANS_COMMENT",PUB_FANS_COMMENT);
		dataAccess.saveString("REPLY_FANS_COMMENT",REPLY_FANS_COMMENT);
		dataAccess.saveString("MAIN_TEAM",MAIN_TEAM);
		dataAccess.saveString("LINK",LINK);
		dataAccess.saveString("FILMREVIEW",FILMREVIEW);
		dataAccess.saveString("FILMREVIEW_DESC",FILMREVIEW_DESC);
		dataAccess.saveString("COPYRIGHT", COPYRIGHT);
		
		dataAccess.saveString("SERVER_APPID", SERVER_APPID);
		
		dataAccess.saveString("DB_STOTRE", DB_STOTRE);
		
		dataAccess.saveString("SNS_URL", SNS_URL);
		dataAccess.saveString("SHOW_SNS_COMMENT", SHOW_SNS_COMMENT);
		dataAccess.saveString("SNS_FORWARD", SNS_FORWARD);
		dataAccess.saveString("SNS_PUB_NEW", SNS_PUB_NEW);
		
		dataAccess.saveString("SERVER_WEIBO_APPID", SERVER_WEIBO_APPID);
		dataAccess.saveString("SIGN_HISTORY", SIGN_HISTORY);
		dataAccess.saveString("SIGN_URL", SIGN_URL);
		
		dataAccess.saveString("TRAVEL_CATE_URL", TRAVEL_CATE_URL);
		
		dataAccess.saveString("INFORMATION_RECOMMEND_URL", INFORMATION_RECOMMEND_URL);
	}

	/*绑定*/
	public static void bind(Context con , int type , int code){
		// The bind URL is chosen by the result code of the login provider; for any other code it
		// stays "" and the login activity is still opened with that value.
		String url = "";
		AccountSys account = AccountSys.getInstance(con);
		UserInfo user = account.getDefaultUserLocal();
		switch (code) {
		case DataSet.SHARE_LOGIN_RESULT_CODE_SINA:
			url = account.getBindWeiBoUrl(user);
			break;
		case DataSet.SHARE_LOGIN_RESULT_CODE_RENREN:
			url = account.getBindRRUrl(user);
			break;
		case DataSet.SHARE_LOGIN_RESULT_CODE_QZONE:
			url = account.getBindQqUrl(user);
			break;
		default:
			break;
		}
		// NewSnsLoginActivity receives the bind URL as the "url" extra.
		Intent intent = new Intent(con, NewSnsLoginActivity.class);
		intent.putExtra("url", url);
		
		con.startActivity(intent);
	}
	
	
	/*分享*/
	public static void share(Activity con , String action , int type , String shareName , String url){
		// Builds the extras for ShareSnsActivity: "action" as given, a "text" title shaped by
		// content type, and always the "url" extra.
		DataAccess dataAccess = new DataAccess(con);
		Intent intent = new Intent(con, ShareSnsActivity.class);
		intent.putExtra("action", action);
		switch (type) {
		case DataSet.TYPE_MUSIC:
			//分享标题
			intent.putExtra("text", "《" + shareName + "》");
			break;
		case DataSet.TYPE_VIDEO:
			//分享标题
			intent.putExtra("text", "《" + shareName + "》");
			break;
		case DataSet.TYPE_ALBUM:
			//分享标题
			intent.putExtra("text", "《" + shareName + "》");
			intent.putExtra("picUrl", url);
			break;	
		case DataSet.TYPE_NEWS:
			//分享标题
			intent.putExtra("text", "《" + shareName + "》");
			break;	
		// For weibo posts the configured network ("sina" when unset) decides the prefix; an action
		// equal to "sinaupdate" or "qqupdate" for that network returns before any activity is
		// started.
		case DataSet.TYPE_WEIBO:
			if("sina".equals(dataAccess.getString("app_sns_type", "sina"))){
				if(!"sinaupdate".equals(action)){
					intent.putExtra("text", "//转发自新浪微博@"+shareName);
				}else {
					return ;
				}
			}else if ("qq".equals(dataAccess.getString("app_sns_type", "sina"))) {
				if(!"qqupdate".equals(action)){
					intent.putExtra("text", "//转发自腾讯微博@"+shareName);
				}else {
					return ;
				}
			}
			break;
		case DataSet.TYPE_BOOK:
			//分享标题
			intent.putExtra("text", "《" + shareName + "》");
			break;	
		case DataSet.TYPE_MOVIE:
			//分享标题
			intent.putExtra("text", "《" + shareName + "》");
			break;
		case DataSet.TYPE_TRAVEL:
			//分享标题
			intent.putExtra("text", shareName );
			break;
		case DataSet.TYPE_INFORMATION:
			//分享标题
			intent.putExtra("text", "《" + shareName + "》");
			break;
		default:
			break;
		}
		intent.putExtra("url", url);
		// Started for result with request code DataSet.SHARE so the calling activity can pick out
		// the share result in onActivityResult.
		con.startActivityForResult(intent, DataSet.SHARE);
	}

	
	/*收藏音乐/资讯/网摘/影视/图片*/
	public static int fav(Object obj){
		// The branch is picked by comparing exact class names, so a subclass of one of these beans
		// matches none of them and the method returns 0 without saving.
		String className = obj.getClass().getName();//获得类的全名
		boolean isHave = false;
		/*音乐收藏*/
		if(className.equals(MusicBean.class.getName())){
			MusicBean musicBean = (MusicBean) obj;
			// readObject returns null when the file is missing or cannot be read, which is treated
			// as an empty list and starts a new one.
			ArrayList<MusicBean> favMusicList = (ArrayList<MusicBean>)readObject("fav_music");//读取本地缓存的收藏列表
			if(favMusicList != null){//有缓存
				for(MusicBean v : favMusicList){
					if(musicBean.audioid.equals(v.audioid)){//表示有收藏该音乐
						isHave = true;
						break;
					}
				}
				// Returns 1 when an entry with the same audioid is already stored; in every other
				// branch a duplicate is also found by comparing one key field with equals.
				if(isHave){
					return 1;
				}else{
					favMusicList.add(musicBean);
					saveObject(favMusicList, "fav_music");
				}
				
			}else{
				ArrayList<MusicBean> newFavMusicList = new ArrayList<MusicBean>();
				newFavMusicList.add(musicBean);
				saveObject(newFavMusicList , "fav_music");
			}
		}
		
		// Music beans fall through to this chain as well, but their class name matches none of
		// these branches, so they reach the final return 0.
		if(className.equals(SnsBean.class.getName())){
			SnsBean weiboBean = (SnsBean) obj;
			ArrayList<SnsBean> favWeiboList = (ArrayList<SnsBean>)readObject("fav_sns");//读取本地缓存的收藏列表
			if(favWeiboList != null){//有缓存
				for(SnsBean v : favWeiboList){
					if(weiboBean.aid.equals(v.aid)){//表示有收藏该帖子
						isHave = true;
						break;
					}
				}
				if(!isHave){
					favWeiboList.add(weiboBean);
					saveObject(favWeiboList, "fav_sns");
					return 0;
				}else{
					return 1;
				}
			}else{
				ArrayList<SnsBean> newFavWeiboList = new ArrayList<SnsBean>();
				newFavWeiboList.add(weiboBean);
				saveObject(newFavWeiboList , "fav_sns");
			}
		}else if(className.equals(NewsBean.class.getName())){
			NewsBean newsBean = (NewsBean) obj;
			ArrayList<NewsBean> favNewsList = (ArrayList<NewsBean>)readObject("fav_news");//读取本地缓存的收藏列表
			if(favNewsList != null){//有缓存
				for(NewsBean v : favNewsList){
					// News and information entries are matched by their publish time, so two
					// entries with equal pubDate or pubtime count as one favourite.
					if(newsBean.pubDate.equals(v.pubDate)){//表示有收藏该网摘
						isHave = true;
						break;
					}
				}
				if(!isHave){
					favNewsList.add(newsBean);
					saveObject(favNewsList, "fav_news");
					return 0;
				}else{
					return 1;
				}
			}else{
				favNewsList = new ArrayList<NewsBean>();
				favNewsList.add(newsBean);
				saveObject(favNewsList , "fav_news");
			}
		}else if(className.equals(VideoBean.class.getName())){
			VideoBean videoBean = (VideoBean) obj;
			ArrayList<VideoBean> favVideoList = (ArrayList<VideoBean>)readObject("fav_video");//读取本地缓存的收藏列表
			if(favVideoList != null){//有缓存
				for(VideoBean v : favVideoList){
					if(videoBean.videoid.equals(v.videoid)){//表示有收藏该视频
						isHave = true;
						break;
					}
				}
				if(!isHave){
					favVideoList.add(videoBean);
					saveObject(favVideoList, "fav_video");
					return 0;
				}else{
					return 1;
				}
			}else{
				favVideoList = new ArrayList<VideoBean>();
				favVideoList.add(videoBean);
				saveObject(favVideoList , "fav_video");
			}
	}else if(className.equals(InformationBean.class.getName())){
		InformationBean informationBean = (InformationBean) obj;
		ArrayList<InformationBean> favInformationList = (ArrayList<InformationBean>)readObject("fav_information");//读取本地缓存的收藏列表
		if(favInformationList != null){//有缓存
			for(InformationBean v : favInformationList){
				if(informationBean.pubtime.equals(v.pubtime)){//表示有收藏该资讯
					isHave = true;
					break;
				}
			}
			if(!isHave){
				favInformationList.add(informationBean);
				saveObject(favInformationList, "fav_information");
				return 0;
			}else{
				return 1;
			}
		}else{
			favInformationList = new ArrayList<InformationBean>();
			favInformationList.add(informationBean);
			saveObject(favInformationList , "fav_information");
		}
		
	}else if(className.equals(PhotoAlbumBean.class.getName())){
		PhotoAlbumBean photoBean = (PhotoAlbumBean) obj;
		ArrayList<PhotoAlbumBean> favPhotoList = (ArrayList<PhotoAlbumBean>)readObject("fav_photo");//读取本地缓存的收藏列表
		if(favPhotoList != null){//有缓存
			for(PhotoAlbumBean v : favPhotoList){
				if(photoBean.imgId.equals(v.imgId)){//表示有收藏该照片
					isHave = true;
					break;
				}
			}
			if(!isHave){
				favPhotoList.add(photoBean);
				saveObject(favPhotoList, "fav_photo");
				return 0;
			}else{
				return 1;
			}
		}else{
			favPhotoList = new ArrayList<PhotoAlbumBean>();
			favPhotoList.add(photoBean);
			saveObject(favPhotoList, "fav_photo");
		}
	}else if(className.equals(TravelBean.class.getName())){
		TravelBean travelBean = (TravelBean) obj;
		ArrayList<TravelBean> favTravleList = (ArrayList<TravelBean>)readObject("fav_travel");//读取本地缓存的收藏列表
		if(favTravleList != null){//有缓存
			for(TravelBean v : favTravleList){
				if(travelBean.aid.equals(v.aid)){//表示有收藏该活动
					isHave = true;
					break;
				}
			}
			if(!isHave){
				favTravleList.add(travelBean);
				saveObject(favTravleList, "fav_travel");
				return 0;
			}else{
				return 1;
			}
		}else{
			favTravleList = new ArrayList<TravelBean>();
			favTravleList.add(travelBean);
			saveObject(favTravleList, "fav_travel");
		}
	}else if(className.equals(BookBean.class.getName())){
		BookBean bookBean = (BookBean) obj;
		ArrayList<BookBean> favBookList = (ArrayList<BookBean>)readObject("fav_book");//读取本地缓存的收藏列表
		if(favBookList != null){//有缓存
			for(BookBean v : favBookList){
				// Book and movie ids are compared with ==, so for these two types the result
				// depends on how those fields are declared in the beans.
				if(bookBean.bookid == v.bookid){//表示有收藏该图书
					isHave = true;
					break;
				}
			}
			if(!isHave){
				favBookList.add(bookBean);
				saveObject(favBookList, "fav_book");
				return 0;
			}else{
				return 1;
			}
		}else{
			favBookList = new ArrayList<BookBean>();
			favBookList.add(bookBean);
			saveObject(favBookList, "fav_book");
		}
	}else if(className.equals(MovieBean.class.getName())){
		MovieBean movieBean = (MovieBean) obj;
		ArrayList<MovieBean> favMovieList = (ArrayList<MovieBean>)readObject("fav_movie");//读取本地缓存的收藏列表
		if(favMovieList != null){//有缓存
			
			for(MovieBean v : favMovieList){
				if(movieBean.movieid == v.movieid){//表示有收藏该影视
					isHave = true;
					break;
				}
			}
			if(!isHave){
				favMovieList.add(movieBean);
				saveObject(favMovieList, "fav_movie");
				return 0;
			}else{
				return 1;
			}
		}else{
			favMovieList = new ArrayList<MovieBean>();
			favMovieList.add(movieBean);
			saveObject(favMovieList, "fav_movie");
		}
	}
	// A return value of 0 means the item was added or its class was not recognised; 1 means it was
	// already saved.
	return 0;}
	
	/*评论-发布*/
	public static void publishComment(Activity con , String id , String idtype , int modId){
		Intent intent = new Intent(con,Comment.class);
		intent.putExtra("id", id);
		intent.putExtra("idtype", idtype);
		// modId is passed as a String extra, so Comment must read it with getStringExtra.
		intent.putExtra("modId", String.valueOf(modId));
		con.startActivityForResult(intent, DataSet.COMMENT);
	}
	
	/*得到字符串资源*/
	public static String getResString(Context con,int res){
		return con.getResources().getString(res);
	}
	
	
	/*检测网络状态*/
	public static boolean checkNet(Context con){
		// True only when there is an active network and it reports itself available; with no
		// active network getActiveNetworkInfo returns null and the result is false.
		ConnectivityManager mConnectivity = (ConnectivityManager)con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if(info!=null && info.isAvailable()){
			return true;
		}else{
			return false;
		}
	}

	
	/*存储对象*/
	public static void saveObject(Context con,Object object , String name){
		// The folder comes from the "STORE" key that the constructor saved; the List subfolder
		// must already exist, because FileOutputStream does not create parent folders and the
		// resulting FileNotFoundException is only printed.
		DataAccess dataAccess = new DataAccess(con);
		FileOutputStream f_out;
		try {
			f_out = new FileOutputStream(dataAccess.getString("STORE", "") + "List/" + name + ".oular");
			ObjectOutputStream s = new ObjectOutputStream(f_out);
			s.writeObject(object);
			s.flush();
			s.close();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*从本地缓存读取*/
	public static Object readObject(Context con,String name){
		// Returns null whenever the file is missing, unreadable or holds a class that cannot be
		// loaded; callers must cast the result and check for null.
		Object o = null;
		DataAccess dataAccess = new DataAccess(con);
		FileInputStream f_in;
		try {
			f_in = new FileInputStream(dataAccess.getString("STORE", "") + "List/" + name + ".oular");
			ObjectInputStream s = new ObjectInputStream(f_in);
	    o = s.readObject();
	    s.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/*保存对象*/
	public static void saveObject(Object object , String name){
		FileOutputStream f_out;
		try {
			// Same layout as the Context overload, but the folder comes from DataSet.STORE, so the
			// constructor must have run in this process first.
			f_out = new FileOutputStream(DataSet.STORE + "List/" + name + ".oular");
			ObjectOutputStream s = new ObjectOutputStream(f_out);
			s.writeObject(object);
			s.flush();
			s.close();
		}  catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*读取对象*/
	public static Object readObject(String name){
		Object o = null;
		FileInputStream f_in;
		try {
			// Any failure is printed and swallowed, leaving o as null.
			f_in = new FileInputStream(DataSet.STORE + "List/" + name + ".oular");
			ObjectInputStream s = new ObjectInputStream(f_in);
	    o = s.readObject();
	    s.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	
	public static void showToastNoNet(Context con){
		DT.showToast(con, con.getResources().getString(R.string.no_net));
	}
	
	/*位置*/
	public static void getLocation(Context con){
		// Asks the location library for a position and stores latitude and longitude as strings
		// under "lat" and "lon"; the result arrives later through the callback, not as a return
		// value.
		final DataAccess dataAccess = new DataAccess(con);
		WPSAuthentication auth = new WPSAuthentication("YOUR_WPS_USERNAME", "YOUR_WPS_REALM");
		// Both handlers return WPS_STOP, so at most one fix is saved per call and an error ends
		// the request without storing anything.
		WPSPeriodicLocationCallback _xpscallback = new WPSPeriodicLocationCallback() {
			public void done() {}
			public WPSContinuation handleError(WPSReturnCode err) {
				return WPSContinuation.WPS_STOP;
			}
			public WPSContinuation handleWPSPeriodicLocation(
					WPSLocation location) {
				// Coordinates are kept as decimal strings, so readers must parse them, for example
				// with Double.parseDouble.
				String lat = String.valueOf(location.getLatitude());
				String lon = String.valueOf(location.getLongitude());
				dataAccess.saveString("lat", lat);
				dataAccess.saveString("lon", lon);
				return WPSContinuation.WPS_STOP;
			}
		};
		final XPS mXps = new XPS(con);
		mXps.getXPSLocation(auth, 30, 250, _xpscallback);
	}
	
	/*Drawable转换成Bitmap*/
	public static Bitmap convertDrawableToBitmap(Drawable temp){ 
		// Works only for a BitmapDrawable; any other Drawable makes the cast throw
		// ClassCastException.
		return ((BitmapDrawable)temp).getBitmap();
	} 
	
	/*给Bitmap添加圆角*/
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = null;
		if(bitmap != null){
			// The output is a new ARGB_8888 bitmap the size of the input, so the corners can be
			// fully transparent; a null input is returned as null.
			output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);  
	   
		 
			int color = 0xff424242;  
			Paint paint = new Paint();  
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());  
			RectF rectF = new RectF(rect);  
			paint.setAntiAlias(true);  
			// First clears the canvas to transparent, then paints an opaque rounded rectangle that
			// acts as the mask.
			canvas.drawARGB(0, 0, 0, 0);  
			paint.setColor(color);  
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	   
			// With SRC_IN the source bitmap is kept only where the mask is already opaque, so
			// pixels outside the rounded corners stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
			canvas.drawBitmap(bitmap, rect, rect, paint);
		}else{
			output = bitmap;
		}
	    
	   
	    return output;
	  } 
	
	/*图片缩放*/
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h){
		// Stretches to exactly w by h without keeping the aspect ratio; for example 200x100 scaled
		// to 100x100 uses factors 0.5 and 1.0.
		if(bitmap == null){
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
	 
		// The cast to float keeps the fractions; with integer division, 100 / 200 would give 0.
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
	 
	    return Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix, true);
	}
	
	public static Bitmap loadBitmapFromView(View v) {  
        // The snapshot is always 70 by 90 pixels whatever size the view has.
        int w = 70;  
        int h = 90;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);  
        // Laying the view out at that size before drawing sets the view's own bounds to 0,0 to
        // 70,90, which stays in effect after this method returns.
        v.layout(0, 0, w, h);  
        v.draw(c);  
        return b;  
    }  
	
	
	public static Bitmap getRoundedIcon(Drawable temp , float roundPx){
		Bitmap bit = null;
		if(temp != null){
			// Only a BitmapDrawable can be unwrapped here; the corners are rounded with a radius
			// of 10.
			bit = ((BitmapDrawable)temp).getBitmap();
			if(bit != null){
				bit = getRoundedCornerBitmap(bit,10);
			}
		}
		return bit;
	}
	
	
	public static String clearHTML(String html){
		
		// The non-greedy pattern removes each tag separately, so "<b>Hi</b> there" becomes "Hi
		// there"; a null argument throws NullPointerException.
		return html.replaceAll("<.*?>","");
	}
	
	
	/*上传文件*/
	public static void uploadPhoto(final Context context ,  String url , final String fileName){
		 // Shows a progress dialog, posts the file from STORE/.images/ as the multipart field
		 // "Filedata", and shows a toast with the result once the request finishes.
		 final DataAccess dataAccess = new DataAccess(context);
		 AppProgressDialog.show(context, context.getResources().getString(R.string.uploading_wait));
		 
		 AsyncHttpClient client = new AsyncHttpClient();
		 RequestParams params = new RequestParams();
		 try {
			// If the file cannot be opened, the exception is printed and the request is still
			// posted.
			params.put("Filedata", new FileInputStream(dataAccess.getString("STORE")+".images/" + fileName), fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		 
		 client.post(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				// Success is read from the response body: only text containing
				// "<err_code>0</err_code>" counts as a successful upload.
				if(content.contains("<err_code>0</err_code>")){
					DT.showToast(context, context.getResources().getString(R.string.publish_success));
				}else{
					DT.showToast(context, context.getResources().getString(R.string.publish_fail));
				}
				// The dialog is cancelled in both callbacks, so it closes whether the upload
				// succeeds, is rejected or fails.
				AppProgressDialog.cancel();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				DT.showToast(context, context.getResources().getString(R.string.publish_fail));
				AppProgressDialog.cancel();
			}
		 });
	}
	
	/*检测文件是否存在*/
	public static boolean checkFile(String savString){
		File f = null;
		File[] paths;
		 
		try{
		      // Looks for an exact file name among the entries of STORE/albumsong/; when the
		      // folder is missing, listFiles returns null, the loop throws, the exception is
		      // swallowed and the result is false.
		      f = new File(DataSet.STORE + "albumsong/");
		      paths = f.listFiles();
		      for(File path:paths)
		      {
		    	  if(savString.equals(path.getName())){
		    		  return true;
		    	  }
		      }
		 
		}catch(Exception e){
		 
		}
		  return false;
	}
	
	/*清理缓存*/
	public static void clearCache(Context con){
		// Stops the music service and clears MTApplication data first, then empties the DBUrlPath
		// store and all notifications, and finally deletes the cached files.
		final DataAccess dataAccess = new DataAccess(con);
		
		//先停止后台服务
		Intent intent = new Intent(con, MusicService.class);
		con.stopService(intent);
		MTApplication.clearData();
        
        //清理数据库
		DBUrlPath db = new DBUrlPath(con); 
		db.deleteAll();
        
		//清理Notification Manger
        NotificationManager notificationManager = (NotificationManager)con.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
		
		
	
		// Only entries directly inside albumsong, .images, List and .weibo are deleted; the
		// folders themselves remain, and each is checked with exists before it is listed.
		File albumname = new File(dataAccess.getString("STORE")+"albumsong/");
		if(albumname.exists())
		{
			File[] files = albumname.listFiles();	
			for(File f : files){
				f.delete();
			}
		}
		
		File videophoto = new File(dataAccess.getString("STORE")+".images/");
		if(videophoto.exists())
		{
			File[] files = videophoto.listFiles();	
			for(File f : files){
				f.delete();
			}
		}
		// The List folder also holds the fav_*.oular files written by saveObject, so clearing the
		// cache removes saved favourites too.
		File musiclist = new File(dataAccess.getString("STORE")+"List/");//音乐专辑列表
		if(musiclist.exists())
		{
			File[] files = musiclist.listFiles();	
			for(File f : files){
				f.delete();
			}
		}
		File weibo = new File(dataAccess.getString("STORE")+".weibo/");
		if(weibo.exists())
		{
			File[] files = weibo.listFiles();	
			for(File f : files){
				f.delete();
			}
		}
	}
	
	/** 列表大图显示  **/
	public static void openPopupwin(Context con ,View view,Drawable drawable) {
		LayoutInflater inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // Shows the drawable as the background of the image view in a full-screen popup centred
		 // over the given view.
		 final ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.gridview_pop, null, true);
		 ImageView BigView = (ImageView)menuView.findViewById(R.id.view_bigphoto);
		 BigView.setBackgroundDrawable(drawable);
		 // The last argument makes the popup focusable, so it receives touches and key events
		 // while it is shown.
		 final PopupWindow popupWindow = new PopupWindow(menuView,
		 ViewGroup.LayoutParams.FILL_PARENT,
		 ViewGroup.LayoutParams.FILL_PARENT, true);
		 popupWindow.setBackgroundDrawable(new BitmapDrawable());
		 popupWindow.setAnimationStyle(R.style.PopupAnimation);
		 popupWindow.setOutsideTouchable(true);
		 popupWindow.showAtLocation(view, Gravity.CENTER,
		 0,
		 0);
		 popupWindow.update();
		 // Tapping anywhere on the popup's content dismisses it.
		 menuView.setOnClickListener(new View.OnClickListener() {
		 @Override
		 public void onClick(View v) {
		 popupWindow.dismiss();
		 }
		 });
	}
	
	/* 请求后台统计*/
	public static void requestHttpUrl(final String url){
		// Sends the GET on a new thread so the caller is never blocked; the response is ignored
		// and any error is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					httpClient.execute(httpGet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/*计数加一*/
	public static String addCount(String count){
		// Parses a decimal count and returns it plus one as text, for example "41" gives "42"; a
		// value that is not a number throws NumberFormatException.
		return String.valueOf(Integer.parseInt(count)+1);
	}
	
	/*版本更新*/
	public static void checkVersion() {
		
	}

	/*开启新的线程下载新版本*/
	public static void startDownloadNewVersion(final Context context,String url ){
		// The file keeps the last path part of the URL, so ".../app.apk" is saved as
		// DataSet.TEMP_DIR + "app.apk"; the installer is started only after the download
		// completes.
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		final String filePath = DataSet.TEMP_DIR + fileName;
		 new DownFileWithProgress(context,url,filePath,new DownFileWithProgress.OnDownFileCompleted() {
			@Override
			public void onCompleted() {
				API.setupAPK(context,filePath);
				return;
			}
		});
		
	}
	
	/* 安装应用 */
	public static void setupAPK(Context con,String path) {
		// Opens the system package installer for the APK file at the given path.
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets this be called with a Context that is not an Activity, such
		// as from the download callback.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		con.startActivity(intent);
	}
	
	/*开启新线程进行资源文件更新*/
	public static void startDownloadNewRes(final Context context,String url){
		// Downloads a resource zip into DataSet.TEMP_DIR, unpacks it, deletes the archive and
		// offers a restart once the download completes.
		final DataAccess dataAccess = new DataAccess(context);
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		final String filePath = DataSet.TEMP_DIR + fileName;
		
		new DownFileWithProgress(context,url,filePath,new DownFileWithProgress.OnDownFileCompleted() {
			@Override
			public void onCompleted() {
				try {
					// These steps run in order inside one try block, so if unzipping fails the
					// archive is kept and the cached version is not updated.
					UtilZip.unZip(filePath);// 解压缩zip文件
					 FileUtil.deleteFile(filePath);//删除下载的资源文件
					 // Copies the current resVersionCode into resVersionCodeCache only after a
					 // successful unzip, marking that version as installed.
					 dataAccess.saveInt("resVersionCodeCache", dataAccess.getInt("resVersionCode"));
					
					// The restart happens only if the user confirms; it opens ShowLogo and then
					// closes the current activity.
					DT.openDialog(context, context.getResources().getString(R.string.reboot_program), new DT.OnPositiveButtonClickedListener() {
						@Override
						public void onClick() {
							// 重启程序
							API.restartApk(context);
							// 程序安全退出
							API.sureExit(context);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		});
	}
	
	/** 重启 **/
	public static void restartApk(Context context) {
		// Starts ShowLogo as a new activity; the caller is expected to finish the current screen
		// afterwards, as sureExit does.
		Intent intent = new Intent(context, ShowLogo.class);
		context.startActivity(intent);
	}
	
	/** 关闭APK **/
	public static void sureExit(Context context) {
		// 停止播放音乐
		Intent intent = new Intent(context, MusicService.class);
		// Stops playback and clears notifications before clearing the app's shared data and
		// finishing.
		context.stopService(intent);
		// 清除状态栏通知显示
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// 应用退出并清理所有资源
		MTApplication.clearData();
		// The context must be an Activity, because it is cast for finish(); any other Context
		// throws ClassCastException.
		System.gc();
		((Activity) context).finish();
	}
	
	/** 音乐列表页缓存 **/
	public static void asyncMusicCache(int appId, int modId, int albumPos, int musicPos, MusicBean musicBean) {
		
		// The cached map is keyed by album position and stored under "list_music_<appId>_<modId>",
		// for example "list_music_7_3" for appId 7 and modId 3.
		@SuppressWarnings("unchecked")
		HashMap<Integer, ArrayList<MusicBean>> musicList = (HashMap<Integer, ArrayList<MusicBean>>)  MTApplication.getShare("list_music_" + appId + "_" + modId);
		// When nothing is cached the method does nothing; a missing album entry makes get return
		// null and the set call throw, and an out-of-range musicPos throws
		// IndexOutOfBoundsException.
		if (musicList != null) {
			
			musicList.get(albumPos).set(musicPos, musicBean); // 更新数据
			MTApplication.putShare("list_music_" + appId + "_" + modId, musicList); // 更新缓存（短期）
		}
	}
}
