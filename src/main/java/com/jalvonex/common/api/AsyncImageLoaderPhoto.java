/*
 * Loads images for URLs off the calling thread. Decoded drawables are kept in a soft-reference
 * memory cache, and downloaded files are indexed by a URL-to-path table. loadDrawable answers from
 * memory when it can. Otherwise it queues loadImageFromUrl on the executor and delivers the result
 * later through the caller's ImageCallback.
 */
package com.jalvonex.common.api;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.image.BitmapUtil;
import com.jalvonex.tools.db.DBUrlPath;
import com.jalvonex.tools.db.UrlPath;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoaderPhoto {
	// Synchronized: the worker threads store into it while the UI thread reads it.
	private Map<String, SoftReference<Drawable>> imageCache;

	public DBUrlPath db;

	private ThreadPoolExecutor executor;
	private BlockingQueue queue;

	public AsyncImageLoaderPhoto() {
		db = new DBUrlPath(Util.m_context);
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		queue = new LinkedBlockingQueue();
		// With an unbounded queue the pool never grows past its one core thread, so queued loads
		// run one at a time.
		executor = new ThreadPoolExecutor(1, 30, 180L, TimeUnit.SECONDS, queue);
	}

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		// A reference cleared by the garbage collector, or one holding null from a failed load,
		// falls through to a fresh load.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		// A Handler built with no arguments binds to the calling thread's Looper. This method must
		// therefore run on a thread that has one, and the callback runs there.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		executor.execute(new Runnable() {
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				imageCache.put(imageUrl,
						new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		});
		// Null tells the caller that the image will arrive through imageCallback instead.
		return null;
	}

	public Drawable loadImageFromUrl(String url) {
		Drawable drawable = null;
		if (url == null || "".equals(url.trim()))
			return null;
		if (db.isHaveUrl(url))
			drawable = getDrawable(url);
		else {
			// The stored file name is the URL's hashCode in decimal, so it may begin with a minus
			// sign.
			String sname = String.valueOf(url.hashCode());
			if (FileUtil.downFile(url, DataSet.IMG_STORE, sname)) {
				db.insertUrlPath(new UrlPath(url, DataSet.IMG_STORE + sname));
				drawable = getDrawable(url);
			}
		}
		return drawable;
	}

	public Drawable getDrawable(String url) {

		return new BitmapDrawable(BitmapUtil.getBitmapByPath(db .getPath(url)));
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
