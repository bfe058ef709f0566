/*
 * Shows one image with touch and button zoom. onCreate picks the image source from the intent's
 * "type": a stored album file found by asking DBUrlPath for the path of the "icon" URL, or a
 * network image that AsyncImageLoaderPhoto fetches, whose file path is then looked up the same way
 * and which can be saved. Only after bitmap is set does init wire it into one ImageZoomState that
 * the zoom view, the touch listener and the zoom buttons all read and change. Tapping the view
 * toggles the title bar and zoom controls, and onDestroy recycles the bitmap.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AsyncImageLoaderPhoto;
import com.jalvonex.common.api.FileUtil;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.image.BitmapUtil;
import com.jalvonex.common.image.ImageZoomState;
import com.jalvonex.common.image.ImageZoomView;
import com.jalvonex.common.image.SimpleImageZoomListener;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.tools.db.DBUrlPath;

import java.io.File;

/**
 * 大图片显示类
 * 
 */
public class ImageViewZoomActivity extends Activity {

	private int type;
	File file;

	private ZoomControls zoomCtrl;
	private RelativeLayout title;
	private Button btn_back;
	private Button btn_right;
	private ImageZoomView zoomView;
	private SimpleImageZoomListener zoomListener;
	private ImageZoomState zoomState;
	/**
	 * Set by the onCreate branches and released in onDestroy; when no branch sets it, init is
	 * never reached.
	 */
	private Bitmap bitmap;

	private ProgressBar progressBar;
	private AsyncImageLoaderPhoto asyncImageLoader;

	private DataAccess dataAccess;
	private DBUrlPath db;

	String url;
	String filePath;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		dataAccess = new DataAccess(this);
		db = new DBUrlPath(this);
		setContentView(R.layout.image_zoom_layout);

		progressBar = (ProgressBar) findViewById(R.id.image_progress);
		asyncImageLoader = new AsyncImageLoaderPhoto();

		title = (RelativeLayout) findViewById(R.id.relative_image_title);
		btn_back = (Button) findViewById(R.id.btn_image_back);
		btn_right = (Button) findViewById(R.id.btn_image_right);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Bundle extra = getIntent().getExtras();
		// A type matching neither case falls to default, so init never runs and the zoom view gets
		// no image.
		type = extra.getInt("type");

		switch (type) {
		// 本地已保存的图片
		case DataSet.TYPE_ALBUM:
			url = extra.getString("icon");
			filePath = db.getPath(url);
			if (filePath != null) {
				File f = new File(filePath);
				// A zero-length file counts as missing too, so an empty saved file gives the same
				// toast and close as an absent path.
				if (f.exists() && f.length() != 0) {
					bitmap = BitmapUtil.getBitmapByPath(filePath);
					init();
				} else {
					DT.showToast(this, getResources().getString(R.string.file_not_exits));
					finish();
				}
			} else {
				DT.showToast(this, getResources().getString(R.string.file_not_exits));
				finish();
			}
			break;
		// 网络图片，加载后可保存
		case DataSet.TYPE_WEIBO:
			url = extra.getString("url");
			// The returned Drawable is non-null when the image is already cached, otherwise null
			// with imageLoaded called later; either way the bitmap is decoded from the file db
			// maps to url, not taken from the Drawable.
			Drawable cacheImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoaderPhoto.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					progressBar.setVisibility(View.GONE);
					bitmap = BitmapFactory.decodeFile(db.getPath(url));
					init();
				}
			});
			// Null means loading is still pending, so the progress bar stays up until the callback
			// hides it and calls init.
			if (cacheImage == null) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
				bitmap = BitmapFactory.decodeFile(db.getPath(url));
				init();
			}
			// 保存图片
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.fans_message_btn);
			btn_right.setText(R.string.save);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The path is looked up at click time, so the save uses whatever file db maps
					// to url when pressed.
					FileUtil.saveImgFile(db.getPath(url));
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a fresh zoom state for the current bitmap and hands that same instance to the
	 * listener, the zoom buttons and the view, so a change from any of them reaches the view.
	 */
	private void init() {
		// 设置图片，创建缩放状态
		zoomState = new ImageZoomState();
		zoomState.setBitmap(bitmap);
		// 创建监听器，为OnTouchListener设置zoomState
		// 在此图片的范围，将触笔不同动作转换为zoomState状态变换
		zoomListener = new SimpleImageZoomListener();
		zoomListener.setZoomState(zoomState);
		zoomCtrl = (ZoomControls) findViewById(R.id.zoomCtrl);
		// zoomCtrl must be found first, because setImageController registers its listeners on it.
		setImageController();
		zoomView = (ImageZoomView) findViewById(R.id.zoomView);
		zoomView.setImage(bitmap);
		zoomView.setImageZoomState(zoomState);
		zoomView.setOnTouchListener(zoomListener);
		zoomView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setFullScreen();
			}
		});
	}

	private void setImageController() { // 设置缩放控制器事件
		zoomCtrl.setOnZoomInClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				float z = zoomState.getZoom();
				// Each press moves the zoom by a fixed 0.25, e.g. 1.0 becomes 1.25 and then 1.5;
				// zoom-out subtracts the same step.
				z = z + 0.25f;
				zoomState.setZoom(z);
				// setZoom alone announces nothing; observers of zoomState only learn of the new
				// value through this call.
				zoomState.notifyObservers();
			}
		});
		zoomCtrl.setOnZoomOutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				float z = zoomState.getZoom();
				z = z - 0.25f;
				zoomState.setZoom(z);
				zoomState.notifyObservers();
			}
		});
	}

	/**
	 * The title bar follows the zoom control's visibility; if that control is INVISIBLE rather
	 * than VISIBLE or GONE, a tap changes nothing.
	 */
	private void setFullScreen() {
		if (zoomCtrl != null) {
			if (zoomCtrl.getVisibility() == View.VISIBLE) {
				title.setVisibility(View.GONE);
				zoomCtrl.hide();
			} else if (zoomCtrl.getVisibility() == View.GONE) {
				title.setVisibility(View.VISIBLE);
				zoomCtrl.show();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps an already recycled bitmap from being recycled again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
