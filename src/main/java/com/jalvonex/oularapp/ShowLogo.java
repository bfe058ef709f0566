/*
 * Runs the splash screen: it loads app info from the Application object, re-reads it after parsing
 * a custom.xml found in the external-storage resource folder, and shows a logo from that folder or
 * the bundled drawable with an animation. While the animation plays, init and loadData store
 * device and app details in DataAccess, refresh module version flags (on a background thread when
 * online, from stored versions otherwise), and prepare folders and the account system. When the
 * animation ends, the handler launches Home with the background list and closes this screen,
 * without waiting for the version check.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.api.FileUtil;
import com.jalvonex.common.api.Util;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.Update;
import com.jalvonex.common.javabean.UpdateModule;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppInfo;
import com.jalvonex.oularapp.lib.AppModule;

import java.io.File;
import java.util.ArrayList;

public class ShowLogo extends Activity {

	private ImageView image_logo;
	private DataAccess dataAccess;
	private AppInfo appInfo;
	private Animation animLogo;
	private boolean logoSdcardEnabled = false;
	/**
	 * Filled from appInfo.bgs only when message 0 arrives, then passed to Home under the "bgs"
	 * extra.
	 */
	private ArrayList<String> bgs = new ArrayList<String>();
	/**
	 * Created during construction on the UI thread, so handleMessage runs there even though the
	 * animation listener only posts to it; messages other than 0 are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				for (String bg : appInfo.bgs) {
					bgs.add(bg);
				}
				Intent in = new Intent(ShowLogo.this, Home.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("bgs", bgs);
				in.putExtras(bundle);
				startActivity(in);
				// Build.VERSION.SDK is a string, so it is parsed first; overridePendingTransition
				// only exists from API level 5, so older devices use the default transition.
				if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 5) {
					overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				}

				// Finishing removes the splash from the back stack, so Back from Home does not
				// return here.
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context, not the activity, is kept in this static field, so it does not
		// hold this short-lived screen.
		Util.m_context = getApplicationContext();
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			DataSet.SDCARD_ENABLE = true;
		} else {
			DataSet.SDCARD_ENABLE = false;
		}
		MobclickAgent.onError(this); // 错误上报
		dataAccess = new DataAccess(this);
		setContentView(R.layout.show_logo);
		// Must come before getXmlPath, which builds the folder from the app id.
		appInfo = fetchInfo(this);
		String resPath = getXmlPath();
		String xmlPath = resPath + "custom.xml";
		if (FileUtil.isFileExists(xmlPath)) {
			fetchXml(this, xmlPath);
			// Fetched again after initXml so any info the parse changed in the Application is used
			// for the logo name below.
			appInfo = fetchInfo(this);
		}
		// For app id 7 and logo "a.png" this is <external
		// storage>/oularapp/oularapp7/.res/logo/a.png; if that file is absent the bundled logo is
		// shown.
		String logoPath = resPath + "logo/" + appInfo.logo;
		if (FileUtil.isFileExists(logoPath)) {
			logoSdcardEnabled = true;
		} else {
			logoSdcardEnabled = false;
		}
		DT.log("logoPath has? " + logoSdcardEnabled);
		DT.log("logoPath== " + logoPath);
		showLoading(logoSdcardEnabled, logoPath);

		// Runs right after the animation starts; nothing here delays the switch to Home.
		init();
	}

	/**
	 * 获取sdcard上的资源目录路径
	 * @return
	 */
	private String getXmlPath() {
		return Environment.getExternalStorageDirectory() + "/oularapp/"
				+ "oularapp" + appInfo.getAppId() + "/.res/";

	}

	/**
	 * 解析custom.xml
	 * @param act
	 * @param path
	 */
	private void fetchXml(Activity act, String path) {
		AppCustom app = (AppCustom) act.getApplication();
		app.initXml(path);
	}

	private void showLoading(boolean sdcardEnabled, String path) {
		image_logo = (ImageView) findViewById(R.id.iv_logo);

		if (sdcardEnabled) {
			image_logo.setBackgroundDrawable(Drawable.createFromPath(path));

		} else {
			image_logo.setBackgroundResource(R.drawable.logo);
		}
		animLogo = AnimationUtils.loadAnimation(this, R.anim.anim_logo);
		animLogo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting a message instead of starting Home directly lets all screen switching
				// happen in one place on the handler.
				handler.sendEmptyMessage(0);
			}
		});
		image_logo.startAnimation(animLogo);

	}

	/**
	 * Builds the module list without network: every module is marked not needing an update and
	 * gets its stored version under the key "<id>Ver", or "-1" if none was saved (id 12 reads
	 * "12Ver").
	 */
	private void updateVerFromCache() {
		ArrayList<AppModule> modules = ((AppCustom) getApplication())
				.getModules();
		ArrayList<UpdateModule> updateList = new ArrayList<UpdateModule>();
		DT.log("no net --- modules  size: " + modules.size());
		for (AppModule mod : modules) {
			UpdateModule update = new UpdateModule();
			update.AppModuleId = mod.getId();
			update.isUpdate = false;
			update.version = dataAccess.getString(update.AppModuleId + "Ver",
					"-1");
			updateList.add(update);
		}
		// Replaces the shared static list that other screens read.
		DataSet.updateList = updateList;
	}

	// 获取信息
	private void loadData() {
		API api = new API(this);
		// Offline, the cache path runs synchronously on the UI thread and a toast is shown;
		// online, updateModuleVer runs on a new thread and writes DataAccess and
		// DataSet.updateList from there.
		if (!api.checkNet(this)) {
			updateVerFromCache();
			DT.showToast(this, getResources().getString(R.string.no_net));
		} else {
			new Thread(new Runnable() {

				@Override
				public void run() {
					updateModuleVer();

				}
			}).start();

		}

		// Saving true right after clearing makes the cache clear run only while the stored flag is
		// not yet true.
		if (!dataAccess.getBoolean("isVerNew")) {
			API.clearCache(ShowLogo.this);

			dataAccess.saveBoolean("isVerNew", true);
		}

		// Clearing runs before createFiles, so the temp folder emptied here is recreated
		// afterwards.
		clearBeforeFiles();
		clearTempFiles();

		// 创建所需要的文件，如相关DB的新建
		createFiles();

		// 启动账户系统
		AccountSys sys = AccountSys.getInstance(this);
		// getInstance can give null here, in which case the account system is simply not launched.
		if (sys != null) {
			sys.launchAccount();
		}

		// 系统设置
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// A 480-pixel-wide screen stores isHigh true; a 320-pixel one stores false.
		if (metric.widthPixels > 330) {
			dataAccess.saveBoolean("isHigh", true);
		} else {
			dataAccess.saveBoolean("isHigh", false);
		}
	}

	/**
	 * Reads appInfo, so it must run after onCreate has fetched it; loadData is called last so the
	 * stored ids are available to it.
	 */
	private void init() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String id = tm.getDeviceId();
		dataAccess.saveString("deviceId", id);
		dataAccess.saveString("appVer", appInfo.getAppVersion());
		dataAccess.saveString("appId", appInfo.getAppId());
		dataAccess.saveString("appName", appInfo.getAppName());
		dataAccess.saveInt("app_bg_num", appInfo.getBgNum());
		loadData();
	}

	/**
	 * If readUpdate returns null nothing is changed; the version codes must be decimal strings,
	 * since Integer.parseInt throws NumberFormatException otherwise and the module list is then
	 * not processed.
	 */
	public void updateModuleVer() {
		Update update = SAXMain.readUpdate(dataAccess
				.getString("UPDATE_URL"));
		if (update != null) {
			// 保存安装版本和资源版本
			if (update.appInfo != null) {
				// The current resource code is kept as resVersionCodeCache next to the remote
				// codes, so later code can compare the two.
				dataAccess.saveInt("resVersionCodeCache",
						Integer.parseInt(appInfo.getResourceCode()));
				dataAccess.saveInt("resVersionCode",
						Integer.parseInt(update.appInfo.resourceCode));
				dataAccess.saveInt("apkVersionCode",
						Integer.parseInt(update.appInfo.versionCode));
				dataAccess.saveString("apkdownlink", update.appInfo.downLink);
				dataAccess
						.saveString("resdownlink", update.appInfo.resourceLink);
			}
			ArrayList<UpdateModule> updateList = update.updateModList;
			if (updateList != null) {
				for (UpdateModule updateModule : updateList) {
					// A module is flagged when its stored version differs from the remote one:
					// stored "3" and remote "4" gives true; a module never stored compares "-1",
					// so it is flagged unless the remote version is "-1".
					if (dataAccess.getString(updateModule.AppModuleId + "Ver",
							"-1").equals(updateModule.version)) {
						updateModule.isUpdate = false;
					} else {
						updateModule.isUpdate = true;
					}
				}
				DataSet.updateList = updateList;
			} else {
				// An update without a module list falls back to the stored versions, all marked as
				// up to date.
				updateVerFromCache();
			}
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
	}

	private AppInfo fetchInfo(Activity act) {
		AppCustom app = (AppCustom) act.getApplication();
		return app.getInfo();
	}

	/**
	 * 建立相关数据库文件和创建文件夹
	 */
	private void createFiles() {
		// Folder paths come from stored DataAccess strings; the .nomedia files stop the Android
		// media scanner from indexing the image and portrait folders.
		FileUtil.createNewFolder(dataAccess.getString("IMAGE_STORE"));

		FileUtil.createNewFolder(dataAccess.getString("STORE") + "albumsong/");
		FileUtil.createNewFolder(dataAccess.getString("STORE") + ".images/");
		FileUtil.createNewFile(dataAccess.getString("STORE") + ".images/.nomedia");//文件媒体扫描
		FileUtil.createNewFolder(DataSet.TEMP_DIR);
		FileUtil.createNewFolder(dataAccess.getString("DB_STOTRE") + "/.usr/");// 数据库存储位置
		FileUtil.createNewFolder(dataAccess.getString("DB_STOTRE")
				+ "/.portrait/");
		FileUtil.createNewFile(dataAccess.getString("DB_STOTRE")
				+ "/.portrait/.nomedia");
		FileUtil.createNewFolder(dataAccess.getString("STORE") + "List/");
		FileUtil.createNewFolder(dataAccess.getString("STORE") + ".res/");
		
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_music");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_photo");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_video");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_travel");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_movie");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_information");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_book");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_news");
		FileUtil.createNewFileEndWithOular(dataAccess.getString("STORE") + "List/fav_sns");
	}

	/**
	 * 清空下载的临时数据
	 */
	private void clearTempFiles() {
		// listFiles returns null when the folder is missing; only direct entries are deleted, and
		// File.delete leaves any non-empty subfolder in place.
		File file = new File(DataSet.TEMP_DIR);
		File[] files = file.listFiles();
		if (files == null || files.length == 0) {
			return;
		}
		for (File f : files) {
			f.delete();
		}

	}

	/**
	 * 清除原有版本sdcard上存在的文件
	 */
	private void clearBeforeFiles() {
		File music = new File(dataAccess.getString("STORE") + "musicalbum/");
		File videophoto = new File(dataAccess.getString("STORE") + "images/");
		File weibo = new File(dataAccess.getString("STORE") + "weibo/");
		File weibo2 = new File(dataAccess.getString("STORE") + ".weibo/");
		FileUtil.deleteFiles(music);
		FileUtil.deleteFiles(videophoto);
		FileUtil.deleteFiles(weibo);
		FileUtil.deleteFiles(weibo2);
	}
}
