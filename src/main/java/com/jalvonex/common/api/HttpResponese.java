/*
 * Fetches a module's data for a screen, parses it into beans, and caches it both in memory and on
 * storage, going to the server only when needed. The constructors fill in defaults and pass to the
 * full constructor, which builds a cache key from app, module, category, page and module version.
 * A memory hit goes to the listener at once; otherwise LoadDataTask runs. The background step
 * downloads and parses through getObj only when online and either the module is flagged for
 * update, its stored file is missing, or a refresh was asked for; otherwise it yields null and the
 * result step reads the stored file instead. The result is put in the shared memory cache, and
 * when storage is enabled updateVer removes the older version's file before the new one is
 * written.
 */
package com.jalvonex.common.api;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.UpdateModule;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.about.AboutActivity;
import com.jalvonex.oularapp.album.AlbumActivity;
import com.jalvonex.oularapp.album.AlbumDetailActivity2;
import com.jalvonex.oularapp.album.PhotoAlbumBean;
import com.jalvonex.oularapp.book.BookActivity;
import com.jalvonex.oularapp.fanswall.FanswallActivity;
import com.jalvonex.oularapp.filmreview.FilmreviewActivity;
import com.jalvonex.oularapp.information.InformationActivity;
import com.jalvonex.oularapp.information.InformationBean;
import com.jalvonex.oularapp.introduction.IntroductionActivity;
import com.jalvonex.oularapp.link.LinkActivity;
import com.jalvonex.oularapp.movie.MovieActivity;
import com.jalvonex.oularapp.music.MusicActivity;
import com.jalvonex.oularapp.news.NewsActivity;
import com.jalvonex.oularapp.recommend.RecommendActivity;
import com.jalvonex.oularapp.setting.MoreAppActivity;
import com.jalvonex.oularapp.shop.ShopActivity;
import com.jalvonex.oularapp.sns.SnsActivity;
import com.jalvonex.oularapp.travel.TravelActivity;
import com.jalvonex.oularapp.video.VideoActivity;
import com.jalvonex.oularapp.video.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 服务器data请求（判断到更新才请求）
 */
public class HttpResponese {

	/**
	 * When true, a freshly fetched result is written to storage under key and the module's new
	 * version is recorded.
	 */
	boolean saveSdcardEnable = true;// 是否要本地化
	/**
	 * Module, category and page ids are kept as decimal strings; -1 means the id was not supplied
	 * and shows up as "-1" in the key.
	 */
	String modId;
	String cateId;
	String page;
	String verId;

	/**
	 * The last result given to the listener; it starts null and is replaced by the memory hit or
	 * the task result.
	 */
	Object obj;
	Context con;
	DataAccess dataAccess;
	String appId;
	/**
	 * When true, the memory and storage caches are bypassed and a download is tried whenever the
	 * device is online.
	 */
	boolean refreshEnable = false;// 是否刷新
	/**
	 * Built once in the constructor and shared by the memory cache, the storage file name and
	 * asyncCache.
	 */
	String key;
	/**
	 * Decides whether the progress dialog is shown before the task and cancelled after it.
	 */
	boolean progressBarEnable = true;

	/**
	 * Uses the given category with page -1, stores to disk and shows progress, without refresh.
	 */
	public HttpResponese(Context con, int modId, int cateId, RequestDataListener mRequestDataListener, String... url) {
		this(con, modId, cateId, -1, true, true, mRequestDataListener, url);
	}

	public HttpResponese(Context con, String url, int modId, RequestDataListener mRequestDataListener) {
		this(con, modId, -1, -1, true, false, true, mRequestDataListener, url);
	}

	public HttpResponese(Context con, String url, int modId, int page, RequestDataListener mRequestDataListener) {
		this(con, modId, -1, page, true, false, true, mRequestDataListener, url);
	}

	public HttpResponese(Context con, String url, int modId, int page, boolean progressBarEnable, RequestDataListener mRequestDataListener) {
		this(con, modId, -1, page, true, progressBarEnable, mRequestDataListener, url);
	}

	public HttpResponese(Context con, String url, int modId, int page, Boolean saveSdcardEnable, Boolean progressBarEnable, RequestDataListener mRequestDataListener) {
		this(con, modId, -1, page, saveSdcardEnable, progressBarEnable, mRequestDataListener, url);
	}

	public HttpResponese(Context con, String url, int modId, boolean saveSdcardEnable, RequestDataListener mRequestDataListener) {
		this(con, modId, -1, -1, saveSdcardEnable, false, true, mRequestDataListener, url);
	}

	/**
	 * 
	 * @param saveSdcardEnable
	 *            是否本地化
	 * @param refreshEnable
	 *            是否刷新
	 * @param progressBarEnable
	 *            是否显示进度条
	 * @param mRequestDataListener
	 *            监听
	 * @param url
	 *            调用的url
	 */
	public HttpResponese(Context con, int modId, int cateId, int page, boolean saveSdcardEnable, boolean refreshEnable, boolean progressBarEnable, RequestDataListener mRequestDataListener,
			String... url) {
		// DataAccess must exist before appId is read and before updateVer runs, since it backs the
		// stored appId and the per-module version strings.
		dataAccess = new DataAccess(con);
		this.con = con;
		this.mRequestDataListener = mRequestDataListener;
		appId = dataAccess.getString("appId");
		this.modId = String.valueOf(modId);
		this.cateId = String.valueOf(cateId);
		this.page = String.valueOf(page);
		// modId must already be set here, because getVerId matches it against the update list.
		verId = getVerId();
		this.saveSdcardEnable = saveSdcardEnable;
		this.refreshEnable = refreshEnable;
		this.progressBarEnable = progressBarEnable;
		obj = null;
		// For example, appId "12", module 5, no category or page and version "3" give
		// "12_5_-1_-1_3", so a new module version produces a new key that misses the old caches.
		key = getKey(appId, this.modId, this.cateId, this.page, verId);
		// With no listener, nothing is looked up or fetched.
		if (this.mRequestDataListener != null) {
			// A memory hit reaches the listener synchronously, before the constructor returns, and
			// no task or progress dialog is started.
			if (MTApplication.getShare(key) != null && !refreshEnable) {
				obj = MTApplication.getShare(key);
				this.mRequestDataListener.getData(obj);
			} else {
				LoadDataTask task = new LoadDataTask();
				task.execute(url);
			}
		}

	}

	public HttpResponese(Context con, int modId, int cateId, int page, boolean progressBarEnable, RequestDataListener mRequestDataListener, String... url) {
		this(con, modId, cateId, page, true, progressBarEnable, mRequestDataListener, url);
	}

	public HttpResponese(Context con, int modId, int cateId, int page, RequestDataListener mRequestDataListener, String... url) {
		this(con, modId, cateId, page, true, true, mRequestDataListener, url);
	}

	public HttpResponese(Context con, int modId, int cateId, int page, boolean saveSdcardEnable, boolean progressBarEnable, RequestDataListener mRequestDataListener, String... url) {
		this(con, modId, cateId, page, saveSdcardEnable, false, progressBarEnable, mRequestDataListener, url);
	}

	/**
	 * 异步缓存
	 * 
	 * @param position
	 * @param o
	 */
	public void asyncCache(int position, Object o) {
		// Matching is by exact runtime class name, so subclasses of the two beans and all other
		// types are ignored.
		String name = o.getClass().getName();
		DT.log("key " + key + "  position " + position);
		// The list under key must already be in the memory cache and position must lie within its
		// size; the whole list is then written back to storage.
		if (name.equals(VideoBean.class.getName())) {
			((ArrayList<VideoBean>) MTApplication.getShare(key)).set(position, (VideoBean) o);
			saveSdcard(MTApplication.getShare(key));
		} else if (name.equals(InformationBean.class.getName())) {
			((ArrayList<InformationBean>) MTApplication.getShare(key)).set(position, (InformationBean) o);
			saveSdcard(MTApplication.getShare(key));
		}
	}

	/**
	 * 同步缓存
	 * 
	 * @param o
	 *            缓存对象
	 */

	private void saveSdcard(Object o) {
		// Writes under the key built in the constructor, replacing the stored copy.
		API.saveObject(o, key);
	}

	/**
	 * 获取对象
	 * 
	 * @param url
	 *            调用的url
	 * @return 对象
	 */
	public Object getObj(String... url) {
		String obj = "";
		Object d = null;
		String name = con.getClass().getName();
		// A single URL is parsed by the branch for the calling screen; several URLs from the album
		// detail screen give a map from index to that URL's photo list, returned at once.
		if (url.length == 1) {
			obj = url[0];
		} else if (name.equals(AlbumDetailActivity2.class.getName())) {
			Map<Integer, ArrayList<PhotoAlbumBean>> map = new HashMap<Integer, ArrayList<PhotoAlbumBean>>();
			d = map;
			for (int i = 0; i < url.length; i++) {
				map.put(i, SAXMain.readphoto(url[i]));
			}
			return d;
		}
		// A URL carrying &havecategory is parsed as a category list whatever the calling screen;
		// otherwise the parser is chosen by the exact class of the Context, and null is returned
		// when none matches.
		if (obj.contains("&havecategory")) {
			d = SAXMain.readCateList(obj);
		} else if (name.equals(MusicActivity.class.getName())) {
			d = SAXMain.readbooks(obj);
		} else if (name.equals(VideoActivity.class.getName())) {
			d = SAXMain.readvideo(obj);
		} else if (name.equals(AlbumActivity.class.getName())) {
			d = SAXMain.readAlbumCateList(obj);
		} else if (name.equals(AlbumDetailActivity2.class.getName())) {
			Map<Integer, ArrayList<PhotoAlbumBean>> map = new HashMap<Integer, ArrayList<PhotoAlbumBean>>();
			d = map;
			for (int i = 0; i < url.length; i++) {
				map.put(i, SAXMain.readphoto(url[i]));
			}
		} else if (name.equals(SnsActivity.class.getName())) {
			d = SAXMain.readweibos(obj);
		} else if (name.equals(InformationActivity.class.getName())) {
			d = SAXMain.readInformation(obj);
		} else if (name.equals(NewsActivity.class.getName())) {
			// News is the only parser that also receives the module id.
			d = SAXMain.readNews(obj, modId);
		} else if (name.equals(TravelActivity.class.getName())) {
			d = SAXMain.readJourney(obj);
		} else if (name.equals(AboutActivity.class.getName())) {
			d = SAXMain.readCopyRight(obj);
		} else if (name.equals(IntroductionActivity.class.getName())) {
			d = SAXMain.readIntroduction(obj);
		} else if (name.equals(FanswallActivity.class.getName())) {
			d = SAXMain.readbooks(obj);
		} else if (name.equals(LinkActivity.class.getName())) {
			d = SAXMain.readLink(obj);
		} else if (name.equals(FilmreviewActivity.class.getName())) {
			d = SAXMain.readFilmreview(obj);
		} else if (name.equals(BookActivity.class.getName())) {
			d = SAXMain.readbooks(obj);
		} else if (name.equals(MovieActivity.class.getName())) {
			d = SAXMain.readMovies(obj);
		} else if (name.equals(MoreAppActivity.class.getName())) {
			d = SAXMain.readRecommend(obj);
		} else if (name.equals(ShopActivity.class.getName())) {
			d = SAXMain.readStore(obj);
		} else if (name.equals(RecommendActivity.class.getName())) {
			d = SAXMain.readRecommend(obj);
		}
		return d;
	}

	/**
	 * 获取缓存key
	 * 
	 * @param appId
	 *            应用ID
	 * @param modId
	 *            模块ID
	 * @param cateId
	 *            分类ID
	 * @param version
	 *            模块版本号
	 * @return key
	 */
	public String getKey(String appId, String modId, String cateId, String page, String version) {
		// Parts are joined with underscores in a fixed order; updateVer and deleteRubbishFile
		// rebuild or match the same pattern, so the order has to stay in step with them.
		return appId + "_" + modId + "_" + cateId + "_" + page + "_" + version;

	}

	public String getKey() {
		return key;
	}

	/**
	 * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it, so
	 * the dialog and the listener are only touched there.
	 */
	class LoadDataTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... arg0) {
			Object d = null;
			// Only fetch from the server when online and the cache is outdated, missing or a refresh is requested
			if (!API.checkNet(con) || (!isUpdate(modId) && FileUtil.isFileExists(DataSet.STORE + "List/" + key + ".oular") && !refreshEnable)) {
				// A null result makes onPostExecute fall back to the stored file.
				d = null;
			} else {
				d = getObj(arg0);
			}
			return d;
		}

		@Override
		protected void onPreExecute() {
			if (progressBarEnable) {
				AppProgressDialog.show(con);
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Object result) {
			obj = result;
			if (obj == null) {
				// Null means the download was skipped or produced nothing, so the stored copy is
				// loaded; if that is absent too, the listener receives null and the memory cache
				// is left as it was.
				obj = API.readObject(key);
				if (obj != null) {
					MTApplication.putShare(key, obj);
				}
			} else {
				MTApplication.putShare(key, obj);
				// updateVer runs before the save so that the previous version's file is deleted
				// and the new version recorded before the fresh file is written.
				if (saveSdcardEnable) {
					updateVer(modId);
					API.saveObject(obj, key);
				}
			}
			if (progressBarEnable) {
				AppProgressDialog.cancel();
			}
			// There is no null check here because the task is only started when a listener was
			// given.
			mRequestDataListener.getData(obj);
			super.onPostExecute(result);
		}

	}

	/**
	 * Returns the version of the first update entry whose module id equals modId, or an empty
	 * string when the list is null or has no match.
	 */
	public String getVerId() {
		String ver = "";
		if (DataSet.updateList != null) {
			for (UpdateModule update : DataSet.updateList) {
				if (modId.equals(update.AppModuleId)) {
					ver = update.version;
					break;
				}
			}
		}
		return ver;
	}

	/**
	 * False when the list is null or holds no entry for the module, which lets an existing stored
	 * file be used.
	 */
	public boolean isUpdate(String modId) {
		boolean flag = false;
		if (DataSet.updateList != null) {
			for (UpdateModule update : DataSet.updateList) {
				if (modId.equals(update.AppModuleId)) {
					flag = update.isUpdate;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 更新版本
	 */
	@SuppressWarnings("deprecation")
	public void updateVer(String modId) {
		// On refresh, every stored file whose name contains appId_modId_cateId is removed,
		// covering all pages and versions of that category; matching is by substring.
		if (refreshEnable) {
			deleteRubbishFile(appId + "_" + modId + "_" + cateId);
		}
		if (DataSet.updateList != null) {
			for (UpdateModule update : DataSet.updateList) {
				if (modId.equals(update.AppModuleId)) {
					// The old file name is rebuilt from the version last saved under <modId>Ver,
					// defaulting to -1, with this request's category and page, so only that page's
					// file is deleted; the loop does not break, so each matching entry repeats
					// this.
					File f = new File(DataSet.STORE + "List/" + getKey(appId, modId, cateId, page, dataAccess.getString(update.AppModuleId + "Ver", "-1")) + ".oular");
					if (f.exists()) {
						f.delete();
					}
					dataAccess.saveString(update.AppModuleId + "Ver", update.version);
				}
			}
		}
	}

	public void deleteRubbishFile(String key) {
		File f = new File(DataSet.STORE + "List/");
		File[] files = f.listFiles();
		// listFiles returns null when the directory is missing or unreadable, leaving nothing to
		// delete.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().contains(key)) {
				file.delete();
			}
		}
	}

	/**
	 * Set by the full constructor; it may be null, in which case no lookup or fetch happens.
	 */
	RequestDataListener mRequestDataListener = null;

	/**
	 * 请求数据监听
	 * 
	 */
	public interface RequestDataListener {
		/**
		 * Receives the data either from the constructor on the caller's thread or from
		 * onPostExecute on the main thread; the value may be null, and its type depends on the
		 * parser getObj chose.
		 */
		public void getData(Object obj);
	}
}
