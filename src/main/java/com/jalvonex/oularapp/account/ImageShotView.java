/*
 * FrameLayout that inflates the image_shot layout, which holds a zoom view and a photo frame.
 * setBitmap links one ImageZoomState to both the touch listener and the zoom view, so gestures
 * change what the view draws. getBitmap captures the view's drawing cache and crops away a border
 * whose width comes from the frame's tag. It needs an Activity so that it can query the window's
 * display.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvonex.common.image.ImageZoomState;
import com.jalvonex.common.image.ImageZoomView;
import com.jalvonex.common.image.SimpleImageZoomListener;
import com.jalvonex.oularapp.app_10280.R;

public class ImageShotView extends FrameLayout{
	private Activity context;
	private ImageZoomView zoomView;
	private ImageZoomState zoomState;
	private SimpleImageZoomListener zoomListener;
	private View photoFrame;

	public ImageShotView(Activity context) {
		this(context, null);
	}

	public ImageShotView(Activity _context, AttributeSet attrs) {
		super(_context, attrs);
		LayoutInflater.from(_context).inflate(R.layout.image_shot, this);
		this.context = _context;
		zoomView = (ImageZoomView) findViewById(R.id.zoomView);

		zoomState = new ImageZoomState();

		zoomListener = new SimpleImageZoomListener();

		photoFrame = findViewById(R.id.photoFrame);
	}

	/**
	 * Must be called before getBitmap so that the zoom view has an image and shared zoom state to
	 * capture.
	 */
	public void setBitmap(Bitmap bmp) {
		zoomState.setBitmap(bmp);
		zoomListener.setZoomState(zoomState);
		zoomView.setImage(bmp);
		zoomView.setImageZoomState(zoomState);
		zoomView.setOnTouchListener(zoomListener);
		zoomView.setClickable(true);
	}
	
	// Captures the zoom view and crops away the frame border whose width is stored in the frame's tag
	public Bitmap	getBitmap(){
		// The old cache is destroyed before enabling so that the capture reflects the current zoom
		// and pan rather than an earlier cached image.
		zoomView.destroyDrawingCache();
		zoomView.setDrawingCacheEnabled(true);
		Bitmap bmp=Bitmap.createBitmap(zoomView.getDrawingCache());
		DisplayMetrics dm=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int widthPixels=dm.widthPixels;
		int heightPixels=dm.heightPixels;
		// The frame's tag must be an integer string giving the border width in pixels. For
		// example, tag "10" on a 300x400 capture crops from (10,10) with size 280x380.
		int frameWeight=Integer.parseInt(photoFrame.getTag().toString());
		Bitmap newBmp=Bitmap.createBitmap(bmp, frameWeight, frameWeight, bmp.getWidth()-2*frameWeight, bmp.getHeight()-2*frameWeight);
		//释放屏幕截图空间
		bmp.recycle();
		return newBmp;
	}

}
