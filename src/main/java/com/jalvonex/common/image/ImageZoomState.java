/*
 * Holds the shared view state for a zoomable image: SimpleImageZoomListener writes it, and
 * ImageZoomView observes it and reads it when drawing.
 */
package com.jalvonex.common.image;

import android.graphics.Bitmap;

import java.util.Observable;

/**
 * What an ImageZoomView shows: the bitmap, the zoom (1 = the whole picture fits the view) and the
 * pan, the point of the picture at the view's centre as fractions of its width and height (0.5,
 * 0.5 = the middle). Setters only mark the state changed; whoever changes it calls
 * notifyObservers so the view redraws.
 */
public class ImageZoomState extends Observable {

	private Bitmap mBitmap;
	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mZoom = 1f;
		mPanX = 0.5f;
		mPanY = 0.5f;
		// A new bitmap always resets zoom and pan and marks the state changed, even if the same
		// bitmap is set again.
		setChanged();
	}

	public float getZoom() {
		return mZoom;
	}

	public void setZoom(float zoom) {
		// Setting an equal value leaves the changed flag alone, so a following notifyObservers
		// reaches no observer.
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	public float getPanX() {
		return mPanX;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public float getPanY() {
		return mPanY;
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}
}
