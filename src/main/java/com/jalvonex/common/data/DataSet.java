/*
 * Static, app-wide configuration and constant tables: module name strings and storage paths filled
 * in at run time, plus fixed string keys and integer codes for music commands, play modes, content
 * types, sharing and favourites. The three external-storage paths are computed once, when the
 * class is first loaded, from Environment.getExternalStorageDirectory(). The other mutable fields
 * keep Java defaults (null, false, 0) until other code assigns them.
 */
package com.jalvonex.common.data;

import android.os.Environment;

import com.jalvonex.common.javabean.UpdateModule;

import java.util.ArrayList;

public class DataSet {

	public static String MOD_ABOUT;
	public static String MOD_INTRODUCTION;
	public static String MOD_INFORMATION;
	public static String MOD_SNS;
	public static String MOD_LINK;
	public static String MOD_MAINTEAM;
	public static String MOD_COLLECTOR;
	public static String MOD_BOOK;
	public static String MOD_ALBUM;
	public static String MOD_MUSIC;
	public static String MOD_VIDEO;
	public static String MOD_TRAVEL;
	public static String MOD_MOVIE;
	public static String MOD_NEWS;
	public static String MOD_FANSWALL;
	public static String MOD_SETTING;
	
	public static String STORE;
	public static String RES_STORE;
	/**
	 * Each path ends with a slash, so a file name can be appended directly; IMG_SAVE_STORE and
	 * TEMP_DIR sit beneath DB_STORE.
	 */
	public static String DB_STORE = Environment.getExternalStorageDirectory() + "/oularapp/";
	public static String IMG_STORE;
	public static String IMG_SAVE_STORE = Environment.getExternalStorageDirectory() + "/oularapp/oularSaveImage/";
	public static String TEMP_DIR = Environment.getExternalStorageDirectory() + "/oularapp/temp/";
	public static String URL_HEADER;
	public static boolean isZH;
	public static boolean SDCARD_ENABLE;
	
	public static String NEWS_NAME;
	
	/**
	 * updateList is null, not empty, until assigned, so readers must check it before iterating.
	 */
	public static ArrayList<UpdateModule> updateList;
	
	public static String appId;
	public static String appName;
	public static final String MODID = "com.jalvonex.oularapp.music_modid";
	public static String appVer;
	public static String deviceId;
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Matching on these keys must use the exact string: REMOVE_COLLECT, MUSIC_LIST and MUSIC_ALBUM
	 * begin with com.oularapp.jalvonex, while the others begin with com.jalvonex.oularapp.
	 */
	public static final String MUSIC_START = "com.jalvonex.oularapp.startmusic";
	public static final String MUSIC_DURATION = "com.jalvonex.oularapp.duration";
	public static final String MUSIC_CURRENT = "com.jalvonex.oularapp.currentTime";
	public static final String MUSIC_RESUME = "com.jalvonex.oularapp.resumemusic";
	public static final String REMOVE_COLLECT = "com.oularapp.jalvonex.cancel.collect";
	public static final String MUSIC_UPDATE = "com.jalvonex.oularapp.update";
	public static final String MUSIC_LIST = "com.oularapp.jalvonex.list";
	public static final String MUSIC_LOADING = "com.jalvonex.oularapp.loading";
	public static final String MUSIC_ALBUM = "com.oularapp.jalvonex.albumid";
	public static final String MUSIC_FINISH_LOAD = "com.jalvonex.oularapp.loadfinishmusic";
	public static final String MUSIC_UPDATE_UI = "com.jalvonex.oularapp.update_ui";
	
	/**
	 * Command codes; the value 3 is not used, so PROGRESS_CHANGE is 4 and the codes are not
	 * contiguous.
	 */
	public static final int MUSIC_PLAY = 1;
	public static final int MUSIC_PAUSE = 2;
	public static final int PROGRESS_CHANGE = 4;
	public static final int MUSIC_BACK = 5;
	public static final int MUSIC_FORWARD = 6;
	
	/**
	 * Unlike the constants around it, MUSIC_POSITON is mutable and starts at 0, not -1.
	 */
	public static int 	MUSIC_POSITON;

	public static final String PLAY_MODE = "com.jalvonex.oularapp.music_play_mode";

	/**
	 * Play modes are 0, 1 and 2; loop_flag holds the current one and starts as LOOP_ONE (0).
	 */
	public static final int LOOP_ONE = 0;
	
	public static int loop_flag = LOOP_ONE;
	
	public static final int LOOP_ALL = 1;
	
	public static final int LOOP_RANDOM = 2;
	

	public static final String FINISH_SWITCH_ACCOUNT = "com.jalvonex.oularapp.finish.switchaccount";
	
	/**
	 * Content type codes; all are distinct, so they can serve as switch labels; TYPE_MUSIC and
	 * TYPE_VIDEO are 276 and 277, and the rest fall between 4374 and 4391.
	 */
	public static final int TYPE_MUSIC = 276;
	public static final int TYPE_VIDEO = 277;
	public static final int TYPE_ALBUM = 4374;
	public static final int TYPE_NEWS = 4375;
	public static final int TYPE_WEIBO = 4376;
	public static final int TYPE_FAV = 4384;
	public static final int TYPE_BOOK = 4385;
	public static final int TYPE_MOVIE = 4386;
	public static final int TYPE_TRAVEL = 4387;
	public static final int TYPE_INFORMATION = 4388;
	public static final int TYPE_FILMREVIEW = 4389;
	public static final int TYPE_FANSWALL = 4390;
	public static final int TYPE_STORE = 4391;
	
	public static final int USER_SIGNATURE = 65537;
	public static final int COMMENT_SUCCESS = 65538;
	public static final int FORWORD_SUCCESS = 65539;
	public static final int SHARE_LOGIN_RESULT_CODE_SINA = 4369;
	public static final int SHARE_LOGIN_RESULT_CODE_RENREN = 4370;
	public static final int SHARE_LOGIN_RESULT_CODE_QZONE = 4371;
	public static final int SHARE_LOGIN_REQUEST_CODE = 16704;
	/**
	 * The hex literals equal 4608 and 4609 for COMMENT and SHARE, and 30583 to 30585 for the three
	 * SNS codes.
	 */
	public static final int COMMENT = 0x00001200;
	public static final int SHARE = 0x00001201;
	public static final int SNS_SINA = 0x00007777;
	public static final int SNS_QQ = 0x00007778;
	public static final int SNS_RR = 0x00007779;
	
	public static String APP_SNS_NAME;
	public static String APP_SNS_TYPE;
	
	public static final String FAV_BOOK = "fav_book";
	public static final String FAV_INFORMATION = "fav_information";
	public static final String FAV_MUSIC = "fav_music";
	public static final String FAV_VIDEO = "fav_video";
	public static final String FAV_PHOTO = "fav_photo";
	public static final String FAV_NEWS = "fav_news";
	public static final String FAV_MOVIE = "fav_movie";
	public static final String FAV_TRAVEL = "fav_travel";
	public static final String FAV_SNS = "fav_sns";
	
	public static final String FAV_END = ".oular";
	
	/**
	 * Further codes, again all distinct from the type and result codes above.
	 */
	public static final int TYPE_SINGLEMSG_ACTION1 = 70417;
	public static final int TYPE_SINGLEMSG_ACTION2 = 70418;
	public static final int TYPE_FANWALL_GOOGLE_MAP = 70401;
	public static final int TYPE_FANWALL_WEB_MAP = 70402;
	

	
}
