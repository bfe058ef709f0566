/*
 * Tracks one gesture at a time from ACTION_DOWN to ACTION_UP. It keeps the last touch point, the
 * pinch's starting spacing and zoom, and whether the gesture has become a drag or a pinch. Every
 * change it makes to the state is followed by notifyObservers, and that call is what makes the
 * view redraw.
 */
package com.jalvonex.common.image;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches on an ImageZoomView into changes of its ImageZoomState: one finger drags the
 * picture, two fingers pinch the zoom. A touch that neither drags nor pinches is left to the view,
 * so its click listener still fires.
 */
public class SimpleImageZoomListener implements View.OnTouchListener {

	private static final float MIN_ZOOM = 0.25f;
	private static final float MAX_ZOOM = 16f;

	private ImageZoomState mState;
	private float mX;
	private float mY;
	private float mStartSpacing;
	private float mStartZoom;
	private boolean mMoved;
	private boolean mPinching;

	public void setZoomState(ImageZoomState state) {
		mState = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mState == null || mState.getBitmap() == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mX = event.getX();
			mY = event.getY();
			mMoved = false;
			mPinching = false;
			// Returning false lets the view run its own press and click handling; later events of
			// the gesture still reach this listener first.
			return false;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				mStartSpacing = spacing(event);
				mStartZoom = mState.getZoom();
				// A zero spacing, with both fingers on one point, would divide by zero below, so
				// such a pinch is not started.
				mPinching = mStartSpacing > 0;
				mMoved = true;
				v.cancelLongPress();
			}
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			mPinching = false;
			// The finger left on the screen carries on the drag from where it is.
			int remaining = event.getActionIndex() == 0 ? 1 : 0;
			mX = event.getX(remaining);
			mY = event.getY(remaining);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPinching && event.getPointerCount() >= 2) {
				// Zoom follows the ratio of the finger spacings: from zoom 1, spreading from 100
				// px to 200 px gives 2, then it is clamped to 0.25..16.
				float zoom = mStartZoom * spacing(event) / mStartSpacing;
				mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
				mState.notifyObservers();
				return true;
			}
			float dx = event.getX() - mX;
			float dy = event.getY() - mY;
			if (!mMoved) {
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
					return false;
				}
				mMoved = true;
				v.cancelLongPress();
			}
			float scale = ImageZoomView.fitScale(v, mState.getBitmap()) * mState.getZoom();
			if (scale > 0) {
				// Screen pixels become a fraction of the drawn bitmap width. With a 1000 px bitmap
				// drawn at scale 1, a 100 px drag to the right lowers panX by 0.1, so the picture
				// follows the finger.
				mState.setPanX(mState.getPanX() - dx / (scale * mState.getBitmap().getWidth()));
				mState.setPanY(mState.getPanY() - dy / (scale * mState.getBitmap().getHeight()));
				mState.notifyObservers();
			}
			mX = event.getX();
			mY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (mMoved) {
				// A drag or pinch is not a tap: the view is not told of this release.
				v.setPressed(false);
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
