/*
 * Main menu screen, shown as a paged grid of module icons over a background gallery. onCreate
 * publishes localized module names into DataSet, starts OularService and records whether external
 * storage is mounted. It then offers resource and APK updates when stored version codes are newer.
 * Next it takes the frame, the module list and the index-to-class map from the application and
 * builds pages of four modules inside a ScrollLayout, with a row of page dots. pageHandler, also
 * published through DataCache, records currentPage and highlights that page's dot, and item clicks
 * use currentPage to find the module. Back opens an exit dialog; a full exit stops both services
 * and kills the process.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.feedback.UMFeedbackService;
import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.adapter.AppAdapter;
import com.jalvonex.common.adapter.HomeGalleryAdapter;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.MTApplication;
import com.jalvonex.common.api.Util;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataCache;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.views.MyGallery;
import com.jalvonex.common.views.ScrollLayout;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppFrame;
import com.jalvonex.oularapp.lib.AppModule;
import com.jalvonex.oularapp.music.MusicService;
import com.jalvonex.oularapp.newaccount.DeclareActivity;
import com.jalvonex.oularapp.setting.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 菜单主页
 */
public class Home extends ActivityGroup {
	private ArrayList<AppModule> modules = null;
	/**
	 * Keyed by absolute module index, the same positions as modules, giving the activity class to
	 * launch.
	 */
	private HashMap<Integer, Class> mods = null;
	private GridView gridview = null;
	private FrameLayout frame;
	private AppFrame appFrame = null;
	private RelativeLayout linear;
	/**
	 * A float so the page count uses real division before ceil. It is also cast to int as the
	 * adapter's page size.
	 */
	private float APP_PAGE_SIZE = 4; // 每页显示应用程序数量
	private int pageCounts;
	private ScrollLayout mScrollLayout;
	private LinearLayout navigateLayout;
	/**
	 * Written only by pageHandler and read by item clicks to turn a grid position into a module
	 * index.
	 */
	private int currentPage;
	private int location;
	public MyGallery gallery;
	private ArrayList<String> bgs = new ArrayList<String>();
	private DataAccess dataAccess;
	/**
	 * Stays 0 when no module is named "setting".
	 */
	private int settingModId;
	Dialog dialog = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private Handler pageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is the page index. Every dot is reset to grey, then only that page's dot
			// turns white.
			currentPage = msg.what;
			refreshNavigateLayout();
			((ImageView) navigateLayout.getChildAt(msg.what)).setImageResource(R.drawable.dot_white);
		};
	};

	/**
	 * Order matters. appFrame and modules must be fetched before getModId and loadHome, which read
	 * them, and loadHome builds the whole view.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataAccess=new DataAccess(this);
		MobclickAgent.onError(this);									//启动bug反馈
		MobclickAgent.update(this);										//启动自动升级
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
			bgs = bundle.getStringArrayList("bgs");
		
		initModName();
		Intent intent = new Intent(this, OularService.class);
		startService(intent);
		
		// Sets the global DataSet.SDCARD_ENABLE flag. Without storage a dialog is shown, but
		// startup still continues.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			DataSet.SDCARD_ENABLE = true;
		else {
			DataSet.SDCARD_ENABLE = false;
			DT.openDialog(this, this.getResources().getString(R.string.no_sd_card));
		}
		checkResVersion();																				//检查资源版本
		checkApkVersion();																				//apkversion check
		appFrame = fetchFrame(this);
		modules = fetchModules(this); // fetch all modules from initial data
		mods = fetchClass(this);
		getModId();
		loadHome();
	}
	
	private void initModName(){
		DataSet.MOD_MUSIC=getString(R.string.mod_music);
		DataSet.MOD_ALBUM=getString(R.string.mod_photo);
		DataSet.MOD_ABOUT=getString(R.string.mod_about);
		DataSet.MOD_BOOK=getString(R.string.mod_book);
		DataSet.MOD_COLLECTOR=getString(R.string.mod_collector);
		DataSet.MOD_FANSWALL=getString(R.string.mod_fanswall);
		DataSet.MOD_INFORMATION=getString(R.string.mod_information);
		DataSet.MOD_INTRODUCTION=getString(R.string.mod_introduction);
		DataSet.MOD_LINK=getString(R.string.mod_link);
		DataSet.MOD_MAINTEAM=getString(R.string.mod_mainteam);
		DataSet.MOD_MOVIE=getString(R.string.mod_movie);
		DataSet.MOD_NEWS=getString(R.string.mod_news);
		DataSet.MOD_SETTING=getString(R.string.mod_setting);
		DataSet.MOD_SNS=getString(R.string.mod_sns);
		DataSet.MOD_TRAVEL=getString(R.string.mod_travel);
		DataSet.MOD_VIDEO=getString(R.string.mod_video);
		
	}
	
private void checkResVersion(){																				//资源版本检测
	// Runs only when API.checkNet passes. It compares the cached resource version with the stored
	// one and, on confirm, downloads from the stored resdownlink.
	if(API.checkNet(Home.this)){
				int resVer=dataAccess.getInt("resVersionCodeCache");
				DT.log("resVer cache =="+resVer+" resver down == "+dataAccess.getInt("resVersionCode"));
				if (resVer<dataAccess.getInt("resVersionCode"))
				{DT.openDialog(this, this.getResources().getString(R.string.have_update_resource), new DT.OnPositiveButtonClickedListener(){public void onClick() {
					//更新资源内容
					API.startDownloadNewRes(Home.this,dataAccess.getString("resdownlink"));
				}});
	             }
				}
			}
	
/**
 * Returns 0 if the package lookup throws, so any positive stored APK version then compares as
 * newer.
 */
private int getVersionCode() {																			//获取版本号 
	PackageManager packageManager = getPackageManager();
	 int versionCode=0;
	try {
		PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(),0);	
		versionCode = packInfo.versionCode;
		} catch (Exception e) {
		e.printStackTrace();
		}
	return versionCode;
	}
private void checkApkVersion(){																			//apk版本检测
	if(API.checkNet(Home.this)){
		ConnectivityManager cwjManager =(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE); 
		// The APK check runs only while Wi-Fi is connected; mobile data alone, or a device without Wi-Fi, skips it.
		NetworkInfo wifi = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED){
			DT.log("connect with WIFI");
			int apkVer=getVersionCode();
			DT.log("apkversion cache"+apkVer+" apkversion down== "+dataAccess.getInt("apkVersionCode"));
			if (apkVer<dataAccess.getInt("apkVersionCode",20))
			{DT.openDialog(this, this.getResources().getString(R.string.update_resource_or_not), new DT.OnPositiveButtonClickedListener(){public void onClick() {
				//更新apk
				API.startDownloadNewVersion(Home.this,dataAccess.getString("apkdownlink"));
				
			}});
		    }
			}
		}
	}
/**
 * The ScrollLayout height is 165 when the stored isHigh flag is set and 105 otherwise. The grid
 * view is hidden in favor of the frame.
 */
private void loadHome() {
		setContentView(R.layout.home);
		gallery = (MyGallery) findViewById(R.id.homegallery);
		HomeGalleryAdapter galleryAdapter = new HomeGalleryAdapter(this, bgs);
		gallery.setAdapter(galleryAdapter);
		findViews();
		gridview.setVisibility(View.GONE);
		frame.setVisibility(View.VISIBLE);
		mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
		if(dataAccess.getBoolean("isHigh")){
		  mScrollLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 165));
		}else {mScrollLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, 105));}
		// Example: 9 modules / 4f = 2.25, and ceil gives 3 pages; 8 modules give exactly 2, and
		// none gives 0.
		pageCounts = (int) Math.ceil(modules.size() / APP_PAGE_SIZE); 											//页数
		// Published so other views can post page changes to pageHandler.
		DataCache.handler_home = pageHandler;
		initNavigateLayout(); 																					//页码
		initViews();
	}

	private void findViews() {
		linear = (RelativeLayout) findViewById(R.id.Linear_main);
		gridview = (GridView) findViewById(R.id.gridView_home);
		frame = (FrameLayout) findViewById(R.id.framelayout_home);
	}

	/**
	 * Casts the Application to AppCustom, so the app must run with that application class or the
	 * cast fails.
	 */
	private ArrayList<AppModule> fetchModules(Activity act) {
		// retrieve from the app
		AppCustom app = (AppCustom) act.getApplication();
		return app.getModules();
	}

	private HashMap<Integer, Class> fetchClass(Activity act) {
		// retrieve from the app
		AppCustom app = (AppCustom) act.getApplication();
		return app.getModulesMap();
	}

	/**
	 * Returns null when the package lookup throws NameNotFoundException.
	 */
	public String versionName() {
		String versionName = null;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}

		return versionName;
	}

	/**
	 * Returns null when the package info cannot be found; otherwise it returns the application's
	 * label.
	 */
	public String appName() {
		String appName = null;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			appName = info.applicationInfo.loadLabel(this.getPackageManager()).toString();

		} catch (PackageManager.NameNotFoundException e) {

		}

		return appName;
	}

	/** 是否按下键盘 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only shows the exit dialog: the key is consumed, so the default handling does not finish Home.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 监听按键
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Offers three choices. Exit runs sureExit; hide launches the launcher home screen and leaves
	 * this activity alive; cancel only closes the dialog.
	 */
	public void exit() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(this.getResources().getString(R.string.prompt));
		dialog.setMessage(this.getResources().getString(R.string.are_u_sure_exit));
		dialog.setPositiveButton(this.getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Home.this.sureExit();
			}
		});

		dialog.setNeutralButton(this.getResources().getString(R.string.hide), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				Home.this.startActivity(i);
			}
		});
		dialog.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}

	public void initNavigateLayout() {
		// Adds one grey dot per page, each with 5 px left padding. Dot i matches page i, which
		// pageHandler relies on.
		navigateLayout = (LinearLayout) findViewById(R.id.navigateLayout);
		for (int i = 0; i < pageCounts; i++) {
			ImageView dot_grey = new ImageView(this);
			dot_grey.setImageResource(R.drawable.dot_grey);
			dot_grey.setPadding(5, 0, 0, 0);
			navigateLayout.addView(dot_grey);
		}
	}

	/**
	 * Resets every dot to grey and always returns true.
	 */
	public boolean refreshNavigateLayout() {
		int childCount = navigateLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			((ImageView) navigateLayout.getChildAt(i)).setImageResource(R.drawable.dot_grey);
		}
		return true;
	}

	public void initViews() {
		// Marks the first page's dot, when there is a page. The dots must already exist, which holds
		// because loadHome calls initNavigateLayout before this.
		if (pageCounts > 0)
			pageHandler.sendEmptyMessage(0);
		// Each page gets its own four-column GridView whose AppAdapter receives the page index,
		// the page size and the navibar color from the frame's style.
		for (int i = 0; i < pageCounts; i++) {
			GridView appPage = new GridView(this);
			 appPage.setAdapter(new AppAdapter(this, modules, i, (int) APP_PAGE_SIZE, appFrame.getStyle().getNavibarBgStyle().getColor()));

			appPage.setNumColumns(4);
			appPage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Example: on page 2, position 1 maps to 4 * 2 + 1 = 9. That index selects
					// both the class in mods and the module whose numeric id is sent as mod_id.
					location = (int) APP_PAGE_SIZE * currentPage + position;
					Intent in = new Intent(Home.this, mods.get(location));
					
					Bundle bundle = new Bundle();
					bundle.putInt("mod_id", Integer.parseInt(modules.get(location).getId()));
					in.putExtras(bundle);
					startActivity(in);
					

				}

			});
			mScrollLayout.addView(appPage);
		}
	}

	/**
	 * Reports whether the maps library class can be loaded by name, catching the failure when it
	 * is absent.
	 */
	public boolean isGoogleMapsInstalled() {
		try {
			Class.forName("com.google.android.maps.MapActivity");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Only the first resumed Home is stored, because a non-null Util.m_context is kept.
		if (Util.m_context == null) {
			Util.m_context = this;
		}
	}

	private AppFrame fetchFrame(Activity act) {
		// retrieve from the app
		AppCustom app = (AppCustom) act.getApplication();
		return app.getFrame();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The item ids 0 to 3 are the cases handled in onOptionsItemSelected.
		menu.add(0, 0, 0, this.getResources().getString(R.string.setting)).setIcon(R.drawable.ic_menu_setting);
		menu.add(0, 1, 1, this.getResources().getString(R.string.advice_tickling)).setIcon(R.drawable.ic_menu_feedback);
		menu.add(0, 2, 2, this.getResources().getString(R.string.account_declare)).setIcon(R.drawable.ic_menu_about);
		menu.add(0, 3, 3, this.getResources().getString(R.string.exit)).setIcon(R.drawable.ic_menu_exit);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 0: {
			// Passes settingModId, which getModId filled, as mod_id.
			Intent in = new Intent(Home.this, SettingActivity.class);
			
			Bundle bundle = new Bundle();
			bundle.putInt("mod_id", settingModId);
			in.putExtras(bundle);
			
			startActivity(in);
		}
			break;
		case 1: {
			UMFeedbackService.openUmengFeedbackSDK(this);
		}
			break;
		case 2: {
			Intent declareIntent = new Intent(this,DeclareActivity.class);
			
			startActivity(declareIntent);
		}
			break;

		case 3: {
			sureExit();
		}
			break;

		default:
			break;
		}
		// Returns true for every item, unknown ids included.
		return true;
	}

	private void getModId(){
		// Takes the id of the first module named "setting" and stops there.
		for(int i=0;i<modules.size();i++){
			if("setting".equals(modules.get(i).getModuleName())){
				settingModId=Integer.parseInt(modules.get(i).getId());
				break;
			}
		}
	}
	
	
	private void sureExit() {
		// Stops both services, clears every notification and the MTApplication data, and finishes
		// before killing its own process.
		Intent intent = new Intent(Home.this, MusicService.class);
		stopService(intent);
		Intent intent_2 = new Intent(Home.this, OularService.class);
		stopService(intent_2);
		NotificationManager notificationManager= (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		 notificationManager.cancelAll();
		MTApplication.clearData();
		System.gc();
		Home.this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Lists launcher activities and returns true as soon as one belongs to packName, logging each
	 * package it checks.
	 */
	public boolean checkProgram(String packName) {
		PackageManager manager = this.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);
		boolean flag = false;
		for (ResolveInfo app : apps) {
			String pkg = app.activityInfo.packageName;
			Log.v("TAG", "pkg  :" + pkg);
			if (pkg.equals(packName)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

}
